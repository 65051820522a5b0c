/*
 * Builds a call with no parameters: only op_path goes into the params map, and the TypeToken tells
 * TypedRequest to parse the reply as a single RspCenterEntity. Any objects passed to createRequest
 * are ignored.
 */
package com.pelbelor.qiaokao.aphone.learn.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;
import com.pelbelor.qiaokao.aphone.me.entity.RspCenterEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

/**
 * The student's centre: unread messages and memberships.
 */
public class CenterRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... objects) {
        HashMap<String, Object> req = new HashMap<>();
        req.put("op_path", "user.center.getcenterinfo");
        return new TypedRequest<RspCenterEntity>(new TypeToken<RspCenterEntity>() {
        }).withParams(req);
    }
}
