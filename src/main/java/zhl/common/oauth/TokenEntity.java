package zhl.common.oauth;

import java.io.Serializable;

/**
 * An OAuth token as the server's token call gives it; currentTimestamp (seconds) is when it was
 * saved, accessLogin 1 when it came from a third-party sign-in.
 */
public class TokenEntity implements Serializable {
    /**
     * Gson uses these names as the JSON keys, so renaming a field stops it being read from the
     * answer.
     */
    public String access_token;
    public long user_id;
    public long expires_in;
    public String refresh_token;
    public String token_type;
    public int accessLogin;
    public long currentTimestamp;
}
