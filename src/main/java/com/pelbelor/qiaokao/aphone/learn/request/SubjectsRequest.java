/*
 * Builds a parameterless call for the subject list: the map holds only op_path. The reply is
 * parsed as a List of RspLearnSubjectEntity, one entry for each subject with its book id and
 * selection flag.
 */
package com.pelbelor.qiaokao.aphone.learn.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspLearnSubjectEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * The learn subjects with the student's book in each.
 */
public class SubjectsRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... objects) {
        HashMap<String, Object> req = new HashMap<>();
        req.put("op_path", "study.learn.getsubjects");
        return new TypedRequest<List<RspLearnSubjectEntity>>(new TypeToken<List<RspLearnSubjectEntity>>() {
        }).withParams(req);
    }
}
