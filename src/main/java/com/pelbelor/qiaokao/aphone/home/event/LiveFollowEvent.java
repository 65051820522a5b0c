package com.pelbelor.qiaokao.aphone.home.event;

/**
 * A live was followed or unfollowed in the followed list; the square list of that subject updates.
 */
public class LiveFollowEvent {
    /**
     * Picks the square list to update; liveId names the live within it.
     */
    public int subject;
    public int liveId;

    public LiveFollowEvent(int subject, int liveId) {
        this.subject = subject;
        this.liveId = liveId;
    }
}
