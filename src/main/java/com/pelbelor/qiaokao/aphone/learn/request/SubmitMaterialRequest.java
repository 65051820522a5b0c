/*
 * Copies all six fields of a ReqSubmitMaterial, which are the grade, version and book ids and
 * their names, into the params map with op_path. The reply is parsed only as a generic Object.
 */
package com.pelbelor.qiaokao.aphone.learn.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqSubmitMaterial;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * Stores the student's textbook of the book's subject.
 */
public class SubmitMaterialRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... objects) {
        HashMap<String, Object> req = new HashMap<>();
        // objects[0] must be a ReqSubmitMaterial; a missing or differently typed argument throws
        // before any params are set.
        ReqSubmitMaterial material = (ReqSubmitMaterial) objects[0];
        req.put("grade_id", material.grade_id);
        req.put("grade_name", material.grade_name);
        req.put("version_id", material.version_id);
        req.put("version_name", material.version_name);
        req.put("book_id", material.book_id);
        req.put("book_name", material.book_name);
        req.put("op_path", "study.material.submitmaterial");
        return new TypedRequest<Object>(new TypeToken<Object>() {
        }).withParams(req);
    }
}
