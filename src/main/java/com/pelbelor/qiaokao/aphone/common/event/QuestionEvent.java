/*
 * Event that pairs a question action with an optional payload; the one-argument constructor leaves
 * the payload null.
 */
package com.pelbelor.qiaokao.aphone.common.event;

/**
 * 答题事件，由题目视图的按钮发出
 */
public class QuestionEvent {
    public QuestionAction action;
    /**
     * Untyped, so receivers cast it according to the action.
     */
    public Object data;

    public QuestionEvent(QuestionAction action, Object data) {
        this.action = action;
        this.data = data;
    }

    public QuestionEvent(QuestionAction action) {
        this(action, null);
    }

    public enum QuestionAction {
        QUESTION_NEXT, QUESTION_SUBMIT, QUESTION_CHECK_ANSWER, QUESTION_BROWSE_FINISH, QUESTION_SUB_NEXT_DONE
    }
}
