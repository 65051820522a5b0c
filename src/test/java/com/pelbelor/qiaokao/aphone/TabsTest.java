/*
 * Robolectric tests of the Score, Subscribe and Home tabs on a screen qualified as 1024dp tall,
 * signed in before each test. host() adds a fragment to the content of a new BaseActivity with
 * commitNow, so the fragment's view exists when the call returns. It also keeps that activity in
 * screen for later transactions. Tests find views by their text with StandIn.find and click them.
 * They wait with StandIn.await for server data to show, and read the activities started through
 * the shadow application.
 */
package com.pelbelor.qiaokao.aphone;

import static testsupport.StandIn.click;
import static testsupport.StandIn.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.like.LikeButton;

import com.pelbelor.qiaokao.aphone.assistant.activity.ChannelActivity;
import com.pelbelor.qiaokao.aphone.assistant.activity.TakePhotoActivity;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqChannel;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.AssistantViewModel;
import com.pelbelor.qiaokao.aphone.common.helper.SpUtils;
import com.pelbelor.qiaokao.aphone.common.parser.ResponseParser;
import com.pelbelor.qiaokao.aphone.home.HomeFragment;
import com.pelbelor.qiaokao.aphone.home.activity.SquareActivity;
import com.pelbelor.qiaokao.aphone.home.dialog.UserProtocolDialog;
import com.pelbelor.qiaokao.aphone.home.entity.HomeCommonSelect;
import com.pelbelor.qiaokao.aphone.home.entity.TagSelectEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoPlay;
import com.pelbelor.qiaokao.aphone.common.ui.webview.CommonWebView;
import com.pelbelor.qiaokao.aphone.score.fragment.ScoreFragment;
import com.pelbelor.qiaokao.aphone.score.fragment.ScoreFragmentNative;
import com.pelbelor.qiaokao.aphone.score.viewmodel.ScoreViewModel;
import com.pelbelor.qiaokao.aphone.subscribe.activity.OrgActivity;
import com.pelbelor.qiaokao.aphone.subscribe.adapter.FeedAdapter;
import com.pelbelor.qiaokao.aphone.subscribe.fragment.SubscribeFragment;
import com.pelbelor.yhqk.aphone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;
import testsupport.StandIn;
import zhl.common.base.BaseActivity;
import zhl.common.oauth.OauthApplicationLike;

