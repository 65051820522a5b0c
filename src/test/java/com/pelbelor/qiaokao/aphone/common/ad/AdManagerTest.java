/*
 * Drives AdManager end to end in Robolectric. For a logged-in user, an ad of type 1 is fetched,
 * stored with its show time and shown as a dialog. It is then held back while its interval runs.
 * Once the stored show time is moved back a full interval, it is fetched and shown again, and a
 * tap on its image opens the web screen. A second test logs out and checks that the refused
 * request for type 2 is still recorded, so no dialog appears and no new request loops.
 */
package com.pelbelor.qiaokao.aphone.common.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.entity.AdEntity;
import com.pelbelor.qiaokao.aphone.common.helper.AdShowRecord;
import com.pelbelor.qiaokao.aphone.common.parser.ResponseParser;
import com.pelbelor.yhqk.aphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.StandIn;
import zhl.common.base.BaseActivity;
import zhl.common.oauth.OauthApplicationLike;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
    private final AdManager ads = AdManager.getInstance();

    /**
     * Polls until the latest dialog is a different one from before and is showing, so a dialog
     * left from an earlier show is not taken for a new one; returns that new dialog.
     */
    private Dialog awaitDialog(Dialog before) {
        StandIn.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void adIsFetchedStoredShownAfterItsIntervalAndItsTapJumps() throws Exception {
        assertTrue(OauthApplicationLike.loginOauth(app, "13800000001", "123456", new ResponseParser<>(), false).getData());
        // Clears every stored ad so the first showAd has no record to reuse and must fetch.
        ads.deleteAll();
        ads.showAd(host, 1);
        Dialog first = awaitDialog(null);
        AdEntity stored = ads.findAdByType(1);
        assertEquals(86400, stored.interval_time);
        // last_show_time is kept in seconds, so dividing the millisecond clock by 1000 shows it
        // was set within the last five seconds by this show.
        assertTrue(System.currentTimeMillis() / 1000 - stored.last_show_time < 5);
        first.findViewById(R.id.iv_close).performClick();
        assertFalse(first.isShowing());

        ads.showAd(host, 1); // within the interval and the hour: nothing asked, nothing shown
        StandIn.idle();
        assertEquals(first, ShadowDialog.getLatestDialog());

        // Moving the show time back 86400 seconds, exactly the stored interval_time, makes the ad
        // due again; saveOrUpdate writes the changed record so showAd reads it.
        stored.last_show_time -= 86400;
        ads.saveOrUpdate(stored);
        ads.showAd(host, 1); // the interval is over: the ad is asked for afresh, then shown
        Dialog second = awaitDialog(first);
        // The image tap closes the dialog and opens CommonWebViewActivity with the ad's page path
        // as the URL extra.
        second.findViewById(R.id.iv_img).performClick();
        assertFalse(second.isShowing());
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("views/pages/summerCourse.html", web.getStringExtra("URL"));
    }

    /** A refused answer still counts as asked, so it is not asked again in a loop. */
    @Test
    public void refusedAnswerIsNotAskedAgainAtOnce() {
        OauthApplicationLike.loginOut(app);
        ads.showAd(host, 2);
        // Waits until AdShowRecord reports that type 2 needs no further request, which shows the
        // refused answer was recorded as asked.
        StandIn.await(() -> !AdShowRecord.needRequest(2, 2));
        StandIn.idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
