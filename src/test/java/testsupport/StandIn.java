package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.common.helper.SpUtils;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The stand-in server for tests, and waiting for answers that come back through the main looper.
 */
public final class StandIn {
    private static final long TIMEOUT_MS = 10_000;

    private StandIn() {
    }

    /**
     * The base URL of the stand-in server, started once per JVM.
     */
    public static synchronized String url() {
        // The URL lives in a JVM-wide system property, not a static field, so the server starts
        // once even where this class is loaded again by another class loader.
        String url = System.getProperty("standin.url");
        if (url == null) {
            try {
                url = StandInServer.start(0).baseUrl();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
            System.setProperty("standin.url", url);
        }
        return url;
    }

    /**
     * Points the app's server switch at the stand-in server: the prefs that
     * BaseApplication.initAppType reads (server type 3 and its address).
     */
    public static void pointAt(Context context) {
        SpUtils.putInt(context, SpUtils.KEY_SERVER_TYPE, 3);
        SpUtils.putString(context, SpUtils.KEY_SERVER_ADDRESS, url());
    }

    /**
     * Runs the main looper's due work.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until done holds (background HTTP answers are delivered through it);
     * fails after 10 s.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        // Due work runs before the first check, so an answer that was already posted passes
        // without any sleep.
        idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the stand-in server's answer");
            }
            try {
                // The pause gives background threads time to post their answers before the next
                // idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** Taps the view, or the nearest ancestor that takes taps (a list row, a tab). */
    public static void click(View view) {
        // Climbing stops at the root view; if nothing on the way takes taps, the root gets
        // performClick.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** Whether the view is shown and some of it lies within the screen's width. */
    public static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Example: on a 1080 px wide screen, a 1080 px wide pager page at x=1080 or x=-1080 gives
        // false; at x=-500 it gives true.
        return view.isShown() && at[0] < view.getResources().getDisplayMetrics().widthPixels && at[0] + view.getWidth() > 0;
    }

    /** The shown text view whose text starts with this, or null. */
    public static View find(View view, String text) {
        // An invisible or gone view hides its whole subtree. The search is depth-first in child
        // order, so the first match wins.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The dialog fragment, at any depth, whose tag starts with this, or null. */
    public static DialogFragment dialog(FragmentManager fm, String tag) {
        // A fragment's own tag is checked before its children's tags.
        for (Fragment f : fm.getFragments()) {
            if (f.getTag() != null && f.getTag().startsWith(tag)) {
                // A tag match that is not a DialogFragment throws ClassCastException rather than
                // being skipped.
                return (DialogFragment) f;
            }
            DialogFragment inner = dialog(f.getChildFragmentManager(), tag);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
