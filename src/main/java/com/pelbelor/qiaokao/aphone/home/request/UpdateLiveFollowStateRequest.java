/*
 * Sends a live's live_id and status with a fixed op_path and parses the reply as a plain Object,
 * so no typed data comes back.
 */
package com.pelbelor.qiaokao.aphone.home.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqUpdateLiveFollowState;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * Follows a live of the square; status is the current state (1 followed), which the server turns over.
 */
public class UpdateLiveFollowStateRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... objects) {
        ReqUpdateLiveFollowState req = (ReqUpdateLiveFollowState) objects[0];
        HashMap<String, Object> params = new HashMap<>();
        params.put("live_id", req.live_id);
        // This is the current state, not the target: a caller holding followed state 1 sends 1
        // here to unfollow.
        params.put("status", req.status);
        params.put("op_path", "voicelive.liveinfo.updatelivefollow");
        return new TypedRequest<>(new TypeToken<Object>() {
        }).withParams(params);
    }
}
