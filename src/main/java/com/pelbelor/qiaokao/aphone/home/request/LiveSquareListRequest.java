/*
 * Maps all four ReqLiveSquare fields to parameters and parses a list of square cards. Unlike the
 * other requests here, op_path is not fixed.
 */
package com.pelbelor.qiaokao.aphone.home.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLiveSquare;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveSquareEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * A page of the square's lives of a subject; the caller's ReqLiveSquare names the list (op_path).
 */
public class LiveSquareListRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... objects) {
        ReqLiveSquare req = (ReqLiveSquare) objects[0];
        HashMap<String, Object> params = new HashMap<>();
        params.put("page_no", req.page_no);
        params.put("page_size", req.page_size);
        params.put("subject", req.subject);
        // op_path is read from the request, so the caller must set it on ReqLiveSquare; the
        // HashMap itself accepts a null value.
        params.put("op_path", req.op_path);
        return new TypedRequest<>(new TypeToken<List<RspLiveSquareEntity>>() {
        }).withParams(params);
    }
}
