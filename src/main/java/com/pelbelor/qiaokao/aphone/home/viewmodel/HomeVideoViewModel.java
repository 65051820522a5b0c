/*
 * Loads the home video list and publishes it through the videos LiveData. Server-reported failures
 * and thrown errors both go to the base class's setError, so observers of videos only ever receive
 * successful lists.
 */
package com.pelbelor.qiaokao.aphone.home.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoPlay;
import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.home.request.HomeVideoListRequest;

import java.util.List;

import zhl.common.request.GsonProvider;

public class HomeVideoViewModel extends BaseViewModel {
	public MutableLiveData<List<RspVideoPlay>> videos = new MutableLiveData<>();

	public void loadVideos(BaseReqEntity req) {
		observeRequest(new HomeVideoListRequest().createRequest(req)).subscribe(gsonProvider -> handleVideoResult(gsonProvider), throwable -> handleVideoError(throwable));
	}

	private void handleVideoResult(GsonProvider gsonProvider) throws Exception {
		if (gsonProvider.isSuccess()) {
			// The raw data is cast without a check. The element type is whatever the request class
			// parsed it as.
			videos.setValue((List<RspVideoPlay>) gsonProvider.getData());
		} else {
			setError(gsonProvider.getMessage());
		}
	}

	private void handleVideoError(Throwable e) throws Exception {
		setError(e.getMessage());
	}
}
