/*
 * Login screen offering phone-and-password login and QQ or WeChat login, both ending in the same
 * server chain. Password login runs App.loginOauth in a LoginTask off the main thread, then a
 * device check (type 112), student info (type 18) and finishLogin. Third-party login goes from
 * onAuthSuccess to a bind lookup (type 110). Unbound accounts are sent to PhoneBindActivity and
 * come back through onNewIntent, while bound ones save the returned token and fetch ads (type 111)
 * before joining the 112 and 18 steps. All these requests report to this activity's onSuccess and
 * onFailure, which switch on request type.
 */
package com.pelbelor.qiaokao.aphone.person.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lidroid.xutils.exception.DbException;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.qiaokao.aphone.activity.MainActivity;
import com.pelbelor.qiaokao.aphone.common.ad.AdManager;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.entity.AdEntity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.entity.ThreeIsBindEntity;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.entity.VerificationEntity;
import com.pelbelor.qiaokao.aphone.common.helper.AgreementHelper;
import com.pelbelor.qiaokao.aphone.common.helper.ValidateUtils;
import com.pelbelor.qiaokao.aphone.common.parser.ResponseParser;
import com.pelbelor.qiaokao.aphone.person.entity.ReqPerson;
import com.pelbelor.qiaokao.aphone.person.event.LoginEvent;
import com.pelbelor.qiaokao.aphone.person.viewmodel.PersonViewModel;
import com.pelbelor.yhqk.aphone.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.oauth.TokenEntity;
import zhl.common.oauth.TokenManager;
import zhl.common.request.GsonProvider;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.share.ShareLoginHelper;
import zhl.common.share.ThreePartyInfo;
import zhl.common.utils.AppConfig;
import zhl.common.utils.SpUtils;

/**
 * 登录方式
 */
public class LoginActivity extends QKBaseActivity implements RequestCallback, ShareLoginHelper.LoginCallback {

    private PersonViewModel personViewModel;

    /**
     * Intent extra holding a ThreeIsBindEntity; when it arrives through onNewIntent, login
     * continues with that bound account.
     */
    public static final String THREE_IS_BIND_KEY = "KEY_THREE_IS_BIND_ENTITY";

    /**
     * SpUtils key for the last login name: it prefills the phone field in onCreate, is written
     * after login, and is blanked on a successful third-party authorization.
     */
    public static final String LOGIN_NAME_KEY = "aph";

    @BindView(R.id.iv_wx)
    ImageView ivWx;
    @BindView(R.id.iv_qq)
    ImageView ivQq;
    @BindView(R.id.tv_login_service_privacy)
    TextView tvLoginServicePrivacy;

    /**
     * Kept so a running task is not started twice and can be cancelled in onDestroy.
     */
    private LoginTask loginTask;

    private ShareLoginHelper thirdPartyShare;

