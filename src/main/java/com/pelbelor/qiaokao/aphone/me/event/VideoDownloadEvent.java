package com.pelbelor.qiaokao.aphone.me.event;

import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoDownEntity;

/**
 * A video finished downloading; size is the bytes it added to the cache.
 */
public class VideoDownloadEvent {
    public RspVideoDownEntity entity;
    /**
     * A long, since a cached video's size in bytes can exceed the int range.
     */
    public long size;

    public VideoDownloadEvent(RspVideoDownEntity entity, long size) {
        this.entity = entity;
        this.size = size;
    }
}
