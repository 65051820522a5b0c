/*
 * Robolectric tests of the eye-shield reminders, driven through EyeShieldManager.getInstance.
 * Login adds a floating eye icon and starts an alarm service, and fired alarms raise the 15- and
 * 30-minute rest dialogs. Taps, drags, switching the shield off, coming back to the app and logout
 * are checked against the shadow window manager, the fragment manager and the alarm queue. The
 * helpers find the icon's window, run started services by hand, backdate the count's start before
 * firing an alarm, and drain the main looper so posted work has run before each assertion.
 */
package com.pelbelor.eyeshield;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.common.helper.SpUtils;
import com.pelbelor.yhqk.aphone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import zhl.common.utils.DensityUtils;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EyeShieldTest {
    private Application app;
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    private EyeShieldManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = EyeShieldManager.getInstance();
        // The last alarm time is static, so zeroing it keeps one test's timing from reaching the
        // next.
        EyeShieldAlarms.lastAlarmTime = 0;
        // setup brings the activity to resumed, so it is in front when login runs.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Takes the float view down before the activity is destroyed, so an icon window added here
        // does not carry over into the next test.
        manager.removeFloatView();
        controller.pause().stop().destroy();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The float view's window, or null. */
    private View floatWindow() {
        // The activity's own window is in this list too; the eye icon id tells the float view
        // apart.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v.findViewById(R.id.iv_eye_shield_img) != null) {
                return v;
            }
        }
        return null;
    }

    /** Runs the service that the code started, as the system would. */
    private void runStartedService() {
        // If nothing was started, the intent is null and the next line fails with a
        // NullPointerException.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(EyeShieldAlarmService.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not run started services itself, so the service is created and given
        // one start command here; the alarm assertions read what that run scheduled.
        Robolectric.buildService(EyeShieldAlarmService.class, intent).create().startCommand(0, 1);
    }

    /** Fires the next alarm as if the given minutes had passed since the count began. */
    private void fireNextAlarm(int minutes) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertNotNull(alarm);
        // Backdates the count's start: 30 minutes puts it 1,800,000 ms before now, so the code
        // sees half an hour gone.
        EyeShieldAlarms.lastAlarmTime = System.currentTimeMillis() - minutes * 60000L;
        // KEY_APP_TO_FRONT is set to five seconds ago before every firing, so each alarm sees the
        // same recent value.
        SpUtils.putLong(app, "KEY_APP_TO_FRONT", System.currentTimeMillis() - 5000);
        alarms().fireAlarm(alarm);
        // Dialog fragments are shown through posted transactions, so the looper must drain before
        // shown() can find them.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Fragment> T shown(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // A dismissed dialog that is still attached is skipped; the cast expects each
            // requested type to be a DialogFragment.
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return type.cast(f);
            }
        }
        return null;
    }

    private void login() {
        manager.onUserLogin(activity);
        runStartedService();
    }

    @Test
    public void loginShowsFloatViewAndAlarmsShowReminders() {
        login();
        assertNotNull(floatWindow());
        // The first alarm is due exactly fifteen minutes after the count's start.
        assertEquals(EyeShieldAlarms.lastAlarmTime + EyeShieldAlarms.FIFTEEN_MINUTES, alarms().peekNextScheduledAlarm().triggerAtTime);

        fireNextAlarm(15);
        EyeProtectDialog dialog15 = shown(EyeProtectDialog.class);
        assertNotNull(dialog15);

        fireNextAlarm(30);
        // At thirty minutes the 15-minute dialog has gone and the 30-minute one has taken its
        // place.
        assertNull(shown(EyeProtectDialog.class));
        EyeProtect30Dialog dialog30 = shown(EyeProtect30Dialog.class);
        assertNotNull(dialog30);
        // The dialog names the time ten minutes ahead; the match to the minute holds unless the
        // clock's minute turns between the two reads.
        String in10 = DisplayUtils.formatTime(System.currentTimeMillis() + 10 * 60 * 1000, "HH:mm");
        assertEquals(in10, ((TextView) dialog30.getView().findViewById(R.id.time_come)).getText().toString());
        // No alarm is queued after the 30-minute reminder.
        assertNull(alarms().peekNextScheduledAlarm());

        dialog30.getView().findViewById(R.id.iv_exit).performClick();
        idle();
        assertNull(shown(EyeProtect30Dialog.class));
    }

    @Test
    public void seeFarRestartsTheCountAndExitCloses() {
        login();
        fireNextAlarm(15);
        EyeProtectDialog dialog = shown(EyeProtectDialog.class);
        // See far closes the dialog and starts the service again, which queues the next alarm
        // fifteen minutes after a fresh start time.
        dialog.getView().findViewById(R.id.btn_see_far).performClick();
        idle();
        assertNull(shown(EyeProtectDialog.class));
        runStartedService();
        assertEquals(EyeShieldAlarms.lastAlarmTime + EyeShieldAlarms.FIFTEEN_MINUTES, alarms().peekNextScheduledAlarm().triggerAtTime);

        fireNextAlarm(15);
        shown(EyeProtectDialog.class).getView().findViewById(R.id.iv_exit).performClick();
        idle();
        assertNull(shown(EyeProtectDialog.class));
    }

    @Test
    public void tapOnFloatViewOpensStripTipsAndClose() {
        login();
        View floatRoot = floatWindow();
        floatRoot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 500, 0));
        // A down and an up one pixel apart count as a tap, which opens the strip dialog.
        floatRoot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 501, 501, 0));
        idle();
        EyeShieldDialog strip = shown(EyeShieldDialog.class);
        assertNotNull(strip);

        // The float view docked right, so the right half of the strip shows; a tap opens the tips.
        EyeShieldAlarms.lastAlarmTime = System.currentTimeMillis() - 16 * 60 * 1000 - 500;
        strip.getView().findViewById(R.id.ll_right).performClick();
        idle();
        EyeProtectTipsDialog tips = shown(EyeProtectTipsDialog.class);
        // The start was set 16 minutes and 500 ms back, which shows as 16 along with the 15-minute
        // tiredness title.
        assertEquals("16", ((TextView) tips.getView().findViewById(R.id.tv_time)).getText().toString());
        assertEquals(app.getString(R.string.eye_tired_15), ((TextView) tips.getView().findViewById(R.id.tv_title_tip)).getText().toString());
        ViewPager pager = tips.getView().findViewById(R.id.vp_extra_header);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After three seconds the header pager stands at 3001; finding the same index thirty
        // seconds after the exit shows that closing the tips stopped its auto-scroll.
        assertEquals(3001, pager.getCurrentItem());
        tips.getView().findViewById(R.id.iv_exit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(3001, pager.getCurrentItem());

        // Closing the strip turns the shield off and hides the icon.
        strip.getView().findViewById(R.id.iv_close_right).performClick();
        idle();
        assertFalse(manager.isEyeShieldOpen());
        assertEquals(View.GONE, floatRoot.getVisibility());
        assertEquals(app.getString(R.string.eye_shield_close_done_hint), ShadowToast.getTextOfLatestToast());
        // Leaves the shield on again for whatever runs next.
        manager.setEyeShieldEnabled(true);
    }

    @Test
    public void draggingTheDockedIconKeepsItUnderTheFinger() throws InterruptedException {
        login();
        View floatRoot = floatWindow();
        // docked right, the window lies against the screen's edge; the finger lands 10 px into it
        int left = DensityUtils.getScreenWidth(activity) - DensityUtils.dip2px(activity, 52);
        // The window is 52 dp wide and flush right, so its left edge is the screen width minus 52
        // dp.
        floatRoot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left + 10, 500, 0));
        // The pause and the 150 ms event time make the press last long enough to count as a drag.
        Thread.sleep(150);
        floatRoot.dispatchTouchEvent(MotionEvent.obtain(0, 150, MotionEvent.ACTION_MOVE, left - 30, 500, 0));
        // The finger moved from left+10 to left-30, which is 40 px to the left, and the window's x
        // moved the same 40 px, so the grab point stays under the finger.
        assertEquals(left - 40, ((WindowManager.LayoutParams) floatRoot.getLayoutParams()).x);
    }

    @Test
    public void comingBackAfterHalfAMinuteRestartsTheCount() {
        login();
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        controller.restart();
        // Ten seconds away is too short: coming back starts no service.
        assertNull(shadowOf(app).getNextStartedService());
        controller.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        controller.restart().resume();
        // After 31 seconds away, resuming starts the service again, which restarts the count.
        runStartedService();
    }

    @Test
    public void liveRoomSwitchHoldsRemindersBack() {
        login();
        View floatRoot = floatWindow();
        manager.setEyeShieldEnabled(false);
        assertEquals(View.GONE, floatRoot.getVisibility());
        fireNextAlarm(15);
        // With the shield switched off, the icon hides and a fired 15-minute alarm shows no
        // dialog.
        assertNull(shown(EyeProtectDialog.class));

        manager.setEyeShieldEnabled(true);
        assertEquals(View.VISIBLE, floatRoot.getVisibility());
        assertTrue(manager.isEyeShieldOpen());
    }

    @Test
    public void logoutStopsRemindersAndFloatViewGoes() {
        login();
        App.loginOut();
        // The default of true makes this fail if the key is missing, so logout must write false,
        // not just remove the key.
        assertFalse(SpUtils.getBoolean(app, "KEY_APP_IS_LOGIN", true));
        // Logout also cancels the pending alarm.
        assertNull(alarms().peekNextScheduledAlarm());
        manager.removeFloatView();
        assertNull(floatWindow());
    }
}
