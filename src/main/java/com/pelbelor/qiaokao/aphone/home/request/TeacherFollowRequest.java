/*
 * Sends the teacher_uid and status of a ReqTeacherAttention with a fixed op_path and parses the
 * reply as a plain Object. TeacherFollowViewModel sends it, and LiveTeacherInfoDialog supplies the
 * current status.
 */
package com.pelbelor.qiaokao.aphone.home.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqTeacherAttention;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * 669: follows a teacher; status is the current state (1 followed), which the server turns over.
 */
public class TeacherFollowRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... objects) {
        ReqTeacherAttention req = (ReqTeacherAttention) objects[0];
        HashMap<String, Object> params = new HashMap<>();
        params.put("teacher_uid", req.teacher_uid);
        // status is passed unchanged, so the caller must send the state before the change, as
        // LiveTeacherInfoDialog.follow() does.
        params.put("status", req.status);
        params.put("op_path", "voicelive.teacherinfo.attention");
        return new TypedRequest<>(new TypeToken<Object>() {
        }).withParams(params);
    }
}
