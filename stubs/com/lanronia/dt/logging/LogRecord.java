/* Stand-in for the engine's LogRecord: the base of every record written through Logger. */
package com.lanronia.dt.logging;

public abstract class LogRecord {
    /** The record's text, without time stamp. */
    protected abstract String getText();

    /** Whether the record is also echoed to the console when the log goes to a file. */
    protected boolean isConsole() {
        return false;
    }

    static String traceText(Throwable trace) {
        return trace == null ? "" : " [trace: " + trace + "]";
    }

    @Override
    public String toString() {
        String kind = getClass().getSimpleName().replace("LogRecord", "").toUpperCase();
        return kind + " " + getText();
    }
}
