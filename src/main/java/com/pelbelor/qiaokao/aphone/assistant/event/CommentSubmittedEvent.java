package com.pelbelor.qiaokao.aphone.assistant.event;

import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSubmitComment;

/**
 * A new comment on a teacher's post was submitted.
 */
public class CommentSubmittedEvent {
    public ReqSubmitComment request;

    /**
     * Holds the submitted request itself, not a server reply.
     */
    public CommentSubmittedEvent(ReqSubmitComment request) {
        this.request = request;
    }
}
