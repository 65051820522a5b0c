package com.pelbelor.qiaokao.aphone.assistant.event;

import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSubmitComment;

/**
 * A comment to submit, from the comment input.
 */
public class SubmitCommentEvent {
    public ReqSubmitComment request;

    /**
     * Posted with op_path set and the content trimmed and non-empty.
     */
    public SubmitCommentEvent(ReqSubmitComment request) {
        this.request = request;
    }
}
