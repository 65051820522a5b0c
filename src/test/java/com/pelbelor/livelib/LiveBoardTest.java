package com.pelbelor.livelib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.pelbelor.livelib.geometry.AppContext;
import com.pelbelor.livelib.support.ToastUtil;
import com.pelbelor.livelib.view.LiveRecordPlayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import testsupport.StandIn;

/**
 * The board's paging and disk cache, and the library's icon toast.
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
        StandIn.await(() -> new File(cache, "journal").exists());
        assertTrue(board.nextPage());
        board.setCurrentPage(LiveRecordPlayView.MAX_PAGES - 2);
        assertFalse(board.nextPage());
        assertFalse(board.nextPage());
        ((android.view.ViewGroup) board.getParent()).removeView(board);
        StandIn.await(() -> !new File(cache, "journal").exists());
    }

    @Test
    public void iconToastShowsItsText() {
        AppContext.init(RuntimeEnvironment.getApplication());
        ToastUtil.showIconToast("已提交", R.drawable.live_img_pencil);
        assertNotNull(StandIn.find(ShadowToast.getLatestToast().getView(), "已提交"));
    }
}
