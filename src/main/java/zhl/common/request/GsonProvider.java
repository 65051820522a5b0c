/*
 * Holds one parsed server answer, which does not change after construction; getGson exposes the
 * app's shared Gson.
 */
package zhl.common.request;

import com.google.gson.Gson;

import zhl.common.utils.JsonHp;

/**
 * A server answer {"code":..,"msg":..,"data":..}; code 0 is success, 401 a token the server no
 * longer accepts.
 */
public class GsonProvider<T> {
    public static final int CODE_SUCCESS = 0;
    /**
     * RequestManager posts an OauthErrorEvent for any answer with this code.
     */
    public static final int CODE_OAUTH_ERROR = 401;

    private final int code;
    private final String msg;
    private final T data;

    public GsonProvider(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static Gson getGson() {
        return JsonHp.getGson();
    }

    /**
     * Only code 0 counts as success. A null data with code 0 is still a success, so callers check
     * the data as well.
     */
    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
