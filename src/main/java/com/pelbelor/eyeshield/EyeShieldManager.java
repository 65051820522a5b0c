/*
 * Follows foreground and background transitions through activity lifecycle callbacks and drives
 * the reminder and float window from them. When startedCount reaches zero the app counts as
 * backgrounded: needCheck is set and the time is stored. The next activity start then runs
 * checkEyeShield once, which cancels the reminder if the shield is off or nobody is logged in, and
 * otherwise hands over to EyeShieldAlarms. Login shows the float view and checks at once; logout
 * cancels the reminder. One lazily created instance holds the Application, which is the context
 * for every preference and alarm call here.
 */
package com.pelbelor.eyeshield;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;

import com.pelbelor.qiaokao.aphone.common.helper.SpUtils;

import java.util.Stack;

public class EyeShieldManager implements Application.ActivityLifecycleCallbacks{

    private EyeShieldManager() {
    }

    /**
     * Activities started but not yet stopped; zero means none is visible.
     */
    private int startedCount = 0;

    /**
     * Starts true so the first activity start after launch runs the check.
     */
    private static boolean needCheck = true;

    /** 是否需要检测，后后台切换到前台的时候为true，其余为false */
    public static boolean isNeedCheck() {
        return needCheck;
    }

    private static EyeShieldManager instance;

    public Application application;
    public EyeShieldFloatView floatView;

    public EyeShieldManager setApplication(Application application) {
        this.application = application;
        return this;
    }

    public static EyeShieldManager getInstance() {
        if (instance == null) {
            instance = new EyeShieldManager();
        }
        return instance;
    }

    private Stack<FragmentActivity> activityStack = new Stack();

    public void pushActivity(FragmentActivity activity) {
        activityStack.add(activity);
    }

    public FragmentActivity getTopActivity() {
        // Null when no FragmentActivity has been pushed.
        return activityStack.isEmpty() ? null : activityStack.peek();
    }

    public void finishActivity(FragmentActivity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        try {
            // An activity that is not a FragmentActivity fails the cast and is not tracked.
            pushActivity((FragmentActivity) activity);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (needCheck) {
            checkEyeShield(activity,true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if(startedCount == 0){
            onAppBackground(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            // Removes the destroyed activity from the stack; a failed cast is printed.
            finishActivity((FragmentActivity) activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkEyeShield(Activity activity,boolean checkBackgroundTime){
        // Cleared first, so later starts in the same foreground session skip the check even when
        // it returns early.
        needCheck = false;

        SpUtils.putLong(application, "KEY_APP_TO_FRONT", System.currentTimeMillis());

        if (!SpUtils.getBoolean(application, "KEY_IS_OPEN_EYE_SHIELD", true)) {
            EyeShieldAlarms.cancelAlarm(application, EyeShieldAlarmReceiver.class);
            return;
        }

        if (!SpUtils.getBoolean(application, "KEY_APP_IS_LOGIN", false)) {
            EyeShieldAlarms.cancelAlarm(application, EyeShieldAlarmReceiver.class);
            return;
        }

        EyeShieldAlarms.handleActivityStart(application, activity, checkBackgroundTime);
    }

    private void onAppBackground(Activity activity) {
        needCheck = true;
        // Uses elapsedRealtime, the clock handleActivityStart subtracts from, so changes to the
        // wall clock do not affect the time away.
        SpUtils.putLong(application,"KEY_APP_IN_BG",SystemClock.elapsedRealtime());
    }

    public void setEyeShieldEnabled(boolean enabled) {
        if (floatView != null) {
            if (enabled) {
                // lastAlarmTime stays 0 until scheduleAlarm first runs in this process, and only
                // then is the service started here; without a float view nothing changes, not even
                // the preference.
                if(EyeShieldAlarms.lastAlarmTime == 0){
                    EyeShieldAlarms.startEyeShieldService(application, floatView.activity);
                }
            }
            floatView.setVisible(enabled);
            SpUtils.putBoolean(application, "KEY_IS_OPEN_EYE_SHIELD", enabled);
        }
    }

    public boolean isEyeShieldOpen() {
        return SpUtils.getBoolean(application, "KEY_IS_OPEN_EYE_SHIELD", true);
    }

    public void onUserLogin(FragmentActivity activity){
        if(floatView == null){
            floatView = new EyeShieldFloatView();
        }
        SpUtils.putBoolean(activity,"KEY_APP_IS_LOGIN",true);
        floatView.show(activity);
        // Passing false skips the 30-second background test, so a logged-in user with the shield
        // on gets the service started at once.
        checkEyeShield(activity,false);
    }

    public void removeFloatView(){
        if(floatView != null){
            floatView.removeView();
        }
    }

    public void onUserLogout(){
        // The float view stays; removeFloatView takes it down.
        SpUtils.putBoolean(application,"KEY_APP_IS_LOGIN",false);
        EyeShieldAlarms.cancelAlarm(application,EyeShieldAlarmReceiver.class);
    }

    public void refreshFloatView(){
        if (isEyeShieldOpen() && floatView != null) {
            floatView.refresh();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }
}
