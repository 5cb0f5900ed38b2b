/* Stand-in for the engine's DebugLogRecord: a debug message at level 1 (basic) or 2 (advanced). */
package com.lanronia.dt.logging;

public class DebugLogRecord extends LogRecord {
    private final String msg;
    private final int level;

    public DebugLogRecord(String msg, int level) {
        this.msg = msg;
        this.level = level;
    }

    int getLevel() {
        return level;
    }

    @Override
    protected String getText() {
        return "level " + level + ": " + msg;
    }
}
