package com.pelbelor.qiaokao.aphone.common.broadcastreciever;

import android.content.Context;
import android.text.TextUtils;

import com.pelbelor.qiaokao.aphone.common.helper.SpUtils;

import zhl.common.oauth.OauthApplicationLike;

/**
 * The push alias of the signed-in user (the user id), which pushes to that user are addressed to;
 * kept across starts so it is set once per sign-in.
 */
public class PushAliasManager {
    private static final String KEY_PUSH_ALIAS = "KEY_PUSH_ALIAS";
    private static final PushAliasManager instance = new PushAliasManager();

    public static PushAliasManager getInstance() {
        return instance;
    }

    /**
     * True once an alias is set for push.
     */
    public boolean isPushEnabled() {
        // Stored in shared preferences, so it survives restarts. A key that was never set or was
        // removed reads as disabled.
        return !TextUtils.isEmpty(SpUtils.getString(context(), KEY_PUSH_ALIAS));
    }

    public void setAlias(String alias) {
        SpUtils.putString(context(), KEY_PUSH_ALIAS, alias);
    }

    /**
     * No more pushes for this user: the alias is dropped.
     */
    void clearAlias() {
        // Package-private, so only classes in this package, such as ReceiverManager, can drop the
        // alias.
        SpUtils.remove(context(), KEY_PUSH_ALIAS);
    }

    private static Context context() {
        return OauthApplicationLike.getOauthApplicationContext();
    }
}
