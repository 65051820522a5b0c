/*
 * Turns a BaseReqEntity's paging into request parameters and expects a List<RspVideoPlay> back.
 */
package com.pelbelor.qiaokao.aphone.home.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoPlay;
import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * A page of the home feed's videos.
 */
public class HomeVideoListRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... objects) {
        // objects[0] must be a BaseReqEntity: a missing argument throws
        // ArrayIndexOutOfBoundsException and another type throws ClassCastException. Only page_no
        // and page_size are copied from it.
        BaseReqEntity req = (BaseReqEntity) objects[0];
        HashMap<String, Object> params = new HashMap<>();
        params.put("page_no", req.page_no);
        params.put("page_size", req.page_size);
        params.put("op_path", "taskvideo.taskvideoinfo.gethomevideolist");
        return new TypedRequest<>(new TypeToken<List<RspVideoPlay>>() {
        }).withParams(params);
    }
}
