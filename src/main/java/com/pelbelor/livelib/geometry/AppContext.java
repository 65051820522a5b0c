/*
 * Holds the host application and the signed-in user in one eagerly created static instance. init
 * and setUserConfig store them, the static getters read them back, and getUserId reads the stored
 * user's id. The host must call both setters before anything reads them; until then the getters
 * return null.
 */
package com.pelbelor.livelib.geometry;

import android.app.Application;
import android.content.Context;

/**
 * Process-wide state of the live library: the application and the signed-in user, set by the host
 * (init, setUserConfig) before a room is joined.
 */
public class AppContext {
    private static final AppContext INSTANCE = new AppContext();
    private Application application;
    private LiveSdkConfig user;

    public static void init(Application application) {
        INSTANCE.application = application;
    }

    public static void setUserConfig(LiveSdkConfig config) {
        INSTANCE.user = config;
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public static Application getApplication() {
        return INSTANCE.application;
    }

    /**
     * The application itself serves as a context that outlives any activity.
     */
    public static Context getContext() {
        return INSTANCE.application;
    }

    public static LiveSdkConfig getUser() {
        return INSTANCE.user;
    }

    public long getUserId() {
        // Throws NullPointerException if setUserConfig has not been called.
        return user.getUserId();
    }

    public static class LiveSdkConfig {
        private final long userId;
        private final String displayName;

        public LiveSdkConfig(long userId, String displayName) {
            this.userId = userId;
            this.displayName = displayName;
        }

        public long getUserId() {
            return userId;
        }

        public String getDisplayName() {
            return displayName;
        }
    }
}
