package com.pelbelor.qiaokao.aphone.learn.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonParser;
import com.pelbelor.qiaokao.aphone.assistant.entity.ComDialog;
import com.pelbelor.qiaokao.aphone.common.dialog.CenterDialog;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.learn.activity.QuestionResultActivity;
import com.pelbelor.qiaokao.aphone.learn.activity.QuestionWebViewActivity;
import com.pelbelor.qiaokao.aphone.learn.activity.SelectTeachingMaterialActivity;
import com.pelbelor.qiaokao.aphone.learn.activity.VideoActivity;
import com.pelbelor.qiaokao.aphone.learn.dialog.LearnVipDialog;
import com.pelbelor.qiaokao.aphone.learn.dialog.SkipDialog;
import com.pelbelor.qiaokao.aphone.learn.dialog.TeachingMaterialDialog;
import com.pelbelor.qiaokao.aphone.learn.entity.VideoLeanSkipEntity;
import com.pelbelor.qiaokao.aphone.learn.event.MaterialChangeEvent;
import com.pelbelor.qiaokao.aphone.learn.ui.MathQuestionWebView;
import com.pelbelor.qiaokao.aphone.learn.viewmodel.LearnHomeViewModel;
import com.pelbelor.yhqk.aphone.R;
import com.pelbelor.qiaokao.aphone.common.parser.ResponseParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;
import testsupport.StandIn;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.utils.AppUrls;

@RunWith(RobolectricTestRunner.class)
public class LearnTabTest {
    /**
     * The server for the running test. aFailedLoadShowsTheErrorAndRetryLoads replaces it with a
     * new one on the same port, so stop() always closes whichever server is current.
     */
    private StandInServer server;
    /**
     * Set by openPage and by tests that host a dialog; the question test uses its own local host
     * instead.
     */
    private FragmentActivity host;
    /**
     * The tab fragment from the latest openPage call; a second openPage replaces it along with the
     * host.
     */
    private LearnFragment learn;

    /** Each test on fresh seed data, signed in as the seeded student. */
    @Before
    public void freshServer() throws Exception {
        server = StandInServer.start(0);
        AppUrls.typeThreeServerUrl = server.baseUrl();
        signIn();
    }

    private static void signIn() {
        // getData() is asserted true, so a failed login stops the test here and not later, at some
        // unrelated wait.
        assertTrue(OauthApplicationLike.loginOauth(RuntimeEnvironment.getApplication(), "13800000001", "123456", new ResponseParser<>(), false).getData());
        UserEntity user = new UserEntity();
        // 10001 is the key under which the server keeps this student's data: learn_logs/10001 and
        // centre/10001 are read and changed below.
        user.user_id = 10001;
        OauthApplicationLike.loginUser(user);
    }

    @After
    public void stop() {
        server.stop();
    }

    private LearnBaseFragment openPage(int subjectId) {
        // setup() takes the activity through create, start and resume, so the fragment can be
        // added at once.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        learn = LearnFragment.newInstance();
        // commitNow runs the transaction synchronously, so learn has a view and child fragments
        // before the wait starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, learn).commitNow();
        // One-element array, because the lambda below cannot assign a local variable.
        LearnBaseFragment[] page = new LearnBaseFragment[1];
        StandIn.await(() -> {
            for (Fragment f : learn.getChildFragmentManager().getFragments()) {
                // Pages are matched by subject_id, not by position. If two pages shared an id, the
                // last one in the list would win.
                if (f instanceof LearnBaseFragment && ((LearnBaseFragment) f).subjectInfo.subject_id == subjectId) {
                    page[0] = (LearnBaseFragment) f;
                }
            }
            // A page counts as ready only once its adapter holds at least one knowledge row, which
            // means the catalogue request has returned.
            return page[0] != null && page[0].knowledgeAdapter.getData().size() > 0;
        });
        // One more frame, so rows bound by the last update are laid out before the caller reads
        // them.
        frame();
        return page[0];
    }

