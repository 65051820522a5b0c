package com.pelbelor.qiaokao.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.entity.CommonConfigEntity;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * A server setting by its key (requests 30 and 108): the answer holds key_name and value, an
 * empty key_name when the server has no such setting.
 */
public class CommonConfigRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... objects) {
        // objects[0] is the setting's key; it is the only argument read.
        HashMap<String, Object> req = new HashMap<>();
        req.put("key_name", objects[0]);
        req.put("op_path", "common.config.getconfigbykey");
        // One config object is expected, holding key_name and value.
        return new TypedRequest<CommonConfigEntity>(new TypeToken<CommonConfigEntity>() {
        }).withParams(req);
    }
}
