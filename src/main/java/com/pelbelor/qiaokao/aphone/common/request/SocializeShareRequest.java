/*
 * Builds the share-content request from a single id argument; the answer is read as a list of
 * SocializeShareEntity.
 */
package com.pelbelor.qiaokao.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;
import zhl.common.share.SocializeShareEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 109: what to share (title and page address) for the given id.
 */
public class SocializeShareRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... objects) {
        HashMap<String, Object> params = new HashMap<>();
        // objects[0] is sent as voicelive_id; calling with no argument throws an index error.
        params.put("voicelive_id", objects[0]);
        params.put("op_path", "common.share.getsharelist");
        return new TypedRequest<>(new TypeToken<List<SocializeShareEntity>>() {
        }).withParams(params);
    }
}
