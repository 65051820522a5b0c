/*
 * Enumerates two media kinds, AUDIO and VIDEO, with no extra data.
 */
package com.xiaomi.mimc.call;

public enum MediaType {
    AUDIO,
    VIDEO
}
