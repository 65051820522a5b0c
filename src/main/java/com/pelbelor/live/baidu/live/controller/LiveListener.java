package com.pelbelor.live.baidu.live.controller;

/**
 * Events of LiveImController's IM session; every handler does nothing unless overridden.
 */
public abstract class LiveListener {
    public void onAck(String packetId) {
    }

    /**
     * Posted to the UI thread through the video view. type is a LiveMsgType code.
     */
    public void onMessage(int type, String content) {
    }

    /** The IM connection dropped. */
    public void onImOffline() {
    }

    /** The live's topic is joined. */
    public void onJoined() {
    }

    /**
     * Not posted: it runs on the thread that found the failure.
     */
    public void onJoinFailed() {
    }

    /** The session is stopped. */
    public void onDestroy() {
    }
}
