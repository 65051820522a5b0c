/*
 * An ObjectHolder with a fixed timestamp; the value can still change through setValue while the
 * timestamp cannot.
 */
package com.xiaomi.mimc.call;

public class TimedValue extends ObjectHolder {
    private long timestamp;

    public TimedValue(long timestamp, Object value) {
        super(value);
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return this.timestamp;
    }
}
