package zhl.common.oauth;

import android.content.Context;

import zhl.common.utils.JsonHp;
import zhl.common.utils.SpUtils;

/**
 * Keeps the signed-in token across starts.
 */
public class TokenManager {
    private static final String KEY_TOKEN = "oauth_token";
    private static TokenManager instance;
    private final Context context;

    private TokenManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TokenManager getInstance(Context context) {
        if (instance == null) {
            instance = new TokenManager(context);
        }
        return instance;
    }

    public void saveToken(TokenEntity token) {
        SpUtils.putString(context, KEY_TOKEN, JsonHp.getGson().toJson(token));
    }

    public TokenEntity getToken() {
        String json = SpUtils.getString(context, KEY_TOKEN);
        return json.isEmpty() ? null : JsonHp.getGson().fromJson(json, TokenEntity.class);
    }

    public void clear() {
        SpUtils.remove(context, KEY_TOKEN);
    }
}
