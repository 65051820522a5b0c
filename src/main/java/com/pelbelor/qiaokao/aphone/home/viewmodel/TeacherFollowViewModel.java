package com.pelbelor.qiaokao.aphone.home.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqTeacherAttention;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.home.request.TeacherFollowRequest;

import zhl.common.request.GsonProvider;

/**
 * Follows or unfollows a teacher: the request carries the current state and the server turns it
 * over. A success gives followResult true; a refusal or failure goes to the shared error.
 */
public class TeacherFollowViewModel extends BaseViewModel {

    public MutableLiveData<Boolean> followResult = new MutableLiveData<>();

    public void follow(ReqTeacherAttention req) {
        // Errors thrown by the call go to the shared error as the exception's message, which may
        // be null.
        observeRequest(new TeacherFollowRequest().createRequest(req)).subscribe(this::handleFollowResult, e -> setError(e.getMessage()));
    }

    private void handleFollowResult(GsonProvider gsonProvider) {
        if (gsonProvider.isSuccess()) {
            // followResult is only ever set to true; refusals never post false here.
            followResult.setValue(true);
        } else {
            setError(gsonProvider.getMessage());
        }
    }
}
