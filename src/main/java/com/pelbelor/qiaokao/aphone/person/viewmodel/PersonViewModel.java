package com.pelbelor.qiaokao.aphone.person.viewmodel;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.request.ApiRequestHandler;
import com.pelbelor.qiaokao.aphone.me.viewmodel.MeViewModel;
import com.pelbelor.qiaokao.aphone.person.entity.ReqPerson;
import com.pelbelor.qiaokao.aphone.person.entity.RspCodeValidate;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.GsonProvider;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;

/**
 * The signed-in student: the profile (request 18), then the personal centre (request 19, through
 * MeViewModel) joined to it. Each load is kept as the app's user and given to userEntityLiveData.
 * Also the account's verification codes (sent to a phone, then checked) and its password.
 */
public class PersonViewModel extends MeViewModel {
    public final MediatorLiveData<UserEntity> userEntityLiveData = new MediatorLiveData<>();
    public final MutableLiveData<String> sendCodeResult = new MutableLiveData<>();
    public final MutableLiveData<RspCodeValidate> codeValidateResult = new MutableLiveData<>();
    public final MutableLiveData<Object> passwordResult = new MutableLiveData<>();
    private UserEntity user;

    public PersonViewModel() {
        // Runs on each center result. It needs user set by loadPersonInfo, which asks for the
        // center only after the profile arrives.
        userEntityLiveData.addSource(centerData, center -> {
            user.rspCenterEntity = center;
            OauthApplicationLike.loginUser(user);
            userEntityLiveData.setValue(user);
        });
    }

    public void loadPersonInfo() {
        ReqPerson req = new ReqPerson();
        req.op_path = "information.userinfo.getstudentinfo";
        execute(RequestFactory.create(18, req), new RequestCallback() {
            @Override
            public void onSuccess(Request request, GsonProvider response) {
                if (response.isSuccess()) {
                    user = (UserEntity) response.getData();
                    // The center is asked for only after the profile is kept, so the join above
                    // has a user.
                    requestCenterData(new BaseReqEntity());
                } else {
                    setError(response.getMessage());
                }
            }

            @Override
            public void onFailure(Request request, String message) {
                setError(message);
            }
        });
    }

    public void requestCenterData(BaseReqEntity req) {
        loadCenter(req);
    }

    /**
     * Shows the app's user again, as last kept.
     */
    public void refreshPersonData() {
        // Uses App.getUserInfo() without a request. The center join does not run.
        userEntityLiveData.setValue(App.getUserInfo());
    }

    public void sendCode(ReqPerson req) {
        // Overwrites any op_path the caller put in req.
        req.op_path = "user.verifycode.sendcode";
        call(req, new TypeToken<String>() {
        }, sendCodeResult);
    }

    public void validateCode(ReqPerson req) {
        req.op_path = "user.verifycode.validatecode";
        call(req, new TypeToken<RspCodeValidate>() {
        }, codeValidateResult);
    }

    /**
     * Sets the password after a checked code: req names the op_path (a new account, a forgotten
     * password, a third-party account's phone) and the answer's type.
     */
    public <T> void setPassword(Object req, TypeToken<T> type) {
        call(req, type, passwordResult);
    }

    /**
     * The type token decides how the answer is parsed, so it must match what result holds.
     */
    private <T> void call(Object req, TypeToken<T> type, MutableLiveData<? super T> result) {
        execute(new ApiRequestHandler.EntityRequest<>(type).createRequest(req), deliverTo(result));
    }
}
