package com.pelbelor.qiaokao.aphone.assistant.event;

/**
 * Text entered in the comment input.
 */
public class CommentEvent {
    public String content;

    /**
     * CommentInputDialog posts it with trimmed, non-empty text.
     */
    public CommentEvent(String content) {
        this.content = content;
    }
}
