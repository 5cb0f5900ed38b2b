/* Stand-in for the engine's AgentLogRecord: a plain message at a level (2 error, 4 warning, 5 info). */
package com.lanronia.dt.logging;

public class AgentLogRecord extends LogRecord {
    private final String msg;
    private final Throwable trace;
    private final int level;
    private final boolean console;

    public AgentLogRecord(String msg, int level, boolean console) {
        this(msg, null, level, console);
    }

    public AgentLogRecord(String msg, Throwable trace, int level, boolean console) {
        this.msg = msg;
        this.trace = trace;
        this.level = level;
        this.console = console;
    }

    @Override
    protected boolean isConsole() {
        return console;
    }

    @Override
    protected String getText() {
        return "level " + level + ": " + msg + traceText(trace);
    }
}
