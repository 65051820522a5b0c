/*
 * Builds the textbook-list call. A subject id is added only when an argument is given; op_path is
 * always added. The reply is parsed as a List of GradeEntity, which forms the grade, version and
 * book tree.
 */
package com.pelbelor.qiaokao.aphone.learn.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqGetMaterial;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspMaterialSelectEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * The textbooks a subject offers: grades, their versions, their books.
 */
public class MaterialRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... objects) {
        HashMap<String, Object> req = new HashMap<>();
        // without a ReqGetMaterial: the default subject's textbooks
        if (objects.length > 0) {
            // Only the first argument is read, and it must be a ReqGetMaterial, otherwise a
            // ClassCastException is thrown.
            req.put("subject_id", ((ReqGetMaterial) objects[0]).subject_id);
        }
        req.put("op_path", "study.material.getmaterials");
        // The anonymous TypeToken subclass keeps the full generic list type at runtime, so Gson
        // can build GradeEntity items rather than untyped maps.
        return new TypedRequest<List<RspMaterialSelectEntity.GradeEntity>>(new TypeToken<List<RspMaterialSelectEntity.GradeEntity>>() {
        }).withParams(req);
    }
}
