package com.pelbelor.qiaokao.aphone.live;

import static testsupport.StandIn.click;
import static testsupport.StandIn.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.qiaokao.aphone.assistant.activity.TakePhotoActivity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspSubject;
import com.pelbelor.qiaokao.aphone.home.activity.LiveActivity;
import com.pelbelor.qiaokao.aphone.home.activity.LiveOverActivity;
import com.pelbelor.qiaokao.aphone.home.activity.SquareActivity;
import com.pelbelor.qiaokao.aphone.home.entity.HomeCommonSelect;
import com.pelbelor.qiaokao.aphone.home.entity.LiveSkipEntity;
import com.pelbelor.qiaokao.aphone.home.fragment.SquareLiveFragment;
import com.pelbelor.qiaokao.aphone.home.fragment.SubjectSelectFragment;
import com.pelbelor.qiaokao.aphone.home.viewmodel.SelectViewModel;
import com.pelbelor.qiaokao.aphone.live.activity.LiveBDActivity;
import com.pelbelor.qiaokao.aphone.live.dialog.LiveFansListDialog;
import com.pelbelor.qiaokao.aphone.live.dialog.PointLiveLeaveDialog;
import com.pelbelor.qiaokao.aphone.live.entity.LiveListItemEntity;
import com.pelbelor.qiaokao.aphone.live.fragment.AllLiveFragment;
import com.pelbelor.qiaokao.aphone.live.fragment.LiveFragment;
import com.pelbelor.qiaokao.aphone.common.parser.ResponseParser;
import com.pelbelor.yhqk.aphone.R;

import android.arch.lifecycle.ViewModelProviders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import testsupport.StandIn;
import zhl.common.oauth.OauthApplicationLike;

