package com.pelbelor.qiaokao.aphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.pelbelor.eyeshield.EyeShieldManager;
import com.pelbelor.qiaokao.aphone.common.broadcastreciever.PushAliasManager;
import com.pelbelor.qiaokao.aphone.common.config.AppConfig;
import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.parser.ResponseParser;
import com.pelbelor.qiaokao.aphone.common.service.ZHLTinkerResultService;
import com.tencent.tinker.lib.service.TinkerPatchService;
import com.tencent.tinker.lib.tinker.Tinker;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.StandIn;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.RequestFactory;
import zhl.common.utils.AppUrls;

@RunWith(RobolectricTestRunner.class)
public class AppStartupTest {

    @Test
    public void manifestApplicationRunsItsStartUp() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof QKTinkerApplication);
        assertSame(app, BaseApplication.get());
        assertSame(app, App.getContext());
        assertEquals(StandIn.url(), AppUrls.getBaseUrl());

        assertTrue(Tinker.isTinkerInstalled());
        TinkerPatchService.runPatchService(app, "patch.apk");
        assertEquals(ZHLTinkerResultService.class.getName(),
                TinkerPatchService.getPatchResultExtra(shadowOf(app).getNextStartedService()));

        assertEquals("EventBus[indexCount=1, eventInheritance=true]", EventBus.getDefault().toString());
        assertEquals(18, RequestFactory.create(18, new BaseReqEntity()).getType());
        assertTrue(Fresco.hasBeenInitialized());
        assertTrue(AppConfig.dirsCreated);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertSame(activity, EyeShieldManager.getInstance().getTopActivity());
    }

    @Test
    public void loginOutForgetsTokenUserAndPushAlias() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(OauthApplicationLike.loginOauth(app, "13800000001", "123456", new ResponseParser<>(), false).getData());
        UserEntity user = new UserEntity();
        user.user_id = 10001;
        OauthApplicationLike.loginUser(user);
        PushAliasManager.getInstance().setAlias("10001");
        assertEquals(10001, App.getUserInfo().user_id);

        App.loginOut();

        assertNull(OauthApplicationLike.getToken());
        assertEquals(0, App.getUserInfo().user_id);
        assertFalse(PushAliasManager.getInstance().isPushEnabled());
    }
}
