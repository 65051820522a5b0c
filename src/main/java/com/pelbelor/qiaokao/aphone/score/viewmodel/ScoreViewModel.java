/*
 * Requests a subject's learning-resource score list and publishes the outcome through LiveData.
 * loadScores sets the operation path on the caller's request and passes it to the inherited
 * execute with a callback. That callback posts either the parsed list to scores or an error
 * Resource to the inherited resourceData, so observers need to watch both.
 */
package com.pelbelor.qiaokao.aphone.score.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.score.entity.req.ReqScore;
import com.pelbelor.qiaokao.aphone.score.entity.rsp.RspDataType;

import java.util.List;

import zhl.common.request.GsonProvider;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;

public class ScoreViewModel extends BaseViewModel{
    public MutableLiveData<List<RspDataType>> scores=new MutableLiveData<>();

    public void loadScores(ReqScore reqScore){
        // This overwrites op_path on the passed-in object, so the caller's ReqScore is changed as
        // well.
        reqScore.op_path="learningres.learningresinfo.getlearningresscorelistbysubject";
        execute(RequestFactory.create(35,reqScore),new RequestCallback() {
            @Override
            public void onSuccess(Request request, GsonProvider gsonProvider) {
                if(gsonProvider.isSuccess()){
                    scores.postValue((List<RspDataType>) gsonProvider.getData());
                }else {
                    resourceData.postValue(Resource.error(gsonProvider.getMessage(),null));
                }
            }

            @Override
            public void onFailure(Request request, String message) {
                resourceData.postValue(Resource.error(message,null));
            }
        });
    }
}
