/*
 * Holds a mode, a priority and an enabled flag, all fixed at construction and exposed through
 * getters.
 */
package com.xiaomi.mimc.call;

public class CallOptions {
    /**
     * Named values for the mode field; neither constructor checks that the given mode is one of
     * them.
     */
    public static final int MODE_PRIMARY = 0;
    public static final int MODE_SECONDARY = 1;
    private boolean enabled;
    private int mode;
    private int priority;

    public CallOptions(int mode, int priority, boolean enabled) {
        this.mode = mode;
        this.priority = priority;
        this.enabled = enabled;
    }

    /**
     * Shorthand that sets priority to 0 while keeping the given mode and flag.
     */
    public CallOptions(int mode, boolean enabled) {
        this.mode = mode;
        this.priority = 0;
        this.enabled = enabled;
    }

    public int getMode() {
        return this.mode;
    }

    public int getPriority() {
        return this.priority;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
