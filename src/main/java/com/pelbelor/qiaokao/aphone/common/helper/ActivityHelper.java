package com.pelbelor.qiaokao.aphone.common.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the app's open activities, so that the "com.pelbelor.finish" broadcast (content "all",
 * sent on relogin) closes them all, and gives each the same window setup.
 */
public class ActivityHelper {
    public static final String ACTION_FINISH = "com.pelbelor.finish";

    /**
     * Weak references, so a listed activity can still be collected after it is destroyed.
     */
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    /**
     * Call once: each call registers another receiver, and each receiver finishes the activities
     * again.
     */
    public static void init(Context context) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Only content "all" closes activities; other broadcasts on this action are
                // ignored.
                if ("all".equals(intent.getStringExtra("content"))) {
                    finishAll();
                }
            }
        }, new IntentFilter(ACTION_FINISH));
    }

    public static void register(Activity activity) {
        // Collected and finishing activities are dropped before the new one is added, so dead
        // entries do not pile up.
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a.isFinishing()) {
                it.remove();
            }
        }
        activities.add(new WeakReference<>(activity));
    }

    /**
     * Content is drawn under a translucent status bar; the base activity's content keeps clear of
     * it through fitsSystemWindows.
     */
    public static void configure(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private static void finishAll() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is emptied after the sweep, so activities opened later must register again.
        activities.clear();
    }
}
