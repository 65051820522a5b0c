/*
 * Robolectric tests of LiveController set as the whole content of a bare activity. Before each
 * test the controller gets an image loader that loads nothing and only records each URL as the
 * image view's content description. It also gets a listener that keeps every submitted option in
 * answers. The tests then show a quiz and submit an option, restart the lesson countdown, and show
 * a ranking tip, and read each result back from the controller's views.
 */
package com.pelbelor.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelbelor.live.ui.bean.RankingInfo;
import com.pelbelor.live.ui.loader.AvatarImageLoader;
import com.pelbelor.yhqk.aphone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The whiteboard room's overlay as LiveActivity drives it: a quiz answered, a ranking shown.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveControllerTest {
    private LiveController controller;
    /**
     * JUnit makes a new instance for each test, so the list starts empty every time; the submit
     * test expects exactly one entry in it.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        controller = new LiveController(activity);
        activity.setContentView(controller);
        // Item views are plain ImageViews, so the ranking test can read the loaded URL back from
        // the first child of a header.
        controller.setImageLoader(new AvatarImageLoader() {
            @Override
            public View createItemView(Context context) {
                return createImageView(context);
            }

            @Override
            public ImageView createImageView(Context context) {
                return new ImageView(context);
            }

            @Override
            public void loadImage(Context context, String url, ImageView imageView) {
                imageView.setContentDescription(url);
            }
        });
        // Only onOptionSubmit is overridden; every other callback keeps the no-op behaviour.
        controller.setOnItemClickListener(new LiveController.NoOpListener() {
            @Override
            public void onOptionSubmit(String data) {
                answers.add(data);
            }
        });
    }

    @Test
    public void quizOptionIsSubmittedToTheListener() {
        TipData quiz = new TipData(1, "限时30秒答题开始啦");
        quiz.optionCount = 4;
        controller.showAiMessage(quiz);
        ((RadioGroup) controller.findViewById(R.id.radioGroup_live_option)).check(R.id.option_id_c);
        // With the third option checked, submitting hands the listener the letter "C".
        controller.findViewById(R.id.tv_live_option_submit).performClick();
        assertEquals(Collections.singletonList("C"), answers);

        // the next question's options start with none checked
        OptionRadioView options = new OptionRadioView(controller.getContext());
        // A separate OptionRadioView shows the reset on its own: C is checked under four options,
        // then the count is set to two, and with nothing left checked the submit button must be
        // disabled.
        options.setOptionNumbers(4);
        ((RadioGroup) options.findViewById(R.id.radioGroup_live_option)).check(R.id.option_id_c);
        options.setOptionNumbers(2);
        assertFalse(options.findViewById(R.id.tv_live_option_submit).isEnabled());
    }

    @Test
    public void lessonCountDownStartedAgainRestarts() {
        TextView time = controller.findViewById(R.id.tv_live_count_down_time);
        // The countdown runs on the main looper, whose clock idleFor advances; one second passes
        // after each start, and the expected text is what a single start followed by one second
        // would show.
        controller.startLessonCountDown(62);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.startLessonCountDown(62);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("01:00", time.getText().toString());
    }

    @Test
    public void rankingShowsTheTopAndMyRank() {
        RankingInfo ranking = new RankingInfo();
        RankingInfo.RankItem first = new RankingInfo.RankItem();
        first.name = "小红";
        first.avatarUrl = "http://img/1.png";
        // One entry in the top list, and a myRank whose rankText is the text expected in the
        // user's own row.
        ranking.rankList = Collections.singletonList(first);
        ranking.myRank = new RankingInfo.RankItem();
        ranking.myRank.name = "李小明";
        ranking.myRank.rankText = "未上榜";
        TipData tip = new TipData(4, "最新排行榜出炉啦");
        tip.rankingInfo = ranking;
        controller.showAiMessage(tip);
        assertEquals("小红", ((TextView) controller.findViewById(R.id.ll_ranking_first_name)).getText().toString());
        assertEquals("未上榜", ((TextView) controller.findViewById(R.id.tv_ranking_me_level)).getText().toString());
        // The URL can only get here through the loader's loadImage, so this shows that the first
        // entry's avatar was loaded into the first-place header.
        assertEquals("http://img/1.png", ((android.view.ViewGroup) controller.findViewById(R.id.ll_ranking_first_header)).getChildAt(0).getContentDescription());
    }
}
