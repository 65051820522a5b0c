/*
 * Turns a ReqLearn into call params: the subject id, book id and op_path go into a map. The
 * TypeToken makes TypedRequest parse the reply as one RspLearnHomeInfo.
 */
package com.pelbelor.qiaokao.aphone.learn.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqLearn;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspLearnHomeInfo;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * The catalogue of a subject's book, with the last studied point and the study tools.
 */
public class LearnHomeRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... objects) {
        HashMap<String, Object> req = new HashMap<>();
        // objects[0] must be a ReqLearn. Calling with no arguments throws
        // ArrayIndexOutOfBoundsException, and any other type throws ClassCastException.
        ReqLearn reqLearn = (ReqLearn) objects[0];
        req.put("subject_id", reqLearn.subject_id);
        req.put("book_id", reqLearn.book_id);
        req.put("op_path", "study.learn.gethomeinfo");
        return new TypedRequest<RspLearnHomeInfo>(new TypeToken<RspLearnHomeInfo>() {
        }).withParams(req);
    }
}
