/*
 * Robolectric tests of LiveController, the live video room's overlay, which is set as a plain
 * activity's content and laid out at 720 by 1280. A listener records one word per callback, so the
 * tests can assert which controls reached it and in what order. Timed behaviour such as the quiz
 * auto-close, the countdown and the share and follow prompts runs only as the paused main looper
 * is advanced one second at a time. Tests read the first child of the AI card slot to see which
 * card is showing.
 */
package com.pelbelor.live.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelbelor.live.baidu.model.StudentAvatar;
import com.pelbelor.live.baidu.model.Ranking;
import com.pelbelor.live.baidu.model.TeacherInfo;
import com.pelbelor.live.baidu.view.ImageLoader;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/** The video room's overlay, driven the way LiveBDActivity drives it. */
@RunWith(RobolectricTestRunner.class)
public class LiveControllerTest {
    private Activity activity;
    private LiveController controller;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // Animation frames then run only as the test moves the clock, so they do not move it.
        ShadowChoreographer.setPaused(true);
        // setup brings the activity to resumed before the controller is built on it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        controller = new LiveController(activity);
        activity.setContentView(controller);
        // Measuring and laying out by hand gives the overlay a real 720 by 1280 size instead of
        // zero.
        controller.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        controller.layout(0, 0, 720, 1280);
        // The listener adds a short word to calls for each callback it overrides, so one list
        // shows both which clicks arrived and their order.
        controller.setOnItemClickListener(new LiveController.EmptyLiveControllerListener() {
            @Override public void onChoiceSubmit(String answer) { calls.add("choice " + answer); }
            @Override public void onTeacherInfoClick() { calls.add("teacher"); }
            @Override public void onFollowClick() { calls.add("follow"); }
            @Override public void onLeaveMessageClick() { calls.add("comment"); }
            @Override public void onShareClick() { calls.add("share"); }
            @Override public void onStarClick() { calls.add("star"); }
            @Override public void onCloseClick() { calls.add("close"); }
            @Override public void onOnlineStudentsClick() { calls.add("online"); }
            @Override public void onRetryClick() { calls.add("retry"); }
        });
    }

    /**
     * The slot where quiz, answer, ranking and tip cards are placed.
     */
    private ViewGroup ai() {
        return controller.findViewById(R.id.rl_content_live_ai);
    }

    /** One second at a time: each tick re-posts itself a second after it runs. */
    private void idleFor(int seconds) {
        for (int i = 0; i < seconds; i++) {
            // idleFor(3) runs three one-second steps, so a tick that reposts itself fires three
            // times.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static MessageItem quiz(int options) {
        MessageItem item = new MessageItem();
        // Type 1 marks a quiz; optionCount sets how many option buttons the card shows, four for
        // quiz(4).
        item.type = 1;
        item.optionCount = options;
        item.text = "30秒答题开始啦";
        return item;
    }

    @Test
    public void quizShowsOptionsAndSubmitGivesTheChoice() {
        controller.showLiveTip(quiz(4));
        CenterLimitAnswerView card = (CenterLimitAnswerView) ai().getChildAt(0);
        RadioGroup group = card.findViewById(R.id.radioGroup_live_option);
        assertEquals(4, group.getChildCount());
        assertEquals("30秒答题开始啦", ((TextView) card.findViewById(R.id.txt_live_ai_tips)).getText().toString());

        controller.showLiveTip(new MessageItem(0, "a text tip waits behind the quiz"));
        // A type-0 text tip that arrives during a quiz leaves the quiz card in place.
        assertSame(card, ai().getChildAt(0));

        card.findViewById(R.id.img_live_option_left).performClick();
        View submit = card.findViewById(R.id.tv_live_option_submit);
        assertEquals(View.VISIBLE, card.findViewById(R.id.view_ai_center_limit_option_right).getVisibility());
        // Tapping the left option image reveals the right option panel, but submit stays disabled
        // until an option is checked.
        assertFalse(submit.isEnabled());
        group.check(R.id.option_id_c);
        assertTrue(submit.isEnabled());
        submit.performClick();

        // Checking option C enables submit, which hands the letter C to onChoiceSubmit and empties
        // the slot.
        assertEquals(Arrays.asList("choice C"), calls);
        assertEquals(0, ai().getChildCount());
    }

    @Test
    public void autoCloseClearsTheQuizUnlessAnAnswerPanelTookOver() {
        controller.showLiveTip(quiz(2));
        controller.startAutoClose(3);
        // With startAutoClose(3), the quiz is still there after one second and gone after the
        // second one, as the two checks show.
        idleFor(1);
        assertTrue(ai().getChildAt(0) instanceof CenterLimitAnswerView);
        idleFor(1);
        assertEquals(0, ai().getChildCount());

        controller.showLiveTip(quiz(2));
        controller.startAutoClose(3);
        controller.showErrorTip("B");
        AnswerErrorView error = (AnswerErrorView) ai().getChildAt(0);
        // The error card takes the quiz's place and shows the given text B.
        assertEquals("B", ((TextView) error.findViewById(R.id.tv_live_answer_error_tips)).getText().toString());
        controller.showTeacherLeaveTip();
        idleFor(5);
        // Five seconds on, past the auto-close, the slot holds an AnswerRightView rather than
        // nothing, so the auto-close leaves the slot alone once an answer panel has taken it.
        assertTrue(ai().getChildAt(0) instanceof AnswerRightView);

        controller.showLiveTip(quiz(2));
        controller.clearAiCard();
        // clearAiCard empties the slot at once, without a timer.
        assertEquals(0, ai().getChildCount());
    }

    @Test
    public void chatLinesShowNewestFirst() {
        controller.setImMessage(new SpannableStringBuilder("小明：老师好"));
        controller.setImMessage(new SpannableStringBuilder("小红：来了"));
        RecyclerView list = controller.findViewById(R.id.rv_im);
        // The list is measured and laid out by hand so view holders exist for
        // findViewHolderForAdapterPosition.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(420, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 420);
        assertEquals(480, list.getLayoutParams().width);
        TextView newest = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_live_im_content);
        // Each new line goes to position 0, so the second one added comes first.
        assertEquals("小红：来了", newest.getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void textTipAndTimedShareAndFollowTips() {
        controller.showLiveTip(new MessageItem(0, new SpannableStringBuilder("欢迎")));
        CenterDefaultAiView tip = (CenterDefaultAiView) ai().getChildAt(0);
        // A type-0 message shows its text in the default tip card.
        assertEquals("欢迎", ((TextView) tip.findViewById(R.id.txt_live_ai_tips)).getText().toString());

        controller.startElapsedTimer();
        idleFor(180);
        // With the elapsed timer running, a share prompt takes the slot by 180 seconds and a
        // follow prompt by 300.
        assertTrue(ai().getChildAt(0) instanceof BottomShareView);
        idleFor(120);
        assertTrue(ai().getChildAt(0) instanceof TopFollowView);
    }

    @Test
    public void countDownTicksToZeroThenHides() {
        final List<String> finished = new ArrayList<>();
        controller.setLiveCountDownCallback(() -> finished.add("done"));
        View layout = controller.findViewById(R.id.ll_content_count_down);
        TextView time = controller.findViewById(R.id.tv_live_count_down_time);
        controller.startCountDown(62);
        // A start of 62 seconds first shows 01:01, one under the value given, then drops one
        // second per tick; 61 seconds in, the layout hides and the callback runs once.
        assertEquals("01:01", time.getText().toString());
        idleFor(1);
        assertEquals("01:00", time.getText().toString());
        assertEquals(View.VISIBLE, layout.getVisibility());
        idleFor(60);
        assertEquals(View.GONE, layout.getVisibility());
        assertEquals(Arrays.asList("done"), finished);

        controller.startCountDown(3601);
        // A start of 3601 seconds keeps the countdown layout hidden.
        assertEquals(View.GONE, layout.getVisibility());

        // a new countdown replaces the running one
        controller.startCountDown(62);
        idleFor(1);
        controller.startCountDown(62);
        idleFor(1);
        // A restart after one tick begins again at 01:01, so one more tick shows 01:00 rather than
        // 00:59: the first timer no longer runs.
        assertEquals("01:00", time.getText().toString());
    }

    @Test
    public void rankingShowsTopThreeAndAnswerCountsOrOwnRank() {
        Ranking detail = new Ranking();
        detail.rankList = new ArrayList<>();
        for (String name : new String[]{"甲", "乙"}) {
            Ranking.RankItem t = new Ranking.RankItem();
            t.name = name;
            detail.rankList.add(t);
        }
        detail.myRank = new Ranking.RankItem();
        detail.myRank.name = "我";
        detail.myRank.rankText = "7";
        MessageItem item = new MessageItem();
        item.type = 4;
        item.ranking = detail;
        controller.showLiveTip(item);
        View card = ai().getChildAt(0);
        assertTrue(card instanceof CenterRankingView);
        assertEquals("乙", ((TextView) card.findViewById(R.id.ll_ranking_second_name)).getText().toString());
        // Two ranked names fill first and second place and leave the third place invisible.
        assertEquals(View.INVISIBLE, card.findViewById(R.id.ll_ranking_third).getVisibility());
        assertEquals("7", ((TextView) card.findViewById(R.id.tv_ranking_me_level)).getText().toString());
        // With answerCount null, the answer-count row is gone and the own-rank text reads 7.
        assertEquals(View.GONE, card.findViewById(R.id.ll_ranking_count).getVisibility());

        detail.answerCount = new Ranking.AnswerCount();
        detail.answerCount.rightCount = 3;
        detail.answerCount.errorCount = 1;
        RankingView ranking = card.findViewById(R.id.ranking_view);
        // Rendering again with answer counts set shows 3 right and 1 wrong and hides the own-rank
        // row.
        ranking.render(detail, null);
        assertEquals("3", ((TextView) card.findViewById(R.id.tv_live_ranking_right_count)).getText().toString());
        assertEquals("1", ((TextView) card.findViewById(R.id.tv_live_ranking_error_count)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.ll_ranking_me).getVisibility());

        card.findViewById(R.id.img_live_ranking_close).performClick();
        // The ranking card's close button empties the slot.
        assertEquals(0, ai().getChildCount());
    }

    @Test
    public void tapsReachTheListenerAndABareTapTogglesTheBar() {
        int[] ids = {R.id.ll_live_teacher_header, R.id.tv_live_teacher_follow, R.id.tv_live_leave_message,
                R.id.img_live_share, R.id.img_live_star, R.id.img_live_close, R.id.ll_online_students, R.id.tv_live_retry};
        for (int id : ids) {
            controller.findViewById(id).performClick();
        }
        // Each control forwards its click to the matching listener method, in the order clicked.
        assertEquals(Arrays.asList("teacher", "follow", "comment", "share", "star", "close", "online", "retry"), calls);

        View bus = controller.findViewById(R.id.rl_content_live_bus);
        // A tap on the overlay itself hides the bottom bar, and the next tap shows it again.
        controller.performClick();
        assertEquals(View.GONE, bus.getVisibility());
        controller.performClick();
        assertEquals(View.VISIBLE, bus.getVisibility());
    }

    @Test
    public void teacherAndStudentAvatarsGoThroughTheImageLoader() {
        final List<String> loaded = new ArrayList<>();
        // Records each requested URL instead of loading it.
        controller.setImageLoader(new ImageLoader() {
            @Override
            public void load(Context context, String url, ImageView view) {
                loaded.add(url);
            }
        });
        controller.setTeacherInfo(new TeacherInfo("http://img/teacher.png", "王老师", 12345));
        assertEquals("王老师", ((TextView) controller.findViewById(R.id.tv_live_teacher_name)).getText().toString());
        // 12345 fans show as 1.2万, the count in ten-thousands to one decimal.
        assertEquals("1.2万粉丝", ((TextView) controller.findViewById(R.id.tv_live_teacher_fans)).getText().toString());

        controller.setStudentList(new ArrayList<>(Arrays.asList(new StudentAvatar("a"), new StudentAvatar(""), new StudentAvatar("c"))));
        // The teacher's image loads first; the students then load in reverse list order, and the
        // empty URL is never passed to the loader.
        assertEquals(Arrays.asList("http://img/teacher.png", "c", "a"), loaded);
        ViewGroup students = controller.findViewById(R.id.ll_content_online_students);
        // All three avatar views are added, including the one with the empty URL.
        assertEquals(3, students.getChildCount());
    }
}
