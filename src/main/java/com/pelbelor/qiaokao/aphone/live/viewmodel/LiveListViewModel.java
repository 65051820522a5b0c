/*
 * Runs LiveListRequest and LiveOpenInfoRequest through the base class's observeRequest and
 * publishes each result to a LiveData field the screen observes. The list path reports both
 * transport errors and unsuccessful responses through the base class's setError, so liveListData
 * only ever receives successful pages. The info path instead wraps success and failure alike in a
 * Resource, so its observer hears about both.
 */
package com.pelbelor.qiaokao.aphone.live.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLive;
import com.pelbelor.qiaokao.aphone.live.entity.LiveInfoEntity;
import com.pelbelor.qiaokao.aphone.live.entity.LiveListItemEntity;
import com.pelbelor.qiaokao.aphone.live.entity.req.ReqLiveList;
import com.pelbelor.qiaokao.aphone.live.request.LiveListRequest;
import com.pelbelor.qiaokao.aphone.live.request.LiveOpenInfoRequest;

import java.util.List;

import zhl.common.request.GsonProvider;

/**
 * The Live tab's lists, and the info that opening a live of them needs.
 */
public class LiveListViewModel extends BaseViewModel {

    /**
     * Holds the last fetched page; each new response replaces the value instead of appending to
     * it.
     */
    public MutableLiveData<List<LiveListItemEntity>> liveListData = new MutableLiveData<>();

    public MutableLiveData<Resource<LiveInfoEntity>> liveInfoData = new MutableLiveData<>();

    public void requestLiveList(ReqLiveList req) {
        observeRequest(new LiveListRequest().createRequest(req)).subscribe(this::handleListResult, e -> setError(e.getMessage()));
    }

    private void handleListResult(GsonProvider gsonProvider) {
        if (gsonProvider.isSuccess()) {
            // Unchecked cast; it relies on the List<LiveListItemEntity> type token given in
            // LiveListRequest.
            liveListData.setValue((List<LiveListItemEntity>) gsonProvider.getData());
        } else {
            setError(gsonProvider.getMessage());
        }
    }

    public void requestLiveInfo(ReqLive req) {
        // A thrown error becomes an error Resource with null data, the same shape as a server-side
        // failure below.
        observeRequest(new LiveOpenInfoRequest().createRequest(req)).subscribe(this::handleInfoResult, e -> liveInfoData.setValue(Resource.error(e.getMessage(), null)));
    }

    private void handleInfoResult(GsonProvider gsonProvider) {
        if (gsonProvider.isSuccess()) {
            liveInfoData.setValue(Resource.success((LiveInfoEntity) gsonProvider.getData()));
        } else {
            // Error Resources carry null data, so observers must check the status before reading
            // the entity.
            liveInfoData.setValue(Resource.error(gsonProvider.getMessage(), null));
        }
    }
}
