package com.pelbelor.qiaokao.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.entity.CommonConfigEntity;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 108: one server setting by its key.
 */
public class CommonConfigRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... objects) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("key_name", objects[0]);
        params.put("op_path", "common.config.getconfigbykey");
        return new TypedRequest<>(new TypeToken<CommonConfigEntity>() {
        }).withParams(params);
    }
}
