package com.pelbelor.qiaokao.aphone.live.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLive;
import com.pelbelor.qiaokao.aphone.live.entity.LiveInfoEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 671: what opening a live needs (its type, status and template); takes a ReqLive or the live id.
 */
public class LiveOpenInfoRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... objects) {
        HashMap<String, Object> params = new HashMap<>();
        // A ReqLive gives its live_id. Any other first argument, such as an Integer id, is sent as
        // it stands. With no argument this throws.
        params.put("live_id", objects[0] instanceof ReqLive ? ((ReqLive) objects[0]).live_id : objects[0]);
        params.put("op_path", "live.liveinfo.getliveinfo");
        return new TypedRequest<>(new TypeToken<LiveInfoEntity>() {
        }).withParams(params);
    }
}
