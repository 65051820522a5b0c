package com.pelbelor.qiaokao.aphone.live.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;
import com.pelbelor.qiaokao.aphone.live.entity.LiveListItemEntity;
import com.pelbelor.qiaokao.aphone.live.entity.req.ReqLiveList;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * A page of the Live tab's lists: type 1 all lives (live_no, when given, finds one), type 2 the lives of followed teachers.
 */
public class LiveListRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... objects) {
        // objects[0] must be a ReqLiveList, or the index or the cast throws.
        ReqLiveList req = (ReqLiveList) objects[0];
        HashMap<String, Object> params = new HashMap<>();
        params.put("page_no", req.page_no);
        params.put("page_size", req.page_size);
        params.put("type", req.type);
        // live_no is always sent. As an int it cannot be absent, so when unset it goes out as 0.
        params.put("live_no", req.live_no);
        params.put("op_path", "live.liveinfo.getlivelist");
        // The diamond takes its type from the TypeToken, so the reply is parsed as a list of
        // items.
        return new TypedRequest<>(new TypeToken<List<LiveListItemEntity>>() {
        }).withParams(params);
    }
}
