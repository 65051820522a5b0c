package com.pelbelor.livelib.entity;

public class LiveConfig {
    /**
     * appId 云之讯appId
     * pingUcInterval 心跳间隔，单位毫秒
     * isSpeaker 是否能说话
     * objKey 对象存储返回的key
     * imAccount
     * imToken 对接的IM账号用户名
     * imServerAccount IM服务端账号用户名，用来同步IM信息
     * imTopicId IM信息同步的topicId
     */
    public long appId;
    /**
     * Interval between heartbeat pings in milliseconds; the other fields are plain values carried
     * from the server response for one live session.
     */
    public int pingUcInterval;
    public boolean isSpeaker;
    public String imToken;
    public String imAccount;
    public String objKey;
    public String imServerAccount;
    public String imTopicId;
    public String roomName;//云之讯连接的房间Id
    public String rtcToken;//云之讯连接rtc服务的token
    public long liveId;
}
