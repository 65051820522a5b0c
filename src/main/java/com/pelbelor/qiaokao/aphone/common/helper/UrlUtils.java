package com.pelbelor.qiaokao.aphone.common.helper;

import com.pelbelor.qiaokao.aphone.common.config.AppConfig;

/**
 * Addresses of web pages: a page path of the app becomes a full address on the current server.
 */
public class UrlUtils {

    /**
     * "views/pages/a.html" and "/views/pages/a.html" become the server's address of that page; a
     * full address (with a scheme) stays as it is.
     */
    public static String formatUrl(String url) {
        // Any string containing "://" counts as a full address; null is returned as null.
        if (url == null || url.contains("://")) {
            return url;
        }
        // Only one leading slash is removed, so "//a" keeps one.
        return AppConfig.resolvePath(url.startsWith("/") ? url.substring(1) : url);
    }
}
