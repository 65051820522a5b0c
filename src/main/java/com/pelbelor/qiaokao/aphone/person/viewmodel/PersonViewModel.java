package com.pelbelor.qiaokao.aphone.person.viewmodel;

import android.arch.lifecycle.MediatorLiveData;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.me.viewmodel.MeViewModel;
import com.pelbelor.qiaokao.aphone.person.entity.ReqPerson;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.GsonProvider;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;

/**
 * The signed-in student: the profile (request 18), then the personal centre (request 19, through
 * MeViewModel) joined to it. Each load is kept as the app's user and given to userEntityLiveData.
 */
public class PersonViewModel extends MeViewModel {
    public final MediatorLiveData<UserEntity> userEntityLiveData = new MediatorLiveData<>();
    private UserEntity user;

    public PersonViewModel() {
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
        userEntityLiveData.setValue(App.getUserInfo());
    }
}
