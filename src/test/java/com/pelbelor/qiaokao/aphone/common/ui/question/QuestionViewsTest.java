package com.pelbelor.qiaokao.aphone.common.ui.question;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.pelbelor.qiaokao.aphone.common.entity.question.QInfoEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QSchema;
import com.pelbelor.qiaokao.aphone.common.entity.question.QStateEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QUserAnswerEntity;
import com.pelbelor.qiaokao.aphone.common.event.QuestionEvent;
import com.pelbelor.qiaokao.aphone.common.helper.ImageUtils;
import com.pelbelor.yhqk.aphone.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testsupport.StandIn;
import zhl.common.request.GsonProvider;

@RunWith(RobolectricTestRunner.class)
public class QuestionViewsTest {
    private Activity activity;
    private final List<QuestionEvent> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (!Fresco.hasBeenInitialized()) {
            // SoLoader reads the native library folder, which Robolectric leaves unset.
            activity.getApplicationInfo().nativeLibraryDir = activity.getCacheDir().getPath();
            ImageUtils.init(activity.getApplicationContext());
        }
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(QuestionEvent event) {
        events.add(event);
    }

    static QInfoEntity question(String json) {
        return GsonProvider.getGson().fromJson(json, QInfoEntity.class);
    }

    static QStateEntity state(QSchema schema, boolean isLast) {
        QStateEntity state = new QStateEntity();
        state.questionSchema = schema;
        state.isLast = isLast;
        return state;
    }

    private <T extends View> T show(T view) {
        activity.setContentView(view);
        StandIn.idle();
        return view;
    }

    @Test
    public void wordFillingGradesTypedAnswer() {
        WordFillingView view = show(WordFillingView.newInstance(activity));
        view.bindQuestion(question("{question_guid:'w1',model_id:7,answer:'apple；an apple',analysis:'水果',"
                + "question_detail:{trunk:{content:'An ___ a day'}}}"), state(QSchema.Schema_Practise, false));
        Button next = view.findViewById(R.id.btn_next);
        EditText edit = view.findViewById(R.id.et_answer);
        assertEquals("An ___ a day", ((TextView) view.findViewById(R.id.tv_trunk_content)).getText().toString());
        assertFalse(next.isEnabled());

        edit.setText("  an   apple ");
        assertTrue(next.isEnabled());
        assertEquals("an apple", view.getUserAnswerString());
        assertTrue(view.isCorrect());
        edit.setText("pear");
        assertFalse(view.isCorrect());
        LinearLayout answerView = (LinearLayout) view.getUserAnswerView();
        assertEquals(View.VISIBLE, answerView.getChildAt(1).getVisibility());
        assertEquals("apple；an apple", ((TextView) answerView.getChildAt(1)).getText().toString());

        // Practise: check posts CHECK_ANSWER, then the box turns read-only and the button moves on.
        next.performClick();
        assertEquals(QuestionEvent.QuestionAction.QUESTION_CHECK_ANSWER, events.get(0).action);
        assertEquals("继续", next.getText().toString());
        assertFalse(edit.isFocusable());
        next.performClick();
        assertEquals(QuestionEvent.QuestionAction.QUESTION_NEXT, events.get(1).action);

        view.showUserAnswer(null);
        assertFalse(view.isSubmittable());
    }

