package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelor.yhqk.aphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start (not a test; README gives the command): the stand-in server, then the manifest's
 * application and its launcher activity under Robolectric, following the screens it opens as a
 * user would: the first-launch notice is read and closed, the seeded user (core.json) signs in.
 * Prints the texts of each screen and writes them side by side to target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Bitmap> shots = new ArrayList<>();

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + StandIn.url());
        System.out.println("application: " + app.getClass().getSuperclass().getName() + " started");
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Returns before taking any shot, since the strip below reads shots.get(0) and would fail
        // on an empty list.
        if (next == null) {
            System.out.println("no launcher activity in the manifest yet");
            return;
        }
        while (next != null) {
            Activity activity = follow(next);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog may be an old, dismissed one; it is used only while showing.
            dialog = dialog != null && dialog.isShowing() ? dialog : null;
            shoot(activity, dialog);
            next = act(activity, dialog);
        }
        // Every shot is taken as the first one's size. Three shots 720 wide give a strip 2160
        // wide.
        Bitmap strip = Bitmap.createBitmap(shots.size() * shots.get(0).getWidth(), shots.get(0).getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(strip);
        for (int i = 0; i < shots.size(); i++) {
            canvas.drawBitmap(shots.get(i), i * shots.get(0).getWidth(), 0, null);
        }
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            strip.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** Starts the activity and those it hands on to, to the first that stays; its answers come in. */
    private Activity follow(Intent next) throws Exception {
        // An activity that finishes at once hands on to what it started. The loop stops at the
        // first one still open, or at a finishing one that started nothing.
        Activity activity = null;
        while (next != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            StandIn.idle();
            System.out.println("screen: " + type.getName());
            next = activity.isFinishing() ? shadowOf(app).getNextStartedActivity() : null;
        }
        // 30 × 100 ms, about 3 s of looper runs, so server answers are on screen before the shot.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            StandIn.idle();
        }
        return activity;
    }

    /** What a user does on the screen: closes the notice, signs in; the screen it opens, or null. */
    private Intent act(Activity activity, Dialog dialog) {
        // The notice dialog is handled before the sign-in form; any other screen ends the walk.
        View know = dialog == null ? null : dialog.findViewById(R.id.btn_know);
        if (know != null) {
            know.performClick();
        } else if (activity.findViewById(R.id.person_login_et_phone) != null) {
            ((TextView) activity.findViewById(R.id.person_login_et_phone)).setText("13800000001");
            ((TextView) activity.findViewById(R.id.person_login_et_pwd)).setText("123456");
            System.out.println("signing in as 13800000001");
            activity.findViewById(R.id.login_btn_register).performClick();
        } else {
            return null;
        }
        StandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private void shoot(Activity activity, Dialog dialog) {
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // Needs a laid-out decor view; createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null) {
            // A dialog has its own window: drawn over the screen, in the middle.
            View window = dialog.getWindow().getDecorView();
            printTexts(window);
            // Centres the dialog. A 1080-wide screen with an 800-wide dialog shifts it by (1080 -
            // 800) / 2 = 140.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        shots.add(bitmap);
    }

    private static void printTexts(View view) {
        // Skips views that are not VISIBLE, and their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
