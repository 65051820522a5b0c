/*
 * Drives the app's web screens through the TBS WebView on its system WebView path, where each TBS
 * view wraps an android.webkit.WebView whose Robolectric shadow records loads, headers, clients
 * and script objects. launch() runs the app's own start method, takes the intent it fired and
 * builds the activity from it without creating it, so each test picks its lifecycle steps. The
 * page's side is played by calling the recorded WebChromeClient, WebViewClient or the bridge
 * registered as zhlWebView, and results are read back as the last URL the view loaded.
 */
package com.pelbelor.qiaokao.aphone.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.common.ui.webview.CommonWebView;
import com.pelbelor.qiaokao.aphone.common.ui.webview.WebEntity;
import com.pelbelor.qiaokao.aphone.common.parser.ResponseParser;
import com.pelbelor.qiaokao.aphone.me.entity.KeyNotebookEntity;
import com.pelbelor.qiaokao.aphone.me.event.NoteBookSelectEvent;
import com.pelbelor.yhqk.aphone.R;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import testsupport.StandIn;
import zhl.common.oauth.OauthApplicationLike;

/**
 * The web screens on TBS without its X5 core (its system WebView path). Robolectric has no page
 * engine: a test plays the page's part through the clients and script objects the view registered.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /**
     * Casts the wrapped view to the system WebView, which holds only on the path without the X5
     * core.
     */
    static android.webkit.WebView system(WebView view) {
        return (android.webkit.WebView) view.getView();
    }

    /**
     * The shadow of the inner system view, where the test reads what the screen asked the page to
     * do.
     */
    static ShadowWebView page(WebView view) {
        return shadowOf(system(view));
    }

    /** Starts the activity the way the app's start() does, from another activity. */
    static <T extends Activity> ActivityController<T> launch(Class<T> type, Runnable start) {
        // The intent is taken from the application's shadow, and the class check fails early if
        // the start method opened some other screen.
        start.run();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent);
    }

    @Test
    public void commonPageLoadsShowsItsTitleRightTextRunsScriptAndBackWalksHistory() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommonWebViewActivity activity = launch(CommonWebViewActivity.class,
                () -> CommonWebViewActivity.startWithNavigation(host, "views/pages/help.html")).setup().get();
        CommonWebView web = activity.findViewById(R.id.web_view);
        // A relative path is loaded against StandIn.url().
        assertEquals(StandIn.url() + "views/pages/help.html", page(web).getLastLoadedUrl());

        // Playing the page: the title it reports must become the title bar text.
        page(web).getWebChromeClient().onReceivedTitle(system(web), "帮助中心");
        TextView title = activity.findViewById(R.id.plat_tv_title);
        assertEquals("帮助中心", title.getText().toString());

        // setRightText is called by reflection on the registered script object, with setAccessible
        // in case its class is not public; after idling the right text shows, and a tap calls
        // onRightClicked with that text in the page.
        Object bridge = page(web).getJavascriptInterface("zhlWebView");
        java.lang.reflect.Method setRightText = bridge.getClass().getMethod("setRightText", String.class);
        setRightText.setAccessible(true);
        setRightText.invoke(bridge, "提交");
        StandIn.idle();
        TextView right = activity.findViewById(R.id.plat_tv_right);
        assertEquals(View.VISIBLE, right.getVisibility());
        right.performClick();
        assertEquals("javascript:onRightClicked(\"提交\")", page(web).getLastLoadedUrl());

        // Back walks page history while it can: with history it calls goBack once and the screen
        // stays, without it the screen finishes.
        page(web).setCanGoBack(true);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(1, page(web).getGoBackInvocations());
        page(web).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void titleBarFollowsShowToolbar() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommonWebViewActivity activity = launch(CommonWebViewActivity.class,
                () -> CommonWebViewActivity.start(host, "http://example.org/a.html", false)).setup().get();
        // With the toolbar flag false the title bar is gone, and a full URL is loaded as given.
        assertEquals(View.GONE, activity.findViewById(R.id.plat_title_bar).getVisibility());
        assertEquals("http://example.org/a.html", page((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void practicePageSendsTokenTalksToScriptSurvivesRecreationAndCloses() {
        // A real token is needed, since the page must receive it both as a bearer Authorization
        // header and as a token cookie for its URL.
        assertTrue(OauthApplicationLike.loginOauth(RuntimeEnvironment.getApplication(), "13800000001", "123456", new ResponseParser<>(), false).getData());
        String token = OauthApplicationLike.getToken().access_token;
        WebEntity entity = new WebEntity();
        entity.url = "views/pages/practice.html";
        entity.preloadUrl = StandIn.url() + "views/pages/blank.html";
        entity.interceptBack = true;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<ComPracticeActivity> controller = launch(ComPracticeActivity.class,
                () -> ComPracticeActivity.start(host, entity));
        // Only create() runs at first, so the first load is checked before resume; resuming then
        // calls onWebViewResume in the page.
        ComPracticeActivity activity = controller.create().get();
        WebView web = activity.findViewById(R.id.web_view);
        String url = StandIn.url() + "views/pages/practice.html";
        assertEquals(url, page(web).getLastLoadedUrl());
        assertEquals("bearer " + token, page(web).getLastAdditionalHttpHeaders().get("Authorization"));
        assertTrue(android.webkit.CookieManager.getInstance().getCookie(url).contains("token=" + token));
        assertEquals(View.GONE, activity.findViewById(R.id.view_title).getVisibility());
        controller.start().resume();
        assertEquals("javascript:onWebViewResume()", page(web).getLastLoadedUrl());

        // The page is marked finished before the back key; with interceptBack set, back calls
        // keyback() in the page.
        page(web).getWebViewClient().onPageFinished(system(web), url);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:keyback()", page(web).getLastLoadedUrl());

        KeyNotebookEntity notebook = new KeyNotebookEntity();
        notebook.id = 7;
        // A selected notebook posted on EventBus reaches the page as handleKeySelect with
        // URL-encoded JSON holding its id 7.
        EventBus.getDefault().post(new NoteBookSelectEvent(notebook));
        assertEquals("javascript:handleKeySelect(\"%7B%22catalog_id%22%3A7%7D\")", page(web).getLastLoadedUrl());

        // After recreation the new view has its own bridge, and closeWebView through it must
        // finish the new activity once idle.
        activity = controller.recreate().get();
        web = activity.findViewById(R.id.web_view);
        Object bridge = page(web).getJavascriptInterface("zhlWebView");
        ((com.pelbelor.qiaokao.aphone.common.ui.webview.WebViewJsBridge) bridge).closeWebView();
        StandIn.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void documentScreenSaysWhenTheReaderCannotOpenAndHasNoSwipeBack() {
        // Started from the application context; the screen must show its cannot-open message with
        // the file name, and its swipe-back layout must not take a touch.
        DocumentActivity activity = launch(DocumentActivity.class,
                () -> DocumentActivity.start(RuntimeEnvironment.getApplication())).setup().get();
        TextView message = activity.findViewById(R.id.tv_document_message);
        assertEquals("无法打开文档：123.pdf", message.getText().toString());
        assertFalse(activity.getSwipeBackLayout().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 100, 0)));
    }
}
