/*
 * Requests an ad slot's ads and publishes them in courseAdData; a server refusal or a failed
 * request sets the shared error instead.
 */
package com.pelbelor.qiaokao.aphone.common.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.entity.CourseAdEntity;
import com.pelbelor.qiaokao.aphone.common.entity.ReqCourseAd;
import com.pelbelor.qiaokao.aphone.common.request.CourseAdRequest;

import java.util.List;

import zhl.common.request.GsonProvider;

/**
 * The ads of an ad slot; a refusal or failure goes to the shared error.
 */
public class CourseViewModel extends BaseViewModel {

    public MutableLiveData<List<CourseAdEntity>> courseAdData = new MutableLiveData<>();

    public void requestCourseAd(ReqCourseAd req) {
        // A thrown error sets its message as the error, and any reply goes to handleAdResult.
        observeRequest(new CourseAdRequest().createRequest(req)).subscribe(this::handleAdResult, e -> setError(e.getMessage()));
    }

    private void handleAdResult(GsonProvider gsonProvider) {
        if (gsonProvider.isSuccess()) {
            // setValue is LiveData's main-thread setter, so this handler must run on the main
            // thread; the data is cast unchecked to the ad list.
            courseAdData.setValue((List<CourseAdEntity>) gsonProvider.getData());
        } else {
            setError(gsonProvider.getMessage());
        }
    }
}
