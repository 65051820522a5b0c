/*
 * Exercises the downloaded-videos screens under Robolectric while signed in to the test server,
 * which serves each video's sound, picture and trace files. The main test walks the whole path:
 * resource list, empty video list, picking two questions to download, watching progress, playing
 * one offline, deleting one and seeing the count drop. Smaller tests post VideoDownloadEvent
 * directly to drive the download queue through overlapping, failed, abandoned and deleted-row
 * cases. The stored cache total and the recycling of check boxes in two adapters are checked
 * separately. Tests share the local database and cache, so each uses its own resource id.
 */
package com.pelbelor.qiaokao.aphone.me;

import static com.pelbelor.qiaokao.aphone.me.MeTest.row;
import static com.pelbelor.qiaokao.aphone.me.MeTest.start;
import static com.pelbelor.qiaokao.aphone.me.MeTest.text;
import static testsupport.StandIn.click;
import static testsupport.StandIn.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.VideoView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.activity.OfflineVideoPlayActivity;
import com.pelbelor.qiaokao.aphone.assistant.entity.DataEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.VideoEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoDownEntity;
import com.pelbelor.qiaokao.aphone.common.helper.FileCleaner;
import com.pelbelor.qiaokao.aphone.common.helper.SpUtils;
import com.pelbelor.qiaokao.aphone.common.helper.VideoCache;
import com.pelbelor.qiaokao.aphone.common.net.TypedRequest;
import com.pelbelor.qiaokao.aphone.common.parser.ResponseParser;
import com.pelbelor.qiaokao.aphone.me.activity.AlreadyDownActivity;
import com.pelbelor.qiaokao.aphone.me.activity.VideoAlreadyDownActivity;
import com.pelbelor.qiaokao.aphone.me.activity.VideoCacheMoreActivity;
import com.pelbelor.qiaokao.aphone.me.adapter.DataSelectAdapter;
import com.pelbelor.qiaokao.aphone.me.adapter.VideoDownAdapter;
import com.pelbelor.qiaokao.aphone.me.event.VideoDownloadEvent;
import com.pelbelor.qiaokao.aphone.me.fragment.MeFragment;
import com.pelbelor.yhqk.aphone.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import testsupport.StandIn;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.RequestManager;