    @Test
    public void targetLinkGradesLinksAndMarksWrongTargets() {
        TargetLinkView view = show(TargetLinkView.newInstance(activity));
        view.bindQuestion(question("{question_guid:'t1',model_id:9,question_detail:{trunk:{content:'Link'},"
                + "targets:[{id:1,text:'cat'},{id:2,text:'dog'}],arrows:[{id:1,text:'猫'},{id:2,text:'狗'}]}}"),
                state(QSchema.Schema_Exam, true));
        LinkViewLayout links = view.findViewById(R.id.lv_question_body);
        Button next = view.findViewById(R.id.btn_next);
        links.findViewWithTag(1).performClick();
        assertFalse(next.isEnabled());
        clickArrow(links, 2);
        links.findViewWithTag(2).performClick();
        clickArrow(links, 1);
        assertTrue(next.isEnabled());
        assertFalse(view.isCorrect());
        assertEquals("[{\"oid\":1,\"match\":2},{\"oid\":2,\"match\":1}]", view.getUserAnswerString());

        LinearLayout answerView = (LinearLayout) view.getUserAnswerView();
        TextView cat = (TextView) ((LinearLayout) answerView.getChildAt(1)).getChildAt(0);
        assertEquals("cat", cat.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.question_error_text), cat.getCurrentTextColor());

