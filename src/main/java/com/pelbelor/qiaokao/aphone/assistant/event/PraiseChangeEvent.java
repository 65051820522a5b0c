/*
 * Posted by VideoPlayFragment after a praise result. It is keyed only by post id and carries the
 * state and total.
 */
package com.pelbelor.qiaokao.aphone.assistant.event;

public class PraiseChangeEvent {
    public int dynamicId;
    public int isPraise;
    public int praiseCount;

    public PraiseChangeEvent(int dynamicId, int isPraise, int praiseCount) {
        this.dynamicId = dynamicId;
        this.isPraise = isPraise;
        this.praiseCount = praiseCount;
    }
}
