/* Stand-in for the engine's Logger: writes one line per record to System.out or the engine log file. */
package com.lanronia.dt.logging;

import com.lanronia.dt.agent.PropertiesManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.LocalDateTime;

public class Logger {
    private static final String DEBUG_LEVEL = "com.lanronia.dt.debugLevel";
    private static final String LOG_FILE = "com.lanronia.dt.logging.logFile";

    private static final Logger INSTANCE = new Logger();

    private PrintStream output;
    private PrintStream fileStream;
    private String fileName;

    public static Logger getInstance() {
        return INSTANCE;
    }

    /** The engine debug level: 0 none, 1 basic, 2 advanced. */
    static int getDebugLevel() {
        Object value = PropertiesManager.getInstance().get(DEBUG_LEVEL);
        try {
            return value == null ? 0 : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isBasicDebug() {
        return getDebugLevel() >= 1;
    }

    public static boolean isAdvanceDebug() {
        return getDebugLevel() >= 2;
    }

    /** Sends the log to the given stream (null: back to the log file property or System.out). */
    public synchronized void setOutput(PrintStream output) {
        this.output = output;
    }

    public synchronized void writeLogRecord(LogRecord record) {
        if (record == null) {
            return;
        }
        if (record instanceof DebugLogRecord
                && ((DebugLogRecord) record).getLevel() > getDebugLevel()) {
            return;
        }
        String line = LocalDateTime.now() + " " + record.toString().replaceAll("\\s*[\\r\\n]+\\s*", " ");
        PrintStream target = stream();
        target.println(line);
        if (record.isConsole() && target != System.out) {
            System.out.println(line);
        }
    }

    private PrintStream stream() {
        if (output != null) {
            return output;
        }
        Object file = PropertiesManager.getInstance().get(LOG_FILE);
        String name = file == null ? "" : file.toString().trim();
        if (name.length() == 0) {
            return System.out;
        }
        if (!name.equals(fileName)) {
            if (fileStream != null) {
                fileStream.close();
            }
            try {
                fileStream = new PrintStream(new FileOutputStream(name, true), true);
                fileName = name;
            } catch (FileNotFoundException e) {
                System.err.println("Cannot open log file " + name + ": " + e.getMessage());
                return System.out;
            }
        }
        return fileStream;
    }
}
