/*
 * Runs the app update flow in Robolectric. A polling alarm is scheduled, its saved intent starts
 * ApkUpdateService, and the resulting AppUpdateEvent makes Host show ApkUpdateDialog. Tapping
 * update downloads the apk to a fixed path on external storage and starts an install intent
 * through FileProvider. The second test drives ApkUpdateDialog and ApkDownloadDialog directly with
 * versions built on StandIn.url(), covering the forced flag, a failed download with retry, pause
 * and resume, and cancel.
 */
package com.pelbelor.qiaokao.aphone.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.common.entity.ApkVersionInfoEntity;
import com.pelbelor.qiaokao.aphone.common.event.AppUpdateEvent;
import com.pelbelor.qiaokao.aphone.common.helper.AppUpdateUtils;
import com.pelbelor.qiaokao.aphone.me.dialog.ApkDownloadDialog;
import com.pelbelor.qiaokao.aphone.me.dialog.ApkUpdateDialog;
import com.pelbelor.yhqk.aphone.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import testsupport.StandIn;
import zhl.common.base.BaseActivity;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    /**
     * Every download in these tests ends at this one file; the tests wait for it and check its
     * 204800 bytes.
     */
    File apk = new File(Environment.getExternalStorageDirectory(), "zhlyhqkstu/apk/zhlyhqkstu.apk");

    /** Shows the update dialog on AppUpdateEvent, as the main screen does. */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            EventBus.getDefault().register(this);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void appUpdateEvent(AppUpdateEvent event) {
            // The tests find this dialog in the support fragment manager under the tag
            // ApkUpdateDialog.
            ApkUpdateDialog.newInstance(event.versionInfo).show(getSupportFragmentManager());
        }
    }

    /** FileProvider keeps the storage roots of the first test's application. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The static sCache field is reached by reflection and emptied before each test, so the
        // install URI is built from this test's application roots.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static View dialogView(Host host, String tag) {
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag);
        // Gives the dialog's content view only while its dialog exists and is showing; a missing,
        // dismissed or never shown dialog yields null, which the await loops rely on.
        return dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing() ? null : dialog.getView();
    }

    /**
     * Builds a 3.0.2 entry whose app_url is StandIn.url() followed by the given path; forced is 1
     * for a forced upgrade and 0 otherwise.
     */
    static ApkVersionInfoEntity version(String path, int forced) {
        ApkVersionInfoEntity info = new ApkVersionInfoEntity();
        info.version_code = 3012;
        info.version_name = "3.0.2";
        info.app_url = StandIn.url() + path;
        info.if_forced_upgrade = forced;
        return info;
    }

    @Test
    public void newerVersionBringsDialogThenDownloadSavesAndInstalls() {
        Application app = RuntimeEnvironment.getApplication();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        AppUpdateUtils.startPollingService(app, ApkUpdateService.CHECK_INTERVAL_SECONDS, ApkUpdateService.class);
        // The alarm's PendingIntent is unwrapped to the intent it would send, and that intent
        // starts the service by hand, as the alarm firing would.
        Intent poll = shadowOf(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(ApkUpdateService.class, poll).create().startCommand(0, 1);

        StandIn.await(() -> dialogView(host, "ApkUpdateDialog") != null);
        View update = dialogView(host, "ApkUpdateDialog");
        // The version name is shown with its label, and since the upgrade is not forced the cancel
        // button stays visible.
        assertEquals("新版本：3.0.2", ((TextView) update.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(View.VISIBLE, update.findViewById(R.id.btn_cancel).getVisibility());
        update.findViewById(R.id.btn_update).performClick();

        // The file is written off the main thread, so the test polls for it; idle then lets the
        // download dialog close and the install start.
        StandIn.await(apk::isFile);
        assertEquals(204800, apk.length());
        StandIn.idle();
        assertNull(dialogView(host, "ApkDownloadDialog"));
        Intent install = shadowOf(host).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The content URI uses the app's FileProvider authority followed by the path below
        // external storage.
        assertEquals("content://com.pelbelor.yhqk.aphone.fileprovider/zhlyhqkstu/apk/zhlyhqkstu.apk", install.getData().toString());
    }

    @Test
    public void forcedUpdateCannotBeSkippedDownloadPausesRetriesAndCancelStops() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ApkUpdateDialog.newInstance(version("apk/yhqk-3.0.2.apk", 1)).show(host.getSupportFragmentManager());
        StandIn.idle();
        // With if_forced_upgrade set to 1 the cancel button is gone, so the update cannot be
        // skipped.
        assertEquals(View.GONE, dialogView(host, "ApkUpdateDialog").findViewById(R.id.btn_cancel).getVisibility());

        ApkDownloadDialog.newInstance(version("apk/none.apk", 0), false).showThrottled(host);
        // No file exists at this path, so the download fails; the tip shows the failure text and
        // the pause button changes into a retry button.
        StandIn.await(() -> "下载失败，请重试".equals(((TextView) dialogView(host, "ApkDownloadDialog").findViewById(R.id.tv_tip)).getText().toString()));
        assertEquals("重试", ((TextView) dialogView(host, "ApkDownloadDialog").findViewById(R.id.btn_pause)).getText().toString());
        dialogView(host, "ApkDownloadDialog").findViewById(R.id.btn_cancel).performClick();
        StandIn.idle();

        // the taps come before the looper delivers anything of the download
        ApkDownloadDialog download = ApkDownloadDialog.newInstance(version("apk/yhqk-3.0.2.apk", 0), false);
        download.showThrottled(host);
        // Pending transactions run so the dialog's view exists at once, and the pause tap lands
        // before the looper delivers any download progress.
        host.getSupportFragmentManager().executePendingTransactions();
        TextView pause = download.getView().findViewById(R.id.btn_pause);
        pause.performClick();
        // After pause the button shows its resume label; half a second plus idle gives a running
        // download time to write, yet no file appears.
        assertEquals("继续", pause.getText().toString());
        Thread.sleep(500);
        StandIn.idle();
        assertFalse(apk.exists());
        // A second tap resumes and the full file is written; it is deleted afterwards so the
        // cancel case starts without a file.
        pause.performClick();
        StandIn.await(apk::isFile);
        assertEquals(204800, apk.length());
        apk.delete();

        download = ApkDownloadDialog.newInstance(version("apk/yhqk-3.0.2.apk", 0), false);
        download.showThrottled(host);
        host.getSupportFragmentManager().executePendingTransactions();
        // Cancel is tapped right after showing, and even after waiting no file is written.
        download.getView().findViewById(R.id.btn_cancel).performClick();
        Thread.sleep(500);
        StandIn.idle();
        assertFalse(apk.exists());
    }
}
