/*
 * Shows a reading question as a passage with its sub-questions on pages of a pager, one pre-built
 * view per sub-question. bindBody builds the sub views through QuestionHelper, each with its own
 * state from subState, and updateState later pushes fresh sub states to all of them. Sub views
 * report through EventBus. onEventMainThread keeps only events whose parentId is this question's
 * guid. It turns to the next page on NEXT, and re-posts NEXT on the last page, or SUBMIT, with
 * this question's own state. Most answer queries go to the sub view on the current page, tracked
 * in currentIndex.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.common.entity.question.QInfoEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QSchema;
import com.pelbelor.qiaokao.aphone.common.entity.question.QStateEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QUserAnswerEntity;
import com.pelbelor.qiaokao.aphone.common.event.QuestionEvent;
import com.pelbelor.qiaokao.aphone.common.helper.AudioPlayer;
import com.pelbelor.qiaokao.aphone.common.question.util.QuestionHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import zhl.common.utils.DensityUtils;

/**
 * 阅读题：题干为短文，下方分页显示各小题（由 QuestionHelper 按题型创建）。
 * 小题的"下一题"在本题内翻页，最后一小题再交给上一级。
 */
public class ReadingQuestionView extends TrunkQuestionView {
    private QViewPager viewPager;
    private TextView countView;
    /**
     * Parallel to subQuestionList: slot i holds the view of sub-question i, and both stay fixed
     * after bindBody.
     */
    private List<QInfoEntity> subQuestionList;
    private BaseQuestionView[] subQuestionViews;
    /**
     * Index of the page on show, kept in step by the page listener; the delegating getters below
     * read it.
     */
    private int currentIndex;

    public ReadingQuestionView(Context context) {
        super(context);
    }

    public static ReadingQuestionView newInstance(Context context) {
        return new ReadingQuestionView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws when an object registers twice, and a view can be attached again, so
        // registration is checked first; detaching unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    private QStateEntity subState(int index) {
        // A new state object per sub-question, so a sub view never shares the parent's. Only the
        // last sub of a last question is marked last: with three subs and stateEntity.isLast true,
        // index 2 gets true and indexes 0 and 1 get false. parentId is what onEventMainThread
        // matches to pick out this question's events.
        QStateEntity state = new QStateEntity();
        state.questionSchema = stateEntity.questionSchema;
        state.isLast = stateEntity.isLast && index == subQuestionList.size() - 1;
        state.parentId = infoEntity.question_guid;
        return state;
    }

