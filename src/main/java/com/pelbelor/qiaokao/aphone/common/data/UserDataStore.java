package com.pelbelor.qiaokao.aphone.common.data;

import zhl.common.oauth.OauthApplicationLike;

/**
 * The signed-in user's profile kept on this device (held by OauthApplicationLike).
 */
public class UserDataStore {

    public static void clear() {
        // The profile held by OauthApplicationLike is replaced with null.
        OauthApplicationLike.loginUser(null);
    }
}
