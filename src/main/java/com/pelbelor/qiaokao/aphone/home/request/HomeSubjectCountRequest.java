/*
 * Same shape as the difficulty request, but it parses into HomeCommonSelect. Only op_path is sent,
 * and arguments passed to createRequest are ignored.
 */
package com.pelbelor.qiaokao.aphone.home.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;
import com.pelbelor.qiaokao.aphone.home.entity.HomeCommonSelect;

import java.util.ArrayList;
import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * The subjects the home feed may be for.
 */
public class HomeSubjectCountRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... objects) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path", "home.subject.getsubjectlist");
        // This parses into the base class, while the difficulty list uses the subclass
        // TagSelectEntity, which has the same fields.
        return new TypedRequest<>(new TypeToken<ArrayList<HomeCommonSelect>>() {
        }).withParams(params);
    }
}
