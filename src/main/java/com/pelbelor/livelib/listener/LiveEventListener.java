package com.pelbelor.livelib.listener;

/**
 * Room events of a live player; every handler does nothing unless overridden.
 */
public abstract class LiveEventListener {
    public void onServerAck(String packetId) {
    }

    /**
     * content is passed on as received; its meaning depends on type.
     */
    public void onLiveMessage(int type, String content) {
    }

    /** The connection dropped while the room was joined. */
    public void onDisconnected() {
    }

    /** The room was left or closed. */
    public void onOffline() {
    }

    public void onLoginFailed() {
    }

    public void onLoginTimeout() {
    }

    /** The room is joined and the board caught up. */
    public void onReady() {
    }

    /**
     * userId is a string here, while onUserList passes longs.
     */
    public void onUserJoined(String msg, String userId) {
    }

    public void onUserLeft(String msg, String userId) {
    }

    public void onUserList(long[] publishers, long[] listeners) {
    }
}
