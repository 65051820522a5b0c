/*
 * Each online user of the target account gets the same instance and payload array.
 */
package com.xiaomi.mimc;

/**
 * Stand-in for the Xiaomi MIMC SDK's one-to-one message, as the in-JVM hub (MIMCUser) delivers it.
 */
public class MIMCMessage {
    private final String packetId;
    private final String fromAccount;
    private final String toAccount;
    private final byte[] payload;
    private final String bizType;

    public MIMCMessage(String packetId, String fromAccount, String toAccount, byte[] payload, String bizType) {
        this.packetId = packetId;
        this.fromAccount = fromAccount;
        this.toAccount = toAccount;
        this.payload = payload;
        this.bizType = bizType;
    }

    public String getPacketId() {
        return packetId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getToAccount() {
        return toAccount;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getBizType() {
        return bizType;
    }
}
