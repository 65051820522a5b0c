/*
 * Fetches personal-center data with request type 19 and publishes it through centerData; a
 * non-success response or a request failure is posted to resourceData as an error Resource with no
 * data.
 */
package com.pelbelor.qiaokao.aphone.me.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.me.entity.RspCenterEntity;

import zhl.common.request.GsonProvider;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;

public class MeViewModel extends BaseViewModel {
    public MutableLiveData<RspCenterEntity> centerData = new MutableLiveData<>();

    // 请求个人中心
    public void loadCenter(BaseReqEntity req) {
        execute(RequestFactory.create(19, req), new RequestCallback() {
            @Override
            public void onSuccess(Request request, GsonProvider response) {
                if (response.isSuccess()) {
                    // postValue can be called from any thread; if several posts land before
                    // dispatch, observers see only the latest value.
                    centerData.postValue((RspCenterEntity) response.getData());
                } else {
                    resourceData.postValue(Resource.error(response.getMessage(), null));
                }
            }

            @Override
            public void onFailure(Request request, String message) {
                resourceData.postValue(Resource.error(message, null));
            }
        });
    }
}
