package com.pelbelor.qiaokao.aphone.assistant.event;

/**
 * The video now shown in a pager.
 */
public class VideoPlayEvent {
    public int taskVideoId;

    /**
     * Only the id of the shown video is carried.
     */
    public VideoPlayEvent(int taskVideoId) {
        this.taskVideoId = taskVideoId;
    }
}
