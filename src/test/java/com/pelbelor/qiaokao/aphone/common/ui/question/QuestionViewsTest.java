/*
 * Robolectric tests for the question views. Each test parses a question from a JSON literal, binds
 * it with a QStateEntity, and drives the view through its child widgets with typing, clicks, touch
 * drags and media playback. It then checks grading with isCorrect, the serialized answer from
 * getUserAnswerString, isSubmittable and the answer view. The test instance registers on the
 * default EventBus around each test, so QuestionEvents posted by the views gather in events in
 * posting order. JUnit makes a fresh instance for each test, so that list starts empty and tests
 * can read it by index. show attaches a view to the activity for tests that need layout, focus or
 * on-screen positions.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.common.entity.question.QInfoEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QSchema;
import com.pelbelor.qiaokao.aphone.common.entity.question.QStateEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QUserAnswerEntity;
import com.pelbelor.qiaokao.aphone.common.event.QuestionEvent;
import com.pelbelor.yhqk.aphone.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.StandIn;
import zhl.common.request.GsonProvider;

@RunWith(RobolectricTestRunner.class)
public class QuestionViewsTest {
    /**
     * Built through the full lifecycle in setUp; it hosts the views passed to show and is the
     * Context for every newInstance call.
     */
    private Activity activity;
    /**
     * Filled only by onEvent. Tests read entries by index right after a click, which works because
     * EventBus's default POSTING mode delivers on the posting thread before post returns.
     */
    private final List<QuestionEvent> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registration needs at least one @Subscribe method, here onEvent. tearDown must
        // unregister, or the default bus would keep delivering to earlier test instances.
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

    /**
     * The test literals use unquoted names and single-quoted strings, so they depend on the Gson
     * returned here accepting that form.
     */
    public static QInfoEntity question(String json) {
        return GsonProvider.getGson().fromJson(json, QInfoEntity.class);
    }

    /**
     * Only the schema and the last-question flag are set. Every other field keeps the value a new
     * QStateEntity has.
     */
    public static QStateEntity state(QSchema schema, boolean isLast) {
        QStateEntity state = new QStateEntity();
        state.questionSchema = schema;
        state.isLast = isLast;
        return state;
    }

    /**
     * Returns the same view so that creation and attaching fit in one expression. Views that are
     * never passed here are graded while detached.
     */
    private <T extends View> T show(T view) {
        activity.setContentView(view);
        // StandIn.idle is called after attaching and before the view is handed back, so tests that
        // read positions or focus start from a settled window.
        StandIn.idle();
        return view;
    }

    @Test
    public void wordFillingGradesTypedAnswer() {
        WordFillingView view = show(WordFillingView.newInstance(activity));
        // The answer holds two accepted forms separated by a full-width semicolon. Practise schema
        // with isLast false gives the check-then-continue button flow tested below.
        view.bindQuestion(question("{question_guid:'w1',model_id:7,answer:'apple；an apple',analysis:'水果',"
                + "question_detail:{trunk:{content:'An ___ a day'}}}"), state(QSchema.Schema_Practise, false));
        Button next = view.findViewById(R.id.btn_next);
        EditText edit = view.findViewById(R.id.et_answer);
        assertEquals("An ___ a day", ((TextView) view.findViewById(R.id.tv_trunk_content)).getText().toString());
        // The next button stays disabled while the input is empty.
        assertFalse(next.isEnabled());

        // Leading, trailing and repeated spaces are trimmed and collapsed. So "  an   apple "
        // becomes "an apple", which matches the second accepted form.
        edit.setText("  an   apple ");
        assertTrue(next.isEnabled());
        assertEquals("an apple", view.getUserAnswerString());
        assertTrue(view.isCorrect());
        edit.setText("pear");
        assertFalse(view.isCorrect());
        // With a wrong answer, the second child of the answer view is visible and shows the whole
        // answer string, semicolon included, without splitting it.
        LinearLayout answerView = (LinearLayout) view.getUserAnswerView();
        assertEquals(View.VISIBLE, answerView.getChildAt(1).getVisibility());
        assertEquals("apple；an apple", ((TextView) answerView.getChildAt(1)).getText().toString());

        // Practise: check posts CHECK_ANSWER, then the box turns read-only and the button moves on.
        next.performClick();
        assertEquals(QuestionEvent.QuestionAction.QUESTION_CHECK_ANSWER, events.get(0).action);
        assertEquals("继续", next.getText().toString());
        // After checking, the input can no longer take focus, so the graded answer cannot be
        // edited.
        assertFalse(edit.isFocusable());
        next.performClick();
        assertEquals(QuestionEvent.QuestionAction.QUESTION_NEXT, events.get(1).action);

        // Clearing the shown answer with null leaves the view not submittable.
        view.showUserAnswer(null);
        assertFalse(view.isSubmittable());
    }

    @Test
    public void analysisShowsRightOrWrongWithTheAnswer() {
        // Never attached: grading and the answer view work without layout.
        WordFillingView question = WordFillingView.newInstance(activity);
        question.bindQuestion(question("{model_id:7,answer:'tea',question_detail:{trunk:{content:'I like ___'}}}"),
                state(QSchema.Schema_Exam, false));
        ((EditText) question.findViewById(R.id.et_answer)).setText("milk");
        AnswerAnalysisView analysis = show(new AnswerAnalysisView(activity));
        // The two nulls are the extra arguments to bind; this test passes only the question view.
        analysis.bind(question, null, null);
        TextView tip = analysis.findViewById(R.id.tv_result_tip1);
        android.widget.ScrollView scroll = analysis.findViewById(R.id.scroll_view);
        assertEquals("回答错误", tip.getText().toString());
        // getUserAnswerView returns the same instance on each call. The analysis puts that
        // instance itself into its scroll view, rather than a copy.
        assertSame(question.getUserAnswerView(), scroll.getChildAt(0));

        ((EditText) question.findViewById(R.id.et_answer)).setText("tea");
        // Binding again replaces the earlier result. A correct answer empties the scroll view
        // instead of showing the answer.
        analysis.bind(question, null, null);
        assertEquals("回答正确", tip.getText().toString());
        assertEquals(0, scroll.getChildCount());
    }

    @Test
    public void targetLinkGradesLinksAndMarksWrongTargets() {
        TargetLinkView view = show(TargetLinkView.newInstance(activity));
        // Targets and arrows share the ids 1 and 2. Exam schema with isLast true.
        view.bindQuestion(question("{question_guid:'t1',model_id:9,question_detail:{trunk:{content:'Link'},"
                + "targets:[{id:1,text:'cat'},{id:2,text:'dog'}],arrows:[{id:1,text:'猫'},{id:2,text:'狗'}]}}"),
                state(QSchema.Schema_Exam, true));
        LinkViewLayout links = view.findViewById(R.id.lv_question_body);
        Button next = view.findViewById(R.id.btn_next);
        links.findViewWithTag(1).performClick();
        // Selecting a target alone makes no link, so the button stays disabled until an arrow
        // completes the pair.
        assertFalse(next.isEnabled());
        // clickArrow is needed because the arrow column uses the same tags as the targets, and
        // links.findViewWithTag would return the target first.
        clickArrow(links, 2);
        links.findViewWithTag(2).performClick();
        clickArrow(links, 1);
        assertTrue(next.isEnabled());
        assertFalse(view.isCorrect());
        // Links are crossed (cat→2, dog→1). Each is serialized as oid, the target id, and match,
        // the arrow id, listed in target order.
        assertEquals("[{\"oid\":1,\"match\":2},{\"oid\":2,\"match\":1}]", view.getUserAnswerString());

        LinearLayout answerView = (LinearLayout) view.getUserAnswerView();
        // The second row of the answer view starts with the target's text. The target is coloured
        // with the error colour because its link is wrong.
        TextView cat = (TextView) ((LinearLayout) answerView.getChildAt(1)).getChildAt(0);
        assertEquals("cat", cat.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.question_error_text), cat.getCurrentTextColor());

        QUserAnswerEntity stored = new QUserAnswerEntity();
        stored.answer = "[{\"oid\":1,\"match\":1},{\"oid\":2,\"match\":2}]";
        stored.can_submit = true;
        // A stored answer in the same JSON form restores the links; both now pair equal ids, so
        // the question grades correct.
        view.showUserAnswer(stored);
        assertTrue(view.isCorrect());
        // The call refreshes the layout it returned earlier in place. That is why answerView,
        // fetched before, now shows its second child as GONE.
        view.getUserAnswerView();
        assertEquals(View.GONE, answerView.getChildAt(1).getVisibility());
    }

    @Test
    public void choiceAndMultiChoiceGradeSelectedOptions() {
        // Shared tail for both questions; it closes both the detail object and the question
        // object.
        String options = "question_detail:{trunk:{content:'Pick'},targets:[{id:11,text:'red'},{id:12,text:'tea'},{id:13,text:'blue'}]}}";
        ChoiceQuestionView single = ChoiceQuestionView.newInstance(activity);
        // The answer is the target id "12" of the option "tea", not its letter or position.
        single.bindQuestion(question("{model_id:4,answer:'12'," + options), state(QSchema.Schema_Exam, false));
        LinearLayout body = single.findViewById(R.id.ll_arrows);
        // Options are labelled with letters in list order, so index 1 reads "B. tea".
        assertEquals("B. tea", ((TextView) body.getChildAt(1)).getText().toString());
        body.getChildAt(0).performClick();
        assertFalse(single.isCorrect());
        // A second click on a single-choice question replaces the first, so the answer string
        // holds only id 12.
        body.getChildAt(1).performClick();
        assertEquals("12", single.getUserAnswerString());
        assertTrue(single.isCorrect());

        MultiChoiceQuestionView multi = MultiChoiceQuestionView.newInstance(activity);
        multi.bindQuestion(question("{model_id:5,answer:'11,13'," + options), state(QSchema.Schema_Exam, false));
        body = multi.findViewById(R.id.ll_arrows);
        // Clicks pick C and then A. The answer string lists ids in option order, not click order,
        // giving "11,13".
        body.getChildAt(2).performClick();
        body.getChildAt(0).performClick();
        assertEquals("11,13", multi.getUserAnswerString());
        assertTrue(multi.isCorrect());
        body.getChildAt(1).performClick();
        assertFalse(multi.isCorrect());
        // After B is added, the answer view's second child shows the correct answer as letters,
        // "A,C", not the user's three picks.
        assertEquals("A,C", ((TextView) ((LinearLayout) multi.getUserAnswerView()).getChildAt(1)).getText().toString());
    }

    @Test
    public void fillBlankGradesEachBlank() {
        FillBlankQuestionView view = FillBlankQuestionView.newInstance(activity);
        // Each pair of || markers encloses one blank, and its accepted answers are separated by
        // ';'. The second blank accepts "boy" or "student".
        view.bindQuestion(question("{model_id:2,question_detail:{trunk:{content:'I ||am|| a ||boy;student||.'}}}"),
                state(QSchema.Schema_Exam, false));
        // Blanks are numbered from 1 in trunk order and drawn as underscores.
        assertEquals("I (1)____ a (2)____.", ((TextView) view.findViewById(R.id.tv_trunk_content)).getText().toString());
        // ll_arrows holds one EditText per blank, in blank order.
        LinearLayout body = view.findViewById(R.id.ll_arrows);
        ((EditText) body.getChildAt(0)).setText("am");
        // A question with an empty blank cannot be submitted.
        assertFalse(view.isSubmittable());
        ((EditText) body.getChildAt(1)).setText("student");
        assertTrue(view.isCorrect());
        // Blank inputs are serialized as a JSON array of strings, in blank order.
        assertEquals("[\"am\",\"student\"]", view.getUserAnswerString());
        ((EditText) body.getChildAt(1)).setText("girl");
        assertFalse(view.isCorrect());

        QUserAnswerEntity stored = new QUserAnswerEntity();
        // A stored answer refills the blanks. "boy" is the other accepted form of blank 2, so the
        // question grades correct.
        stored.answer = "[\"am\",\"boy\"]";
        view.showUserAnswer(stored);
        assertTrue(view.isCorrect());
    }

    @Test
    public void orderGradesTheSequence() {
        OrderQuestionView view = OrderQuestionView.newInstance(activity);
        // Targets are shown shuffled. The answer lists target ids in their right order: I, like,
        // tea.
        view.bindQuestion(question("{model_id:14,answer:'1,2,3',question_detail:{trunk:{content:'Order'},"
                + "targets:[{id:2,text:'like'},{id:3,text:'tea'},{id:1,text:'I'}]}}"), state(QSchema.Schema_Exam, false));
        LinearLayout body = view.findViewById(R.id.ll_arrows);
        body.findViewWithTag(2).performClick();
        body.findViewWithTag(1).performClick();
        body.findViewWithTag(3).performClick();
        // Each click appends the tapped id, so the clicks 2, 1, 3 give "2,1,3".
        assertEquals("2,1,3", view.getUserAnswerString());
        assertFalse(view.isCorrect());
        // Tapping an item that is already chosen removes it. The sequence is then incomplete and
        // cannot be submitted.
        body.findViewWithTag(2).performClick();
        assertFalse(view.isSubmittable());
        // Trace: removing 3 leaves [1], tapping 2 gives [1,2], and tapping 3 gives [1,2,3].
        body.findViewWithTag(3).performClick();
        body.findViewWithTag(2).performClick();
        body.findViewWithTag(3).performClick();
        assertEquals("1,2,3", view.getUserAnswerString());
        assertTrue(view.isCorrect());
        // The answer view's second child joins the target texts in the correct order with spaces.
        assertEquals("I like tea", ((TextView) ((LinearLayout) view.getUserAnswerView()).getChildAt(1)).getText().toString());
    }

    @Test
    public void essayTakesMultiLineAnswer() {
        EssayQuestionView view = EssayQuestionView.newInstance(activity);
        view.bindQuestion(question("{model_id:11,answer:'I like tea',question_detail:{trunk:{content:'Write'}}}"),
                state(QSchema.Schema_Exam, false));
        EditText edit = view.findViewById(R.id.et_answer);
        // The essay input is multi-line.
        assertTrue(edit.getMinLines() > 1);
        edit.setText("I like\ntea");
        assertEquals("I like tea", view.getUserAnswerString());
        assertTrue(view.isCorrect());
    }

    @Test
    public void matchPlacesDraggedButtonsOnSlots() {
        MatchQuestionView view = show(MatchQuestionView.newInstance(activity));
        // Arrows are listed dog first, so the dog button comes before the cat button.
        view.bindQuestion(question("{model_id:15,question_detail:{trunk:{content:'Match'},"
                + "targets:[{id:1,text:'cat'},{id:2,text:'dog'}],arrows:[{id:2,text:'狗'},{id:1,text:'猫'}]}}"),
                state(QSchema.Schema_Exam, false));
        // Idles again after binding so the buttons and slots have positions before any drag.
        StandIn.idle();
        LinearLayout body = view.findViewById(R.id.ll_arrows);
        // Slots carry the target ids as tags.
        View dogSlot = body.findViewWithTag(2);
        // Within the first child of the body, the arrow buttons sit at indexes 2 and 3, in arrow
        // order.
        DraggableButton dog = (DraggableButton) ((android.view.ViewGroup) body.getChildAt(0)).getChildAt(2);
        assertEquals("狗", dog.getText().toString());
        drag(dog, dogSlot);
        // One pair placed out of two is not enough to submit.
        assertFalse(view.isSubmittable());
        DraggableButton cat = (DraggableButton) ((android.view.ViewGroup) body.getChildAt(0)).getChildAt(3);
        drag(cat, body.findViewWithTag(1));
        assertTrue(view.isCorrect());
        assertEquals("[{\"oid\":2,\"match\":2},{\"oid\":1,\"match\":1}]", view.getUserAnswerString());
        // A dropped button snaps so its left edge equals the slot's left in body coordinates, that
        // is its column's left plus the slot's left.
        assertEquals(((View) dogSlot.getParent()).getLeft() + dogSlot.getLeft(), dog.getLeft());

        // Dropping the dog on the cat's slot sends the cat back.
        drag(dog, body.findViewWithTag(1));
        assertFalse(view.isSubmittable());
        // The button that is pushed out returns to its originLeft, so only one pair remains and
        // the question cannot be submitted.
        assertEquals(cat.originLeft, cat.getLeft());

        // A short sideways drag is no drop: the dog slides back onto the cat's slot.
        View catSlot = body.findViewWithTag(1);
        // The drop point is 60 px left of the dog's centre at the same height. The assertion below
        // shows the dog ends on the slot it started from.
        drag(dog, (dog.getLeft() + dog.getRight()) / 2f - 60, (dog.getTop() + dog.getBottom()) / 2f);
        assertEquals(((View) catSlot.getParent()).getLeft() + catSlot.getLeft(), dog.getLeft());
    }

    @Test
    public void conversationPlaysRowsAndGradesItsSubQuestions() {
        // Registers a 1000 ms clip for each URL so ShadowMediaPlayer can prepare and finish them.
        // The third row has no audio_url.
        for (String url : new String[]{"http://a/1.mp3", "http://a/2.mp3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        ConversationView view = show(ConversationView.newInstance(activity));
        // Three rows with two blanks in total: "Tom" in row 1 and "now" twice in row 3. There are
        // two sub-questions.
        QInfoEntity info = question("{question_guid:'c1',model_id:13,question_detail:{trunk:{content:'Talk'},targets:["
                + "{english_text:'Hi ||Tom||',chinese_text:'嗨，汤姆',avatar_id:1,avatar_name:'Ann',audio_url:'http://a/1.mp3'},"
                + "{english_text:'Hello',avatar_id:2,audio_url:'http://a/2.mp3'},{english_text:'Bye ||now||, ||now||',avatar_id:3}]},"
                + "subQuestionList:[{question_guid:'s1',model_id:7,answer:'Tom',question_detail:{trunk:{content:'1'}}},"
                + "{question_guid:'s2',model_id:7,answer:'now',question_detail:{trunk:{content:'2'}}}]}");
        view.bindQuestion(info, state(QSchema.Schema_Exam, true));
        StandIn.idle();
        ListView list = view.findViewById(R.id.lv_conversation);
        // The ListView wraps its adapter for headers; getWrappedAdapter exposes the rows, whose
        // view types differ for row 1.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(0, rows.getItemViewType(0));
        assertEquals(0, rows.getItemViewType(2));
        assertEquals(1, rows.getItemViewType(1));

        // A tapped row plays, then the next row follows; tapping the playing row stops it.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.ib_horn).getVisibility());
        // Advances the looper clock by 2600 ms. This covers the 1000 ms clip and the handover,
        // after which row 1's horn hides and row 2's shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.ib_horn).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.ib_horn).getVisibility());
        // Tapping the row that is playing stops it and hides its horn.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.ib_horn).getVisibility());

        TextView translate = view.findViewById(R.id.tv_show_translate);
        // The toggle changes its own label and reveals the Chinese line of rows that have one.
        translate.performClick();
        StandIn.idle();
        assertEquals("隐藏译文", translate.getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tv_chinese).getVisibility());

        view.findViewById(R.id.tv_continue).performClick();
        StandIn.idle();
        assertEquals(View.VISIBLE, view.findViewById(R.id.qbv_bottom).getVisibility());
        // The bottom bar appears and counts sub-questions: first of two.
        assertEquals("1/2", ((TextView) view.findViewById(R.id.tv_question_count)).getText().toString());
        // Blanks become numbered slots padded with non-breaking spaces, which are turned into
        // plain spaces here to compare.
        assertEquals("Hi     1    ", ((TextView) list.getChildAt(1).findViewById(R.id.tv_english)).getText().toString().replace('\u00a0', ' '));
        // A fresh row view is built from the adapter instead of read from the ListView's children.
        TextView twice = rows.getView(2, null, list).findViewById(R.id.tv_english);
        // Numbering runs across rows and gives each occurrence its own number, so row 3's two
        // "now" blanks read 2 and 3.
        assertEquals("Bye     2    ,     3    ", twice.getText().toString().replace('\u00a0', ' '));

        // Each sub-question's button moves on inside the conversation; the last hands on to the host.
        BaseQuestionView first = view.getCurrentSubQuestionView();
        ((EditText) first.findViewById(R.id.et_answer)).setText("Tom");
        first.findViewById(R.id.btn_next).performClick();
        BaseQuestionView second = view.getCurrentSubQuestionView();
        assertNotSame(first, second);
        ((EditText) second.findViewById(R.id.et_answer)).setText("later");
        events.clear();
        // events is cleared first so that the last sub-question's own events sit at indexes 0 and
        // 1.
        second.findViewById(R.id.btn_next).performClick();
        assertEquals(QuestionEvent.QuestionAction.QUESTION_SUBMIT, events.get(0).action);
        assertEquals(QuestionEvent.QuestionAction.QUESTION_NEXT, events.get(1).action);
        // A QStateEntity with a null parentId is the event for the host, not for the
        // conversation's inner paging.
        assertNull(((QStateEntity) events.get(1).data).parentId);

        // The conversation reports the answer of its current sub-question.
        assertEquals("later", view.getUserAnswerString());
        assertEquals("Tom", info.subQuestionList.get(0).getUserAnswer().answer);
        // Each sub-question's answer and its if_right grade (1 right, 0 wrong) are stored on its
        // own QInfoEntity.
        assertEquals(1, info.subQuestionList.get(0).getUserAnswer().if_right);
        assertEquals(0, info.subQuestionList.get(1).getUserAnswer().if_right);
        // Because one sub-question is wrong, the conversation as a whole is graded wrong.
        assertFalse(view.isCorrect());
        // answers set again while the second shows: the second stays the current one
        view.showUserAnswer(null);
        assertSame(second, view.getCurrentSubQuestionView());
    }

    @Test
    public void clozePagesItsSubQuestions() {
        ClozeQuestionView view = show(ClozeQuestionView.newInstance(activity));
        // The trunk's || markers number the blanks. Each sub-question is a choice question whose
        // answer is a target id.
        QInfoEntity info = question("{question_guid:'z1',model_id:3,question_detail:{trunk:{content:'I ||am|| a ||boy||.'}},"
                + "subQuestionList:[{question_guid:'z1a',model_id:4,answer:'1',question_detail:{trunk:{content:'(1)'},targets:[{id:1,text:'am'},{id:2,text:'is'}]}},"
                + "{question_guid:'z1b',model_id:4,answer:'2',question_detail:{trunk:{content:'(2)'},targets:[{id:1,text:'girl'},{id:2,text:'boy'}]}}]}");
        view.bindQuestion(info, state(QSchema.Schema_Exam, false));
        assertEquals("I (1)____ a (2)____.", ((TextView) view.findViewById(R.id.tv_trunk_content)).getText().toString());
        BaseQuestionView first = view.getCurrentSubQuestionView();
        ((LinearLayout) first.findViewById(R.id.ll_arrows)).getChildAt(0).performClick();
        first.findViewById(R.id.btn_next).performClick();
        // Idles so the paging to the next sub-question completes.
        StandIn.idle();
        BaseQuestionView second = view.getCurrentSubQuestionView();
        assertNotSame(first, second);
        ((LinearLayout) second.findViewById(R.id.ll_arrows)).getChildAt(0).performClick();
        assertTrue(view.isSubmittable());
        assertFalse(view.isCorrect());
        events.clear();
        second.findViewById(R.id.btn_next).performClick();
        // getQuestionInfo returns the QInfoEntity instance that was bound, not a copy.
        assertSame(view.getQuestionInfo(), info);
        // Only the last event is checked, because more than one may be posted by that click.
        assertEquals(QuestionEvent.QuestionAction.QUESTION_NEXT, events.get(events.size() - 1).action);
        assertNull(((QStateEntity) events.get(events.size() - 1).data).parentId);
    }

    /** Drags the button by touch until its centre is over the slot, then lets go. */
    private static void drag(DraggableButton button, View slot) {
        // Slot bounds are relative to its column. Adding the column's left and top gives the same
        // frame as the button's own left and top, as the snap assertions compare.
        View column = (View) slot.getParent();
        drag(button, column.getLeft() + (slot.getLeft() + slot.getRight()) / 2f, column.getTop() + (slot.getTop() + slot.getBottom()) / 2f);
    }

    /** Drags the button by touch until its centre is at (toX, toY), then lets go. */
    private static void drag(DraggableButton button, float toX, float toY) {
        // The gesture starts at the button's current centre: one down, one move straight to the
        // target, then up.
        float fromX = (button.getLeft() + button.getRight()) / 2f, fromY = (button.getTop() + button.getBottom()) / 2f;
        // The event times 0, 10 and 20 ms only need to increase.
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, toX, toY, 0));
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, toX, toY, 0));
        // Advances the main looper clock by 500 ms so delayed work started by the release runs
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Arrows sit in the right column, whose views carry the same ids as the targets. */
    private static void clickArrow(LinkViewLayout links, int id) {
        ((LinearLayout) links.getChildAt(2)).findViewWithTag(id).performClick();
    }
}
