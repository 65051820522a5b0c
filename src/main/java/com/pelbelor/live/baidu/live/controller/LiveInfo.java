package com.pelbelor.live.baidu.live.controller;

/**
 * What LiveImController needs to join a live's IM session: appKey is the IM token (JSON), token
 * the user's account, userId the IM app id, userType the ping interval (seconds), account the
 * live's system account, topicId the live's topic; ended once the live is over.
 */
public class LiveInfo {
    public String appKey;
    public String token;
    public String topicId;
    public String account;
    public long userId;
    public long liveId;
    public int userType;
    public boolean ended;
}
