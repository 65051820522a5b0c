package zhl.common.oauth;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.exception.DbException;
import com.tencent.tinker.entry.DefaultApplicationLike;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.GsonProvider;
import zhl.common.request.RequestManager;
import zhl.common.request.ResponseParser;
import zhl.common.utils.JsonHp;
import zhl.common.utils.Logger;
import zhl.common.utils.SpUtils;

/**
 * The Tinker application-like that holds the sign-in: the OAuth token and the signed-in user.
 */
public class OauthApplicationLike extends DefaultApplicationLike {
    private static final String KEY_USER_CLASS = "oauth_user_class";
    private static final String KEY_USER = "oauth_user";
    /**
     * Set in onCreate; the static helpers see null before that.
     */
    private static Context context;
    private static Object userEntity;

    public OauthApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplication();
    }

    public static Context getOauthApplicationContext() {
        return context;
    }

    public static TokenEntity getToken() {
        return TokenCache.get(context);
    }

    public static long getUserId() {
        TokenEntity token = getToken();
        // 0 means signed out.
        return token == null ? 0 : token.user_id;
    }

    /**
     * Signs in with the phone and password at the server's token call, on the calling thread. The
     * answer is read by parser; a token it carries is saved. The result's data tells whether the
     * sign-in succeeded, its message is the server's.
     */
    public static GsonProvider<Boolean> loginOauth(Context ctx, String userName, String password, ResponseParser<TokenEntity> parser, boolean accessLogin) {
        // Blocks on the network through RequestManager.post, so call this off the main thread.
        Map<String, Object> params = new HashMap<>();
        params.put("grant_type", "password");
        params.put("username", userName);
        params.put("password", password);
        GsonProvider<TokenEntity> answer;
        try {
            answer = parser.parse(RequestManager.post("oauth/token", params), TokenEntity.class);
        } catch (Exception e) {
            return new GsonProvider<>(-1, "网络请求失败，请检查网络", false);
        }
        TokenEntity token = answer.getData();
        if (!answer.isSuccess() || token == null) {
            return new GsonProvider<>(answer.getCode(), answer.getMessage(), false);
        }
        // Set before saving so the stored row carries them; currentTimestamp is in seconds since
        // the epoch.
        token.accessLogin = accessLogin ? 1 : 0;
        token.currentTimestamp = System.currentTimeMillis() / 1000;
        try {
            TokenManager.getInstance(ctx).saveToken(token);
        } catch (DbException e) {
            return new GsonProvider<>(-1, "登录信息保存失败", false);
        }
        TokenCache.update(ctx, true, token);
        return new GsonProvider<>(answer.getCode(), answer.getMessage(), true);
    }

    /**
     * Keeps the signed-in user (any entity the app uses), also across starts.
     */
    public static void loginUser(Object user) {
        // Also stores the class name beside the JSON, so getUserEntity can rebuild the same type
        // after a restart.
        userEntity = user;
        if (user == null) {
            SpUtils.remove(context, KEY_USER_CLASS);
            SpUtils.remove(context, KEY_USER);
        } else {
            SpUtils.putString(context, KEY_USER_CLASS, user.getClass().getName());
            SpUtils.putString(context, KEY_USER, JsonHp.getGson().toJson(user));
        }
    }

    public static Object getUserEntity() {
        // Rebuilt lazily. Nothing stored gives null; a class that can't be found gives null and is
        // retried on each call.
        if (userEntity == null && context != null) {
            String type = SpUtils.getString(context, KEY_USER_CLASS);
            if (!type.isEmpty()) {
                try {
                    userEntity = JsonHp.getGson().fromJson(SpUtils.getString(context, KEY_USER), Class.forName(type));
                } catch (ClassNotFoundException e) {
                    return null;
                }
            }
        }
        return userEntity;
    }

    /**
     * Signs out: forgets the token and the user.
     */
    public static void loginOut(Context ctx) {
        try {
            TokenManager.getInstance(ctx).clear();
        } catch (DbException e) {
            Logger.log("token not cleared: " + e);
        }
        TokenCache.update(ctx, false, null);
        loginUser(null);
    }

    /**
     * The token in use, read once from TokenManager.
     */
    public static class TokenCache {
        private static TokenEntity token;
        /**
         * Marks the token as read, so a signed-out null is not read from the database again on
         * every call.
         */
        private static boolean loaded;

        /**
         * signedIn: the token to use from now on; otherwise none is used.
         */
        public static synchronized void update(Context ctx, boolean signedIn, TokenEntity tokenEntity) {
            // Marks the cache as loaded, so the database is not read again during this run.
            token = signedIn ? tokenEntity : null;
            loaded = true;
        }

        static synchronized TokenEntity get(Context ctx) {
            // Without a context nothing is read; a later call that passes one loads the token.
            if (!loaded && ctx != null) {
                token = TokenManager.getInstance(ctx).getToken();
                loaded = true;
            }
            return token;
        }
    }
}
