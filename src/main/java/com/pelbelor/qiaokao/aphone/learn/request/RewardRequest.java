/*
 * Builds a parameterless reward call: the map holds only op_path, and the reply is parsed as one
 * RspRewardResult. Any arguments are ignored.
 */
package com.pelbelor.qiaokao.aphone.learn.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspRewardResult;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * The gold for the knowledge point last learned.
 */
public class RewardRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... objects) {
        HashMap<String, Object> req = new HashMap<>();
        req.put("op_path", "study.learn.getreward");
        return new TypedRequest<RspRewardResult>(new TypeToken<RspRewardResult>() {
        }).withParams(req);
    }
}
