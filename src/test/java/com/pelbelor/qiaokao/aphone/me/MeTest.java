/*
 * Exercises MeFragment hosted in a bare AppCompatActivity: signIn logs in, adds the fragment,
 * waits for the user name and keeps a Gson copy of App.getUserInfo(). restoreProfile saves that
 * copy back through UserInfoRequest after each test, so profile edits do not carry into later
 * tests. Screens opened by clicks are taken from the shadow application's queue of started
 * activities and built with the static start helpers. Those helpers, together with text, dialog
 * and row, are also used by VideoDownloadTest. The tall h1024dp qualifier applies to every test.
 */
package com.pelbelor.qiaokao.aphone.me;

import static testsupport.StandIn.click;
import static testsupport.StandIn.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.assistant.activity.TakePhotoActivity;
import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.parser.ResponseParser;
import com.pelbelor.qiaokao.aphone.me.activity.AlreadyDownActivity;
import com.pelbelor.qiaokao.aphone.me.activity.MyNotebookActivity;
import com.pelbelor.qiaokao.aphone.me.activity.PersonInfoActivity;
import com.pelbelor.qiaokao.aphone.me.activity.SchoolSelectActivity;
import com.pelbelor.qiaokao.aphone.me.activity.SettingActivity;
import com.pelbelor.qiaokao.aphone.me.event.ProfileUpdateEvent;
import com.pelbelor.qiaokao.aphone.me.fragment.MeFragment;
import com.pelbelor.qiaokao.aphone.me.request.UserInfoRequest;
import com.pelbelor.qiaokao.aphone.person.viewmodel.PersonViewModel;
import com.pelbelor.yhqk.aphone.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import testsupport.StandIn;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.RequestManager;
import zhl.common.utils.JsonHp;