    /**
     * Third-party profile from the last successful authorization, passed to PhoneBindActivity when
     * the bind lookup finds no account.
     */
    private ThreePartyInfo shareBindInfo;
    // 临时登录用户信息
    private UserEntity userEntity;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Relaunches without this extra change nothing here.
        ThreeIsBindEntity threeIsBindEntity = (ThreeIsBindEntity) intent.getSerializableExtra(THREE_IS_BIND_KEY);
        if (threeIsBindEntity != null) {
            refreshState();
            loginWithThreeBind(threeIsBindEntity);
        }
    }

    /**
     * Back from binding a phone: the screen's progress from before is gone.
     */
    private void refreshState() {
        hideProgress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleLineVisible = false;
        setContentView(R.layout.login_activity);
        titleView.setText("登录");
        ButterKnife.bind(this);
        personViewModel = ViewModelProviders.of(this).get(PersonViewModel.class);
        setViewModel(personViewModel);
        observeViewModel();
        bindTextWatchers();
        // The helper reports back through this activity's onAuthSuccess, onAuthFailed and
        // onAuthCanceled.
        this.thirdPartyShare = new ShareLoginHelper(this, this, "72", "71");
        // 填充上次使用的登录名
        String beforeUserName = SpUtils.getString(this.getApplicationContext(), LOGIN_NAME_KEY);
        if (!TextUtils.isEmpty(beforeUserName)) {
            personLoginEtPhone.setText(beforeUserName);
            // 让光标一直出现在最后输入的字的后面
            personLoginEtPhone.setSelection(personLoginEtPhone.getText().length());
        }
        setupPrivacyText();
    }

    /**
     * Each field shows its clear icon while it holds text and sets it INVISIBLE, keeping its
     * layout space, when emptied; the visibility checks skip redundant setVisibility calls.
     */
    private void bindTextWatchers() {
        personLoginEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    if (personLoginPhoneClear.getVisibility() != View.VISIBLE) {
                        personLoginPhoneClear.setVisibility(View.VISIBLE);
                    }
                } else if (s.length() == 0) {
                    if (personLoginPhoneClear.getVisibility() != View.INVISIBLE) {
                        personLoginPhoneClear.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        personLoginEtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    if (personLoginPwdClear.getVisibility() != View.VISIBLE) {
                        personLoginPwdClear.setVisibility(View.VISIBLE);
                    }
                } else if (s.length() == 0) {
                    if (personLoginPwdClear.getVisibility() != View.INVISIBLE) {
                        personLoginPwdClear.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    @OnClick({R.id.iv_qq, R.id.iv_wx, R.id.login_btn_register, R.id.person_login_btn_forget_pwd, R.id.person_login_btn_register, R.id.person_login_phone_clear, R.id.person_login_pwd_clear})
    public void onViewClicked(View view) {
        // The QQ and WeChat buttons only start authorization here, and the outcome arrives later
        // in the auth callbacks. login_btn_register runs password login.
        switch (view.getId()) {
            case R.id.iv_qq:
                showLoading("QQ登录");
                thirdPartyShare.login(SHARE_MEDIA.QQ);
                break;
            case R.id.iv_wx:
                showLoading("微信登录");
                thirdPartyShare.login(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.login_btn_register:
                loginWithPassword();
                break;
            case R.id.person_login_btn_forget_pwd:
                RetrievePwdActivity.start(this, personLoginEtPhone.getText().toString(), false);
                break;
            case R.id.person_login_btn_register:
                RegisterActivity.start(this);
                break;
            case R.id.person_login_phone_clear://清除登录名
                personLoginEtPhone.setText(null);
                break;
            case R.id.person_login_pwd_clear://清除登录密码
                personLoginEtPwd.setText(null);
                break;
        }
    }

    @BindView(R.id.person_login_et_phone)
    EditText personLoginEtPhone;
    @BindView(R.id.person_login_et_pwd)
    EditText personLoginEtPwd;
    @BindView(R.id.person_login_btn_register)
    TextView personLoginBtnRegister;
    @BindView(R.id.person_login_btn_forget_pwd)
    TextView personLoginBtnForgetPwd;
    @BindView(R.id.person_login_pwd_clear)
    ImageView personLoginPwdClear;
    @BindView(R.id.person_login_phone_clear)
    ImageView personLoginPhoneClear;
    @BindView(R.id.login_btn_register)
    TextView loginBtnRegister;

    private void loginWithPassword() {
        String name = personLoginEtPhone.getText().toString();
        String pwd = personLoginEtPwd.getText().toString();
        // Validation stops at the first failure with a toast, before any loading dialog is shown.
        // The phone must pass ValidateUtils.isPhoneNumber and the password must be non-empty;
        // nothing else about the password is checked here.
        if (!ValidateUtils.isPhoneNumber(name)) {
            showToast("请输入有效的手机号码");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast("请输入密码");
            return;
        }
        showLoading("登录中，请稍后");
        // A task that has already run cannot be executed again, so a new one is made; while one is
        // still running, its answer is awaited instead.
        if (loginTask != null && loginTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        loginTask = new LoginTask();
        // name and pwd become params[0] and params[1] in LoginTask.requestLogin.
        loginTask.execute(name, pwd);
    }

    private void openMainScreen() {
        // Subscribers get the LoginEvent before MainActivity is started and this screen finishes.
        EventBus.getDefault().post(new LoginEvent());
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSuccess(Request request, GsonProvider response) {
        // Any non-success response ends the chain the same way, whatever its request type: a
        // failure toast and the dialog hidden.
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 18://登录
                    // Type 18 is the last step of both chains: the student info becomes
                    // userEntity, which finishLogin registers through App.loginUser.
                    userEntity = (UserEntity) response.getData();
                    hideProgress();
                    finishLogin();
                    break;
                case 110:
                    hideProgress();
                    ThreeIsBindEntity threeIsBindEntity = (ThreeIsBindEntity) response.getData();
                    // Both a null entity and a user_id of 0 take the phone-binding path, carrying
                    // shareBindInfo saved in onAuthSuccess. Any other user_id uses the returned
                    // token directly.
                    if (null == threeIsBindEntity || threeIsBindEntity.user_id == 0) {
                        // 未绑定手机号
                        PhoneBindActivity.start(this, shareBindInfo);
                    } else {
                        // 登录
                        loginWithThreeBind(threeIsBindEntity);
                    }
                    break;
                // Type 123 finishes login like type 18 but reads no data from the response, so
                // userEntity keeps whatever value it already had.
                case 123:
                    hideProgress();
                    finishLogin();
                    break;
                case 112:
                    VerificationEntity verificationEntity = (VerificationEntity) response.getData();
                    // The device limit applies only when AppConfig.deviceLimit is 1 and the check
                    // returns result 0; in every other case login goes on to fetch student info.
                    if (AppConfig.deviceLimit == 1 && verificationEntity.result == 0) {
                        hideProgress();
                        showToast("登录设备超过上限！");
                        return;
                    }

                    ReqPerson req = new ReqPerson();
                    req.op_path = "information.userinfo.getstudentinfo";
                    sendRequest(RequestFactory.create(18, req), this);
                    break;
                case 111:
                    // Ads are saved only when the list is non-empty; either way the device check
                    // (type 112) follows, as onFailure also does for a failed type 111.
                    List<AdEntity> adList = (List<AdEntity>) response.getData();
                    if (adList != null && !adList.isEmpty()) {
                        AdEntity adEntity = adList.get(0);
                        // 重置首条广告的上次展示时间
                        adEntity.last_show_time = -100123;
                        AdManager.getInstance().saveAds(adList);
                    }
                    sendRequest(RequestFactory.create(112), this);
                    break;
            }

        } else {
            showToast("登录失败请重试");
            hideProgress();
        }
    }

    @Override
    public void onFailure(Request request, String errorMsg) {
        // A failed ad fetch does not stop login and skips straight to the device check; any other
        // failure ends the attempt with a toast.
        if (request.getType() == 111) {
            sendRequest(RequestFactory.create(112), this);
        } else {
            hideProgress();
            showToast("登录失败请重试");
        }
    }

    @Override
    protected void onDestroy() {
        // A task cancelled this way gets onCancelled instead of onPostExecute, so its result does
        // not reach this activity after destruction.
        if (loginTask != null && !loginTask.isCancelled()) {
            loginTask.cancel(true);
        }
        if (this.thirdPartyShare != null) {
            // Releases the share helper created in onCreate.
            this.thirdPartyShare.release();
        }
        super.onDestroy();
    }

    private void verifyDevice() {
        sendRequest(RequestFactory.create(112), this);
    }

    /**
     * 监听ViewModel的请求结果
     */
    private void observeViewModel() {
        // resource errors go to showError, and a delivered user completes login through
        // onLoginSuccess.
        personViewModel.getResourceData().observe(this, resource -> handleResource(resource));
        personViewModel.userEntityLiveData.observe(this, userEntity -> handleUser(userEntity));
    }

    private void handleResource(Resource resource) {
        showError(resource);
    }

    private void handleUser(UserEntity userEntity) {
        onLoginSuccess(userEntity);
    }

    private void onLoginSuccess(UserEntity userEntity) {
        App.loginUser(userEntity);
        // Unlike finishLogin, this stores the phone field even when it is empty, overwriting any
        // saved name.
        SpUtils.putString(getApplicationContext(), LOGIN_NAME_KEY, personLoginEtPhone.getText().toString());
        openMainScreen();
    }

    /**
     * Turns the bind result into a TokenEntity, stores it with TokenManager and updates the OAuth
     * token cache, and only then requests ads (type 111).
     */
    private void loginWithThreeBind(ThreeIsBindEntity threeBindEntity) {
        try {
            showLoading("登录中，请稍后");
            TokenEntity tokenEntity = new TokenEntity();
            tokenEntity.access_token = threeBindEntity.token;
            tokenEntity.user_id = threeBindEntity.user_id;
            tokenEntity.expires_in = threeBindEntity.expires_in;
            tokenEntity.refresh_token = threeBindEntity.refresh_token;
            tokenEntity.token_type = threeBindEntity.token_type;
            tokenEntity.accessLogin = 1;
            // Seconds since the epoch at the moment the token is saved, matching the unit of
            // expires_in.
            tokenEntity.currentTimestamp = System.currentTimeMillis() / 1000;
            TokenManager.getInstance(appContext).saveToken(tokenEntity);
            OauthApplicationLike.TokenCache.update(getApplicationContext(), true, tokenEntity);
            sendRequest(RequestFactory.create(111, -1), this);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs the blocking OAuth call off the main thread and handles its outcome back on it; as an
     * inner class it calls the activity's verifyDevice, hideProgress and showToast directly.
     */
    private class LoginTask extends AsyncTask<String, Integer, GsonProvider<Boolean>> {

        /**
         * 后台执行登录请求
         */
        @Override
        protected GsonProvider<Boolean> doInBackground(String... params) {
            // 登录
            return requestLogin(params);
        }

        /**
         * 在UI线程处理doInBackground返回的结果
         */
        @Override
        protected void onPostExecute(GsonProvider<Boolean> result) {
            handleLoginResult(result);
        }

        /**
         * 登录
         */
        protected GsonProvider<Boolean> requestLogin(String... params) {
            final String userName = params[0];
            final String password = params[1];
            // The Boolean data of the returned GsonProvider tells handleLoginResult whether the
            // OAuth login succeeded.
            return App.loginOauth(BaseApplication.get(), userName, password, new ResponseParser<>(), false);
        }

        /**
         * 处理登录结果
         */
        protected void handleLoginResult(GsonProvider<Boolean> result) {
            // true continues to the device check (type 112); false ends the attempt and shows the
            // server's message.
            boolean loginResult = result.getData();
            if (loginResult) {
                verifyDevice();
            } else {
                hideProgress();
                showToast(result.getMessage());
            }
        }
    }

    @Override
    public void onAuthSuccess(SHARE_MEDIA platform, ThreePartyInfo map) {
        // Authorization without an openId is rejected before any request is sent, since the bind
        // lookup is keyed on it.
        if (TextUtils.isEmpty(map.openId)) {
            showToast("缺少openId");
            return;
        }
        // 调用成功，清空上次使用的登录名
        SpUtils.putString(this.context, LOGIN_NAME_KEY, "");
        this.shareBindInfo = map;
        // Type 110 carries the openId and unionId; its answer is handled in onSuccess, where
        // user_id decides between binding a phone and logging in.
        sendRequest(RequestFactory.create(110, map.openId, map.unionId), this);
    }

    @Override
    public void onAuthFailed() {
        // Both failure callbacks hide the dialog shown when the QQ or WeChat button was tapped.
        hideProgress();
        showToast("登录请求错误");
    }

    @Override
    public void onAuthCanceled() {
        hideProgress();
        showToast("登录取消");
    }

    private void finishLogin() {
        App.loginUser(this.userEntity);
        // The saved name is left alone when the field is empty, as it is after third-party login.
        if (!TextUtils.isEmpty(personLoginEtPhone.getText().toString())) {
            SpUtils.putString(this.getApplicationContext(), LOGIN_NAME_KEY, personLoginEtPhone.getText().toString());
        }
        openMainScreen();
    }

    /**
     * 第三方登录的结果回调交给UMShareAPI处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the agreement line from a prefix, the app name and two titles, and makes each title a
     * separate clickable blue span. Offsets come from string lengths: the prefix is 9 characters
     * and each title 6. With an app name of length n, the user agreement covers [9+n, 15+n) and
     * the privacy policy [16+n, 22+n).
     */
    private void setupPrivacyText() {
        StringBuilder privacyContent = new StringBuilder();
        String tvContent = "登录即代表你已同意";
        String appName = getApplication().getResources().getString(R.string.app_name);
        privacyContent.append(tvContent + appName + "《用户协议》" + "和" + "《隐私政策》");
        SpannableStringBuilder spannableString = new SpannableStringBuilder(privacyContent.toString());
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AgreementHelper.openUserAgreement(LoginActivity.this);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);

            }
        }, tvContent.length() + appName.length(), tvContent.length() + appName.length() + "《用户协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#45B7FD")),
                tvContent.length() + appName.length(), tvContent.length() + appName.length() + "《用户协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AgreementHelper.openPrivacyPolicy(LoginActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);

            }
        }, tvContent.length() + appName.length() + "《用户协议》".length() + "和".length(), privacyContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#45B7FD")),
                tvContent.length() + appName.length() + "《用户协议》".length() + "和".length(), privacyContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets taps reach the ClickableSpans, and the fully transparent
        // highlight keeps a tapped link from showing a background.
        tvLoginServicePrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        tvLoginServicePrivacy.setHighlightColor(Color.parseColor("#00000000"));
        tvLoginServicePrivacy.setText(spannableString);
    }

}
