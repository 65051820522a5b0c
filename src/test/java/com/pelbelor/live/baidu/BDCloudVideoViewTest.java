package com.pelbelor.live.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.pelbelor.live.baidu.live.BDCloudVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BDCloudVideoViewTest {

    @Test
    public void playsThePathOncePreparedAndHandsOnThePlayersEvents() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BDCloudVideoView view = new BDCloudVideoView(activity);
        List<String> events = new ArrayList<>();
        view.setVideoPath("http://live/1.flv");
        view.start();
        view.setOnPreparedListener(mp -> events.add("prepared"));
        view.setOnInfoListener((mp, what, extra) -> events.add("info " + what));
        view.setOnCompletionListener(mp -> events.add("completion"));
        view.setOnErrorListener((mp, what, extra) -> events.add("error " + what));
        assertFalse(view.isPlaying());

        shadowOf(Looper.getMainLooper()).idle();
        BDCloudMediaPlayer player = BDCloudMediaPlayer.current();
        assertEquals("http://live/1.flv", player.getDataSource());
        assertTrue(view.isPlaying());
        player.info(701, 0);
        player.fail(1, 0);
        player.complete();
        assertEquals(Arrays.asList("prepared", "info 701", "error 1", "completion"), events);

        view.setVideoPath("http://live/1_low.flv");
        assertNotSame(player, BDCloudMediaPlayer.current());
        view.stopPlayback();
        assertFalse(view.isPlaying());
    }
}
