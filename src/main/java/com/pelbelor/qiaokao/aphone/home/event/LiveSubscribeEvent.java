package com.pelbelor.qiaokao.aphone.home.event;

/**
 * A live was followed or unfollowed in a square list; the followed list of that subject updates.
 */
public class LiveSubscribeEvent {
    /**
     * Picks the followed list to update; liveId names the live within it.
     */
    public int subject;
    public int liveId;

    public LiveSubscribeEvent(int subject, int liveId) {
        this.subject = subject;
        this.liveId = liveId;
    }
}
