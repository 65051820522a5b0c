/*
 * Abstract base holding a call channel plus start and end times; subclasses pass all three through
 * this constructor.
 */
package com.xiaomi.mimc.call;

import com.xiaomi.mimc.protocol.signal.CallChannel;

public abstract class CallMessage {
    private CallChannel channel;
    private long endTime;
    private long startTime;

    public CallMessage(CallChannel channel, long startTime, long endTime) {
        this.channel = channel;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public CallChannel getChannel() {
        return this.channel;
    }

    /**
     * The end time is the only field with a setter, so channel and start time stay as the
     * constructor set them.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return this.endTime;
    }
}
