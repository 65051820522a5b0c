package com.pelbelor.im.sdk.listener;

import com.xiaomi.mimc.call.l;

/**
 * 小米 MIMC 回调接口
 */

public interface MimcListener {

    /**
     * The data type argument uses a library type named l; pass it through as received.
     */
    void onData(long id, l dataType, byte[] data);

    void onMessage(long id, String message);

    void onResult(long id, boolean success, String message);

    /**
     * Payload arrives as raw bytes; decoding is left to the implementation.
     */
    void onReceive(String from, String resource, long id, byte[] payload);
}
