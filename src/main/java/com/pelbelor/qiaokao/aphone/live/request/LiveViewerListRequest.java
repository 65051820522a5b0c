/*
 * Builds the viewer-list request from positional arguments; the response is parsed into a list of
 * StudentInfoListBean.
 */
package com.pelbelor.qiaokao.aphone.live.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;
import com.pelbelor.qiaokao.aphone.live.entity.StudentInfoListBean;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * The students watching a live (its fans list).
 */
public class LiveViewerListRequest extends BaseRequest {
    /**
     * Expects the live id at objects[0] and the subject id at objects[1]; fewer arguments throw
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public Request createRequest(Object... objects) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("live_id", objects[0]);
        params.put("subject_id", objects[1]);
        // op_path travels as an ordinary parameter next to the ids.
        params.put("op_path", "voicelive.liveinfo.getliveviewerlist");
        return new TypedRequest<>(new TypeToken<List<StudentInfoListBean>>() {
        }).withParams(params);
    }
}
