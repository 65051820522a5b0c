/*
 * Fetches the live count and the live recommendations, waits for both, and publishes them together
 * as one RspLiveOver. The two answers are merged in combineResults into a Resource, and the result
 * is handled on the main thread.
 */
package com.pelbelor.qiaokao.aphone.home.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLiveCount;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveCount;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveOver;
import com.pelbelor.qiaokao.aphone.home.request.LiveCountRequest;
import com.pelbelor.qiaokao.aphone.home.request.LiveRecommendRequest;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import zhl.common.request.GsonProvider;

public class LiveOverViewModel extends BaseViewModel {

	public MutableLiveData<RspLiveOver> liveOver = new MutableLiveData<>();

	public void loadLiveOver(ReqLiveCount reqLiveCount) {

		LiveCountRequest countTask = new LiveCountRequest();
		Observable<GsonProvider> countAnswer = requestOnIo(countTask.createRequest(reqLiveCount));

		LiveRecommendRequest recommendTask = new LiveRecommendRequest();
		Observable<GsonProvider> recommendAnswer = requestOnIo(recommendTask.createRequest(reqLiveCount));

		// zip emits only when both sources have emitted, pairing their first results. If either
		// source errors, handleError runs and the pair is never combined.
		Observable.zip(countAnswer, recommendAnswer, (countResult, recommendResult) -> combineResults(countResult, recommendResult))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(result -> handleResult(result), throwable -> handleError(throwable));
	}

	/**
	 * Checks the count result first, so when both requests fail only result1's message is
	 * reported. Example: count fails with "A" and recommend fails with "B", which yields
	 * Resource.error("A", null).
	 */
	private static Resource combineResults(GsonProvider result1, GsonProvider result2) throws Exception {
		if (!result1.isSuccess()) {
			return Resource.error(result1.getMessage(), null);
		}

		if (!result2.isSuccess()) {
			return Resource.error(result2.getMessage(), null);
		}

		RspLiveOver result = new RspLiveOver();
		result.rspLiveCount  = (RspLiveCount) result1.getData();
		result.rspRecommend = (List) result2.getData();
		return Resource.success(result);
	}

	private void handleResult(Resource result) throws Exception {
		if (result.status == Resource.Status.SUCCESS) {
			// This runs on the main thread because of observeOn(AndroidSchedulers.mainThread()),
			// which is what allows setValue here.
			liveOver.setValue((RspLiveOver) result.data);
		} else {
			setError(result.message);
		}
	}

	private void handleError(Throwable e) throws Exception {
		setError(e.getMessage());
	}
}
