/*
 * Stores the signed-in token as TokenEntity rows in the zhl_oauth.db database, through one shared
 * instance built on the application context. saveToken empties the table before saving, so the
 * first row getToken reads is the token saved last.
 */
package zhl.common.oauth;

import android.content.Context;

import com.lidroid.xutils.db.DAOImpl;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

/**
 * Keeps the signed-in token across starts: one row in the oauth database.
 */
public class TokenManager extends DAOImpl<TokenEntity> {
    private static TokenManager instance;

    private TokenManager(Context context) {
        super(context.getApplicationContext(), TokenEntity.class, "zhl_oauth.db");
    }

    public static synchronized TokenManager getInstance(Context context) {
        if (instance == null) {
            instance = new TokenManager(context);
        }
        return instance;
    }

    public void saveToken(TokenEntity token) throws DbException {
        deleteAll();
        saveOrUpdate(token);
    }

    public TokenEntity getToken() {
        try {
            return findFirst(Selector.from(TokenEntity.class));
        } catch (DbException e) {
            return null;
        }
    }

    public void clear() throws DbException {
        deleteAll();
    }
}
