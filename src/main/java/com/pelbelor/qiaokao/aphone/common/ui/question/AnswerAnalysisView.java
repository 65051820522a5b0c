/*
 * Shows whether a question was answered right or wrong and, for a wrong answer, hosts the user's
 * answer view inside a scroll view. bind stores the question view, its info, the activity and the
 * paper, then calls refresh, which reads questionView. refresh detaches any earlier answer view,
 * switches the result styling, and for a wrong answer moves the question's answer view into the
 * scroll view. A one-shot pre-draw listener then reads the answer's measured height and sets the
 * scroll view's height and the answer's height from it.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.common.entity.question.PaperEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QInfoEntity;
import com.pelbelor.yhqk.aphone.R;
import zhl.common.base.BaseActivity;
import zhl.common.utils.DensityUtils;

/**
 * 答案解析
 */
public class AnswerAnalysisView extends LinearLayout implements View.OnClickListener {
	private static final int ANIM_DURATION = 200;
	/**
	 * Computed once, when the class loads, from the application context; it caps how tall the
	 * scroll view may grow.
	 */
	private static final int maxAnswerHeight = DensityUtils.getScreenHeight(App.getOauthApplicationContext()) / 2;
	/**
	 * Lower bound, in pixels, for the answer's height even when the answer measures shorter; at
	 * density 3 this is 270px.
	 */
	private static final int minAnswerHeight = DensityUtils.dip2px(App.getOauthApplicationContext(), 90.0F);

	@ViewInject(R.id.scroll_view)
	private ScrollView scrollView;
	@ViewInject(R.id.rl_main)
	private RelativeLayout mainLayout;
	@ViewInject(R.id.tv_result_tip1)
	private TextView resultTip;


	private BaseQuestionView questionView;
	private QInfoEntity questionInfo;
	private BaseActivity activity;
	private PaperEntity paper;
	private boolean isWrong;
	private int screenWidth, screenHeight;
	private View answerView;

	public AnswerAnalysisView(Context context) {
		super(context);
		init(context);
	}

	public AnswerAnalysisView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public AnswerAnalysisView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// attachToRoot is true, so the layout's views become children of this view and
		// ViewUtils.inject can find them; in edit mode injection is skipped and the injected
		// fields stay null.
		LayoutInflater.from(context).inflate(R.layout.question_answer_analysis_view, this, true);
		screenWidth = DensityUtils.getScreenWidth(context);
		screenHeight = DensityUtils.getScreenHeight(context);
		if (!isInEditMode()) {
			ViewUtils.inject(this);
			afterInit();
		}
	}

	private void showWrong() {
		isWrong = true;
		mainLayout.setBackgroundResource(R.drawable.question_result_wrong_bg);
		resultTip.setText("回答错误");
		resultTip.setTextColor(getResources().getColor(R.color.red_xx));
	}

	private void showRight() {
		isWrong = false;
		mainLayout.setBackgroundResource(R.drawable.question_result_right_bg);
		resultTip.setText("回答正确");
		resultTip.setTextColor(Color.parseColor("#77d300"));
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setResultAlpha(float alpha) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mainLayout.setAlpha(alpha);
		}
	}

	private void setupPreDrawListener() {
		answerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// Removing itself first makes the sizing run once per refresh instead of before
				// every frame.
				answerView.getViewTreeObserver().removeOnPreDrawListener(this);

				final int answerHeight = answerView.getMeasuredHeight();
				int shownHeight = 0;
				// Example with a 1920px screen, so the cap is 960: an answer 1200 tall fixes the
				// scroll view at 960 and gives the answer 960; an answer 100 tall leaves the
				// scroll view on WRAP_CONTENT and gives the answer the 270px floor.
				if (answerHeight > maxAnswerHeight) {
					shownHeight = maxAnswerHeight;
					scrollView.getLayoutParams().height = maxAnswerHeight;
				} else {
					shownHeight = answerHeight;
					scrollView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
				}
				shownHeight = Math.max(minAnswerHeight, shownHeight);
				// The computed height takes effect by re-adding the answer with explicit params; a
				// ScrollView holds a single child, so it is removed before being added again.
				scrollView.removeView(answerView);
				scrollView.addView(answerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, shownHeight));

				return true;
			}
		});
	}

	private void adjustLayoutMargins() {
		MarginLayoutParams mlp = (MarginLayoutParams) getLayoutParams();
		// The width loses the right margin, the left margin becomes the current left, and the
		// bottom margin becomes the gap to the screen bottom: screen 1920, top on screen 1200,
		// height 400 gives 320.
		mlp.width = screenWidth - mlp.rightMargin;
		mlp.leftMargin = getLeft();
		int[] location = new int[2];
		getLocationOnScreen(location);
		mlp.bottomMargin = screenHeight - location[1] - getHeight();
	}

	private void afterInit() {
	}

	public BaseQuestionView getQuestionView() {
		return questionView;
	}

	public void bind(BaseQuestionView questionView, BaseActivity activity, PaperEntity paper) {
		this.questionView = questionView;
		this.questionInfo = this.questionView.getQuestionInfo();
		this.activity = activity;
		this.paper = paper;

		refresh();
	}

	@Override
	public void onClick(View v) {

	}

	private void refresh() {
		if (this.answerView != null) {
			if (answerView.getParent() != null) {
				((ViewGroup) answerView.getParent()).removeView(answerView);
			}
			scrollView.removeView(answerView);
		}
		// The correct branch sets answerView to null, so the next refresh has nothing to detach,
		// and it lets the scroll view wrap its remaining content.
		if (this.questionView.isCorrect()) {
			showRight();
			answerView = null;
			scrollView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		} else {
			showWrong();
			answerView = this.questionView.getUserAnswerView();
			// The answer view comes from the question view and may still sit in another layout; a
			// view can have only one parent, and addView throws if it already has one.
			if (answerView.getParent() != null) {
				((ViewGroup) answerView.getParent()).removeView(answerView);
			}
			scrollView.addView(answerView);
			setupPreDrawListener();
		}
	}
}
