/*
 * Carries a video's new comment total; VideoPlayFragment applies it only to the video with
 * matching id.
 */
package com.pelbelor.qiaokao.aphone.assistant.event;

public class CommentCountEvent {
    public int taskVideoId;
    public int commentCount;

    public CommentCountEvent(int taskVideoId, int commentCount) {
        this.taskVideoId = taskVideoId;
        this.commentCount = commentCount;
    }
}
