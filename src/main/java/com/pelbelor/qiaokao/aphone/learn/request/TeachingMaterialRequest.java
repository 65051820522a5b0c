/*
 * Builds a parameterless call for the textbook editions: the map holds only op_path. The reply is
 * parsed as a List of RspTeachingMaterialEntity, each edition carrying its own books.
 */
package com.pelbelor.qiaokao.aphone.learn.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspTeachingMaterialEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * The textbook editions and their books.
 */
public class TeachingMaterialRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... objects) {
        HashMap<String, Object> req = new HashMap<>();
        req.put("op_path", "study.material.getteachingmaterials");
        return new TypedRequest<List<RspTeachingMaterialEntity>>(new TypeToken<List<RspTeachingMaterialEntity>>() {
        }).withParams(req);
    }
}
