/*
 * Base for a single question view, holding a static answer checker, abstract hooks that each
 * question type fills in, and shared setup for the main action button. setupButton picks the
 * button's label and QuestionAction tag from the schema and the isLast flag. Its listener posts
 * that action on the default EventBus, but a check action also switches this view into the
 * show-result state through updateState. After each press the button is briefly disabled and
 * re-enabled from isSubmittable, so subclasses must keep that value current.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelbelor.qiaokao.aphone.common.entity.question.QInfoEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QSchema;
import com.pelbelor.qiaokao.aphone.common.entity.question.QStateEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QUserAnswerEntity;
import com.pelbelor.qiaokao.aphone.common.event.QuestionEvent;
import com.pelbelor.qiaokao.aphone.common.event.QuestionEvent.QuestionAction;
import org.greenrobot.eventbus.EventBus;
import zhl.common.utils.DensityUtils;

public abstract class BaseQuestionView extends LinearLayout implements View.OnClickListener {

	public BaseQuestionView(Context context) {
		super(context);
	}
	
	/**
	 * 直接在布局文件中使用的构造方法。
	 * @param context
	 * @param attrs 要使用的属性的集合
	 */
	public BaseQuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * 功能同{@link #BaseQuestionView(Context, AttributeSet)}
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public BaseQuestionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 判断答案正误简单方法。
	 * <pre>
	 * 规则如下：
	 * 1.考虑答案中多个答案的情况，使用";"间隔。
	 * 2.用户答案按标点拆分，每一部分都须与其中一个答案相同，即为正确
	 * </pre>
	 */
	public static boolean checkAnswer(String userAnswer, String standardAnswer) {
		if (userAnswer == null || standardAnswer == null) {
			return false;
		}
		// Trimmed before splitting so outer spaces never form a part of their own; a null on
		// either side has already returned false.
		userAnswer = userAnswer.trim();
		standardAnswer = standardAnswer.trim();
		
		// Alternatives are split on the ASCII ";" only, so a full-width semicolon stays inside an
		// alternative unless the caller converts it first.
		String[] answers = standardAnswer.split(";");
		// Candidate separators for the user answer. Each one is swapped for a long marker string
		// so that one literal split can cut on all of them at once.
		char[] splits = "，：、；！？～.-&｀#￥=ˉ｜‖／∶＆＄＃＋－,?!:/;'*\\$%_+|".toCharArray();
		for (char c : splits) {
			String s = String.valueOf(c);
			
			// 标准答案中出现的字符不作为分隔符（";"除外）
			if (!";".equals(s) && standardAnswer.contains(s)) {
				continue;
			}
			
			userAnswer = userAnswer.replace(s, "0123456SplitStr0123456");
		}
		// Example: standard "apple;pear", user "pear, apple" gives the parts "pear" and " apple";
		// both trim to an alternative, so the result is true.
		String[] answerStrs = userAnswer.split("0123456SplitStr0123456");

		// Input made only of separators or blanks, such as ",,", has no non-empty part and counts
		// as wrong rather than passing vacuously.
		boolean isAnswersEmpty = true;
		for (String str : answerStrs) {
			if (!DensityUtils.isEmpty(str)) {
				isAnswersEmpty = false;
				break;
			}
		}
		if (isAnswersEmpty) {
			return false;
		}
		
		// The loop stops at the first part that matches no alternative, so "pear,plum" fails on
		// "plum" against "apple;pear". Parts are not counted, so "pear,pear" passes.
		boolean isCorrect = true;
		for (String str : answerStrs) {
			if (!DensityUtils.isEmpty(str)) {
				
				// 每一部分都须与其中一个标准答案相同，空的标准答案跳过
				isCorrect = false;
				for (String answer : answers) {
					if (DensityUtils.isEmpty(answer)) {
						continue;
					}
					if (answer.trim().equals(str.trim())) {
						isCorrect = true;
						break;
					}
				}
				if (!isCorrect) {
					break;
				}
			}
		}
		return isCorrect;
	}
	
	/**
	 * 绑定题目
	 */
	public abstract void bindQuestion(QInfoEntity infoEntity, QStateEntity stateEntity);

	/**
	 * 获得题目信息
	 */
	public abstract QInfoEntity getQuestionInfo();
	
	/**
	 * 重设监听器及按钮状态
	 */
	public void setupListeners() {
		
	}
	
	/**
	 * 更新题目状态
	 */
	public abstract void updateState(QStateEntity stateEntity);
	
	/**
	 * 展示用户答案
	 */
	public abstract void showUserAnswer(QUserAnswerEntity userAnswerEntity);
	
	/**
	 * 设置提示
	 */
	public void setHint(String hint){
	}
	
	/**
	 * 刷新数据
	 */
	public void prepareData(){
	};
	
	/**
	 * 重置视图
	 */
	public abstract void reset();
	
	/**
	 * 获得题目难度
	 */
	public abstract int getDegree();
	
	/**
	 * 判断是否可以提交
	 */
	public abstract boolean isSubmittable();
	
	/**
	 * 判断题目正误
	 */
	public abstract boolean isCorrect();
	
	/**
	 * 获取用户输入提交的答案。
	 */
	public abstract String getUserAnswerString();
	
	/**
	 * 获取答案视图。
	 */
	public abstract View getUserAnswerView();
	
	/**
	 * 播放题干音频。
	 */
	public abstract void playAudio();
	
	public BaseQuestionView getCurrentSubQuestionView() {
		return this;
	}
	
	/**
	 * Exam hides the button, but on the last question any schema other than Show_Result makes it
	 * visible again to submit. Non-last questions get NEXT. Practise then overrides the text and
	 * tag with CHECK_ANSWER, whatever isLast is.
	 */
	public void setupButton(Button button, QStateEntity stateEntity) {
		if (stateEntity.questionSchema == QSchema.Schema_Exam) {
			button.setVisibility(GONE);
		} else {
			button.setVisibility(VISIBLE);	
		}
		if (stateEntity.isLast) {
			if (stateEntity.questionSchema == QSchema.Schema_Show_Result) {
				button.setText("结束");
				button.setTag(QuestionAction.QUESTION_BROWSE_FINISH);
			} else {
				button.setText("提交");
				button.setTag(QuestionAction.QUESTION_SUBMIT);
				button.setVisibility(VISIBLE);
			}
		} else {
			if (stateEntity.questionSchema == QSchema.Schema_Show_Result) {
				button.setText("下一题");
			} else {
				button.setText("继续");
			}
			button.setTag(QuestionAction.QUESTION_NEXT);
		}
		
		if (stateEntity.questionSchema == QSchema.Schema_Practise) {
			button.setText("检查");
			button.setTag(QuestionAction.QUESTION_CHECK_ANSWER);
		}

		// A new listener capturing this stateEntity replaces the old one on each call.
		button.setOnClickListener(new AnswerButtonClickListener(stateEntity));
	}
	
	/**
	 * Reads the action from the button's tag, posts it on EventBus together with the state
	 * captured at setup, and throttles repeated presses.
	 */
	private class AnswerButtonClickListener implements OnClickListener {
		
		private QStateEntity stateEntity;
		public AnswerButtonClickListener(QStateEntity stateEntity) {
			this.stateEntity = stateEntity;
		}
		
		@Override
		public void onClick(View v) {
			final Button button = (Button) v;
			// 检查答案后，按钮变为继续或提交
			if (button.getTag() == QuestionAction.QUESTION_CHECK_ANSWER) {
				if (stateEntity.isLast) {
					button.setText("提交");
					button.setTag(QuestionAction.QUESTION_SUBMIT);
				} else {
					button.setText("继续");
					button.setTag(QuestionAction.QUESTION_NEXT);
				}
				
				EventBus.getDefault().post(new QuestionEvent(QuestionAction.QUESTION_CHECK_ANSWER, stateEntity));
				// 显示正确答案的状态
				QStateEntity state = new QStateEntity();
				state.questionSchema = QSchema.Schema_Show_Result;
				updateState(state);
			} else {
				EventBus.getDefault().post(new QuestionEvent((QuestionAction) button.getTag(), stateEntity));
			}
			// Disabled for 300 ms so a quick second tap cannot post twice, then re-enabled only if
			// the subclass still reports a submittable answer.
			button.setEnabled(false);
			button.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					button.setEnabled(isSubmittable());
				}
			}, 300);
		}
	}

}