/**
 * The Live tab (LiveFragment in a host activity), the square and the ended-live summary against the
 * stand-in server's live.json: paging, search, follow, opening a live by its status.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1024dp")
public class LiveTabTest {
    /**
     * Used both as the login context and as the shadow whose started intents the tests read.
     */
    private Application app;
    /**
     * The host for the running test; each test builds its own.
     */
    private AppCompatActivity screen;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        // Signs in with the seeded student. getData() must be true, so a failed login stops the
        // test here.
        assertTrue(OauthApplicationLike.loginOauth(app, "13800000001", "123456", new ResponseParser<>(), false).getData());
    }

    @Test
    public void theListsPageSearchFollowAndOpenEachLiveByItsStatus() {
        screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, LiveFragment.newInstance()).commitNow();
        View root = screen.findViewById(android.R.id.content);
        // The first two lists in tree order are the "all" and the "followed" lists; the tests
        // depend on that layout order.
        List<RecyclerView> lists = lists(root, new ArrayList<>());
        RecyclerView all = lists.get(0), followed = lists.get(1);
        // The first page of each list holds 20 rows.
        StandIn.await(() -> count(all) == 20 && count(followed) == 20);
        more(all);
        more(followed);
        // The next page adds 6 rows to "all" and 1 row to "followed".
        StandIn.await(() -> count(all) == 26 && count(followed) == 21);

        // Back to the top, so that the search field's results start from the first row.
        all.scrollToPosition(0);
        StandIn.idle();
        EditText search = root.findViewById(R.id.et_search);
        // A number that matches nothing leaves the list empty with the "暂无数据" note.
        search.setText("999999");
        StandIn.await(() -> count(all) == 0);
        assertNotNull(find(all, "暂无数据"));
        // This search narrows "all" to one live, 2002, which the student does not follow yet.
        search.setText("880002");
        StandIn.await(() -> count(all) == 1);
        TextView follow = row(find(all, "阅读提速三步法")).findViewById(R.id.tv_live_follow);
        assertEquals("关注", follow.getText().toString());
        click(follow);
        // Following adds 2002 to the followed list and flips the label. Following again removes it
        // and flips the label back.
        StandIn.await(() -> ids(followed).contains(2002));
        assertEquals("已关注", follow.getText().toString());
        click(follow);
        StandIn.await(() -> !ids(followed).contains(2002));
        assertEquals("关注", follow.getText().toString());

        search.setText("");
        // Clearing the search restores the first page of 20.
        StandIn.await(() -> count(all) == 20);
        // lives 2001 (live, board), 2002 (live, video), 2003 (coming), 2005 (ended)
        int[] rows = {0, 1, 2, 4};
        Intent[] rooms = new Intent[rows.length];
        // Native rooms are checked by short class name and web pages by a fragment of their URL: a
        // live on a board, a live on video, a coming live and an ended live.
        String[] opened = {".home.activity.LiveActivity", ".live.activity.LiveBDActivity", "liveForecast.html?live_id=2003&", "liveReview.html?live_id=2005&"};
        for (int i = 0; i < rows.length; i++) {
            // Scrolling one row past the target makes sure the target row is laid out before its
            // text is looked up.
            all.scrollToPosition(rows[i] + 1);
            StandIn.idle();
            // Each row is found by the profile text of the adapter item at that position.
            click(row(find(all, ((LiveListItemEntity) ((BaseQuickAdapter) all.getAdapter()).getItem(rows[i])).profile)));
            Intent[] started = new Intent[1];
            // The assignment inside the lambda keeps the intent, because polling here also
            // consumes it.
            StandIn.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
            // Web pages carry their address in "URL". Other screens are named by
            // getShortClassName(), such as ".home.activity.LiveActivity".
            String where = started[0].hasExtra("URL") ? started[0].getStringExtra("URL") : started[0].getComponent().getShortClassName();
            assertTrue(where, where.contains(opened[i]));
            rooms[i] = started[0];
        }

        // a room left while a list shows its empty state: both lists reload and stay usable
        search.setText("999999");
        StandIn.await(() -> count(all) == 0);
        // Taking the built room through pause, stop and destroy is what makes the tab reload while
        // the search shows nothing.
        Robolectric.buildActivity(LiveBDActivity.class, rooms[1]).setup().pause().stop().destroy();
        // The list's parent is its SwipeRefreshLayout. The reload must end with the spinner off.
        SwipeRefreshLayout reloading = (SwipeRefreshLayout) all.getParent();
        StandIn.idle();
        StandIn.await(() -> !reloading.isRefreshing());
        // A fresh layout pass; the empty note must still be shown after it.
        screen.getWindow().getDecorView().requestLayout();
        StandIn.idle();
        assertNotNull(find(all, "暂无数据"));
        search.setText("");
        StandIn.await(() -> count(all) == 20);
        // After the reload the first row, live 2001, still opens LiveActivity.
        click(row(find(all, ((LiveListItemEntity) ((BaseQuickAdapter) all.getAdapter()).getItem(0)).profile)));
        // peek does not consume the intent, so the assertion below can still pop it.
        StandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LiveActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecreatedListFollowsOnceAndTheSearchFieldTellsEachWatcher() {
        screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AllLiveFragment list = AllLiveFragment.newInstance(1);
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // Poll until the first page of 20 is in the list.
        StandIn.await(() -> count(lists(list.getView(), new ArrayList<>()).get(0)) == 20);
        // no loading cover is left over the rows, which would take their taps
        assertFalse(list.getView().findViewById(R.id.plat_loading_view).isShown());
        // 边讲边练 starts out followed, so this tap unfollows it.
        click(row(find(list.getView(), "边讲边练")).findViewById(R.id.tv_live_follow));
        StandIn.await(() -> "关注".contentEquals(((TextView) row(find(list.getView(), "边讲边练")).findViewById(R.id.tv_live_follow)).getText()));
        // A recreated view must set up its follow handling only once. A single tap below must then
        // flip the label once, to 已关注.
        recreate(screen, list);
        RecyclerView all = lists(list.getView(), new ArrayList<>()).get(0);
        StandIn.await(() -> count(all) == 20);
        TextView follow = row(find(all, "边讲边练")).findViewById(R.id.tv_live_follow);
        assertEquals("关注", follow.getText().toString());
        click(follow);
        StandIn.await(() -> "已关注".contentEquals(follow.getText()));

        // Counts calls to the three TextWatcher callbacks. One setText must reach each of them
        // exactly once.
        int[] heard = new int[3];
        EditText search = list.getView().findViewById(R.id.et_search);
        search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                heard[0]++;
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                heard[1]++;
            }

            public void afterTextChanged(Editable s) {
                heard[2]++;
            }
        });
        search.setText("1");
        assertArrayEquals(new int[]{1, 1, 1}, heard);
    }

    /** Destroys and recreates the fragment's view, the fragment itself staying. */
    private static void recreate(AppCompatActivity screen, Fragment fragment) {
        // detach destroys the view but keeps the fragment. attach then builds a new view, and
        // commitNow applies each step at once.
        screen.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        StandIn.idle();
    }

    @Test
    public void theMemberAndPhotoIconsTheAdBannerAndATeacherOpenTheirPages() {
        // With camera permission already held, the photo icon can start TakePhotoActivity straight
        // away.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, LiveFragment.newInstance()).commitNow();
        View root = screen.findViewById(android.R.id.content);
        // Ready once the banner is shown with at least one page and the first list holds 20 rows.
        StandIn.await(() -> root.findViewById(R.id.banner) != null && root.findViewById(R.id.banner).isShown()
                && ((ViewGroup) ((ViewGroup) root.findViewById(R.id.banner)).getChildAt(0)).getChildCount() > 0
                && count(lists(root, new ArrayList<>()).get(0)) == 20);
        RecyclerView all = lists(root, new ArrayList<>()).get(0);
        ViewGroup banner = root.findViewById(R.id.banner);
        // the ad and the teachers have no picture to load: their placeholders show
        assertNotNull(((ImageView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0)).getDrawable());
        assertNotNull(((ImageView) row(find(all, "边讲边练")).findViewById(R.id.iv_teacher_head)).getDrawable());
        click(root.findViewById(R.id.img_member_search));
        // The member icon opens the member centre web page.
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("URL").endsWith("views/pages/memberCenter.html"));
        click(root.findViewById(R.id.img_search_by_take_photo));
        assertEquals(TakePhotoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The first banner page opens the square.
        click(((ViewGroup) banner.getChildAt(0)).getChildAt(0));
        assertEquals(SquareActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(row(find(all, "边讲边练")).findViewById(R.id.tv_teacher_name));
        // The teacher's name opens that teacher's page, with the live, teacher and subject ids in
        // the URL.
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("URL").contains("teacherPage.html?live_id=2001&teacher_uid=3001&subject_id=1"));
    }

    /**
     * Ids of every item in the adapter's data, whether or not its row is laid out.
     */
    private static List<Integer> ids(RecyclerView list) {
        List<Integer> ids = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter) list.getAdapter()).getData()) {
            ids.add(((LiveListItemEntity) item).id);
        }
        return ids;
    }

    @Test
    public void theRoomsDialogsListViewersAndAskBeforeLeaving() {
        screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LiveFansListDialog.newInstance(2002, 2).show(screen.getSupportFragmentManager());
        // Ready once the dialog is added and its list shows a seeded viewer.
        StandIn.await(() -> screen.getSupportFragmentManager().findFragmentByTag("LiveFansListDialog") != null
                && find(((LiveFansListDialog) screen.getSupportFragmentManager().findFragmentByTag("LiveFansListDialog")).getView(), "赵一鸣") != null);
        View fans = ((LiveFansListDialog) screen.getSupportFragmentManager().findFragmentByTag("LiveFansListDialog")).getView();
        // The header is matched by its exact text.
        assertNotNull(find(fans, "在线学生（"));
        assertNotNull(((ImageView) row(find(fans, "赵一鸣")).findViewById(R.id.iv_header)).getDrawable());

        // One-element array, so the leave callback can record that it ran.
        boolean[] left = new boolean[1];
        PointLiveLeaveDialog.newInstance(() -> left[0] = true).show(screen);
        StandIn.idle();
        View ask = ((PointLiveLeaveDialog) screen.getSupportFragmentManager().findFragmentByTag("PointLiveLeaveDialog")).getView();
        click(ask.findViewById(R.id.tv_stay));
        // Staying closes the dialog without calling the callback.
        assertTrue(!left[0]);
        PointLiveLeaveDialog.newInstance(() -> left[0] = true).show(screen);
        StandIn.idle();
        click(((PointLiveLeaveDialog) screen.getSupportFragmentManager().findFragmentByTag("PointLiveLeaveDialog")).getView().findViewById(R.id.tv_leave));
        // Leaving calls the callback.
        assertTrue(left[0]);
    }

    @Test
    public void subjectSelectionKeepsTheCheckedIdsInTheActivitysViewModel() {
        ArrayList<HomeCommonSelect> subjects = new ArrayList<>();
        for (String name : new String[]{"数学", "英语"}) {
            HomeCommonSelect select = new HomeCommonSelect();
            select.name = name;
            // type_id is read before the add, so 数学 gets 1 and 英语 gets 2.
            select.type_id = subjects.size() + 1;
            subjects.add(select);
        }
        screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, SubjectSelectFragment.newInstance(subjects)).commitNow();
        View root = screen.findViewById(android.R.id.content);
        StandIn.idle();
        // Math, English, then math again: the second tap unchecks math, so only 2 is left.
        click(find(root, "数学"));
        click(find(root, "英语"));
        click(find(root, "数学"));
        // The selection is kept in the activity's SelectViewModel, not in the fragment.
        assertEquals(Collections.singleton(2), ViewModelProviders.of(screen).get(SelectViewModel.class).selectedTypeIds.getValue());
    }


    @Test
    public void theSquarePagesByTenFollowsALiveAndOpensRoomOrSummary() {
        SquareActivity.start(app);
        // Built from the intent that start() recorded on the application.
        screen = Robolectric.buildActivity(SquareActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View root = screen.getWindow().getDecorView();
        // Ready once the square shows its subject tabs, three lists exist and the first holds its
        // first 10 rows.
        StandIn.await(() -> find(root, "英语") != null && lists(root, new ArrayList<>()).size() == 3
                && count(lists(root, new ArrayList<>()).get(0)) == 10);
        RecyclerView maths = lists(root, new ArrayList<>()).get(0);
        more(maths);
        // The square pages by ten, so scrolling to the end brings the total to 20.
        StandIn.await(() -> count(maths) == 20);

        RspSubject subject = new RspSubject();
        subject.subject = 1;
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A second host shows the followed tab for subject 1, which starts with one live, so a
        // follow in the square can be seen there.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, SquareLiveFragment.newInstance(subject, SquareLiveFragment.TYPE_COLLECT)).commitNow();
        RecyclerView mine = lists(host.findViewById(android.R.id.content), new ArrayList<>()).get(0);
        StandIn.await(() -> count(mine) == 1);
        maths.scrollToPosition(0);
        StandIn.idle();
        View live = row(find(maths, "一元一次方程的解法"));
        click(live.findViewById(R.id.ll_live_follow_click));
        // Following in the square adds the live to the followed tab, changes the label and shows a
        // toast.
        StandIn.await(() -> count(mine) == 2);
        assertEquals("已关注", ((TextView) live.findViewById(R.id.tv_live_follow)).getText().toString());
        assertEquals("已经关注直播", ShadowToast.getTextOfLatestToast());
        click(live.findViewById(R.id.ll_live_follow_click));
        // Unfollowing leaves the row in the followed tab, but its label turns back to 关注.
        StandIn.await(() -> "关注".contentEquals(((TextView) row(find(mine, "一元一次方程的解法")).findViewById(R.id.tv_live_follow)).getText()));

        click(live);
        Intent room = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), room.getComponent().getClassName());
        // A running live opens its room; the parcelled entity carries template 1.
        assertEquals(1, ((LiveSkipEntity) room.getParcelableExtra("KEY_FIRST")).template);
        click(row(find(maths, "有理数的运算")));
        // An ended live opens the summary screen instead.
        assertEquals(LiveOverActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecreatedSquareHidesItsLoadingAndFollowsOnce() {
        SquareActivity.start(app);
        screen = Robolectric.buildActivity(SquareActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Fragment square = screen.getSupportFragmentManager().findFragmentById(R.id.view_content);
        StandIn.await(() -> lists(square.getView(), new ArrayList<>()).size() == 3 && count(lists(square.getView(), new ArrayList<>()).get(0)) == 10);
        // Recreated after the first load. The new view must hide its loading cover and follow only
        // once per tap.
        recreate(screen, square);
        // the square's own cover, over its tabs (each tab's list has one too)
        View loading = ((ViewGroup) square.getView()).getChildAt(1);
        StandIn.await(() -> count(lists(square.getView(), new ArrayList<>()).get(0)) == 10);
        assertEquals(View.GONE, loading.getVisibility());
        View live = row(find(lists(square.getView(), new ArrayList<>()).get(0), "一元一次方程的解法"));
        click(live.findViewById(R.id.ll_live_follow_click));
        StandIn.await(() -> "已经关注直播".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("已关注", ((TextView) live.findViewById(R.id.tv_live_follow)).getText().toString());
        click(live.findViewById(R.id.ll_live_follow_click));
        StandIn.await(() -> "关注".contentEquals(((TextView) live.findViewById(R.id.tv_live_follow)).getText()));
    }

    @Test
    public void theEndedLiveSummaryShowsTeacherDurationRecommendationsAndFollows() {
        // Live 2005 is the ended one; its summary loads the teacher and the recommendations.
        LiveOverActivity.start(app, new LiveSkipEntity(2005, "有理数的运算"));
        screen = Robolectric.buildActivity(LiveOverActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View root = screen.getWindow().getDecorView();
        StandIn.await(() -> find(root, "王芳") != null);
        assertNotNull(find(root, "直播时长 1:00:00"));
        assertNotNull(((ImageView) root.findViewById(R.id.img_teacher_header)).getDrawable());
        assertEquals(4, count(lists(root, new ArrayList<>()).get(0)));
        // The teacher starts out followed, so the first tap unfollows and the second follows
        // again, each with its own toast.
        click(root.findViewById(R.id.img_teacher_follow));
        StandIn.await(() -> "取消关注成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        click(root.findViewById(R.id.img_teacher_follow));
        StandIn.await(() -> "关注成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // a recreated view is not handed the last follow result again
        recreate(screen, screen.getSupportFragmentManager().findFragmentById(R.id.view_content));
        // The toast is still the old one, which shows that the follow result was not handled a
        // second time.
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        click(screen.findViewById(R.id.img_close));
        assertTrue(screen.isFinishing());
    }

    private static int count(RecyclerView list) {
        // Returns 0 while no adapter is set, so a poll can start before the first load.
        return list.getAdapter() == null ? 0 : ((BaseQuickAdapter) list.getAdapter()).getData().size();
    }

    /** Scrolls to the list's end, which asks for the next page. */
    private static void more(RecyclerView list) {
        // Uses getItemCount(), not the data size, so the scroll reaches the adapter's last view.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        StandIn.idle();
    }

    private static List<RecyclerView> lists(View view, List<RecyclerView> found) {
        // Collects at most three lists, once each, and does not look inside a list it has just
        // added. Once three are held, later lists are walked into but not added.
        if (view instanceof RecyclerView && found.size() < 3 && !found.contains(view)) {
            found.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** The list row that holds the view. */
    private static View row(View view) {
        // The view must be inside a list. The loop stops at the child whose parent is the
        // RecyclerView, which is the row that takes taps.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
