/*
 * Carries the same praise result as PraiseChangeEvent and is posted right before it, but it is
 * also keyed by task_video_id.
 */
package com.pelbelor.qiaokao.aphone.assistant.event;

public class VideoPraiseEvent {
    public int dynamicId;
    public int taskVideoId;
    public int isPraise;
    public int praiseCount;

    public VideoPraiseEvent(int dynamicId, int taskVideoId, int isPraise, int praiseCount) {
        this.dynamicId = dynamicId;
        this.taskVideoId = taskVideoId;
        this.isPraise = isPraise;
        this.praiseCount = praiseCount;
    }
}
