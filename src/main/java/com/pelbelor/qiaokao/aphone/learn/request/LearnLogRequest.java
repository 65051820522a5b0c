/*
 * Copies a ReqLearnLog's subject, book and resource ids into the params map along with op_path.
 * The reply is parsed only as a generic Object, so no typed result is produced.
 */
package com.pelbelor.qiaokao.aphone.learn.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqLearnLog;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * Stores the knowledge point the student is learning.
 */
public class LearnLogRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... objects) {
        HashMap<String, Object> req = new HashMap<>();
        // objects[0] must be a ReqLearnLog; a missing or differently typed argument throws before
        // any request is built.
        ReqLearnLog log = (ReqLearnLog) objects[0];
        req.put("subject_id", log.subject_id);
        req.put("book_id", log.book_id);
        req.put("resource_id", log.resource_id);
        req.put("op_path", "study.learn.submitlearnlog");
        return new TypedRequest<Object>(new TypeToken<Object>() {
        }).withParams(req);
    }
}
