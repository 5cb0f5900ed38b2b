/* Stand-in for the engine's TaskAutoTuner: keeps a chunk size within the engine's allowed range. */
package com.lanronia.dt.profiler;

import com.lanronia.dt.agent.PropertiesManager;

public class TaskAutoTuner {
    private static final String MIN_CHUNK_SIZE = "com.lanronia.dt.profiler.minChunkSize";
    private static final String MAX_CHUNK_SIZE = "com.lanronia.dt.profiler.maxChunkSize";

    private static int intProperty(String key, int def) {
        Object value = PropertiesManager.getInstance().get(key);
        try {
            return value == null ? def : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int validateChunkSize(int chunkSize) {
        int min = intProperty(MIN_CHUNK_SIZE, 1);
        int max = intProperty(MAX_CHUNK_SIZE, 100000);
        return Math.max(min, Math.min(max, chunkSize));
    }
}
