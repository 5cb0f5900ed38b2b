/* Stand-in for the engine's ExecModes: the execution mode a task runs in (3 = test mode). */
package com.lanronia.dt.common;

public class ExecModes {
    private final int mode;

    public ExecModes(int mode) {
        this.mode = mode;
    }

    public boolean isModeApplicable(int m) {
        return mode == m;
    }
}
