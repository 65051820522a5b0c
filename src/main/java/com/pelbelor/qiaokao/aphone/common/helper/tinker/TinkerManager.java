package com.pelbelor.qiaokao.aphone.common.helper.tinker;

import android.content.Context;
import android.os.SystemClock;

import com.pelbelor.qiaokao.aphone.common.service.ZHLTinkerResultService;
import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.UpgradePatchRetry;

/**
 * Installs Tinker (hot patches) for the application, with the app's own result service.
 */
public class TinkerManager {
    /**
     * A crash this soon after a patched start is blamed on the patch.
     */
    private static final long QUICK_CRASH_MILLIS = 10 * 1000;

    /**
     * Read by the crash handler at crash time, so it may be set after initCrashProtect.
     */
    private static ApplicationLike applicationLike;
    /**
     * Set only after TinkerInstaller.install returns, so an install that throws leaves it false
     * and a later call tries again.
     */
    private static boolean isInstalled;

    public static void setApplicationLike(ApplicationLike appLike) {
        applicationLike = appLike;
    }

    /**
     * A crash soon after a start with a patch removes the patch, so a faulty patch cannot keep
     * the app from starting; the crash then goes on to the handler that was there before.
     */
    public static void initCrashProtect() {
        // Captured once, when this runs; a handler set later replaces this one unless it passes
        // crashes on.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
            ApplicationLike appLike = applicationLike;
            // Both times count from boot, so a crash 4 s after a patched start (4000 < 10000)
            // removes the patch.
            if (appLike != null && TinkerApplicationHelper.isTinkerLoadSuccess(appLike)
                    && SystemClock.elapsedRealtime() - appLike.getApplicationStartElapsedTime() < QUICK_CRASH_MILLIS) {
                // The patch goes before the previous handler runs, in case that handler ends the
                // process.
                TinkerApplicationHelper.cleanPatch(appLike);
            }
            // With no earlier handler, the crash goes no further than this.
            if (previous != null) {
                previous.uncaughtException(thread, ex);
            }
        });
    }

    /**
     * Needs setApplicationLike to have been called first; it reads applicationLike.
     */
    public static void setUpgradeRetryEnable(boolean enable) {
        UpgradePatchRetry.getInstance(applicationLike.getApplication()).setRetryEnable(enable);
    }

    /**
     * Tinker can be installed once per process; later calls are ignored.
     */
    public static void installTinker(ApplicationLike appLike) {
        if (isInstalled) {
            return;
        }
        // Every reporter and listener gets the application's context.
        Context context = appLike.getApplication();
        TinkerInstaller.install(appLike, new DefaultLoadReporter(context), new DefaultPatchReporter(context),
                new DefaultPatchListener(context), ZHLTinkerResultService.class, new UpgradePatch());
        isInstalled = true;
    }
}
