/*
 * Loads and submits comments through one send() method; the asResource flag decides how an answer
 * is delivered. For the two list loads, a successful answer's data goes straight into its LiveData
 * and a refusal goes to setError, which getErrorData exposes. For a submit, both outcomes are
 * wrapped in a Resource and put into submitData. A transport failure goes to setError in every
 * case, including a submit.
 */
package com.pelbelor.qiaokao.aphone.assistant.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqComment;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSubmitComment;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.CommentEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspComment;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.request.ApiRequestHandler;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;

import java.util.List;

import zhl.common.request.GsonProvider;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;

/**
 * Pages of comments, pages of replies under one comment, and submitting a comment or reply; the
 * requests name their op_path.
 */
public class CommentViewModel extends BaseViewModel {
    public final MutableLiveData<List<RspComment>> commentData = new MutableLiveData<>();
    public final MutableLiveData<List<CommentEntity>> replyData = new MutableLiveData<>();
    /**
     * Raw Resource: holds Resource.success with the answer's data, or Resource.error with the
     * refusal message and null data.
     */
    public final MutableLiveData<Resource> submitData = new MutableLiveData<>();

    public LiveData<Resource<String>> getErrorData() {
        return resourceData;
    }

    public void loadComments(ReqComment req) {
        send(new ApiRequestHandler.EntityRequest<>(new TypeToken<List<RspComment>>() {
        }).createRequest(req), commentData, false);
    }

    public void loadReplies(ReqComment req) {
        send(new ApiRequestHandler.EntityRequest<>(new TypeToken<List<CommentEntity>>() {
        }).createRequest(req), replyData, false);
    }

    /**
     * A refusal comes back in submitData with its message.
     */
    public void submitComment(ReqSubmitComment req) {
        send(new ApiRequestHandler.EntityRequest<>(new TypeToken<Object>() {
        }).createRequest(req), submitData, true);
    }

    /**
     * The target is a raw MutableLiveData so one method can serve the three differently typed
     * fields; the caller must pair each request's TypeToken with the matching field.
     */
    @SuppressWarnings("unchecked")
    private void send(Request request, MutableLiveData target, boolean asResource) {
        execute(request, new RequestCallback() {
            @Override
            public void onSuccess(Request request, GsonProvider response) {
                if (asResource) {
                    // Example: a submit answered with isSuccess false and message m sets
                    // submitData to Resource.error(m, null); nothing goes to setError.
                    target.setValue(response.isSuccess() ? Resource.success(response.getData()) : Resource.error(response.getMessage(), null));
                } else if (response.isSuccess()) {
                    target.setValue(response.getData());
                } else {
                    setError(response.getMessage());
                }
            }

            @Override
            public void onFailure(Request request, String message) {
                // Also taken for a submit, so a submit that never gets an answer shows up in
                // getErrorData, and submitData stays unset.
                setError(message);
            }
        });
    }
}