    @Override
    protected void bindBody() {
        // Every sub view is built here, before the pager exists, and kept for the question's life;
        // the adapter only adds and removes them.
        subQuestionList = infoEntity.subQuestionList;
        subQuestionViews = new BaseQuestionView[subQuestionList.size()];
        for (int i = 0; i < subQuestionList.size(); i++) {
            subQuestionViews[i] = QuestionHelper.createQuestionView(getContext(), subQuestionList.get(i), subState(i));
        }
        countView = new TextView(getContext());
        bodyLayout.addView(countView);
        viewPager = new QViewPager(getContext(), null);
        // The pager gets half the screen height, leaving the passage above it.
        bodyLayout.addView(viewPager, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                DensityUtils.getScreenHeight(getContext()) / 2));
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return subQuestionViews.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page object is the pre-built view itself, which is why isViewFromObject
                // compares by identity.
                container.addView(subQuestionViews[position]);
                return subQuestionViews[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // Stops whatever audio the previous page started before the new one shows.
                AudioPlayer.getInstance().stop();
                updateCount();
            }
        });
        currentIndex = 0;
        updateCount();
        // Must come after the pager is created, since updateState sets its scrolling; it also
        // gives each sub view a second, fresh sub state.
        updateState(stateEntity);
    }

    private void updateCount() {
        // Renders as current/total with the 1-based current number enlarged and colored, e.g.
        // "2/5" on the second of five pages.
        countView.setText(Html.fromHtml("<font color='#FF6C00'><big>" + (currentIndex + 1) + "</big></font>" + "/" + subQuestionViews.length));
    }

    /** 本题没有自己的按钮，由小题作答 */
    @Override
    public void setupListeners() {
        // super is not called, so the shared button never gets its listener; the sub views answer
        // through their own.
        nextButton.setVisibility(GONE);
    }

    /**
     * 接收小题的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QuestionEvent event) {
        // Events from other questions, or without a QStateEntity as data, are ignored.
        if (!(event.data instanceof QStateEntity) || !infoEntity.question_guid.equals(((QStateEntity) event.data).parentId)) {
            return;
        }
        // With five subs, NEXT on pages 0 to 3 turns the page with animation; on page 4 it falls
        // to the branch below and goes to the level above with this question's own state.
        if (event.action == QuestionEvent.QuestionAction.QUESTION_NEXT && currentIndex < subQuestionViews.length - 1) {
            viewPager.setCurrentItem(currentIndex + 1, true);
        } else if (event.action == QuestionEvent.QuestionAction.QUESTION_NEXT || event.action == QuestionEvent.QuestionAction.QUESTION_SUBMIT) {
            EventBus.getDefault().post(new QuestionEvent(event.action, stateEntity));
        }
    }

    @Override
    public void updateState(QStateEntity stateEntity) {
        super.updateState(stateEntity);
        for (int i = 0; i < subQuestionViews.length; i++) {
            subQuestionViews[i].updateState(subState(i));
        }
        // In the practice schema swiping is turned off, so pages move only through NEXT events or
        // setHint.
        viewPager.setCanScroll(stateEntity.questionSchema != QSchema.Schema_Practise);
    }

    @Override
    public void showUserAnswer(QUserAnswerEntity userAnswerEntity) {
        // The argument is not used; each sub view gets the answer stored on its own sub-question.
        for (int i = 0; i < subQuestionViews.length; i++) {
            subQuestionViews[i].showUserAnswer(subQuestionList.get(i).getUserAnswer());
        }
    }

    @Override
    public BaseQuestionView getCurrentSubQuestionView() {
        return subQuestionViews[currentIndex];
    }

    @Override
    public int getDegree() {
        // Degree, correctness, the answer panel and audio come from the current page's sub view
        // only, so they change as the user pages.
        return subQuestionViews[currentIndex].getDegree();
    }

    @Override
    public boolean isSubmittable() {
        // With no sub-questions the loop does not run and the question counts as submittable.
        for (BaseQuestionView view : subQuestionViews) {
            if (!view.isSubmittable()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isCorrect() {
        return subQuestionViews[currentIndex].isCorrect();
    }

    /** 写入每个小题的作答，返回当前小题的 */
    @Override
    public String getUserAnswerString() {
        for (int i = 0; i < subQuestionViews.length; i++) {
            // Writes answer text, submittable flag, degree and right flag (1 or 0) into each
            // sub-question's answer entity. Callers therefore see every sub's answer afterwards,
            // even though only the current one is returned.
            QUserAnswerEntity answer = subQuestionList.get(i).getUserAnswer();
            answer.answer = subQuestionViews[i].getUserAnswerString();
            answer.can_submit = subQuestionViews[i].isSubmittable();
            answer.degree = subQuestionViews[i].getDegree();
            answer.if_right = subQuestionViews[i].isCorrect() ? 1 : 0;
            subQuestionList.get(i).setUserAnswer(answer);
        }
        return subQuestionViews[currentIndex].getUserAnswerString();
    }

    @Override
    public View getUserAnswerView() {
        return subQuestionViews[currentIndex].getUserAnswerView();
    }

    @Override
    public void playAudio() {
        subQuestionViews[currentIndex].playAudio();
    }

    /** 翻到 guid 对应的小题 */
    @Override
    public void setHint(String questionGuid) {
        // Jumps without animation. With no match the page stays, and with a repeated guid the last
        // match wins.
        for (int i = 0; i < subQuestionList.size(); i++) {
            if (subQuestionList.get(i).question_guid.equals(questionGuid)) {
                viewPager.setCurrentItem(i, false);
            }
        }
    }

    @Override
    protected void restoreAnswer(String answer) {
    }

    @Override
    protected String getStandardAnswerText() {
        return "";
    }
}
