/*
 * Builds the request for the note.errorquestion operation named in op_path. The first argument
 * must be a ReqNotebook, whose grade is the only field sent, and the reply is parsed as a list of
 * ErrorNotebookEntity.
 */
package com.pelbelor.qiaokao.aphone.me.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;
import com.pelbelor.qiaokao.aphone.me.entity.ErrorNotebookEntity;
import com.pelbelor.qiaokao.aphone.me.entity.req.ReqNotebook;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

public class ErrorSubjectCountRequest extends BaseRequest {
    @Override
    public Request createRequest(Object... objects) {
        // If the argument is missing or of another type, this throws.
        ReqNotebook reqNotebook = (ReqNotebook) objects[0];
        HashMap<String, Object> req = new HashMap<>();
        req.put("grade", reqNotebook.grade);
        req.put("op_path","note.errorquestion.geterrorquestionsubjectcount");
        return new TypedRequest<List<ErrorNotebookEntity>>(new TypeToken<List<ErrorNotebookEntity>>() {
        }).withParams(req);
    }
}
