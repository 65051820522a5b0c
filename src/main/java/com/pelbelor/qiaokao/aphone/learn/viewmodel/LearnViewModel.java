/*
 * Backs the learning tab with four server loads, teaching materials, reward result, personal
 * center info and subject list, plus one material submission, each publishing into its own
 * LiveData field. Teaching materials use the callback-style execute with postValue, while the
 * other calls subscribe to observeRequest and use setValue in their handlers. Failed loads go to
 * setError from BaseViewModel, while the submission reports its outcome as a Boolean in
 * submitResult.
 */
package com.pelbelor.qiaokao.aphone.learn.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.learn.request.CenterRequest;
import com.pelbelor.qiaokao.aphone.learn.request.RewardRequest;
import com.pelbelor.qiaokao.aphone.learn.request.SubjectsRequest;
import com.pelbelor.qiaokao.aphone.learn.request.SubmitMaterialRequest;
import com.pelbelor.qiaokao.aphone.learn.request.TeachingMaterialRequest;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqGetReward;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqSubmitMaterial;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspLearnEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspLearnSubjectEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspRewardResult;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspTeachingMaterialEntity;
import com.pelbelor.qiaokao.aphone.me.entity.RspCenterEntity;

import java.util.List;

import zhl.common.request.GsonProvider;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;

public class LearnViewModel extends BaseViewModel {
    public MutableLiveData<RspLearnEntity> learnEntity = new MutableLiveData<>();
    public MutableLiveData<List<RspTeachingMaterialEntity>> teachingMaterials = new MutableLiveData<>();
    public MutableLiveData<RspRewardResult> rewardResult = new MutableLiveData<>();
    public MutableLiveData<RspCenterEntity> centerInfo = new MutableLiveData<>();
    public MutableLiveData<List<RspLearnSubjectEntity>> subjects = new MutableLiveData<>();
    public MutableLiveData<Boolean> submitResult = new MutableLiveData<>();//提交教材成功

    public void loadTeachingMaterials() {
        // In this callback style, onSuccess receives any server reply, so it still checks
        // isSuccess. onFailure receives transport errors as a message string.
        execute(new TeachingMaterialRequest().createRequest(), new RequestCallback() {
            @Override
            public void onSuccess(Request request, GsonProvider response) {
                if (response.isSuccess()) {
                    List<RspTeachingMaterialEntity> data = (List<RspTeachingMaterialEntity>) response.getData();
                    // postValue hands the list to the main thread, so this callback may run on any
                    // thread. If several values are posted in quick succession, observers may see
                    // only the latest.
                    teachingMaterials.postValue(data);
                } else {
                    setError(response.getMessage());
                }
            }

            @Override
            public void onFailure(Request request, String errorMsg) {
                setError(errorMsg);
            }
        });
    }

    public void loadReward() {
        // Errors thrown by the request go to onRewardError; server replies, successful or not, go
        // to onRewardResult.
        observeRequest(new RewardRequest().createRequest())
                .subscribe(this::onRewardResult, this::onRewardError);
    }

    private void onRewardResult(GsonProvider response) throws Exception {
        if (response.isSuccess()) {
            rewardResult.setValue((RspRewardResult) response.getData());
        } else {
            setError(response.getMessage());
        }
    }

    private void onRewardError(Throwable e) throws Exception {
        setError(e.getMessage());
    }

    public void loadCenterInfo(ReqGetReward entity) {
        // The given ReqGetReward is passed to CenterRequest, and the reply is cast to
        // RspCenterEntity from the me package.
        observeRequest(new CenterRequest().createRequest(entity))
                .subscribe(this::onCenterResult, this::onCenterError);
    }

    private void onCenterResult(GsonProvider response) throws Exception {
        if (response.isSuccess()) {
            centerInfo.setValue((RspCenterEntity) response.getData());
        } else {
            setError(response.getMessage());
        }
    }

    private void onCenterError(Throwable e) throws Exception {
        setError(e.getMessage());
    }

    //获取学科列表
    public void loadSubjects() {
        observeRequest(new SubjectsRequest().createRequest())
                .subscribe(this::onSubjectsResult, this::onSubjectsError);
    }

    private void onSubjectsResult(GsonProvider response) throws Exception {
        if (response.isSuccess()) {
            // The unchecked cast relies on SubjectsRequest parsing its data as a list of
            // RspLearnSubjectEntity.
            subjects.setValue((List<RspLearnSubjectEntity>) response.getData());
        } else {
            setError(response.getMessage());
        }
    }

    private void onSubjectsError(Throwable e) throws Exception {
        setError(e.getMessage());
    }

    //提交教材
    public void submitMaterial(ReqSubmitMaterial entity) {
        observeRequest(new SubmitMaterialRequest().createRequest(entity))
                .subscribe(this::onSubmitResult, LearnViewModel::onSubmitError);
    }

    private void onSubmitResult(GsonProvider response) throws Exception {
        // A reply publishes true or false from isSuccess, so observers must read the value instead
        // of treating any change as success.
        submitResult.setValue(response.isSuccess());
    }

    private static void onSubmitError(Throwable e) throws Exception {

    }
}
