package com.pelbelor.im.sdk.bean;

/**
 * 直播消息
 */

public class ImLiveMsg implements ImBaseMsg{

    /**
     * Public mutable fields with no validation; any value, including null content, is accepted as
     * is.
     */
    public int type;//消息类型
    public long liveId;//直播ID
    public long timestamp; //时间戳
    public String content;//文本消息
}
