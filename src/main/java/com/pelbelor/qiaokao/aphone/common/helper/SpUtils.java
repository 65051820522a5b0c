package com.pelbelor.qiaokao.aphone.common.helper;

import android.content.Context;

/**
 * The app's saved settings: the server switch, first launch, and the general values of
 * zhl.common.utils.SpUtils (same file).
 */
public class SpUtils extends zhl.common.utils.SpUtils {
    public static final String KEY_SERVER_TYPE = "KEY_SERVER_TYPE";
    public static final String KEY_SERVER_ADDRESS = "KEY_SERVER_ADDRESS";
    /**
     * A missing key reads true, so a fresh install counts as a first launch.
     */
    private static final String KEY_FIRST_LAUNCH = "KEY_FIRST_LAUNCH";
    /**
     * A prefix that gets the user id appended, so each user on the device has their own flag.
     */
    private static final String KEY_USER_INFO_SELECTED = "KEY_USER_INFO_SELECTED_";

    /**
     * 0: none chosen; 1 to 3: AppUrls' servers.
     */
    public static int getServerType(Context context) {
        return getInt(context, KEY_SERVER_TYPE, 0);
    }

    public static String getServerAddress(Context context) {
        // Empty when no address has been saved.
        return getString(context, KEY_SERVER_ADDRESS, "");
    }

    public static boolean isFirstLaunch(Context context) {
        return getBoolean(context, KEY_FIRST_LAUNCH, true);
    }

    public static void setFirstLaunch(Context context, boolean firstLaunch) {
        putBoolean(context, KEY_FIRST_LAUNCH, firstLaunch);
    }

    /**
     * Whether this user has made the home selection (subjects, difficulty).
     */
    public static boolean isUserInfoSelected(Context context, long userId) {
        // Users with no saved flag read false.
        return getBoolean(context, KEY_USER_INFO_SELECTED + userId, false);
    }

    public static void setUserInfoSelected(Context context, long userId) {
        putBoolean(context, KEY_USER_INFO_SELECTED + userId, true);
    }
}
