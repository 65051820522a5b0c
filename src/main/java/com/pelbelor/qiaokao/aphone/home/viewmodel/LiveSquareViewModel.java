/*
 * Loads the subject list and live-square lists and updates a live's follow state, each publishing
 * to its own LiveData. Each load method sets req.op_path on the caller's request object before
 * building the request, so the passed object is changed. loadLiveSquare and loadLiveAttention
 * share the same request class and the same liveSquares output and differ only by op_path.
 */
package com.pelbelor.qiaokao.aphone.home.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSubject;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspSubject;
import com.pelbelor.qiaokao.aphone.assistant.request.SubjectListRequest;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLiveSquare;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqUpdateLiveFollowState;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveSquareEntity;
import com.pelbelor.qiaokao.aphone.home.request.LiveSquareListRequest;
import com.pelbelor.qiaokao.aphone.home.request.UpdateLiveFollowStateRequest;

import java.util.List;

import zhl.common.request.GsonProvider;

public class LiveSquareViewModel extends BaseViewModel {

	public MutableLiveData<List<RspSubject>> subjects = new MutableLiveData<>();

	public MutableLiveData<List<RspLiveSquareEntity>> liveSquares = new MutableLiveData<>();

	/**
	 * Holds the follow outcome as a Resource. Success carries true and a server-reported failure
	 * carries false with the server message. Thrown errors do not reach this field.
	 */
	public MutableLiveData<Resource<Boolean>> followState = new MutableLiveData<>();

	public void loadSubjects(ReqSubject req) {
		// The op_path is overwritten on every call, whatever the caller set.
		req.op_path = "voicelive.liveinfo.getsubjectlist";
		observeRequest(new SubjectListRequest().createRequest(req)).subscribe(gsonProvider -> handleSubjectsResult(gsonProvider), throwable -> handleSubjectsError(throwable));
	}

	private void handleSubjectsResult(GsonProvider gsonProvider) throws Exception {
		if (gsonProvider.isSuccess()) {
			subjects.setValue((List<RspSubject>) gsonProvider.getData());
		} else {
			setError(gsonProvider.getMessage());
		}
	}

	private void handleSubjectsError(Throwable e) throws Exception {
		setError(e.getMessage());
	}

	public void loadLiveSquare(ReqLiveSquare req) {
		req.op_path = "voicelive.liveinfo.getvoicelivelist";
		observeRequest(new LiveSquareListRequest().createRequest(req)).subscribe(gsonProvider -> handleLiveSquareResult(gsonProvider), throwable -> handleLiveSquareError(throwable));
	}

	private void handleLiveSquareResult(GsonProvider gsonProvider) throws Exception {
		if (gsonProvider.isSuccess()) {
			// Both the square list and the attention list write here. If both loads are pending,
			// whichever response arrives last replaces the other's data.
			liveSquares.setValue((List<RspLiveSquareEntity>) gsonProvider.getData());
		} else {
			setError(gsonProvider.getMessage());
		}
	}

	private void handleLiveSquareError(Throwable e) throws Exception {
		setError(e.getMessage());
	}

	public void loadLiveAttention(ReqLiveSquare req) {
		// Uses the same LiveSquareListRequest as loadLiveSquare. The op_path string is the only
		// difference.
		req.op_path = "voicelive.liveinfo.getvoiceliveattentionlist";
		observeRequest(new LiveSquareListRequest().createRequest(req)).subscribe(gsonProvider -> handleAttentionResult(gsonProvider), throwable -> handleAttentionError(throwable));
	}

	private void handleAttentionResult(GsonProvider gsonProvider) throws Exception {
		if (gsonProvider.isSuccess()) {
			liveSquares.setValue((List<RspLiveSquareEntity>) gsonProvider.getData());
		} else {
			setError(gsonProvider.getMessage());
		}
	}

	private void handleAttentionError(Throwable e) throws Exception {
		setError(e.getMessage());
	}

	public void updateFollowState(ReqUpdateLiveFollowState req) {
		observeRequest(new UpdateLiveFollowStateRequest().createRequest(req)).subscribe(gsonProvider -> handleFollowResult(gsonProvider), throwable -> handleFollowError(throwable));
	}

	private void handleFollowResult(GsonProvider gsonProvider) throws Exception {
		if (gsonProvider.isSuccess()) {
			followState.setValue(Resource.success(true));
		} else {
			// Unlike the other handlers, a rejected follow update is reported through followState,
			// not setError. A thrown error still goes to setError.
			followState.setValue(Resource.error(gsonProvider.getMessage(), false));
		}
	}

	private void handleFollowError(Throwable e) throws Exception {
		setError(e.getMessage());
	}
}
