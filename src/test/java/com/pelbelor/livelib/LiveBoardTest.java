/*
 * Robolectric tests of LiveRecordPlayView and of the library's toast and permission helpers. The
 * board opens a disk cache named live_view under the activity's external cache directory in
 * background work. The tests wait for the cache's journal file to appear after initBoard, and to
 * disappear once the board leaves its parent. hold() blocks the BackgroundTask queue with a task
 * that waits on a latch, and drain() waits for a marker task. Together they let a test order page
 * turns and cache opening against that work.
 */
package com.pelbelor.livelib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.pelbelor.livelib.entity.LiveBezierPointEntity;
import com.pelbelor.livelib.geometry.AppContext;
import com.pelbelor.livelib.support.BackgroundTask;
import com.pelbelor.livelib.support.PermissionRequester;
import com.pelbelor.livelib.support.ToastUtil;
import com.pelbelor.livelib.view.LiveRecordPlayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import testsupport.StandIn;

/**
 * The board's paging and disk cache, and the library's toasts and permission requests.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveBoardTest {

    @Test
    public void nextPageTellsWhetherMorePagesFollowAndTheCacheGoesWithTheBoard() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        LiveRecordPlayView board = new LiveRecordPlayView(controller.get());
        controller.get().setContentView(board);
        board.initBoard(1, 1, 0, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        File cache = new File(controller.get().getExternalCacheDir(), "live_view");
        // The cache opens off the main thread, so nextPage is only checked once the journal
        // exists.
        StandIn.await(() -> new File(cache, "journal").exists());
        assertTrue(board.nextPage());
        // From the second-to-last page, one turn reaches the last page and returns false, and
        // another turn at the end returns false again.
        board.setCurrentPage(LiveRecordPlayView.MAX_PAGES - 2);
        assertFalse(board.nextPage());
        assertFalse(board.nextPage());
        ((android.view.ViewGroup) board.getParent()).removeView(board);
        StandIn.await(() -> !new File(cache, "journal").exists());
    }

    @Test
    public void pagesOnScreenOutliveThePageWorkAndReplays() throws Exception {
        // The queue is held before the board exists, so the cache cannot open until this latch is
        // counted down.
        CountDownLatch opened = hold();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        LiveRecordPlayView board = new LiveRecordPlayView(controller.get());
        controller.get().setContentView(board);
        Bitmap blank = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // a page given before the disk cache is open is not kept
        assertFalse(board.addPageBitmap(1, blank.copy(Bitmap.Config.ARGB_8888, true), false, 0));
        opened.countDown();
        board.initBoard(1, 1, 0, blank);
        // Waits for the work queued so far, including the work initBoard queued.
        drain();
        StandIn.idle();
        // pages turned there and back before the page work runs, then a replay of a page out of view
        CountDownLatch turned = hold();
        board.setCurrentPage(1);
        board.setCurrentPage(2);
        board.setCurrentPage(1);
        board.setCurrentPage(0);
        turned.countDown();
        drain();
        LiveBezierPointEntity dot = new LiveBezierPointEntity();
        // The current page is 0, so a point with pNO 3 belongs to a page out of view.
        dot.pNO = 3;
        board.drawPoints(Collections.singletonList(dot), false);
        // The second child is read as the ImageView of the page on screen; its bitmap must still
        // be usable after the queued page work and the replay.
        ImageView page = (ImageView) board.getChildAt(1);
        assertFalse(((BitmapDrawable) page.getDrawable()).getBitmap().isRecycled());
    }

    /** Holds the board's background work until the latch is counted down. */
    private static CountDownLatch hold() {
        CountDownLatch latch = new CountDownLatch(1);
        // The blocking task occupies the background work until countDown. If it is interrupted,
        // the wait ends and the interrupt flag is set again on its thread.
        BackgroundTask.execute(() -> {
            try {
                latch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        return latch;
    }

    /** Waits for the background work queued so far. */
    private static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // A marker task that counts down when it runs; await blocks the test thread until then.
        BackgroundTask.execute(done::countDown);
        done.await();
    }

    @Test
    public void toastsShowTheirText() {
        // The toast calls below are given no context, so AppContext is set up first.
        AppContext.init(RuntimeEnvironment.getApplication());
        ToastUtil.showIconToast("已提交", R.drawable.live_img_pencil);
        // The text is looked for anywhere inside the latest toast's view.
        assertNotNull(StandIn.find(ShadowToast.getLatestToast().getView(), "已提交"));
        ToastUtil.showCenterToast("提示", "已保存");
        assertNotNull(StandIn.find(ShadowToast.getLatestToast().getView(), "已保存"));
    }

    @Test
    public void cancelledPermissionRequestRunsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> ran = new ArrayList<>();
        // The request first shows a dialog; its positive button leads to the system permission
        // request, whose code is read next.
        PermissionRequester requester = PermissionRequester.requestPermission(activity,
                Manifest.permission.RECORD_AUDIO, "麦克风", "语音", () -> ran.add("ran"));
        StandIn.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        // Empty permission and result arrays, as after a cancelled request; the action passed in
        // must not run.
        requester.onRequestPermissionsResult(code, new String[0], new int[0]);
        assertTrue(ran.isEmpty());
    }
}