    static void frame() {
        // Advances the paused main looper by 50 ms and runs every task that falls due in that
        // time, such as posted layouts and clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Depth-first, in child order. A TextView counts only when isShown(), meaning it and every
     * ancestor are visible, so rows inside a collapsed group drop out of the list.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The list row showing text. */
    static View row(View root, String text) {
        // The text must be somewhere inside a list. The loop climbs parents until the next parent
        // is the RecyclerView, so the result is the whole item view that receives row clicks.
        View view = find(root, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static View find(View view, String text) {
        // The whole text must match exactly, and visibility is not checked, unlike texts. The
        // first match in depth-first order wins; null means no view holds that text.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void catalogueOfTheBookShowsAndExpands() {
        // Subject 3 is the page whose catalogue is the English book checked below.
        LearnBaseFragment page = openPage(3);
        List<String> shown = texts(page.getView());
        // the first chapter opens with its sections and points, each marked free or VIP
        assertTrue(shown.containsAll(Arrays.asList("Unit 1 My name's Gina", "Section A", "Grammar", "be 动词", "200同学已学过", "物主代词")));
        // Only the badges are compared, in tree order: the first point is free and the second is
        // VIP. Note the trailing space in "VIP ".
        assertEquals(Arrays.asList("免费", "VIP "), marks(shown));
        // Tapping the section collapses it, so its point "be 动词" is no longer shown.
        row(page.getView(), "Section A").performClick();
        frame();
        assertFalse(texts(page.getView()).contains("be 动词"));
        // Tapping the chapter collapses it too. After the first shown text, only the chapter title
        // is left.
        row(page.getView(), "Unit 1 My name's Gina").performClick();
        frame();
        // subList(1, ...) skips the first shown text, which is not a catalogue row.
        assertEquals(Collections.singletonList("Unit 1 My name's Gina"), texts(page.getView()).subList(1, texts(page.getView()).size()));
    }

    /**
     * Keeps only the three badge texts, in order. "播放" is what a VIP point shows once membership
     * is held, as the VIP test checks.
     */
    private static List<String> marks(List<String> shown) {
        List<String> marks = new ArrayList<>();
        for (String text : shown) {
            if (text.equals("播放") || text.equals("免费") || text.equals("VIP ")) {
                marks.add(text);
            }
        }
        return marks;
    }

    @Test
    public void chineseTextbookIsAskedForAndTheChoiceReloadsTheCatalogue() {
        LearnBaseFragment page = openPage(1);
        // The Chinese book starts with four points: free, VIP, free, free.
        assertEquals(Arrays.asList("免费", "VIP ", "免费", "免费"), marks(texts(page.getView())));
        // The page asks for a textbook without any tap, by adding a dialog under this tag to the
        // tab's child manager.
        StandIn.await(() -> learn.getChildFragmentManager().findFragmentByTag("MaterialSelectDialog") != null);
        View dialog = learn.getChildFragmentManager().findFragmentByTag("MaterialSelectDialog").getView();
        // Grade, edition, book, then confirm, each with a frame, so the dialog has rebuilt its
        // options before the next text is looked up.
        for (String pick : Arrays.asList("七年级", "人教版", "语文七年级下册", "确定")) {
            find(dialog, pick).performClick();
            frame();
        }
        StandIn.await(() -> texts(page.getView()).contains("第一单元 群星闪耀"));
        // The chosen book's id, 1102, is now stored on the page's subjectInfo.
        assertEquals(1102, page.subjectInfo.book_id);
        assertEquals(null, learn.getChildFragmentManager().findFragmentByTag("MaterialSelectDialog"));
        // The new book has a single point, and it is free.
        assertEquals(Collections.singletonList("免费"), marks(texts(page.getView())));
    }

    /** The intent the last tap started. */
    static Intent started() {
        // Removes the intent from the shadow's list, so each call consumes one. It returns null
        // when no activity was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void learn(View root, String point) {
        // The tap goes to the row's learn button, not to the row itself.
        row(root, point).findViewById(R.id.tv_knowledge_item_to_learn).performClick();
        frame();
    }

    @Test
    public void vipRowAsksForMembershipFreeRowOpensTheVideoAndIsLogged() {
        LearnBaseFragment page = openPage(1);
        // This point is VIP and the student is not a member, so a LearnVipDialog opens instead of
        // a video.
        learn(page.getView(), "比喻和拟人");
        DialogFragment vip = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("LearnVipDialog");
        // it shows at its layout's width, 280dp
        assertEquals(Math.round(280 * host.getResources().getDisplayMetrics().density), vip.getView().getWidth());
        vip.getView().findViewById(R.id.tv_enter).performClick();
        // The enter button opens the member centre page, passed as a full URL under the "URL"
        // extra.
        assertEquals(server.baseUrl() + "views/pages/memberCenter.html", started().getStringExtra("URL"));

        learn(page.getView(), "生字词");
        Intent video = started();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // The free point opens the video screen. The parcelled entity carries point 112 of book
        // 1101.
        VideoLeanSkipEntity entity = video.getParcelableExtra("KEY_ENTITY");
        assertEquals(112, entity.knowledge_id);
        assertEquals(1101, entity.book_id);
        // the server kept the log: the point counts one more learner and is the last studied
        StandIn.await(() -> server.data("learn").getAsJsonObject("learn_logs").getAsJsonObject("10001").has("1101"));
        // Setting the current resource to 0 first means the current-point marker checked below can
        // only come from the reloaded data.
        page.knowledgeAdapter.setCurrentResourceId(0);
        // A MaterialChangeEvent for subject 1 makes that page fetch its catalogue again.
        EventBus.getDefault().post(new MaterialChangeEvent(1));
        StandIn.await(() -> texts(page.getView()).contains("41同学已学过"));
        frame();
        // The point just watched is now marked as the current one.
        assertTrue(row(page.getView(), "生字词").findViewById(R.id.learn_knowledge_item_current).isShown());

        // membership is bought: granted here, the centre that the Me tab reads makes its VIP points play
        server.data("me").getAsJsonObject("centre").getAsJsonObject("10001").getAsJsonArray("member_info_list")
                .add(new JsonParser().parse("{\"member_type\": 3, \"status\": 0}"));
        LearnBaseFragment english = openPage(3);
        // Both English points, free and VIP, now show the play badge.
        StandIn.await(() -> marks(texts(english.getView())).equals(Arrays.asList("播放", "播放")));
        learn(english.getView(), "物主代词");
        assertEquals(VideoActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void textbookPickerChangesTheBookAndTheCatalogueReloads() {
        LearnBaseFragment page = openPage(1);
        // The picker is not launched by Robolectric. It is built below from the intent that this
        // tap recorded.
        page.getView().findViewById(R.id.learn_tv_teaching_material).performClick();
        SelectTeachingMaterialActivity picker = Robolectric.buildActivity(SelectTeachingMaterialActivity.class, started()).setup().get();
        StandIn.await(() -> texts(picker.getWindow().getDecorView()).contains("语文八年级上册"));
        frame();
        View root = picker.getWindow().getDecorView();
        assertTrue(texts(root).containsAll(Arrays.asList("人教版", "北师大版", "语文七年级上册", "英语七年级上册")));
        // Switching to the other edition removes the People's Education book from the list.
        // Switching back brings it again.
        find(root, "北师大版").performClick();
        frame();
        assertFalse(texts(root).contains("语文八年级上册"));
        find(root, "人教版").performClick();
        frame();
        // The decor view is fetched again after the tabs change, then the eighth-grade book is
        // picked.
        find(picker.getWindow().getDecorView(), "语文八年级上册").performClick();
        frame();
        DialogFragment confirm = (DialogFragment) picker.getSupportFragmentManager().findFragmentByTag("TeachingMaterialDialog");
        // tv_right confirms the choice in the TeachingMaterialDialog.
        confirm.getView().findViewById(R.id.tv_right).performClick();
        StandIn.await(picker::isFinishing);
        // the new book has no lessons yet: the old rows go and the empty note shows
        StandIn.await(() -> page.subjectInfo.book_id == 1103 && texts(page.getView()).contains("本教材暂无课程"));
        assertFalse(texts(page.getView()).contains("第一单元"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Fresco decodes the gold picture into a pooled bitmap
    public void videoMovesToTheNextPointAndItsEndGivesGoldOnceThenTheQuestions() {
        LearnBaseFragment page = openPage(3);
        learn(page.getView(), "be 动词");
        // The video screen is built from the intent that the learn tap recorded.
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, started()).setup().get();
        ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.video_view));
        assertEquals(server.baseUrl() + "media/learn/3101-1111.mp4", player.getVideoURIString());
        // "Next" plays the following point, 1112, in the same player. A second "next" at the last
        // point only shows a toast.
        video.findViewById(R.id.tv_video_next).performClick();
        StandIn.idle();
        assertEquals("物主代词", ((TextView) video.findViewById(R.id.plat_tv_title)).getText().toString());
        assertEquals(server.baseUrl() + "media/learn/3101-1112.mp4", player.getVideoURIString());
        video.findViewById(R.id.tv_video_next).performClick();
        StandIn.idle();
        assertEquals("没有更多课程", ShadowToast.getTextOfLatestToast());
        // The server's last-studied entry now reads book:point, that is 3101:1112.
        StandIn.await(() -> server.data("learn").getAsJsonObject("learn_logs").getAsJsonObject("10001").get("last").getAsString().equals("3101:1112"));

        // Two completions of the same video: the first shows a reward panel with +2, the second
        // shows none, so gold is given once per point.
        for (String gold : Arrays.asList("+2", null)) {
            player.getOnCompletionListener().onCompletion(null);
            // Each completion shows a dialog tagged "skip", and the first completion's dialog is
            // gone again by the time this lookup runs.
            StandIn.await(() -> video.getSupportFragmentManager().findFragmentByTag("skip") != null);
            DialogFragment skip = (DialogFragment) video.getSupportFragmentManager().findFragmentByTag("skip");
            View panel = skip.getDialog().getWindow().getDecorView();
            assertEquals(gold != null, panel.findViewById(R.id.rl_video_reward).isShown());
            if (gold != null) {
                assertEquals(gold, ((TextView) panel.findViewById(R.id.gold_num)).getText().toString());
                // Each poll runs a frame, so Fresco can finish decoding and attach the picture.
                StandIn.await(() -> {
                    frame();
                    return ((SimpleDraweeView) panel.findViewById(R.id.sdv_gif)).getHierarchy().hasImage();
                });
            }
            find(panel, "去练习").performClick();
            StandIn.idle();
        }
        // Tapping "去练习" opens the question page for the point that was playing, with its title and
        // ids in the URL.
        Intent question = started();
        assertEquals(QuestionWebViewActivity.class.getName(), question.getComponent().getClassName());
        assertEquals("物主代词", question.getStringExtra("title"));
        assertTrue(question.getStringExtra("URL").endsWith("views/pages/question.html?subject_id=3&book_id=3101&knowledge_id=1112"));
    }

    @Test
    public void questionPageGetsItsParamsAndItsScoreOpensTheResult() throws Exception {
        // A plain Activity serves only as the context for start(); this local variable hides the
        // host field.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // 3, 1112 and 6000 come back from the page bridge below as course_type, module_id and
        // star_score.
        QuestionWebViewActivity.start(host, "views/pages/question.html?knowledge_id=1112", "物主代词", 3, 1112, null, 6000, true);
        QuestionWebViewActivity question = Robolectric.buildActivity(QuestionWebViewActivity.class, started()).setup().get();
        // The custom view wraps a WebView. Its shadow keeps the last loaded URL and the registered
        // JavaScript interfaces.
        ShadowWebView page = shadowOf((android.webkit.WebView) ((MathQuestionWebView) question.findViewById(R.id.webView)).getView());
        // A relative page path is loaded against the server's base URL.
        assertEquals(server.baseUrl() + "views/pages/question.html?knowledge_id=1112", page.getLastLoadedUrl());
        // the page's script reads its params and hands in its score
        Object bridge = page.getJavascriptInterface("mathQuestion");
        Method params = bridge.getClass().getMethod("getQuestionParams");
        // getMethod finds only public methods, but the bridge class itself may not be public, so
        // access is forced.
        params.setAccessible(true);
        assertEquals("{\"title\":\"物主代词\",\"course_type\":3,\"module_id\":1112,\"guides\":[],\"star_score\":6000}", params.invoke(bridge));
        Method finished = bridge.getClass().getMethod("onQuestionFinished", int.class, int.class);
        finished.setAccessible(true);
        // Score 5000 and 100 gold. The expected result shows 50分 and +1, and says the lesson is
        // unfinished, since 5000 is below the star score of 6000.
        finished.invoke(bridge, 5000, 100);
        // The bridge finishes this screen and starts the result through the looper, so idle before
        // checking.
        StandIn.idle();
        assertTrue(question.isFinishing());
        QuestionResultActivity result = Robolectric.buildActivity(QuestionResultActivity.class, started()).setup().get();
        assertEquals(Arrays.asList("未完成学习", "物主代词", "本次得分：", "50分", "获得金币：", "+1", "再学一遍", "休息一下"),
                texts(result.findViewById(android.R.id.content)));
        result.findViewById(R.id.iv_back).performClick();
        StandIn.idle(); // ButterKnife turns clicks back on through the looper
        assertTrue(result.isFinishing());

        // 8550 with 200 gold against 6000: the expected result is 85分 and +2, marked complete,
        // with no "再学一遍" button.
        QuestionResultActivity.start(host, "物主代词", 8550, 200, 6000);
        result = Robolectric.buildActivity(QuestionResultActivity.class, started()).setup().get();
        assertEquals(Arrays.asList("完成学习", "物主代词", "本次得分：", "85分", "获得金币：", "+2", "休息一下"),
                texts(result.findViewById(android.R.id.content)));
        // tv_first is the remaining button, "休息一下", and it also closes the screen.
        result.findViewById(R.id.tv_first).performClick();
        StandIn.idle();
        assertTrue(result.isFinishing());
    }

    @Test
    public void aPageWhoseViewIsMadeAgainListensOnceAndShowsItsCatalogue() {
        LearnBaseFragment page = openPage(3);
        // as the pager does with a page out of reach: its view goes, then comes again
        learn.getChildFragmentManager().beginTransaction().detach(page).commitNow();
        assertFalse(ViewModelProviders.of(page).get(LearnHomeViewModel.class).homeInfo.hasObservers());
        // Once attached again, the new view must observe again and show the catalogue.
        learn.getChildFragmentManager().beginTransaction().attach(page).commitNow();
        StandIn.await(() -> texts(page.getView()).contains("物主代词"));
    }

    @Test
    public void dialogsLeaveHoweverTheyCloseAndTheRewardShowsAgain() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> closed = new ArrayList<>();
        LearnVipDialog vip = LearnVipDialog.newInstance();
        // Each dismiss listener records its dialog's name, so the list shows both which listeners
        // fired and their order.
        vip.setDismissListener(dialog -> closed.add("vip"));
        TeachingMaterialDialog material = TeachingMaterialDialog.newInstance(new ComDialog());
        material.setDismissListener(dialog -> closed.add("material"));
        for (CenterDialog dialog : Arrays.asList(vip, material)) {
            dialog.show(host.getSupportFragmentManager());
            StandIn.idle();
            dialog.getDialog().cancel(); // the back key
            StandIn.idle();
            // Cancelling must also remove the fragment, not just hide its window.
            assertFalse(dialog.isAdded());
        }
        assertEquals(Arrays.asList("vip", "material"), closed);

        // The same SkipDialog is shown twice. Its 300 is expected to show as +3 both times, so the
        // reward view must not depend on a first showing.
        SkipDialog skip = SkipDialog.newInstance(1, "去练习", 300);
        for (int i = 0; i < 2; i++) {
            skip.show(host.getSupportFragmentManager(), "skip");
            StandIn.idle();
            assertEquals("+3", ((TextView) skip.getDialog().findViewById(R.id.gold_num)).getText().toString());
            skip.dismiss();
            StandIn.idle();
        }
    }

    @Test
    public void aFailedLoadShowsTheErrorAndRetryLoads() throws Exception {
        int port = Integer.parseInt(server.baseUrl().replaceAll(".*:(\\d+)/", "$1"));
        // With the server stopped before the tab is added, the tab's first load fails and shows
        // the loading-error text.
        server.stop();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        learn = LearnFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, learn).commitNow();
        StandIn.await(() -> texts(learn.getView()).contains(host.getString(R.string.loading_error)));
        // Same port, so the URL the app already holds reaches the new server. Sign in again
        // against its fresh data.
        server = StandInServer.start(port);
        signIn();
        // The error text itself is tapped to retry the load.
        find(learn.getView(), host.getString(R.string.loading_error)).performClick();
        StandIn.await(() -> {
            // Each poll runs a frame, so the rebuilt tabs and rows are laid out before their texts
            // are read.
            frame();
            return texts(learn.getView()).containsAll(Arrays.asList("语文", "英语", "第一单元", "免费"));
        });
    }
}
