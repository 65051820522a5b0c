/*
 * Shared constants: message type strings for heartbeat, chat, read and recall notices and friend
 * requests, plus integer mode values and audio parameters.
 */
package com.pelbelor.im.sdk.util;

public final class ImConstants {

    public static final String TYPE_PING = "PING";
    public static final String TYPE_PONG = "PONG";

    public static final String TYPE_TEXT = "TEXT";
    public static final String TYPE_PIC_FILE = "PIC_FILE";

    public static final String TYPE_TEXT_READ = "TEXT_READ";
    public static final String TYPE_TEXT_RECALL = "TEXT_RECALL";

    public static final String TYPE_ADD_FRIEND_REQUEST = "ADD_FRIEND_REQUEST";
    public static final String TYPE_ADD_FRIEND_RESPONSE = "ADD_FRIEND_RESPONSE";

    public static final int RECORD_MODE_DEFAULT = 0;
    public static final int RECORD_MODE_ALT = 1;

    /**
     * Read as hertz, bits per sample and channel count, these give raw audio of 44100 × 16 × 2 =
     * 1411200 bits per second.
     */
    public static final int AUDIO_SAMPLE_RATE = 44100;
    public static final int AUDIO_BIT_DEPTH = 16;
    public static final int AUDIO_CHANNELS = 2;
    public static final int AUDIO_FORMAT = 4;

    public static final int CODEC_MODE_DEFAULT = 0;
    public static final int CODEC_MODE_ALT = 1;
    public static final int CODEC_MODE_EXTRA = 2;

    /**
     * At 64000 bits per second, a 30-second AUDIO_DURATION_LIMIT comes to 1920000 bits, or 240000
     * bytes; AUDIO_MAX_BITRATE is four times AUDIO_BITRATE.
     */
    public static final int AUDIO_BITRATE = 64000;
    public static final int AUDIO_DURATION_LIMIT = 30;
    public static final int AUDIO_MAX_BITRATE = 256000;

}
