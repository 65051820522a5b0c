/*
 * An application delegate that wires up SDKs and shared helpers at startup. onBaseContextAttached
 * installs Tinker before onCreate runs. onCreate stores the context and initialises web view,
 * image and request layers, loading layouts, a main-thread handler, customer service, sharing,
 * analytics, tools, the EventBus index and push. The static helpers for context, user, UI posting
 * and logout rely on onCreate having run first.
 */
package com.pelbelor.qiaokao.aphone;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.tencent.tinker.lib.tinker.Tinker;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.pelbelor.eyeshield.EyeShieldManager;
import com.pelbelor.qiaokao.aphone.common.broadcastreciever.ReceiverManager;
import com.pelbelor.qiaokao.aphone.common.config.ThirdPartyKeys;
import com.pelbelor.qiaokao.aphone.common.data.AccountDataStore;
import com.pelbelor.qiaokao.aphone.common.data.UserDataStore;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.helper.ActivityHelper;
import com.pelbelor.qiaokao.aphone.common.helper.DownloadManager;
import com.pelbelor.qiaokao.aphone.common.helper.ImageUtils;
import com.pelbelor.qiaokao.aphone.common.helper.ServiceImageLoader;
import com.pelbelor.qiaokao.aphone.common.helper.ToolsHelper;
import com.pelbelor.qiaokao.aphone.common.helper.UnicornHelper;
import com.pelbelor.qiaokao.aphone.common.helper.tinker.TinkerManager;
import com.pelbelor.qiaokao.aphone.common.request.ApiRequestHandler;
import com.pelbelor.ui.webview.core.WebViewInitializer;
import com.pelbelor.yhqk.aphone.R;

import org.greenrobot.eventbus.EventBus;

import zhl.common.base.BaseActivity;
import zhl.common.base.BaseFragment;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.RequestManager;
import zhl.common.share.SharePlatformConfig;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.DensityUtils;

public class App extends BaseApplication {

    private static final String TAG = "ZHLParent";
    /**
     * Null until onCreate assigns it.
     */
    private static Context mContext;

    /**
     * Created in onCreate, so runOnUIThread drops any runnable posted before then.
     */
    private static Handler mainHandler;

    public static String NEED_UPDATE;

    private static boolean isInstalled;

    public App(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Never returns null; with no logged-in user, callers get an empty UserEntity.
     */
    public static UserEntity getUserInfo() {
        UserEntity user = (UserEntity) OauthApplicationLike.getUserEntity();
        if (user == null) {
            user = new UserEntity();
        }
        return user;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getOauthApplicationContext();
        NEED_UPDATE = DensityUtils.getUpdateFlag(mContext);
        WebViewInitializer.init(mContext);
        ImageUtils.init(mContext);
        RequestManager.init(mContext);
        RequestManager.register(ApiRequestHandler.class);

        BaseActivity.setLoadingLayout(R.layout.loading_request_default);
        BaseFragment.setLoadingLayout(R.layout.loading_request_default);

        // A Handler made without a Looper binds to the current thread's looper, which is the main
        // thread during onCreate.
        mainHandler = new Handler();

        //初始化客服
        YSFOptions unicornOptions = UnicornHelper.buildOptions(getUserInfo());
        // getUserInfo always supplies a non-null entity to the options builder.
        Unicorn.init(getApplication(), "YOUR_UNICORN_APP_KEY", unicornOptions, new ServiceImageLoader(getOauthApplicationContext()));

        initUMeng();
        initManService();
        initTools();
        // installDefaultEventBus throws if the default bus already exists, so this must run before
        // any EventBus.getDefault() call.
        initEventBusIndex();
        initJpush();
    }


    private void initManService() {
        MANService manService = MANServiceProvider.getService();
        manService.getMANAnalytics().init(getApplication(), getOauthApplicationContext());
    }

    private void initUMeng() {
        SharePlatformConfig.setWeixin(ThirdPartyKeys.WEIXIN_APP_ID, ThirdPartyKeys.WEIXIN_APP_SECRET);
        SharePlatformConfig.setQQZone(ThirdPartyKeys.QQ_APP_ID, ThirdPartyKeys.QQ_APP_KEY);
        SharePlatformConfig.setSina(ThirdPartyKeys.SINA_APP_KEY);

        UMShareConfig config = new UMShareConfig();
        // Turns off the share SDK's debug logging.
        Config.DEBUG = false;

        config.setSinaAuthType(1);
        config.isNeedAuthOnGetUserInfo(true);
        config.isOpenShareEditActivity(true);

        UMShareAPI.get(getApplication()).setShareConfig(config);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // The delegate is registered before crash protection and installation, since those steps
        // go through TinkerManager.
        TinkerManager.setApplicationLike(this);
        TinkerManager.initCrashProtect();
        TinkerManager.setUpgradeRetryEnable(true);
        TinkerManager.installTinker(this);
        Tinker.with(getApplication());
    }

    public static void runOnUIThread(Runnable runnable) {
        if (null != mainHandler)
            mainHandler.post(runnable);
    }

    /**
     * 登出
     */
    public static void loginOut() {
        UserDataStore.clear();
        AccountDataStore.clear();
        ReceiverManager.getInstance().release();
        EyeShieldManager.getInstance().onUserLogout();
        OauthApplicationLike.loginOut(mContext);
    }

    /**
     * 注册
     */
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks lifecycleCallback) {
        getApplication().registerActivityLifecycleCallbacks(lifecycleCallback);
    }

    private void initTools() {
        DownloadManager.init(getOauthApplicationContext());
        ActivityHelper.init(getOauthApplicationContext());
        ToolsHelper.init(getOauthApplicationContext());
        CommonUtils.init(getOauthApplicationContext());
    }

    private void initEventBusIndex() {
        EventBus.builder().addIndex(new EventBusIndex()).installDefaultEventBus();
    }

    private void initJpush() {
        // Push debug logging stays on.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(getOauthApplicationContext());
    }
}