/**
 * The Me tab in a host activity against the stand-in server: its header, its rows, the profile,
 * school, notebooks and settings screens. The downloads are in VideoDownloadTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1024dp")
public class MeTest {
    /**
     * Static so the static helpers such as start and awaitPage can read it; signIn sets it before
     * each test.
     */
    static Application app;
    private ActivityController<AppCompatActivity> host;
    private View root;
    private UserEntity seeded;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        assertTrue(OauthApplicationLike.loginOauth(app, "13800000001", "123456", new ResponseParser<>(), false).getData());
        openTab();
        // The snapshot is taken after openTab, so it holds the profile as loaded for the tab.
        seeded = copy(App.getUserInfo());
    }

    @After
    public void restoreProfile() {
        save(seeded);
    }

    private void openTab() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // commitNow adds the fragment synchronously, so its views exist when root is read.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, MeFragment.newInstance()).commitNow();
        root = host.get().findViewById(android.R.id.content);
        // A non-empty name shows the profile has loaded.
        StandIn.await(() -> text(root, R.id.me_tv_user_name).length() > 0);
    }

    static UserEntity copy(UserEntity user) {
        // A JSON round trip gives a separate object, so later edits to App's entity leave the
        // snapshot unchanged; only fields Gson serialises are kept.
        return JsonHp.getGson().fromJson(JsonHp.getGson().toJson(user), UserEntity.class);
    }

    static void save(UserEntity user) {
        // Blocks on the first response and requires the save to succeed.
        assertTrue(RequestManager.rxExecute(new UserInfoRequest().createRequest(user)).blockingFirst().isSuccess());
    }

    @Test
    public void headerShowsTheSignedInUserAndReloadsOnResume() {
        assertEquals("李小明", text(root, R.id.me_tv_user_name));
        assertEquals("第一实验中学", text(root, R.id.tv_view_school));
        // A school that is already set is shown but cannot be clicked.
        assertFalse(root.findViewById(R.id.tv_view_school).isClickable());
        assertEquals("七年级（上学期）", text(root, R.id.tv_view_grade));
        assertEquals(View.VISIBLE, root.findViewById(R.id.me_tv_msg_account).getVisibility());
        // no avatar to load: the layout's placeholder stays
        assertNotNull(((ImageView) root.findViewById(R.id.me_img_user_header)).getDrawable());

        UserEntity changed = copy(App.getUserInfo());
        changed.name = "李晓明";
        // With grade 0 the grade view is hidden once the tab reloads on resume.
        changed.grade = 0;
        save(changed);
        host.pause().resume();
        StandIn.await(() -> text(root, R.id.me_tv_user_name).equals("李晓明"));
        assertEquals(View.GONE, root.findViewById(R.id.tv_view_grade).getVisibility());
    }

    @Test
    public void aProfileChangeWhileTheTabHasNoViewShowsWhenItComesBack() {
        Fragment me = host.get().getSupportFragmentManager().getFragments().get(0);
        // Detaching destroys the fragment's view, and the profile LiveData then has no observers
        // left.
        host.get().getSupportFragmentManager().beginTransaction().detach(me).commitNow();
        assertFalse(ViewModelProviders.of(me).get(PersonViewModel.class).userEntityLiveData.hasObservers());
        EventBus.getDefault().post(new ProfileUpdateEvent());
        // The event posted while the tab has no view must not log any EventBus error.
        assertTrue(ShadowLog.getLogsForTag("EventBus").stream().noneMatch(log -> log.type == Log.ERROR));
        host.get().getSupportFragmentManager().beginTransaction().attach(me).commitNow();
        // After reattaching, the header fills again with the unchanged name.
        StandIn.await(() -> text(root, R.id.me_tv_user_name).equals("李小明"));
    }

    @Test
    public void eachRowOpensItsScreenOrPage() {
        String base = "views/pages/";
        // Each row maps a view id either to an activity class or to a page file under views/pages/
        // on StandIn.url().
        Object[][] rows = {
                {R.id.me_view_user_info, PersonInfoActivity.class}, {R.id.view_setting, SettingActivity.class},
                {R.id.me_view_notebook, MyNotebookActivity.class}, {R.id.me_view_download, AlreadyDownActivity.class},
                {R.id.me_view_person_account, "account.html"}, {R.id.me_view_card, "cardActivate.html"},
                {R.id.view_vip, "memberCenter.html"}, {R.id.me_view_order, "order.html"}, {R.id.view_msg, "messageBox.html"},
                {R.id.me_view_subscribe, "mySubscription.html"}, {R.id.me_view_learn_record, "record.html"},
                {R.id.me_view_flow, "myFocus.html"}, {R.id.me_view_recommend, "recommend.html"},
                {R.id.me_view_collect_count, "collection.html"}};
        for (Object[] row : rows) {
            click(root.findViewById((Integer) row[0]));
            // Each click queues one start, taken at once so rows do not read each other's intents.
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (row[1] instanceof Class) {
                assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
            } else {
                assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
                assertEquals(StandIn.url() + base + row[1], intent.getStringExtra("URL"));
            }
        }

        // With the camera permission granted, the photo row starts TakePhotoActivity directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(root.findViewById(R.id.me_view_take_pic));
        assertEquals(TakePhotoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        click(root.findViewById(R.id.me_view_custom));
        // The trailing digits after version= are stripped, e.g. "...version=123" becomes
        // "...version=".
        assertEquals(StandIn.url() + "views/pages/customer.html?phone=13800000001&businessid=100003&version=",
                awaitPage().replaceAll("\\d+$", ""));

        click(root.findViewById(R.id.me_view_evaluate));
        DialogFragment praise = dialog(host.get(), "PraiseDialog");
        assertEquals("全优金牌", text(praise.getView(), R.id.tv_title));
        // The score button opens the market page for this package and dismisses the dialog; the
        // dialog is opened again for the reward button.
        click(praise.getView().findViewById(R.id.dialog_to_score));
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        assertNull(dialog(host.get(), "PraiseDialog"));
        click(root.findViewById(R.id.me_view_evaluate));
        click(dialog(host.get(), "PraiseDialog").getView().findViewById(R.id.dialog_to_reward));
        assertTrue(awaitPage().startsWith(StandIn.url() + "views/pages/reward.html?phone=13800000001&businessid=100003"));
    }

    private static String awaitPage() {
        // One-element array so the lambda can store the intent it finds.
        Intent[] next = new Intent[1];
        StandIn.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(CommonWebViewActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0].getStringExtra("URL");
    }

    @Test
    public void theProfileEditsNameAndGradeAndTheTabShowsThemBack() throws Exception {
        click(root.findViewById(R.id.me_view_user_info));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // on a device the profile travels in a parcel
        new java.io.ObjectOutputStream(new java.io.ByteArrayOutputStream()).writeObject(intent.getSerializableExtra("KEY_FIRST"));
        PersonInfoActivity info = start(PersonInfoActivity.class, intent);
        assertNotNull(((ImageView) info.findViewById(R.id.img_avatar)).getDrawable());
        EditText name = info.findViewById(R.id.et_name);
        assertEquals("李小明", name.getText().toString());
        // An empty name is refused with a toast and the screen stays open.
        name.setText("");
        click(info.findViewById(R.id.tv_save));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

        name.setText("王小华");
        click(info.findViewById(R.id.view_grade));
        View grades = dialog(info, "GradeDialog").getView();
        RecyclerView list = grades.findViewById(R.id.recycleView);
        // Scrolling to position 15 binds the "八年级下册" row so find can reach it; idle lets layout
        // run first.
        list.scrollToPosition(15);
        StandIn.idle();
        click(find(grades, "八年级下册"));
        assertEquals("八年级（下学期）", text(info.getWindow().getDecorView(), R.id.tv_grade));
        click(info.findViewById(R.id.tv_save));
        StandIn.await(info::isFinishing);

        // The tab header updates before it is rebuilt; a fresh tab then reads the saved grade 8
        // and term 2.
        assertEquals("王小华", text(root, R.id.me_tv_user_name));
        assertEquals("八年级（下学期）", text(root, R.id.tv_view_grade));
        openTab();
        assertEquals("王小华", text(root, R.id.me_tv_user_name));
        assertEquals(8, App.getUserInfo().grade);
        assertEquals(2, App.getUserInfo().term);
    }

    @Test
    public void leavingTheProfileWithChangesAsksToSaveThem() {
        click(root.findViewById(R.id.me_view_user_info));
        PersonInfoActivity info = start(PersonInfoActivity.class);
        // Back with no changes finishes the screen at once.
        info.onBackPressed();
        assertTrue(info.isFinishing());

        click(root.findViewById(R.id.me_view_user_info));
        info = start(PersonInfoActivity.class);
        ((EditText) info.findViewById(R.id.et_name)).setText("李小");
        // Closing with a changed name asks first; cancel discards the change and finishes, so the
        // rebuilt tab still shows "李小明".
        click(info.findViewById(R.id.plat_close_btn));
        assertFalse(info.isFinishing());
        View ask = dialog(info, "ActionDialog").getView();
        assertEquals("是否保存修改的信息？", text(ask, R.id.tv_message));
        click(ask.findViewById(R.id.btn_cancel));
        assertTrue(info.isFinishing());
        openTab();
        assertEquals("李小明", text(root, R.id.me_tv_user_name));
    }

    @Test
    public void aSchoolIsChosenByItsArea() {
        SchoolSelectActivity.start(host.get(), true);
        SchoolSelectActivity select = start(SchoolSelectActivity.class);
        View screen = select.getWindow().getDecorView();
        StandIn.await(() -> find(screen, "朝阳区") != null);
        assertNotNull(find(screen, "海淀区"));
        // The area list has no "徐汇区", and after picking an area only that area's schools are
        // shown.
        assertNull(find(screen, "徐汇区"));
        click(find(screen, "朝阳区"));
        StandIn.await(() -> find(screen, "朝阳第二中学") != null);
        assertNull(find(screen, "第一实验中学"));
        click(find(screen, "朝阳第二中学"));
        StandIn.await(select::isFinishing);

        assertEquals("朝阳第二中学", text(root, R.id.tv_view_school));
        openTab();
        assertEquals("朝阳第二中学", App.getUserInfo().school_name);
        // The chosen school's id and area are stored on the user as well as its name.
        assertEquals(311, App.getUserInfo().school_id);
        assertEquals("朝阳区", App.getUserInfo().area_name);
    }

    @Test
    public void theNotebooksListTheirEntriesAndAKeyNotebookIsRenamed() {
        click(root.findViewById(R.id.me_view_notebook));
        MyNotebookActivity books = start(MyNotebookActivity.class);
        View screen = books.getWindow().getDecorView();
        StandIn.await(() -> find(screen, "数学") != null);
        // row climbs from the name to its list row to read that row's count.
        assertEquals("3题", text(row(screen, "数学"), R.id.error_notebook_tv_count));
        assertEquals("1题", text(row(screen, "英语"), R.id.error_notebook_tv_count));
        assertNotNull(((ImageView) row(screen, "英语").findViewById(R.id.error_notebook_img_header)).getDrawable());
        assertNull(find(screen, "物理"));

        click(books.findViewById(R.id.tv_tab_key));
        StandIn.await(() -> find(screen, "有理数重点") != null);
        assertEquals("1题", text(row(screen, "英语听力"), R.id.key_notebook_tv_count));
        assertNotNull(((ImageView) row(screen, "英语听力").findViewById(R.id.key_notebook_img_header)).getDrawable());
        click(find(screen, "有理数重点"));
        RecyclerView notes = books.findViewById(R.id.rv_notes);
        StandIn.await(() -> notes.getVisibility() == View.VISIBLE);
        assertEquals(3, notes.getAdapter().getItemCount());
        assertNotNull(find(notes, "知识点未掌握"));
        books.onBackPressed();
        // Back closes the opened note list, not the activity.
        assertEquals(View.GONE, notes.getVisibility());

        // In edit mode a row is selected before renaming, and the dialog opens filled with the
        // current name.
        click(books.findViewById(R.id.plat_tv_edit));
        click(find(screen, "英语听力"));
        click(books.findViewById(R.id.tv_rename));
        View input = dialog(books, "KeyNotebookInputDialog").getView();
        EditText name = input.findViewById(R.id.et_content);
        assertEquals("英语听力", name.getText().toString());
        name.setText("英语听说");
        click(input.findViewById(R.id.tv_right));
        StandIn.await(() -> find(screen, "英语听说") != null);
        assertNull(find(screen, "英语听力"));
    }

    @Test
    public void aKeyNotebookIsMadeAndDeletedAndAShortNameIsRefused() {
        MyNotebookActivity.start(host.get());
        MyNotebookActivity books = start(MyNotebookActivity.class);
        View screen = books.getWindow().getDecorView();
        click(books.findViewById(R.id.tv_tab_key));
        StandIn.await(() -> find(screen, "+ 新建笔记本") != null);
        click(find(screen, "+ 新建笔记本"));
        View input = dialog(books, "KeyNotebookInputDialog").getView();
        ((EditText) input.findViewById(R.id.et_content)).setText("函");
        click(input.findViewById(R.id.tv_right));
        // A one-character name is refused; names need 2 to 10 characters.
        assertEquals("请输入2-10个字名称", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.et_content)).setText("函数错题");
        click(input.findViewById(R.id.tv_right));
        StandIn.await(() -> find(screen, "函数错题") != null);
        assertEquals("0题", text(row(screen, "函数错题"), R.id.key_notebook_tv_count));

        click(books.findViewById(R.id.plat_tv_edit));
        click(row(screen, "函数错题").findViewById(R.id.key_notebook_checkbox));
        click(books.findViewById(R.id.tv_delete));
        click(dialog(books, "ActionDialog").getView().findViewById(R.id.btn_ok));
        StandIn.await(() -> find(screen, "函数错题") == null);
        // A fresh activity reloads the list, so the deletion is confirmed from the server and not
        // only on screen.
        MyNotebookActivity again = start(MyNotebookActivity.class, new Intent(app, MyNotebookActivity.class));
        click(again.findViewById(R.id.tv_tab_key));
        StandIn.await(() -> find(again.getWindow().getDecorView(), "有理数重点") != null);
        assertNull(find(again.getWindow().getDecorView(), "函数错题"));
    }

    @Test
    public void settingsClearTheVideoCache() {
        click(root.findViewById(R.id.view_setting));
        SettingActivity settings = start(SettingActivity.class);
        // A one-byte file at the audio cache path for 1001 has to be removed by clearing the
        // cache, which then shows "0B".
        java.io.File cached = new java.io.File(com.pelbelor.qiaokao.aphone.common.helper.VideoCache.getAudioPath(1001));
        cached.getParentFile().mkdirs();
        assertTrue(write(cached));
        click(settings.findViewById(R.id.view_clear_cache));
        click(dialog(settings, "ActionDialog").getView().findViewById(R.id.btn_ok));
        assertFalse(cached.exists());
        assertEquals("0B", text(settings.getWindow().getDecorView(), R.id.tv_cache_size));
    }

    private static boolean write(java.io.File file) {
        // The stream closes on both paths; an IOException is reported as false.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            out.write(1);
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    // helpers shared with VideoDownloadTest

    static <T extends Activity> T start(Class<T> type) {
        // Takes the next queued start and checks it targets the expected activity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The dialog open on the screen whose tag starts with this. */
    static DialogFragment dialog(FragmentActivity screen, String tag) {
        // Idling first lets pending fragment transactions commit before the tag lookup.
        StandIn.idle();
        return StandIn.dialog(screen.getSupportFragmentManager(), tag);
    }

    /** The list row holding the text. */
    static View row(View root, String text) {
        View view = find(root, text);
        // Climbs until the view's parent is a RecyclerView; the text must sit inside a list row,
        // or the climb reaches a parent that is not a View and the cast fails.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
