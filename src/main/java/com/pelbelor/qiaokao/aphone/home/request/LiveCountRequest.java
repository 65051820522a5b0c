/*
 * Sends a ReqLiveCount's live_id with op_path and expects one RspLiveCount object, not a list.
 * LiveRecommendRequest takes the same request type.
 */
package com.pelbelor.qiaokao.aphone.home.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLiveCount;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveCount;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * The summary of an ended live: its teacher, the follow state and how long it ran.
 */
public class LiveCountRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... objects) {
        // The first argument must be a ReqLiveCount; a missing one or another type throws before
        // any parameter is built.
        ReqLiveCount req = (ReqLiveCount) objects[0];
        HashMap<String, Object> params = new HashMap<>();
        params.put("live_id", req.live_id);
        params.put("op_path", "voicelive.liveinfo.getlivecount");
        return new TypedRequest<>(new TypeToken<RspLiveCount>() {
        }).withParams(params);
    }
}
