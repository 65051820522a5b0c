package com.pelbelor.qiaokao.aphone.common.net;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

import zhl.common.request.Request;

/**
 * A request whose answer's data is read as T.
 */
public class TypedRequest<T> extends Request {
    /**
     * The token's type tells the parser what the answer's data holds, e.g. List<AdEntity>.
     */
    public TypedRequest(TypeToken<T> type) {
        super(type.getType());
    }

    /**
     * Adds the params to send (op_path among them).
     */
    public TypedRequest<T> withParams(Map<String, ?> params) {
        // A key already present is overwritten; returns this for chaining.
        this.params.putAll(params);
        return this;
    }
}
