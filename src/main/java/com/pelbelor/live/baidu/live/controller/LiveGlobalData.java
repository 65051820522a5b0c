/*
 * Keeps process-wide state for the live library in static fields: the Application, held weakly,
 * and the current user. init and setUserInfo must run before the matching getters, which throw a
 * RuntimeException until then.
 */
package com.pelbelor.live.baidu.live.controller;

import android.app.Application;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

public class LiveGlobalData {
    private static UserInfo userInfo;
    /**
     * Because the reference is weak, getApplication can return null after init if the Application
     * object has been garbage collected.
     */
    private static WeakReference<Application> appRef;

    public static void init(@NonNull Application application) {
        LiveGlobalData.appRef = new WeakReference<>(application);
    }

    public static void setUserInfo(UserInfo userInfo) {
        LiveGlobalData.userInfo = userInfo;
    }

    public static UserInfo getUserInfo() {
        // Throws rather than returning null, so callers receive a user without needing a null
        // check.
        if (null == userInfo) throw new RuntimeException("需要调用LiveGlobalData.setUserInfo()设置用户信息");
        return userInfo;
    }

    public static Application getApplication() {
        if (null == appRef) throw new RuntimeException("需要调用LiveGlobalData.init()初始化live_lib");
        return appRef.get();
    }

    public static class UserInfo {
        private long userId;
        private String userName;

        public UserInfo(long userId, String userName) {
            this.userId = userId;
            this.userName = userName;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public long getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }
    }
}
