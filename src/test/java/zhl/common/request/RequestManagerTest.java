package zhl.common.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.parser.ResponseParser;
import com.pelbelor.qiaokao.aphone.common.request.ApiRequestHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import testsupport.StandIn;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.oauth.OauthErrorEvent;

/**
 * Requests through zhl.common against the stand-in server. The app's start-up (App) doesn't
 * compile yet, so BaseApplication's part (the server switch) runs on a plain application, and
 * RequestManager is set up as App.onCreate does.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    private Application app;
    private final AtomicReference<Object> answer = new AtomicReference<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StandIn.pointAt(app);
        new BaseApplication(app, 0, false, 0, 0, null).onCreate();
        RequestManager.init(app);
        RequestManager.register(ApiRequestHandler.class);
        OauthApplicationLike.loginOut(app);
    }

    private Request sendStudentInfo() {
        BaseReqEntity req = new BaseReqEntity();
        req.op_path = "information.userinfo.getstudentinfo";
        Request request = RequestFactory.create(18, req);
        RequestManager.execute(request, new RequestCallback() {
            @Override
            public void onSuccess(Request request, GsonProvider response) {
                answer.set(response);
            }

            @Override
            public void onFailure(Request request, String message) {
                answer.set(message);
            }
        });
        StandIn.await(() -> answer.get() != null);
        return request;
    }

    @Test
    public void signedInRequestReachesServerAndComesBackParsed() {
        GsonProvider<Boolean> login = OauthApplicationLike.loginOauth(app, "13800000001", "123456", new ResponseParser<>(), false);
        assertTrue(login.getData());
        assertEquals(10001, OauthApplicationLike.getUserId());

        Request request = sendStudentInfo();
        GsonProvider response = (GsonProvider) answer.get();
        assertTrue(response.isSuccess());
        assertEquals(18, request.getType());
        UserEntity user = (UserEntity) response.getData();
        assertEquals(10001, user.user_id);
        assertEquals("李小明", user.name);
        assertEquals(7, user.grade);
    }

    @Test
    public void wrongPasswordIsRefused() {
        GsonProvider<Boolean> login = OauthApplicationLike.loginOauth(app, "13800000001", "654321", new ResponseParser<>(), false);
        assertFalse(login.getData());
        assertEquals("密码错误，请重新输入", login.getMessage());
        assertNull(OauthApplicationLike.getToken());
    }

    public static class OauthErrors {
        OauthErrorEvent event;

        @Subscribe
        public void onEvent(OauthErrorEvent e) {
            event = e;
        }
    }

    @Test
    public void requestWithoutTokenIsRefusedAndReportsOauthError() {
        OauthErrors subscriber = new OauthErrors();
        EventBus.getDefault().register(subscriber);
        try {
            sendStudentInfo();
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
        GsonProvider response = (GsonProvider) answer.get();
        assertEquals(GsonProvider.CODE_OAUTH_ERROR, response.getCode());
        assertNull(response.getData());
        assertEquals(response.getMessage(), subscriber.event.message);
    }
}
