/*
 * Builds the request for one ad slot's course ads, whose answer is read as a list of
 * CourseAdEntity.
 */
package com.pelbelor.qiaokao.aphone.common.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.entity.CourseAdEntity;
import com.pelbelor.qiaokao.aphone.common.entity.ReqCourseAd;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * The ads of one ad slot (ReqCourseAd.type).
 */
public class CourseAdRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... objects) {
        // objects[0] must be a ReqCourseAd, or the cast throws; only its type is sent, next to the
        // op_path.
        ReqCourseAd req = (ReqCourseAd) objects[0];
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", req.type);
        params.put("op_path", "course.courseinfo.getcoursead");
        // The anonymous TypeToken subclass keeps the list's element type, which erasure would
        // otherwise drop.
        return new TypedRequest<>(new TypeToken<List<CourseAdEntity>>() {
        }).withParams(params);
    }
}
