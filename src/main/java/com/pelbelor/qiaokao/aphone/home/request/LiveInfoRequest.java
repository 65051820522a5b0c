/*
 * Copies the ReqLive's live_id into the parameters beside op_path, and Gson parses the reply into
 * a single RspLiveEntity.
 */
package com.pelbelor.qiaokao.aphone.home.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLive;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 667: a live room with its teacher, state and the tokens of its channels.
 */
public class LiveInfoRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... objects) {
        // Throws if the first argument is missing or is not a ReqLive.
        ReqLive req = (ReqLive) objects[0];
        HashMap<String, Object> params = new HashMap<>();
        params.put("live_id", req.live_id);
        params.put("op_path", "voicelive.liveinfo.getliveinfo");
        return new TypedRequest<>(new TypeToken<RspLiveEntity>() {
        }).withParams(params);
    }
}
