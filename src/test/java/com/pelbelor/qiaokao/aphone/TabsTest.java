package com.pelbelor.qiaokao.aphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.assistant.activity.ChannelActivity;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqChannel;
import com.pelbelor.qiaokao.aphone.common.parser.ResponseParser;
import com.pelbelor.qiaokao.aphone.score.fragment.ScoreFragmentNative;
import com.pelbelor.yhqk.aphone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testsupport.StandIn;
import zhl.common.oauth.OauthApplicationLike;

/**
 * The Score, Subscribe, Home-feed and Empty tabs, each in a host activity against the stand-in
 * server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1024dp")
public class TabsTest {
    private Application app;
    private AppCompatActivity screen;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        assertTrue(OauthApplicationLike.loginOauth(app, "13800000001", "123456", new ResponseParser<>(), false).getData());
    }

    private View host(Fragment fragment) {
        screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return screen.findViewById(android.R.id.content);
    }

    @Test
    public void scoreTilesOfEachSubjectShowAndATileOpensItsChannel() {
        View root = host(ScoreFragmentNative.newInstance());
        StandIn.await(() -> find(root, "古诗文提分") != null);
        assertNotNull(find(root, "名师范读，逐句精讲"));
        assertNotNull(find(root, "听力"));
        click(find(root, "数学"));
        StandIn.await(() -> find(root, "考前冲刺") != null);
        assertEquals(2, tiles(root, "同步提分").getChildCount());
        assertNull(find(tiles(root, "同步提分"), "听力"));
        click(find(root, "英语"));
        StandIn.await(() -> find(root, "听力提分") != null);

        click(((ViewGroup) tiles(root, "听力提分").getChildAt(0)).getChildAt(0));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChannelActivity.class.getName(), started.getComponent().getClassName());
        ReqChannel channel = started.getParcelableExtra("KEY_FIRST");
        assertEquals(601, channel.learning_res_id);
        View channelRoot = Robolectric.buildActivity(ChannelActivity.class, started).setup().get().findViewById(android.R.id.content);
        StandIn.await(() -> find(channelRoot, "Unit 1") != null);
    }

    /** The row of tiles under the group with this title. */
    private static ViewGroup tiles(View root, String title) {
        return ((View) find(root, title).getParent()).findViewById(R.id.score_view_container);
    }

    /** Taps the view, or the nearest ancestor that takes taps. */
    static void click(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        StandIn.idle();
    }

    /** The shown text view whose text starts with this, or null. */
    static View find(View view, String text) {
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
}
