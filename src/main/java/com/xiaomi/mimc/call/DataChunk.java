/*
 * A byte array tagged with a long offset, both fixed at construction and returned exactly as
 * stored.
 */
package com.xiaomi.mimc.call;

public class DataChunk {
    private byte[] data;
    private long offset;

    public DataChunk(long offset, byte[] data) {
        this.offset = offset;
        this.data = data;
    }

    public byte[] getData() {
        return this.data;
    }

    public long getOffset() {
        return this.offset;
    }
}
