package com.pelbelor.qiaokao.aphone.common.entity;

import java.io.Serializable;

/**
 * Result of a third-party sign-in: the token when a phone is bound, user_id 0 when not.
 */
public class ThreeIsBindEntity implements Serializable {
    /**
     * Check user_id before using token: 0 means no phone is bound yet.
     */
    public long user_id;
    public String token;
    public long expires_in;
    public String refresh_token;
    public String token_type;
}
