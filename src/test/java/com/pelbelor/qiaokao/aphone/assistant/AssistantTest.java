/*
 * Exercises the Assistant tab, the video screen and their dialogs against the server at
 * StandIn.url(), plus view models called directly. Every test signs in first through @Before;
 * openTab and openVideo then build a screen, store it in the screen field and wait for known text,
 * and dialog() looks up fragments on that same screen, so it must follow one of them. Network
 * results arrive later, so checks on them go through StandIn.await with a condition, while the
 * downloaded-video view model is read straight after each call.
 */
package com.pelbelor.qiaokao.aphone.assistant;

import static testsupport.StandIn.click;
import static testsupport.StandIn.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelbelor.qiaokao.aphone.assistant.activity.TakePhotoActivity;
import com.pelbelor.qiaokao.aphone.assistant.activity.VideoPlayActivity;
import com.pelbelor.qiaokao.aphone.assistant.dialog.ActionWarnDialog;
import com.pelbelor.qiaokao.aphone.assistant.entity.VideoEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSkin;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSubmitComment;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspComment;
import com.pelbelor.qiaokao.aphone.assistant.event.ActionEvent;
import com.pelbelor.qiaokao.aphone.assistant.fragment.AssistantFragment;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.CommentViewModel;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.TsdVideoViewModel;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.VideoPlayViewModel;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.helper.SkinCache;
import com.pelbelor.qiaokao.aphone.common.helper.VideoCache;
import com.pelbelor.qiaokao.aphone.common.parser.ResponseParser;
import com.pelbelor.qiaokao.aphone.me.view.PhotoUtils;
import com.pelbelor.yhqk.aphone.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import testsupport.StandIn;
import zhl.common.utils.AppUrls;
import zhl.common.oauth.OauthApplicationLike;

