package com.baidu.rtc;

/**
 * Stand-in for Baidu RTC's room settings: what a client sends and receives in a room.
 */
public class RtcParameterSettings {
    public enum RtcParamSettingType {RTC_PARAM_SETTINGS_ALL}

    public boolean HasData;
    public boolean HasVideo;
    public boolean HasAudio;
    public boolean AutoSubScribe;
    public boolean AutoPublish;
    public int ConnectionTimeoutMs;
    public int ReadTimeoutMs;

    public static RtcParameterSettings getDefaultSettings() {
        RtcParameterSettings settings = new RtcParameterSettings();
        settings.HasAudio = true;
        settings.HasVideo = true;
        settings.AutoPublish = true;
        settings.AutoSubScribe = true;
        settings.ConnectionTimeoutMs = 5000;
        settings.ReadTimeoutMs = 5000;
        return settings;
    }
}
