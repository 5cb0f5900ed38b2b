/* Stand-in for the engine's ProfileTrace: logs memory use and elapsed times while profiling is enabled. */
package com.lanronia.dt.profiler;

import com.lanronia.dt.logging.AgentLogRecord;
import com.lanronia.dt.logging.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProfileTrace {
    private static final Map<String, Long> STARTS = new ConcurrentHashMap<>();

    private static void log(String section, String text) {
        if (DTProfiler.isEnabled()) {
            Logger.getInstance().writeLogRecord(
                    new AgentLogRecord("PROFILE [" + section + "] " + text, 5, false));
        }
    }

    public static void logMemoryStatus(String section, String label) {
        Runtime rt = Runtime.getRuntime();
        long usedKb = (rt.totalMemory() - rt.freeMemory()) / 1024;
        log(section, label + ": used " + usedKb + " KB, free " + rt.freeMemory() / 1024
                + " KB, total " + rt.totalMemory() / 1024 + " KB");
    }

    /** Timings are keyed by thread and section, so start and stop may word their labels differently. */
    public static void startExecutionTimeLog(String section, String label) {
        if (DTProfiler.isEnabled()) {
            STARTS.put(Thread.currentThread().getId() + "|" + section, System.nanoTime());
        }
    }

    public static void stopExecutionTimeLog(String section, String label) {
        Long start = STARTS.remove(Thread.currentThread().getId() + "|" + section);
        if (start != null) {
            log(section, label + ": " + (System.nanoTime() - start) / 1000000 + " ms");
        }
    }
}
