package com.pelbelor.qiaokao.aphone.assistant.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspSubject;
import com.pelbelor.qiaokao.aphone.common.request.ApiRequestHandler;

import java.util.List;

/**
 * The subjects of a kind of resource; the caller's ReqSubject names the op_path and the type.
 */
public class SubjectListRequest extends ApiRequestHandler.EntityRequest<List<RspSubject>> {
    /**
     * The type token keeps the element type, so the answer parses into RspSubject objects.
     */
    public SubjectListRequest() {
        super(new TypeToken<List<RspSubject>>() {
        });
    }
}
