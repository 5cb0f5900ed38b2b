/* Stand-in for the engine's DTProfiler: profiling on or off, from the engine property
 * com.lanronia.dt.profiler.enabled. */
package com.lanronia.dt.profiler;

import com.lanronia.dt.agent.PropertiesManager;

public class DTProfiler {
    private static final String ENABLED = "com.lanronia.dt.profiler.enabled";

    private static Boolean enabled;

    /** (Re)reads the setting from the engine properties. */
    public static synchronized void initialize() {
        Object value = PropertiesManager.getInstance().get(ENABLED);
        enabled = value != null && Boolean.parseBoolean(value.toString().trim());
    }

    public static synchronized boolean isEnabled() {
        if (enabled == null) {
            initialize();
        }
        return enabled;
    }
}
