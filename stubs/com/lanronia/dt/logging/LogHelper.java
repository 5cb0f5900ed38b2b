/* Stand-in for the engine's LogHelper: shorthand for writing basic debug messages. */
package com.lanronia.dt.logging;

public class LogHelper {
    public static void logBasicDbgMsg(String cls, String method, String msg) {
        Logger.getInstance().writeLogRecord(new DebugLogRecord(cls + ":" + method + ":" + msg, 1));
    }
}
