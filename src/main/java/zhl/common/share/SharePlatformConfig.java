/*
 * Keeps the WeChat, QQ Zone and Sina app keys in package-visible static fields; each setter
 * overwrites its platform's values, so the last call wins.
 */
package zhl.common.share;

/**
 * The app keys of the share and sign-in platforms.
 */
public class SharePlatformConfig {
    static String weixinId;
    static String weixinSecret;
    static String qqZoneId;
    static String qqZoneKey;
    static String sinaKey;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }

    public static void setQQZone(String id, String key) {
        qqZoneId = id;
        qqZoneKey = key;
    }

    public static void setSina(String key) {
        sinaKey = key;
    }
}
