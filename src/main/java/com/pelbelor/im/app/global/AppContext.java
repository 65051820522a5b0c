/*
 * Holds process-wide state in static fields: the Application, kept through a weak reference, and
 * the current user's info. Each setter must run before its getter, because the getter throws a
 * RuntimeException while its field is unset.
 */
package com.pelbelor.im.app.global;

import android.app.Application;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

public class AppContext {

    private static WeakReference<Application> applicationRef = null;

    /**
     * 保存当前App进程的启动上下文
     */
    public static void setApplication(@NonNull Application application) {

        // Because only a weak reference is kept, getApplication can still return null once the
        // Application has been collected, even after this call.
        applicationRef = new WeakReference<>(application);
    }

    public static void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    private static UserInfo userInfo;

    /**
     * Only a missing value throws; a later setUserInfo call replaces the stored user for every
     * caller.
     */
    public static UserInfo getUserInfo() {
        if(null == userInfo) {
            throw new RuntimeException("需要调用LiveGlobalData.setUserInfo()设置用户信息");
        }
        return userInfo;
    }

    public static class UserInfo {
        public UserInfo(long userId, String userName) {
            this.userId = userId;
            this.userName = userName;
        }
        private long userId;
        private String userName;

        public long getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }
    }

    /**
     * 获取当前App进程的启动上下文
     */
    public static Application getApplication() {
        if(null == applicationRef) {
            throw new RuntimeException("需要调用LiveGlobalData.init()初始化live_lib");
        }
        return applicationRef.get();
    }
}