/**
 * The Score, Subscribe, Home-feed and Empty tabs, each in a host activity against the stand-in
 * server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1024dp")
public class TabsTest {
    private Application app;
    private AppCompatActivity screen;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        // The sign-in must succeed, since every tab below loads its data as this signed-in user.
        assertTrue(OauthApplicationLike.loginOauth(app, "13800000001", "123456", new ResponseParser<>(), false).getData());
    }

    private View host(Fragment fragment) {
        screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // commitNow, rather than a queued commit, so the fragment's view is in place before host
        // returns.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return screen.findViewById(android.R.id.content);
    }

    @Test
    public void scoreTilesOfEachSubjectShowAndATileOpensItsChannel() {
        View root = host(ScoreFragmentNative.newInstance());
        StandIn.await(() -> find(root, "古诗文提分") != null);
        assertNotNull(find(root, "名师范读，逐句精讲"));
        assertNotNull(find(root, "听力"));
        click(find(root, "数学"));
        // After switching to the maths subject, its sync row has two tiles and no listening tile.
        StandIn.await(() -> find(root, "考前冲刺") != null);
        assertEquals(2, tiles(root, "同步提分").getChildCount());
        assertNull(find(tiles(root, "同步提分"), "听力"));
        click(find(root, "英语"));
        StandIn.await(() -> find(root, "听力提分") != null);

        // The first tile of the listening row opens ChannelActivity, carrying a ReqChannel whose
        // learning_res_id is 601.
        click(((ViewGroup) tiles(root, "听力提分").getChildAt(0)).getChildAt(0));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChannelActivity.class.getName(), started.getComponent().getClassName());
        ReqChannel channel = started.getParcelableExtra("KEY_FIRST");
        assertEquals(601, channel.learning_res_id);
        // The channel activity is built from that intent to show that the request it carries loads
        // a unit list.
        View channelRoot = Robolectric.buildActivity(ChannelActivity.class, started).setup().get().findViewById(android.R.id.content);
        StandIn.await(() -> find(channelRoot, "Unit 1") != null);

        // With the camera permission granted, the photo button starts TakePhotoActivity directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(root.findViewById(R.id.iv_home_photo));
        assertEquals(TakePhotoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aScoreTabWhoseViewIsMadeAgainListensOnce() {
        ScoreFragmentNative score = ScoreFragmentNative.newInstance();
        View root = host(score);
        StandIn.await(() -> find(root, "古诗文提分") != null);
        // as the back stack does: the view goes, with its subjects' pages, then comes again
        screen.getSupportFragmentManager().beginTransaction().detach(score).commitNow();
        assertFalse(ViewModelProviders.of(score).get(AssistantViewModel.class).getSubjectList().hasObservers());
        for (Fragment subject : score.getChildFragmentManager().getFragments()) {
            assertFalse(ViewModelProviders.of(subject).get(ScoreViewModel.class).scores.hasObservers());
        }
        // The reattached view loads the tiles again.
        screen.getSupportFragmentManager().beginTransaction().attach(score).commitNow();
        StandIn.await(() -> find(root, "古诗文提分") != null);
    }

    @Test
    public void subscribeListsShowAndALikeIsStored() {
        View root = host(SubscribeFragment.newInstance());
        StandIn.await(() -> find(root, "《次北固山下》逐句精讲") != null);
        assertNotNull(find(root, "英语听说角"));
        RecyclerView feed = root.findViewById(R.id.baseRecycleView);
        View post = feed.findViewHolderForAdapterPosition(1).itemView;
        TextView comment = post.findViewById(R.id.subscribe_item_tv_comment_first);
        // The emoji codes stay in the text, but each is drawn as an ImageSpan, two in all.
        assertEquals("张同学：太有用了[赞][加油]", comment.getText().toString());
        assertEquals(2, ((Spanned) comment.getText()).getSpans(0, comment.length(), ImageSpan.class).length);
        assertNotNull(find(post, "刘同学：收藏了"));
        // No like count is shown before the like.
        assertNull(find(post, "1 人赞过"));

        click(post.findViewById(R.id.video_img_like));
        StandIn.await(() -> find(feed.findViewHolderForAdapterPosition(1).itemView, "1 人赞过") != null);
        click(feed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.subscribe_item_tv_name));
        Intent started = shadowOf(app).getNextStartedActivity();
        // Clicking the poster's name opens the account page with the account id, 32, in KEY_FIRST.
        assertEquals(32, started.getIntExtra("KEY_FIRST", 0));

        // the account's page reads the like back from the server
        View org = Robolectric.buildActivity(OrgActivity.class, started).setup().get().findViewById(android.R.id.content);
        StandIn.await(() -> find(org, "1 人赞过") != null);
        RecyclerView posts = org.findViewById(R.id.org_rv_list);
        // The account page shows the first post as liked, which it can only learn from the server.
        assertTrue(((LikeButton) posts.getChildAt(0).findViewById(R.id.video_img_like)).isLiked());
        assertEquals(2, posts.getAdapter().getItemCount());
        click(find(org, "古诗文"));
        StandIn.await(() -> find(org, "88") != null);
        // Picking the 古诗文 filter gives three posts, and the liked post's count is no longer shown
        // among them.
        assertEquals(3, posts.getAdapter().getItemCount());
        assertNull(find(org, "1 人赞过"));
    }

    @Test
    public void subscribingAddsAnAccountsPostsAndUnsubscribingTakesThemAway() {
        SubscribeFragment tab = SubscribeFragment.newInstance();
        View root = host(tab);
        StandIn.await(() -> find(root, "《次北固山下》逐句精讲") != null);
        ((TextView) root.findViewById(R.id.subscribe_et_search)).setText("英语");
        click(root.findViewById(R.id.subscribe_tv_search));
        RecyclerView accounts = root.findViewById(R.id.subscribe_rv_search);
        StandIn.await(() -> accounts.getAdapter().getItemCount() == 1);
        click(find(accounts, "订阅"));
        StandIn.await(() -> find(root, "取消订阅") != null);
        RecyclerView feed = root.findViewById(R.id.baseRecycleView);
        FeedAdapter adapter = (FeedAdapter) feed.getAdapter();
        StandIn.await(() -> adapter.getData().size() == 5);

        // The fifth row is scrolled into view so that its view holder is bound before it is looked
        // up.
        feed.scrollToPosition(4);
        StandIn.idle();
        click(feed.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.subscribe_item_view_more));
        // The more button opens a dialog as the tab's first child fragment; its right button
        // confirms the unsubscribe, and the feed drops back to four.
        click(((DialogFragment) tab.getChildFragmentManager().getFragments().get(0)).getDialog().findViewById(R.id.tv_right));
        StandIn.await(() -> find(root, "取消订阅") == null && adapter.getData().size() == 4);
    }

    @Test
    public void aRecycledFeedRowShowsTheCommentsOfItsNewPost() {
        FeedAdapter adapter = new FeedAdapter(R.layout.subscribe_feed_item, new ArrayList<>());
        RspVideoPlay quiet = new RspVideoPlay();
        RspVideoPlay talked = new RspVideoPlay();
        RspVideoPlay.CommentsBean comment = new RspVideoPlay.CommentsBean();
        comment.user_name = "张同学";
        comment.content = "好";
        talked.comments = Collections.singletonList(comment);
        adapter.setNewData(Arrays.asList(quiet, talked));
        // One view holder is bound to both posts in turn, as when a row is recycled.
        BaseViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.GONE, row.getView(R.id.subscribe_item_view_comment).getVisibility());
        // A post without comments hides the comment area; binding a post that has one must show it
        // again.
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.getView(R.id.subscribe_item_view_comment).getVisibility());
    }

    @Test
    public void homeFeedAsksForASelectionThenShowsAndPages() {
        // option() only sets the name, so these lists are what the selection dialog shows as
        // subjects and levels.
        ArrayList<HomeCommonSelect> subjects = new ArrayList<>(Arrays.asList(option(new HomeCommonSelect(), "数学"), option(new HomeCommonSelect(), "英语")));
        ArrayList<TagSelectEntity> levels = new ArrayList<>(Arrays.asList(option(new TagSelectEntity(), "基础"), option(new TagSelectEntity(), "提高")));
        HomeFragment home = HomeFragment.newInstance(subjects, levels);
        View root = host(home);
        StandIn.idle();
        DialogFragment dialog = (DialogFragment) home.getChildFragmentManager().findFragmentByTag("HomeSelectDialog");
        // The selection dialog cannot be cancelled, so a choice has to be confirmed.
        assertFalse(dialog.isCancelable());
        View choices = dialog.getView();
        click(find(choices, "数学"));
        click(choices.findViewById(R.id.home_tv_confirm));
        // A subject alone is not enough: confirming shows the home_select_empty toast and the
        // dialog stays.
        assertEquals(app.getString(R.string.home_select_empty), ShadowToast.getTextOfLatestToast());
        click(find(choices, "基础"));
        click(find(choices, "提高"));
        click(choices.findViewById(R.id.home_tv_confirm));
        // With a level chosen too, the selection is stored for the user's id and the dialog is
        // removed.
        assertTrue(SpUtils.isUserInfoSelected(app, App.getUserInfo().user_id));
        assertNull(home.getChildFragmentManager().findFragmentByTag("HomeSelectDialog"));

        VerticalViewPager pager = root.findViewById(R.id.viewPager);
        // The first load gives ten pages; reaching page 8 loads two more.
        StandIn.await(() -> pager.getAdapter().getCount() == 10);
        assertNotNull(find(root, "正数和负数的意义"));
        pager.setCurrentItem(8);
        StandIn.await(() -> pager.getAdapter().getCount() == 12);
        // Pull-to-refresh is off on the pager screen.
        assertFalse(root.findViewById(R.id.baseSwipeRefreshLayout).isEnabled());
        pager.setCurrentItem(10);
        StandIn.idle();
        // Reaching page 10 loads nothing more, and the count stays at twelve.
        assertEquals(12, pager.getAdapter().getCount());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(root.findViewById(R.id.view_home_photo));
        assertEquals(TakePhotoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(root.findViewById(R.id.view_home_live));
        // The live button starts SquareActivity.
        assertEquals(SquareActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeFeedLoadsByItselfOnceASelectionIsKept() {
        // With a stored selection, the feed loads without a dialog; half a second of looper time
        // lets its delayed load run.
        SpUtils.setUserInfoSelected(app, App.getUserInfo().user_id);
        HomeFragment home = HomeFragment.newInstance(new ArrayList<>(), new ArrayList<>());
        View root = host(home);
        assertNull(home.getChildFragmentManager().findFragmentByTag("HomeSelectDialog"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        StandIn.await(() -> find(root, "正数和负数的意义") != null);
    }

    @Test
    public void homeFeedRecreatedStartsAtTheFirstPagePagesOnceAndHearsEvents() {
        SpUtils.setUserInfoSelected(app, App.getUserInfo().user_id);
        HomeFragment home = HomeFragment.newInstance(new ArrayList<>(), new ArrayList<>());
        host(home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        StandIn.await(() -> ((VerticalViewPager) home.getView().findViewById(R.id.viewPager)).getAdapter().getCount() == 10);
        // Detaching and reattaching makes the view again; the new pager must start with the first
        // ten pages.
        screen.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        VerticalViewPager pager = home.getView().findViewById(R.id.viewPager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        StandIn.await(() -> pager.getAdapter().getCount() == 10);
        pager.setCurrentItem(8);
        // Paging to item 8 loads once: the count is exactly twelve, not more.
        StandIn.await(() -> pager.getAdapter().getCount() >= 12);
        assertEquals(12, pager.getAdapter().getCount());
        UserProtocolDialog.newInstance().show(screen.getSupportFragmentManager());
        StandIn.idle();
        // Agreeing in the user protocol dialog brings up the selection dialog even though a
        // selection is stored.
        click(((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("UserProtocolDialog")).getView().findViewById(R.id.btn_agree));
        assertNotNull(home.getChildFragmentManager().findFragmentByTag("HomeSelectDialog"));
    }

    /**
     * TagSelectEntity passes here too, so it is a HomeCommonSelect, and the same helper names both
     * kinds of option.
     */
    private static <T extends HomeCommonSelect> T option(T option, String name) {
        option.name = name;
        return option;
    }

    @Test
    public void scorePageLoadsFromTheServer() {
        View root = host(ScoreFragment.newInstance());
        WebView page = (WebView) ((CommonWebView) root.findViewById(R.id.webView)).getView();
        // The score page is a web page loaded from StandIn.url() plus its path.
        assertEquals(StandIn.url() + "views/pages/improveScore.html", shadowOf(page).getLastLoadedUrl());
    }

    /** The row of tiles under the group with this title. */
    private static ViewGroup tiles(View root, String title) {
        // The title and its tile container share a parent, so the search goes up one level from
        // the title.
        return ((View) find(root, title).getParent()).findViewById(R.id.score_view_container);
    }
}