/**
 * My downloads against the stand-in server, which serves the videos' files: queueing more videos
 * of a resource, their progress, playing and deleting one; and the queue's slips.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1024dp")
public class VideoDownloadTest {
    /**
     * Plain activity used only as the context for starting the screens under test; each screen is
     * then brought up from the intent it records.
     */
    private AppCompatActivity host;

    @Before
    public void signIn() {
        MeTest.app = RuntimeEnvironment.getApplication();
        // Signs in before every test, so requests reach the server as the seeded account. The test
        // fails early if login does not report success.
        assertTrue(OauthApplicationLike.loginOauth(MeTest.app, "13800000001", "123456", new ResponseParser<>(), false).getData());
        // setup() runs the host through create, start and resume, so it can start activities.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void moreVideosDownloadWithProgressThenPlayAndADeletedOneGoes() throws Exception {
        AlreadyDownActivity.start(host);
        View resources = start(AlreadyDownActivity.class).getWindow().getDecorView();
        // The resource row arrives from the network asynchronously, so the test waits for it
        // before reading the row.
        StandIn.await(() -> find(resources, "七年级数学上册同步练习") != null);
        View book = row(resources, "七年级数学上册同步练习");
        assertEquals("七年级上册", text(book, R.id.data_tv_grade));
        assertEquals("0个视频", text(book, R.id.data_tv_video_count));
        click(book);
        VideoAlreadyDownActivity videos = start(VideoAlreadyDownActivity.class);
        View list = videos.findViewById(R.id.recycleView);
        StandIn.await(() -> find(list, "暂无已下载内容！") != null);

        // Snapshot of the cache total before downloading, so the size check below holds whatever
        // earlier tests left in the cache.
        long cached = VideoCache.getCacheSize();
        click(videos.findViewById(R.id.view_video_more));
        VideoCacheMoreActivity more = start(VideoCacheMoreActivity.class);
        View pages = more.getWindow().getDecorView();
        StandIn.await(() -> find(pages, "第1页") != null);
        ViewGroup tiles = row(pages, "第1页").findViewById(R.id.flex_box_layout);
        click(tiles.getChildAt(0));
        click(tiles.getChildAt(1));
        // Ticking the first two tiles of page 1 makes the download button count them.
        assertEquals("下载(2)", text(pages, R.id.tv_download));
        // rows queue at the top; each shows its progress until it is done
        more.findViewById(R.id.tv_download).performClick();
        Set<String> seen = new HashSet<>();
        // step is used here rather than await, so that intermediate progress texts are caught
        // between single looper tasks. The loop ends once both rows show their durations, which
        // replace the progress display.
        step(() -> {
            for (String title : new String[]{"第1页第1题", "第1页第2题"}) {
                View row = find(list, title) == null ? null : row(list, title);
                if (row != null && row.findViewById(R.id.video_view_progress).getVisibility() == View.VISIBLE) {
                    seen.add(text(row, R.id.video_tv_progress));
                }
            }
            return find(list, "时长 03:05") != null && find(list, "时长 01:02:05") != null;
        });
        // Pressing download closes the picker screen.
        assertTrue(more.isFinishing());
        // At least one sampled percentage must be neither 0% nor 100%, proving progress was shown
        // mid-download; the message lists what was seen if not.
        assertTrue(seen.toString(), seen.stream().anyMatch(p -> !p.equals("0%") && !p.equals("100%")));
        // The second tile picked ends up as row 0, above the first.
        assertEquals("第1页第2题 相反意义的量", text(((RecyclerView) list).getChildAt(0), R.id.video_tv_title));
        // Both videos (task ids 1001 and 1002) must leave a sound file and a database file in the
        // cache.
        for (int id : new int[]{1001, 1002}) {
            assertTrue(new File(VideoCache.getAudioPath(id)).exists());
            assertTrue(new File(VideoCache.getDbPath(id)).exists());
        }
        // each video: the seed's sound and question picture, and 5000 bytes of trace
        long sound = new File("stubs/server/data/media/sound.mp3").length();
        assertEquals(sound, new File(VideoCache.getAudioPath(1002)).length());
        // Example: if the sound file were 40000 bytes and the picture 10000, one video adds 40000
        // + 10000 + 5000 = 55000 bytes. Two videos add 110000, and the header must begin with that
        // total, formatted, after the cached prefix.
        long video = sound + new File("stubs/server/data/media/question.png").length() + 5000;
        assertTrue(text(videos.getWindow().getDecorView(), R.id.diskSizeView).startsWith("已缓存" + FileCleaner.formatFileSize(cached + 2 * video)));

        click(find(list, "第1页第1题"));
        // Clicking a downloaded row starts the offline player; the intent is read back from the
        // shadow application rather than launched.
        Intent play = shadowOf(MeTest.app).getNextStartedActivity();
        assertEquals(OfflineVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The clicked row's entity rides in the intent as a serializable extra.
        assertEquals(1001, ((VideoEntity) play.getSerializableExtra("KEY_FIRST")).task_video_id);
        // offline, the kept picture shows beside the kept sound
        OfflineVideoPlayActivity player = start(OfflineVideoPlayActivity.class, play);
        // The question picture comes from the cache and decodes to a bitmap 160 pixels wide.
        assertEquals(160, ((BitmapDrawable) ((ImageView) player.findViewById(R.id.img_question)).getDrawable()).getBitmap().getWidth());
        // The video view plays the cached sound file path, not a network URL.
        assertEquals(VideoCache.getAudioPath(1001), shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath());

        // Edit mode shows the row check boxes; ticking one updates the delete button's count.
        click(videos.findViewById(R.id.plat_tv_edit));
        click(row(list, "第1页第2题").findViewById(R.id.video_check_box));
        assertEquals("删除(1)", text(videos.getWindow().getDecorView(), R.id.tv_delete));
        click(videos.findViewById(R.id.tv_delete));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After deleting, only the first video's row remains, and its sibling's sound file is
        // removed from disk.
        assertEquals(1, ((RecyclerView) list).getAdapter().getItemCount());
        assertFalse(new File(VideoCache.getAudioPath(1002)).exists());

        AlreadyDownActivity.start(host);
        // Reopening the resource list shows the count read back after the delete.
        View again = start(AlreadyDownActivity.class).getWindow().getDecorView();
        StandIn.await(() -> find(again, "1个视频") != null);
    }

    /** Runs the main looper one task at a time, checking after each, until done holds. */
    private static void step(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The main looper is driven by hand; this assumes Robolectric's paused looper mode, where
        // tasks wait until run.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Ten-second limit; the assertion fails with "timed out" rather than letting the test
        // hang.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // When nothing is queued, a short sleep lets background threads post their next task.
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
        }
    }

    /** The downloads screen of a resource (each test its own: the local database outlives a test). */
    private VideoAlreadyDownActivity openVideos(int resource) {
        DataEntity data = new DataEntity();
        data.learning_res_id = resource;
        VideoAlreadyDownActivity.launch(host, data);
        return start(VideoAlreadyDownActivity.class);
    }

    /**
     * Asks the server for download details of the given questions, as a comma-separated guid list.
     * blockingFirst waits on the calling thread for the first response, and the raw data is cast
     * to the list type.
     */
    private static List<RspVideoDownEntity> downloadInfo(int resource, String guids) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path", "taskvideo.taskvideoinfo.getvideodownloadlist");
        params.put("learning_res_id", resource);
        params.put("ques_guids", guids);
        return (List<RspVideoDownEntity>) RequestManager.rxExecute(new TypedRequest<>(new TypeToken<List<RspVideoDownEntity>>() {
        }).withParams(params)).blockingFirst().getData();
    }

    private static void queue(RspVideoDownEntity video) {
        // Posts the video with its own size as the expected total; subscribers add it to the
        // download queue, as the main test's picker does.
        EventBus.getDefault().post(new VideoDownloadEvent(video, video.video_size));
    }

    /** The list holds this many rows, each downloaded. */
    private static boolean done(View list, int rows) {
        RecyclerView view = (RecyclerView) list;
        for (int i = 0; i < view.getChildCount(); i++) {
            // Any row still showing its progress bar means a download is unfinished.
            if (view.getChildAt(i).findViewById(R.id.video_view_progress).getVisibility() == View.VISIBLE) {
                return false;
            }
        }
        // Both the adapter count and the laid-out child count must match, so rows bound but not
        // yet laid out do not pass too early.
        return view.getAdapter().getItemCount() == rows && view.getChildCount() == rows;
    }

    /** After a restart, what is added or taken off counts from the stored total. */
    @Test
    public void theCacheSizeGoesOnFromTheStoredTotal() {
        // The in-memory total is cleared, so the next call reads the stored value.
        VideoCache.clearCacheSize(); // as a new process: nothing read yet
        SpUtils.putLong(MeTest.app, "video_cache_size", 5000);
        // Example: the stored 5000, plus 1000, minus 500 gives 5500; the in-memory total must pick
        // up the stored one first.
        VideoCache.addCacheSize(1000);
        VideoCache.reduceCacheSize(500);
        assertEquals(5500, VideoCache.getCacheSize());
    }

    @Test
    public void aVideoQueuedDuringADownloadIsDownloadedItself() throws Exception {
        VideoAlreadyDownActivity videos = openVideos(502);
        View list = videos.findViewById(R.id.recycleView);
        List<RspVideoDownEntity> info = downloadInfo(502, "q-502-1,q-502-3");
        queue(info.get(0));
        // Waits until the first video has shown a progress value above 0%, so the second is queued
        // while a download is running.
        step(() -> { // a part of the first video is in
            View progress = list.findViewById(R.id.video_view_progress);
            return progress != null && progress.getVisibility() == View.VISIBLE && !text(list, R.id.video_tv_progress).equals("0%");
        });
        queue(info.get(1));
        // Both rows must finish, so the second video is not dropped because one was already
        // downloading.
        StandIn.await(() -> done(list, 2));
        assertTrue(new File(VideoCache.getAudioPath(1006)).exists());
        assertTrue(new File(VideoCache.getAudioPath(1008)).exists());
    }

    @Test
    public void videosQueuedThenLeftStayQueuedAndDownloadOnReturn() {
        // the Me tab, alive under the main screen, hears each queued video
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MeFragment.newInstance()).commitNow();
        DataEntity data = new DataEntity();
        data.learning_res_id = 701;
        VideoAlreadyDownActivity.launch(host, data);
        // Built from the recorded intent so the screen gets the resource data passed to launch.
        ActivityController<VideoAlreadyDownActivity> first = Robolectric.buildActivity(VideoAlreadyDownActivity.class,
                shadowOf(MeTest.app).getNextStartedActivity()).setup();
        for (RspVideoDownEntity video : downloadInfo(701, "q-701-1,q-701-2")) {
            queue(video);
        }
        // The screen is destroyed while both videos are still queued. The screen opened next for
        // the same resource must still see both downloaded.
        first.pause().stop().destroy();
        View list = openVideos(701).findViewById(R.id.recycleView);
        StandIn.await(() -> done(list, 2));
        assertTrue(new File(VideoCache.getAudioPath(1010)).exists());
        assertTrue(new File(VideoCache.getAudioPath(1011)).exists());
    }

    @Test
    public void aFailedDownloadDoesNotStallTheQueue() throws Exception {
        VideoAlreadyDownActivity videos = openVideos(601);
        View list = videos.findViewById(R.id.recycleView);
        List<RspVideoDownEntity> info = downloadInfo(601, "q-601-1,q-502-2");
        // Appending a suffix makes the sound URL fail on the server, so this download ends in
        // error.
        info.get(0).audio_url += ".gone";
        queue(info.get(0));
        // The screen's private isDownloading flag is read by reflection to tell when the failed
        // download has ended.
        java.lang.reflect.Field downloading = VideoAlreadyDownActivity.class.getDeclaredField("isDownloading");
        downloading.setAccessible(true);
        StandIn.await(() -> {
            try {
                // The database file for video 1009 appears even though its sound fails, so its
                // existence, together with the flag, marks the failed attempt as over.
                return !downloading.getBoolean(videos) && new File(VideoCache.getDbPath(1009)).exists();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // The next video must still download after the failure, and the failed one must leave no
        // sound file.
        queue(info.get(1));
        StandIn.await(() -> new File(VideoCache.getAudioPath(1007)).exists() && find(list, "时长 02:00") != null);
        assertFalse(new File(VideoCache.getAudioPath(1009)).exists());
    }

    @Test
    public void aRowDeletedAboveTheDownloadAndAnUnknownSizeLeaveItRight() throws Exception {
        VideoAlreadyDownActivity videos = openVideos(503);
        View list = videos.findViewById(R.id.recycleView);
        List<RspVideoDownEntity> info = downloadInfo(503, "q-501-3,q-501-4");
        // A size of 0 makes the download run with no known total.
        info.get(0).video_size = 0; // not known
        // many pictures: still downloading while the row queued above it is deleted
        info.get(0).question_mapping.addAll(Collections.nCopies(20, info.get(0).question_mapping.get(0)));
        queue(info.get(0));
        // The combined picture on disk shows the first download has started.
        step(() -> new File(VideoCache.getImagePath(info.get(0).content_combine_image_url)).exists());
        queue(info.get(1)); // above the one downloading, then deleted
        click(videos.findViewById(R.id.plat_tv_edit));
        // Waits for the second row to appear before ticking it for deletion.
        StandIn.await(() -> find(list, "数轴上的点") != null);
        click(row(list, "数轴上的点").findViewById(R.id.video_check_box));
        click(videos.findViewById(R.id.tv_delete));
        // After the delete, the one remaining row must still finish, and its sound file for video
        // 1003 must exist.
        StandIn.await(() -> done(list, 1));
        assertTrue(new File(VideoCache.getAudioPath(1003)).exists());
    }

    @Test
    public void aRecycledCheckBoxLeavesThePreviousRowTicked() {
        RecyclerView parent = new RecyclerView(host);
        parent.setLayoutManager(new LinearLayoutManager(host));
        VideoDownAdapter videos = new VideoDownAdapter(R.layout.me_video_down_list_item);
        videos.setNewData(new ArrayList<>(Arrays.asList(new RspVideoDownEntity(), new RspVideoDownEntity())));
        tickThenRecycle(parent, videos, R.id.video_check_box);
        // One tick followed by a rebind to another row leaves exactly one selected item, in both
        // adapters.
        assertEquals(1, videos.getSelectedItems().size());

        DataSelectAdapter data = new DataSelectAdapter(R.layout.me_data_select_item);
        data.setNewData(new ArrayList<>(Arrays.asList(new DataEntity(), new DataEntity())));
        tickThenRecycle(parent, data, R.id.data_check_box);
        assertEquals(1, data.getSelectedEntities().size());
    }

    /** Ticks row 0's box, then binds the same holder to row 1, as a scrolled list does. */
    private static void tickThenRecycle(RecyclerView parent, BaseQuickAdapter adapter, int box) {
        parent.setAdapter(adapter);
        // A single holder is created for row 0's view type and then reused for row 1.
        BaseViewHolder holder = (BaseViewHolder) adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        ((CheckBox) holder.getView(box)).setChecked(true);
        adapter.onBindViewHolder(holder, 1);
    }
}
