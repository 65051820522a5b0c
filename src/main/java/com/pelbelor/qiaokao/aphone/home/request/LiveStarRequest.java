/*
 * Sends live_id and status with a fixed op_path. The reply body is parsed as a plain Object, so no
 * typed data is read from it.
 */
package com.pelbelor.qiaokao.aphone.home.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLiveStar;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 668: praises a live (status 1) or takes the praise back (status 0).
 */
public class LiveStarRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... objects) {
        ReqLiveStar req = (ReqLiveStar) objects[0];
        HashMap<String, Object> params = new HashMap<>();
        params.put("live_id", req.live_id);
        // status is passed through unchanged; the caller decides the wanted state.
        params.put("status", req.status);
        params.put("op_path", "voicelive.liveinfo.praise");
        return new TypedRequest<>(new TypeToken<Object>() {
        }).withParams(params);
    }
}
