/*
 * clear() removes the stored token through TokenManager and then calls
 * OauthApplicationLike.TokenCache.update with false and null. Both use the OAuth application
 * context.
 */
package com.pelbelor.qiaokao.aphone.common.data;

import android.content.Context;

import com.lidroid.xutils.exception.DbException;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.oauth.TokenManager;
import zhl.common.utils.Logger;

/**
 * The account's sign-in (its token) kept on this device.
 */
public class AccountDataStore {

    public static void clear() {
        Context context = OauthApplicationLike.getOauthApplicationContext();
        try {
            TokenManager.getInstance(context).clear();
        } catch (DbException e) {
            Logger.log("token not cleared: " + e);
        }
        OauthApplicationLike.TokenCache.update(context, false, null);
    }
}
