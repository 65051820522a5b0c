/*
 * Reuses ReqLiveCount as input, so the same request object that fetched an ended live's summary
 * can fetch its recommendations. The reply is a list of square cards.
 */
package com.pelbelor.qiaokao.aphone.home.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLiveCount;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveSquareEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * The lives recommended after a live has ended.
 */
public class LiveRecommendRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... objects) {
        // Only live_id is read; a missing or differently typed argument throws.
        ReqLiveCount req = (ReqLiveCount) objects[0];
        HashMap<String, Object> params = new HashMap<>();
        params.put("live_id", req.live_id);
        params.put("op_path", "voicelive.liveinfo.getrecommendlist");
        return new TypedRequest<>(new TypeToken<List<RspLiveSquareEntity>>() {
        }).withParams(params);
    }
}
