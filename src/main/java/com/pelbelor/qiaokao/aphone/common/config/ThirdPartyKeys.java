package com.pelbelor.qiaokao.aphone.common.config;

/**
 * Keys of the share and sign-in platforms. Placeholders: the real keys are not part of the source.
 */
public class ThirdPartyKeys {
    /**
     * These are compile-time constants and are inlined where they are used, so every class that
     * uses one must be recompiled after a change.
     */
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
    public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
}
