/*
 * Loads subjects, the resources of a subject, and the pages, question tree and videos of one
 * resource, each into its own LiveData. Most load methods build a fresh parameter map and pass it
 * to request(), which adds the op_path and wraps the map in a TypedRequest carrying the response
 * TypeToken. send() then hands that request to BaseViewModel.execute with deliverTo for the
 * matching LiveData. loadSubjects instead takes its op_path from the caller's ReqSubject.
 * request() is package-static so CatalogViewModel and VideoPlayViewModel build their requests the
 * same way.
 */
package com.pelbelor.qiaokao.aphone.assistant.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSubject;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspExamContent;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspExamListItem;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspExamination;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspSubject;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.SubjectFirstItem;
import com.pelbelor.qiaokao.aphone.assistant.request.SubjectListRequest;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.Request;

/**
 * Subjects, the resources (books, papers, courses) of a subject and what each resource holds.
 * Failures go to the resource state.
 */
public class AssistantViewModel extends BaseViewModel {
    /**
     * Private and exposed only as read-only LiveData through getSubjectList, unlike the public
     * fields below, which callers can also set.
     */
    private final MutableLiveData<List<RspSubject>> subjectList = new MutableLiveData<>();
    public final MutableLiveData<List<RspExamination>> examinations = new MutableLiveData<>();
    public final MutableLiveData<List<RspExamContent.ResourceModule>> pages = new MutableLiveData<>();
    public final MutableLiveData<List<SubjectFirstItem>> questionTree = new MutableLiveData<>();
    public final MutableLiveData<List<RspExamListItem>> videoList = new MutableLiveData<>();

    public LiveData<List<RspSubject>> getSubjectList() {
        return subjectList;
    }

    /**
     * resourceData is inherited from BaseViewModel and is handed out under its read-only type.
     */
    public LiveData<Resource<String>> getResourceState() {
        return resourceData;
    }

    /**
     * The caller's request names the op_path and the kind of subjects.
     */
    public void loadSubjects(ReqSubject req) {
        // Does not go through request(): the op_path and parameters come from req, turned into a
        // request by SubjectListRequest.createRequest.
        send(new SubjectListRequest().createRequest(req), subjectList);
    }

    public void loadExaminations(int subject) {
        Map<String, Object> params = new HashMap<>();
        params.put("subject", subject);
        send(request("learningres.learningresinfo.getlearningreslistbysubject", params, new TypeToken<List<RspExamination>>() {
        }), examinations);
    }

    /**
     * The pages of a book from a catalogue entry's page up to the next entry's.
     */
    public void loadPages(int learningResId, int pageCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("learning_res_id", learningResId);
        params.put("page_code", pageCode);
        send(request("learningres.learningresinfo.getlearningrespagelist", params, new TypeToken<List<RspExamContent.ResourceModule>>() {
        }), pages);
    }

    public void loadQuestionTree(int learningResId) {
        Map<String, Object> params = new HashMap<>();
        params.put("learning_res_id", learningResId);
        send(request("learningres.learningresinfo.getlearningresquestiontree", params, new TypeToken<List<SubjectFirstItem>>() {
        }), questionTree);
    }

    public void loadVideoList(int learningResId) {
        Map<String, Object> params = new HashMap<>();
        params.put("learning_res_id", learningResId);
        send(request("learningres.learningresinfo.getlearningresvideolist", params, new TypeToken<List<RspExamListItem>>() {
        }), videoList);
    }

    /**
     * Writes "op_path" into the map it is given, so the caller's map is changed and any op_path
     * already in it is overwritten. Each caller here builds a new HashMap per call, so no map is
     * shared between requests. The TypeToken goes to the TypedRequest together with the
     * parameters.
     */
    static <T> Request request(String opPath, Map<String, Object> params, TypeToken<T> type) {
        params.put("op_path", opPath);
        return new TypedRequest<>(type).withParams(params);
    }

    /**
     * The compiler does not tie T to the TypeToken inside the request, so each caller must pass a
     * token whose type matches the target LiveData.
     */
    private <T> void send(Request request, MutableLiveData<T> target) {
        execute(request, deliverTo(target));
    }
}
