package com.pelbelor.im.sdk.bean;

/**
 * A received IM message: its content, its sender, and for group messages the topic it came in.
 */
public class ImChatMsg {
    private final ImBaseMsg msg;
    private final String fromAccount;
    private final boolean single;
    /**
     * Only meaningful when single is false; MimcConnection passes 0 for one-to-one messages.
     */
    private final long topicId;

    /**
     * All fields are final, and msg is stored as passed.
     */
    public ImChatMsg(ImBaseMsg msg, String fromAccount, boolean single, long topicId) {
        this.msg = msg;
        this.fromAccount = fromAccount;
        this.single = single;
        this.topicId = topicId;
    }

    public ImBaseMsg getMsg() {
        return msg;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    /** true for a message sent to this account alone */
    public boolean getSingle() {
        return single;
    }

    public long getTopicId() {
        return topicId;
    }
}
