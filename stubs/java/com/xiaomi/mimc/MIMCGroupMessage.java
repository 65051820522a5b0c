/*
 * One instance per group send reaches every other member, sharing its payload array.
 */
package com.xiaomi.mimc;

/**
 * Stand-in for the Xiaomi MIMC SDK's group (topic) message, as the in-JVM hub (MIMCUser) delivers it.
 */
public class MIMCGroupMessage {
    private final String packetId;
    private final String fromAccount;
    private final long topicId;
    private final byte[] payload;
    private final String bizType;

    public MIMCGroupMessage(String packetId, String fromAccount, long topicId, byte[] payload, String bizType) {
        this.packetId = packetId;
        this.fromAccount = fromAccount;
        this.topicId = topicId;
        this.payload = payload;
        this.bizType = bizType;
    }

    public String getPacketId() {
        return packetId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public long getTopicId() {
        return topicId;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getBizType() {
        return bizType;
    }
}