        QUserAnswerEntity stored = new QUserAnswerEntity();
        stored.answer = "[{\"oid\":1,\"match\":1},{\"oid\":2,\"match\":2}]";
        stored.can_submit = true;
        view.showUserAnswer(stored);
        assertTrue(view.isCorrect());
        view.getUserAnswerView();
        assertEquals(View.GONE, answerView.getChildAt(1).getVisibility());
    }

    @Test
    public void choiceAndMultiChoiceGradeSelectedOptions() {
        String options = "question_detail:{trunk:{content:'Pick'},targets:[{id:11,text:'red'},{id:12,text:'tea'},{id:13,text:'blue'}]}}";
        ChoiceQuestionView single = ChoiceQuestionView.newInstance(activity);
        single.bindQuestion(question("{model_id:4,answer:'12'," + options), state(QSchema.Schema_Exam, false));
        LinearLayout body = single.findViewById(R.id.ll_arrows);
        assertEquals("B. tea", ((TextView) body.getChildAt(1)).getText().toString());
        body.getChildAt(0).performClick();
        assertFalse(single.isCorrect());
        body.getChildAt(1).performClick();
        assertEquals("12", single.getUserAnswerString());
        assertTrue(single.isCorrect());

        MultiChoiceQuestionView multi = MultiChoiceQuestionView.newInstance(activity);
        multi.bindQuestion(question("{model_id:5,answer:'11,13'," + options), state(QSchema.Schema_Exam, false));
        body = multi.findViewById(R.id.ll_arrows);
        body.getChildAt(2).performClick();
        body.getChildAt(0).performClick();
        assertEquals("11,13", multi.getUserAnswerString());
        assertTrue(multi.isCorrect());
        body.getChildAt(1).performClick();
        assertFalse(multi.isCorrect());
        assertEquals("A,C", ((TextView) ((LinearLayout) multi.getUserAnswerView()).getChildAt(1)).getText().toString());
    }

    @Test
    public void fillBlankGradesEachBlank() {
        FillBlankQuestionView view = FillBlankQuestionView.newInstance(activity);
        view.bindQuestion(question("{model_id:2,question_detail:{trunk:{content:'I ||am|| a ||boy;student||.'}}}"),
                state(QSchema.Schema_Exam, false));
        assertEquals("I (1)____ a (2)____.", ((TextView) view.findViewById(R.id.tv_trunk_content)).getText().toString());
        LinearLayout body = view.findViewById(R.id.ll_arrows);
        ((EditText) body.getChildAt(0)).setText("am");
        assertFalse(view.isSubmittable());
        ((EditText) body.getChildAt(1)).setText("student");
        assertTrue(view.isCorrect());
        assertEquals("[\"am\",\"student\"]", view.getUserAnswerString());
        ((EditText) body.getChildAt(1)).setText("girl");
        assertFalse(view.isCorrect());

        QUserAnswerEntity stored = new QUserAnswerEntity();
        stored.answer = "[\"am\",\"boy\"]";
        view.showUserAnswer(stored);
        assertTrue(view.isCorrect());
    }

    @Test
    public void orderGradesTheSequence() {
        OrderQuestionView view = OrderQuestionView.newInstance(activity);
        view.bindQuestion(question("{model_id:14,answer:'1,2,3',question_detail:{trunk:{content:'Order'},"
                + "targets:[{id:2,text:'like'},{id:3,text:'tea'},{id:1,text:'I'}]}}"), state(QSchema.Schema_Exam, false));
        LinearLayout body = view.findViewById(R.id.ll_arrows);
        body.findViewWithTag(2).performClick();
        body.findViewWithTag(1).performClick();
        body.findViewWithTag(3).performClick();
        assertEquals("2,1,3", view.getUserAnswerString());
        assertFalse(view.isCorrect());
        body.findViewWithTag(2).performClick();
        assertFalse(view.isSubmittable());
        body.findViewWithTag(3).performClick();
        body.findViewWithTag(2).performClick();
        body.findViewWithTag(3).performClick();
        assertEquals("1,2,3", view.getUserAnswerString());
        assertTrue(view.isCorrect());
        assertEquals("I like tea", ((TextView) ((LinearLayout) view.getUserAnswerView()).getChildAt(1)).getText().toString());
    }

    @Test
    public void essayTakesMultiLineAnswer() {
        EssayQuestionView view = EssayQuestionView.newInstance(activity);
        view.bindQuestion(question("{model_id:11,answer:'I like tea',question_detail:{trunk:{content:'Write'}}}"),
                state(QSchema.Schema_Exam, false));
        EditText edit = view.findViewById(R.id.et_answer);
        assertTrue(edit.getMinLines() > 1);
        edit.setText("I like\ntea");
        assertEquals("I like tea", view.getUserAnswerString());
        assertTrue(view.isCorrect());
    }

    @Test
    public void matchPlacesDraggedButtonsOnSlots() {
        MatchQuestionView view = show(MatchQuestionView.newInstance(activity));
        view.bindQuestion(question("{model_id:15,question_detail:{trunk:{content:'Match'},"
                + "targets:[{id:1,text:'cat'},{id:2,text:'dog'}],arrows:[{id:2,text:'狗'},{id:1,text:'猫'}]}}"),
                state(QSchema.Schema_Exam, false));
        StandIn.idle();
        LinearLayout body = view.findViewById(R.id.ll_arrows);
        View dogSlot = body.findViewWithTag(2);
        DraggableButton dog = (DraggableButton) ((android.view.ViewGroup) body.getChildAt(0)).getChildAt(2);
        assertEquals("狗", dog.getText().toString());
        drag(dog, dogSlot);
        assertFalse(view.isSubmittable());
        DraggableButton cat = (DraggableButton) ((android.view.ViewGroup) body.getChildAt(0)).getChildAt(3);
        drag(cat, body.findViewWithTag(1));
        assertTrue(view.isCorrect());
        assertEquals("[{\"oid\":2,\"match\":2},{\"oid\":1,\"match\":1}]", view.getUserAnswerString());
        assertEquals(((View) dogSlot.getParent()).getLeft() + dogSlot.getLeft(), dog.getLeft());

        // Dropping the dog on the cat's slot sends the cat back.
        drag(dog, body.findViewWithTag(1));
        assertFalse(view.isSubmittable());
        assertEquals(cat.originLeft, cat.getLeft());
    }

    /** Drags the button by touch until its centre is over the slot, then lets go. */
    private static void drag(DraggableButton button, View slot) {
        View column = (View) slot.getParent();
        float fromX = (button.getLeft() + button.getRight()) / 2f, fromY = (button.getTop() + button.getBottom()) / 2f;
        float toX = column.getLeft() + (slot.getLeft() + slot.getRight()) / 2f, toY = column.getTop() + (slot.getTop() + slot.getBottom()) / 2f;
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, toX, toY, 0));
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, toX, toY, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /** Arrows sit in the right column, whose views carry the same ids as the targets. */
    private static void clickArrow(LinkViewLayout links, int id) {
        ((LinearLayout) links.getChildAt(2)).findViewWithTag(id).performClick();
    }
}
