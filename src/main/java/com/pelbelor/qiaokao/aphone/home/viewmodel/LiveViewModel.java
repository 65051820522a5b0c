/*
 * Loads a live's details, updates its star state, fetches share entries, and reads one
 * configuration value. Each operation publishes to its own LiveData. Failure handling differs per
 * call: live details expose the whole failed GsonProvider, star failures become false or are
 * dropped, share failures go to the inherited resourceData, and config failures from the server
 * are ignored.
 */
package com.pelbelor.qiaokao.aphone.home.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.entity.CommonConfigEntity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.request.CommonConfigRequest;
import com.pelbelor.qiaokao.aphone.common.request.SocializeShareRequest;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLive;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLiveStar;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveEntity;
import com.pelbelor.qiaokao.aphone.home.request.LiveInfoRequest;
import com.pelbelor.qiaokao.aphone.home.request.LiveStarRequest;

import java.util.List;

import zhl.common.request.GsonProvider;
import zhl.common.share.SocializeShareEntity;

public class LiveViewModel extends BaseViewModel {

	public MutableLiveData<RspLiveEntity> live = new MutableLiveData<>();

	/**
	 * Receives the full failed GsonProvider from loadLive, so observers can inspect more than just
	 * the message.
	 */
	public MutableLiveData<GsonProvider> errorResult = new MutableLiveData<>();

	public MutableLiveData<CommonConfigEntity> config = new MutableLiveData<>();

	public MutableLiveData<List<SocializeShareEntity>> shareList = new MutableLiveData<>();

	public MutableLiveData<Boolean> starred = new MutableLiveData<>();

	public void loadLive(ReqLive req) {
		observeRequest(new LiveInfoRequest().createRequest(req)).subscribe(gsonProvider -> handleLiveResult(gsonProvider), throwable -> handleLiveError(throwable));
	}

	private void handleLiveResult(GsonProvider gsonProvider) throws Exception {
		if (gsonProvider.isSuccess()) {
			live.setValue((RspLiveEntity) gsonProvider.getData());
		} else {
			// A server-reported failure is not passed to setError. Only thrown errors reach
			// setError.
			errorResult.setValue(gsonProvider);
		}
	}

	private void handleLiveError(Throwable e) throws Exception {
		setError(e.getMessage());
	}

	public void updateLiveStar(ReqLiveStar req) {
		observeRequest(new LiveStarRequest().createRequest(req)).subscribe(gsonProvider -> handleStarResult(gsonProvider), throwable -> ignoreError(throwable));
	}

	// Failures of the star update are silently ignored.
	private static void ignoreError(Throwable e) throws Exception {

	}

	private void handleStarResult(GsonProvider gsonProvider) throws Exception {
		if (gsonProvider.isSuccess()) {
			starred.setValue(true);
		} else {
			// A rejected update publishes false. A thrown error publishes nothing, because
			// ignoreError does nothing.
			starred.setValue(false);
		}
	}

	public void loadSocializeShare(int voicelive_id) {
		observeRequest(new SocializeShareRequest().createRequest(voicelive_id)).subscribe(gsonProvider -> handleShareResult(gsonProvider), throwable -> handleShareError(throwable));
	}

	private void handleShareResult(GsonProvider gsonProvider) throws Exception {
		if (gsonProvider.isSuccess()) {
			// postValue can be called from any thread but delivers asynchronously on the main
			// thread, unlike the setValue calls in the other handlers.
			shareList.postValue((List<SocializeShareEntity>) gsonProvider.getData());
		} else {
			// Share failures, from the server or thrown, are published as a Resource error with
			// null data on resourceData, not through setError.
			resourceData.postValue(Resource.error(gsonProvider.getMessage(), null));
		}
	}

	private void handleShareError(Throwable e) throws Exception {
		resourceData.postValue(Resource.error(e.getMessage(), null));
	}

	public void loadImPingInterval() {
		// Requests the configuration entry for the fixed key "xiaomi_im_ping_uc_interval"; the
		// answer arrives in config.
		observeRequest(new CommonConfigRequest().createRequest("xiaomi_im_ping_uc_interval")).subscribe(gsonProvider -> handleConfigResult(gsonProvider), throwable -> handleConfigError(throwable));
	}

	private void handleConfigResult(GsonProvider gsonProvider) throws Exception {
		// If the server reports failure, nothing is published and no error is raised.
		if (gsonProvider.isSuccess()) {
			config.setValue((CommonConfigEntity) gsonProvider.getData());
		}
	}

	private void handleConfigError(Throwable e) throws Exception {
		setError(e.getMessage());
	}
}