/**
 * The Assistant tab in a host activity against the stand-in server: subjects and resources, the
 * catalogue, a question's video, and its comments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1024dp")
public class AssistantTest {
    private Application app;
    /**
     * The activity under test, replaced by openTab, openVideo or a test; dialog() searches its
     * fragment manager.
     */
    private AppCompatActivity screen;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        // Every test needs a valid token; a false result fails the test before any screen is
        // built.
        assertTrue(OauthApplicationLike.loginOauth(app, "13800000001", "123456", new ResponseParser<>(), false).getData());
    }

    private View openTab() {
        // A bare AppCompatActivity hosts the fragment in android.R.id.content; commitNow adds it
        // at once so its views can be searched right away, and the wait ends when the page-one
        // label is found.
        screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, AssistantFragment.newInstance()).commitNow();
        View root = screen.findViewById(android.R.id.content);
        StandIn.await(() -> find(root, "第1页") != null);
        return root;
    }

    private View openVideo(String guid) {
        // KEY_FIRST carries the question id the video screen loads; the wait ends once the
        // expected title text is found.
        Intent intent = new Intent(app, VideoPlayActivity.class).putExtra("KEY_FIRST", guid);
        screen = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        View root = screen.findViewById(android.R.id.content);
        StandIn.await(() -> find(root, "全优教辅") != null);
        return root;
    }

    @Test
    public void subjectsAndTheirResourcesShow() {
        View root = openTab();
        assertNotNull(find(root, "数学"));
        assertNotNull(find(root, "七年级数学上册同步练习"));
        // Tapping a resource opens its content below it: the exam shows its sections, the lecture
        // its teacher and a duration written as minutes and seconds.
        click(find(root, "七年级数学期中测试卷"));
        StandIn.await(() -> find(root, "二、解答题") != null);
        assertNotNull(find(root, "基础题"));
        click(find(root, "有理数专题精讲"));
        StandIn.await(() -> find(root, "主讲老师：李老师") != null);
        assertEquals("时长 04:00", ((TextView) find(root, "时长 04:00")).getText().toString());

        // Switching to another subject replaces the list, so the maths exam is no longer found.
        click(find(root, "英语"));
        StandIn.await(() -> find(root, "七年级英语听力训练") != null);
        assertNull(find(root, "七年级数学期中测试卷"));

        // a subject without resources shows only its empty state, nothing of the book before it
        click(find(root, "数学"));
        // Waiting for maths' page one first puts a book and its pages on screen, so the null
        // checks below prove that switching to a subject with no resources clears them and leaves
        // only the empty-state text.
        StandIn.await(() -> find(root, "第1页") != null);
        click(find(root, "物理"));
        StandIn.await(() -> find(root, app.getString(R.string.loading_empty)) != null);
        assertNull(find(root, "七年级数学上册同步练习"));
        assertNull(find(root, "第1页"));
        assertNull(find(root, app.getString(R.string.assistant_catalog)));
    }

    @Test
    public void catalogueOpensAndALeafPicksItsPages() {
        View root = openTab();
        click(root.findViewById(R.id.tv_catalog));
        // The catalogue sheet is a child of the Assistant fragment, the screen's first fragment,
        // so it is looked up in that fragment's child manager under the tag CatalogDialog.
        FragmentManager fm = screen.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
        View sheet = ((DialogFragment) fm.findFragmentByTag("CatalogDialog")).getView();
        StandIn.await(() -> find(sheet, "1.2.2 数轴") != null);
        click(find(sheet, "1.2.2 数轴"));
        // Picking a leaf reloads the list: the page-one entry goes away, the sheet is removed, the
        // catalogue button shows the leaf's title, and the single row left shows page four.
        StandIn.await(() -> find(root, "第1页") == null);
        assertNull(fm.findFragmentByTag("CatalogDialog"));
        assertEquals("1.2.2 数轴", ((TextView) root.findViewById(R.id.tv_catalog)).getText().toString());
        assertEquals(1, ((RecyclerView) root.findViewById(R.id.recycleView)).getAdapter().getItemCount());
        assertNotNull(find(root, "第4页"));
    }

    @Test
    public void aQuestionOpensItsVideoWhichCanBePraised() throws Exception {
        View root = openTab();
        // The tiles are the flex-box children of the list's first row; tapping the first must
        // start VideoPlayActivity carrying the question id q-501-1.
        ViewGroup tiles = ((RecyclerView) root.findViewById(R.id.recycleView)).getChildAt(0).findViewById(R.id.flex_box_layout);
        click(tiles.getChildAt(0));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("q-501-1", started.getStringExtra("KEY_FIRST"));

        // the main screen keeps the skins; a video shows its template's
        VideoPlayViewModel skins = new VideoPlayViewModel();
        // Skins are fetched through a separate VideoPlayViewModel and written to SkinCache before
        // the video opens, so the player background can take its template colour, checked below
        // against #F5F1E6.
        skins.requestSkins(new ReqSkin());
        StandIn.await(() -> skins.skins.getValue() != null);
        SkinCache.saveSkins(skins.skins.getValue());
        View video = openVideo("q-501-1");
        assertNotNull(find(video, "正数和负数的意义"));
        // the question picture shows beside the sound, both served by the stand-in
        StandIn.await(() -> ((ImageView) video.findViewById(R.id.img_question)).getDrawable() instanceof BitmapDrawable);
        // The VideoView's path must be a URL the server answers with HTTP 200.
        String sound = shadowOf((VideoView) video.findViewById(R.id.video_view)).getVideoPath();
        assertEquals(200, ((HttpURLConnection) new URL(sound).openConnection()).getResponseCode());
        assertEquals(Color.parseColor("#F5F1E6"), ((ColorDrawable) video.findViewById(R.id.view_player).getBackground()).getColor());
        TextView praise = video.findViewById(R.id.tv_praise);
        // The tap toggles the praise: once the count changes, a selected view means it rose by one
        // from before, an unselected one that it fell by one.
        int before = Integer.parseInt(praise.getText().toString());
        click(praise);
        StandIn.await(() -> !praise.getText().toString().equals(String.valueOf(before)));
        assertEquals(praise.isSelected() ? before + 1 : before - 1, Integer.parseInt(praise.getText().toString()));
    }

    @Test
    public void aCommentIsWrittenAndARepliesRowExpands() {
        View video = openVideo("q-501-1");
        click(video.findViewById(R.id.tv_comment));
        // The replies stay folded until the expand row is tapped.
        View sheet = dialog("CommentDialog").getView();
        StandIn.await(() -> find(sheet, "展开更多回复") != null);
        assertNull(find(sheet, "我也是这里卡住了"));
        // a failed expand gives the row back, to be tapped again
        String server = AppUrls.typeThreeServerUrl;
        int toasts = ShadowToast.shownToastCount();
        AppUrls.typeThreeServerUrl = "http://127.0.0.1:1/";
        click(find(sheet, "展开更多回复"));
        StandIn.await(() -> ShadowToast.shownToastCount() > toasts);
        AppUrls.typeThreeServerUrl = server;
        StandIn.await(() -> find(sheet, "展开更多回复") != null);
        click(find(sheet, "展开更多回复"));
        StandIn.await(() -> find(sheet, "我也是这里卡住了") != null);
        assertNotNull(find(sheet, "收起"));
        // an entry whose comment is gone shows nothing
        ViewModelProviders.of(dialog("CommentDialog")).get(CommentViewModel.class).commentData.setValue(Collections.singletonList(new RspComment()));
        assertNotNull(find(sheet, "我也是这里卡住了"));

        // view_input opens a second dialog for typing; after tv_send the new text must appear in
        // the sheet.
        click(sheet.findViewById(R.id.view_input));
        DialogFragment input = dialog("CommentInputDialog");
        ((EditText) input.getView().findViewById(R.id.et_comment)).setText("第三步讲得好");
        click(input.getView().findViewById(R.id.tv_send));
        StandIn.await(() -> find(sheet, "第三步讲得好") != null);
    }

    @Test
    public void anEmptyCommentIsRefused() {
        View video = openVideo("q-501-2");
        click(video.findViewById(R.id.tv_comment));
        View sheet = dialog("CommentDialog").getView();
        click(sheet.findViewById(R.id.view_input));
        DialogFragment input = dialog("CommentInputDialog");
        ((EditText) input.getView().findViewById(R.id.et_comment)).setText("   ");
        // Text of blanks only is refused on the client: a toast with the empty-comment message,
        // and the input dialog stays added.
        click(input.getView().findViewById(R.id.tv_send));
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(input.isAdded());

        // the server refuses it too
        CommentViewModel model = new CommentViewModel();
        // The same rule on the server: empty content for video 1002 ends in Resource.Status.ERROR
        // carrying the same message.
        ReqSubmitComment request = new ReqSubmitComment();
        request.op_path = "taskvideo.taskvideocomment.submittaskvideocomment";
        request.task_video_id = 1002;
        request.content = "";
        model.submitComment(request);
        StandIn.await(() -> model.submitData.getValue() != null);
        assertEquals(Resource.Status.ERROR, model.submitData.getValue().status);
        assertEquals("评论内容不能为空", model.submitData.getValue().message);
    }

    @Test
    public void theWarnDialogAnswersActionEvents() {
        screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ActionWarnDialog dialog = ActionWarnDialog.newInstance("提示", "确认提交吗？");
        List<String> answers = new ArrayList<>();
        // ButtonCallback is an inner class of the dialog, so it is built from the dialog instance;
        // only onConfirm is overridden, recording each call.
        dialog.setCallback(dialog.new ButtonCallback() {
            @Override
            public void onConfirm() {
                answers.add("confirm");
            }
        });
        // Idling after show lets the dialog be attached before the event is posted; the CONFIRM
        // event must then call onConfirm exactly once and remove the dialog.
        dialog.show(screen);
        StandIn.idle();
        EventBus.getDefault().post(new ActionEvent(ActionEvent.Action.CONFIRM));
        StandIn.idle();
        assertEquals(Arrays.asList("confirm"), answers);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void anAlbumPictureIsSavedAndShown() throws Exception {
        screen = Robolectric.buildActivity(TakePhotoActivity.class).setup().get();
        Uri picture = Uri.parse("content://media/external/images/1");
        // A 40 by 30 PNG is registered as the content of the album URI, so the screen reads real
        // image bytes when the pick result comes back.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        click(screen.findViewById(R.id.img_album));
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        // Answering the ACTION_PICK request with RESULT_OK and that URI must make the screen save
        // the picture to PhotoUtils.AI_PICTURE_PATH and show img_photo.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertTrue(new File(PhotoUtils.AI_PICTURE_PATH).exists());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_photo).getVisibility());
    }

    @Test
    public void downloadedVideosAreKeptByResourceAndDeleted() throws Exception {
        TsdVideoViewModel model = new TsdVideoViewModel();
        // Video 1001 is saved under resource 501 and 1002 under 502, so loading resource 501 must
        // return just one.
        for (int id : new int[]{1001, 1002}) {
            VideoEntity video = new VideoEntity();
            video.task_video_id = id;
            video.learning_res_id = id == 1001 ? 501 : 502;
            video.content_combine_image_url = "http://img/" + id + ".png";
            model.saveVideo(video);
        }
        File audio = new File(VideoCache.getAudioPath(1001));
        // The parent directory is created first so the write succeeds; the 100 zero bytes give a
        // known size for the deletion result.
        audio.getParentFile().mkdirs();
        Files.write(audio.toPath(), new byte[100]);
        // Read with no wait, so loadDownloadedVideos and deleteVideos set their values before
        // returning; deleteResult must equal the 100 bytes written, the audio file must be gone,
        // and resource 501 must then list nothing.
        model.loadDownloadedVideos(501);
        assertEquals(1, model.videoListData.getValue().size());
        model.deleteVideos(model.videoListData.getValue());
        assertEquals(100L, (long) model.deleteResult.getValue());
        assertFalse(audio.exists());
        model.loadDownloadedVideos(501);
        assertTrue(model.videoListData.getValue().isEmpty());
    }

    /** The dialog open on the screen whose tag starts with this. */
    private DialogFragment dialog(String tag) {
        // Idles first so a dialog just opened by a click has been added before the lookup by tag.
        StandIn.idle();
        return StandIn.dialog(screen.getSupportFragmentManager(), tag);
    }
}
