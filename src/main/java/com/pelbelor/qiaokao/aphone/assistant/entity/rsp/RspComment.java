package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

/**
 * A comment with its first reply and the number of replies.
 */
public class RspComment {
    /**
     * reply_count counts all replies, so it can be larger than the single reply in reply_info.
     */
    public CommentEntity comment_info;
    public CommentEntity reply_info;
    public int reply_count;
}
