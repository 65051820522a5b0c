/*
 * Holds the custom JPush message permission name, prefixed with this application's id.
 */
package com.pelbelor.qiaokao.aphone;

public final class PermissionConstants{

    public static final class JPushPermission {
        public static final String JPUSH_MESSAGE = "com.pelbelor.yhqk.aphone.permission.JPUSH_MESSAGE";
    }

}
