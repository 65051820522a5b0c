package com.pelbelor.qiaokao.aphone.common.config;

import zhl.common.utils.AppUrls;

/**
 * Where the app's web pages and files are.
 */
public class AppConfig {

    /**
     * True once the app's folders on storage exist (ToolsHelper.init makes them); the local
     * database then lives there.
     */
    public static boolean dirsCreated;

    /**
     * A page path such as "views/pages/messageBox.html" on the current server.
     */
    public static String resolvePath(String path) {
        // Joined as given, with no separator added, so path and base URL must fit together.
        return AppUrls.getBaseUrl() + path;
    }
}
