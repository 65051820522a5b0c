package com.pelbelor.live.baidu.live.controller;

/**
 * What LiveImController needs to join a live's IM session: imToken is the IM token (JSON),
 * userAccount the user's account, appId the IM app id, pingInterval the ping interval (seconds),
 * account the live's system account, topicId the live's topic; ended once the live is over.
 */
public class LiveInfo {
    public String imToken;
    public String userAccount;
    /**
     * A string that must hold a number: LiveImController parses it with Long.valueOf and also
     * compares it as text.
     */
    public String topicId;
    public String account;
    public long appId;
    public long liveId;
    public int pingInterval;
    /**
     * When true, stop() skips the leave report.
     */
    public boolean ended;
}
