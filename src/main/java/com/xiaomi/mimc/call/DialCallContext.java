/*
 * Carries the target account and resource, data type, payload bytes and call id for a dial
 * request, with getters and a readable toString.
 */
package com.xiaomi.mimc.call;

import com.xiaomi.mimc.protocol.signal.DataType;
import java.util.Arrays;

public class DialCallContext {
    /**
     * Fields are package-private, so other classes in this package can read or change them without
     * going through the getters.
     */
    byte[] appContent;
    long callId;
    DataType dataType;
    String toAppAccount;
    String toResource;

    public DialCallContext(String toAppAccount, String toResource, DataType dataType, byte[] appContent, long callId) {
        this.toAppAccount = toAppAccount;
        this.toResource = toResource;
        this.dataType = dataType;
        this.appContent = appContent;
        this.callId = callId;
    }

    public String getToAppAccount() {
        return this.toAppAccount;
    }

    public String getToResource() {
        return this.toResource;
    }

    public DataType getDataType() {
        return this.dataType;
    }

    public byte[] getAppContent() {
        return this.appContent;
    }

    public long getCallId() {
        return this.callId;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the payload element by element, for example [1, 2], and prints
        // null for a null array instead of throwing.
        return "DialCallContext{toAppAccount='" + this.toAppAccount + '\'' + ", toResource='" + this.toResource + '\'' + ", dataType=" + this.dataType + ", appContent=" + Arrays.toString(this.appContent) + ", callId=" + this.callId + '}';
    }
}
