/*
 * Builds the home screen data and publishes it as an RspHomeEntity in home. loadHome fetches only
 * the menus. loadHomeData fetches menus, subject counts and difficulty counts, waits for all three
 * with zip, merges them in combineHomeResults, and handles the merged Resource on the main thread.
 * Both paths replace the whole value of home.
 */
package com.pelbelor.qiaokao.aphone.home.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.home.entity.RspHomeEntity;
import com.pelbelor.qiaokao.aphone.home.request.HomeDifficultyCountRequest;
import com.pelbelor.qiaokao.aphone.home.request.HomeMenuRequest;
import com.pelbelor.qiaokao.aphone.home.request.HomeSubjectCountRequest;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import zhl.common.request.GsonProvider;

public class MainViewModel extends BaseViewModel {
	public MutableLiveData<RspHomeEntity> home = new MutableLiveData<>();

	public void loadHome() {
		observeRequest(new HomeMenuRequest().createRequest()).subscribe(gsonProvider -> handleHomeResult(gsonProvider), throwable -> handleHomeError(throwable));
	}

	private void handleHomeResult(GsonProvider gsonProvider) throws Exception {
		if (gsonProvider.isSuccess()) {
			// Only menus is assigned. The subject and difficulty fields keep whatever
			// RspHomeEntity starts with.
			RspHomeEntity result = new RspHomeEntity();
			result.menus = (ArrayList) gsonProvider.getData();
			home.setValue(result);
		} else {
			setError(gsonProvider.getMessage());
		}
	}

	private void handleHomeError(Throwable e) throws Exception {
		setError(e.getMessage());
	}

	public void loadHomeData() {
		Observable<GsonProvider> menusAnswer = requestOnIo(new HomeMenuRequest().createRequest());
		Observable<GsonProvider> subjectsAnswer = requestOnIo(new HomeSubjectCountRequest().createRequest());
		Observable<GsonProvider> difficultiesAnswer = requestOnIo(new HomeDifficultyCountRequest().createRequest());

		// zip emits once each of the three sources has emitted. An error from any one of them
		// skips the merge and goes to handleDataError.
		Observable.zip(menusAnswer, subjectsAnswer, difficultiesAnswer, (menusResult, subjectsResult, diffcultsResult) -> combineHomeResults(menusResult, subjectsResult, diffcultsResult))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(result -> handleHomeData(result), throwable -> handleDataError(throwable));
	}

	/**
	 * Results are checked in argument order and the first failure wins. Example: if the subjects
	 * and difficulties requests both fail, only result2's message is returned. All three data
	 * fields are filled only when every request succeeded.
	 */
	private static Resource combineHomeResults(GsonProvider result1, GsonProvider result2, GsonProvider result3) throws Exception {
		if (!result1.isSuccess()) {
			return Resource.error(result1.getMessage(), null);
		}

		if (!result2.isSuccess()) {
			return Resource.error(result2.getMessage(), null);
		}

		if (!result3.isSuccess()) {
			return Resource.error(result3.getMessage(), null);
		}

		RspHomeEntity result = new RspHomeEntity();
		result.menus = (ArrayList) result1.getData();
		result.subjects = (ArrayList) result2.getData();
		result.diffcults = (ArrayList) result3.getData();
		return Resource.success(result);
	}

	private void handleHomeData(Resource result) throws Exception {
		if (result.status == Resource.Status.SUCCESS) {
			// Runs on the main thread because of observeOn, so setValue is allowed here.
			home.setValue((RspHomeEntity) result.data);
		} else {
			setError(result.message);
		}
	}

	private void handleDataError(Throwable e) throws Exception {
		setError(e.getMessage());
	}
}
