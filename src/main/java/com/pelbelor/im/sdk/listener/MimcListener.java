package com.pelbelor.im.sdk.listener;

import com.xiaomi.mimc.call.MediaType;

/**
 * 小米 MIMC 回调接口
 */

public interface MimcListener {

    /**
     * The data type argument is the call's MediaType; pass it through as received.
     */
    void onData(long id, MediaType dataType, byte[] data);

    void onMessage(long id, String message);

    void onResult(long id, boolean success, String message);

    /**
     * Payload arrives as raw bytes; decoding is left to the implementation.
     */
    void onReceive(String from, String resource, long id, byte[] payload);
}
