/*
 * Fill-in-the-blank question view that shows a trunk (an image, plain or HTML text, and optional
 * audio), takes a typed answer in one EditText and grades it with the inherited checkAnswer.
 * bindQuestion stores the info and state and calls prepareData, which derives the standard answer,
 * renders the trunk and wires the input. Only then does setupListeners configure the action
 * button, so both entities must be bound before other methods read them. A text watcher keeps
 * userAnswer and canSubmit current, and grading and the answer view read those fields. Audio plays
 * through the shared AudioPlayer singleton, with an animated horn icon following playback.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.qiaokao.aphone.common.entity.question.QDetailEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QInfoEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QSchema;
import com.pelbelor.qiaokao.aphone.common.entity.question.QStateEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QUserAnswerEntity;
import com.pelbelor.qiaokao.aphone.common.helper.AudioPlayer;
import com.pelbelor.qiaokao.aphone.common.helper.ImageUtils;
import com.pelbelor.qiaokao.aphone.common.helper.audio.AudioCallbacks.AudioListener;
import com.pelbelor.yhqk.aphone.R;
import zhl.common.utils.DensityUtils;

public class WordFillingView extends BaseQuestionView {
	
	@ViewInject(R.id.tv_trunk_content) private TextView trunkText;
	@ViewInject(R.id.ll_arrows) private LinearLayout arrowsLayout;
	@ViewInject(R.id.sdv_trunk_image) private SimpleDraweeView trunkImage;
	@ViewInject(R.id.btn_next) private Button nextButton;
	@ViewInject(R.id.et_answer) private EditText answerEdit;

	private QInfoEntity infoEntity;
	private QDetailEntity detailEntity;
	/**
	 * Replaced by updateState; the button listener keeps the state it was given at setup.
	 */
	private QStateEntity stateEntity;
	
	/**
	 * Last non-blank text typed, with whitespace collapsed; it is not cleared when the field is
	 * emptied, because canSubmit then blocks grading.
	 */
	private String userAnswer = "";
	/**
	 * Answer with full-width semicolons made ASCII, so checkAnswer sees every alternative.
	 */
	private String standardAnswer;
	
	private LinearLayout answerLayout;
	private LayoutParams answerLayoutParams;
	/**
	 * While true the text watcher skips edits, leaving userAnswer and canSubmit untouched;
	 * showUserAnswer clears it.
	 */
	protected boolean ignoreTextChange;
	private boolean canSubmit;
	/**
	 * Non-null only when the trunk has an audio URL, and playAudio uses it as the "has audio"
	 * test.
	 */
	private AnimationDrawable audioAnimation;
	private AudioPlayer audioPlayer;
	private AudioListener audioListener;
	
	public WordFillingView(Context context) {
		super(context);
		initView(context);
	}

	public WordFillingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public WordFillingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public static WordFillingView newInstance(Context context) {
		return new WordFillingView(context);
	}
	
	private void initView(final Context context) {
		// Inflated into this view before injection, because the injected fields are found among
		// the inflated children.
		LayoutInflater.from(context).inflate(R.layout.question_word_filling_view, this, true);
		ViewUtils.inject(this);
	}
	
	@Override
	public void bindQuestion(QInfoEntity infoEntity, QStateEntity stateEntity) {
		this.stateEntity = stateEntity;
		this.infoEntity = infoEntity;
		
		prepareData();
		setupListeners();
	}
	
	@Override
	public QInfoEntity getQuestionInfo() {
		return infoEntity;
	}

	@Override
	public void setupListeners() {
		InputMethodManager manager = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Hides any open keyboard each time a question is bound.
		manager.hideSoftInputFromWindow(answerEdit.getWindowToken(), 0);
		trunkText.setOnClickListener(this);
		// A tap on the trunk area requests focus (see onClick), and gaining focus hides the
		// keyboard, taking focus away from the answer field.
		arrowsLayout.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputMethodManager manager = (InputMethodManager) getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					manager.hideSoftInputFromWindow(arrowsLayout.getWindowToken(), 0);
				}
			}

		});
		arrowsLayout.setOnClickListener(this);
		setupButton(nextButton, stateEntity);
		// Disabled after setupButton sets it up; the text watcher enables it once non-blank text
		// is entered.
		nextButton.setEnabled(false);
	}

	@Override
	public void prepareData() {
		detailEntity = infoEntity.getQuestionDetail();
		// Example: " cat；dog " becomes "cat;dog". A null answer would throw here.
		standardAnswer = infoEntity.answer.trim().replace("；", ";");
		
		renderTrunk();
		bindAnswerInput();
	}

	private void bindAnswerInput() {
		answerEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (ignoreTextChange) {
					return;
				}
				// Example: "  big   cat " gives userAnswer "big cat". Blank text disables
				// submitting but keeps the previous userAnswer.
				String txt = s.toString().trim();
				if (TextUtils.isEmpty(txt.trim())) {
					canSubmit = false;
					nextButton.setEnabled(false);
				} else {
					userAnswer = txt.replaceAll("\\s+", " ");
					canSubmit = true;
					nextButton.setEnabled(true);
				}
			}
		});
		
		answerEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// A focused field always shows the filled style; on losing focus it returns to the
				// blank style only if nothing but spaces was typed.
				if (hasFocus) {
					v.setBackgroundResource(R.drawable.question_target_fill);
				} else {
					EditText edit =(EditText)v;
					if (TextUtils.isEmpty(edit.getText().toString().trim())) {
						v.setBackgroundResource(R.drawable.question_gap_filling_blank);
					} else {
						v.setBackgroundResource(R.drawable.question_target_fill);
					}
				}
				
			}
		});
		
		// Show-result mode makes the field read-only here; updateState later sets touch focus as
		// well.
		if (stateEntity.questionSchema.equals(QSchema.Schema_Show_Result)) {
			answerEdit.setFocusable(false);
		} else {
			answerEdit.setFocusable(true);
		}
	}

	private void renderTrunk() {
		// 加载图片
		if (detailEntity.trunk.img_url.isEmpty()) {
			trunkImage.setVisibility(GONE);
		} else {
			ImageUtils.loadImage(trunkImage, ImageUtils.toUri(detailEntity.trunk.img_url));
		}
		
		// 加载题干文字
		if (detailEntity.trunk.isHtmlText()) {
			// With HTML content the trunk TextView is kept only as the audio button, with 8 dp
			// below it; without audio it is hidden.
			if (!detailEntity.trunk.audio_url.isEmpty()) {
				trunkText.setText("播放音频");
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) trunkText.getLayoutParams();
				params.setMargins(0, 0, 0, DensityUtils.dip2px(getContext(), 8f));
			} else {
				trunkText.setVisibility(GONE);
			}
			
			HtmlTextView htmlText = new HtmlTextView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, DensityUtils.dip2px(getContext(), 40f));
			// Capped at screen height minus 200 dp: on a 1920 px screen at density 3 that is 1920
			// − 600 = 1320 px.
			htmlText.setMaxHeight(DensityUtils.getScreenHeight(getContext()) - DensityUtils.dip2px(getContext(), 200f));
			htmlText.setLayoutParams(params);
			arrowsLayout.addView(htmlText);
			htmlText.loadData(detailEntity.trunk.content, "text/html;charset=UTF-8", null);
			htmlText.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
		} else {
			trunkText.setText(detailEntity.trunk.content);
		}
		
		// 更新音频按钮
		if (detailEntity.trunk.audio_url.isEmpty()) {
			audioAnimation = null;
			trunkText.setCompoundDrawables(null, null, null, null);
		} else {
			// The selector's current drawable serves as the playback animation; bounds are set to
			// 42 dp square because setCompoundDrawables uses the bounds as given.
			StateListDrawable drawable = (StateListDrawable) getResources().getDrawable(R.drawable.horn_medium_selector);
			audioAnimation = (AnimationDrawable) drawable.getCurrent();
			drawable.setBounds(0, 0, DensityUtils.dip2px(getContext(), 42f), DensityUtils.dip2px(getContext(), 42f));
			trunkText.setCompoundDrawables(drawable, null, null, null);
			trunkText.setOnClickListener(this);
			drawable.setState(new int[] { android.R.attr.state_selected });
			drawable.setState(new int[] { });
		}
	}

	private void registerAudioListener() {
		// Registers this view's listener on the shared player on every play, so the view that
		// played last receives the callbacks.
		audioPlayer = AudioPlayer.getInstance();
		audioListener = new AudioListener() {
			
			@Override
			public void onStop() {
				if (audioAnimation != null) {
					audioAnimation.stop();
					audioAnimation.selectDrawable(0);
				}
			}
			
			@Override
			public void onStart() {
				if (audioAnimation != null) {
					audioAnimation.start();
				}
			}
			
			@Override
			public void onPrepared() {
				
			}
			
			@Override
			public void onCompletion() {
				if (audioAnimation != null) {
					audioAnimation.stop();
					audioAnimation.selectDrawable(0);
				}
			}
		};
		audioPlayer.setAudioListener(audioListener);
	}
	
	@Override
	public void showUserAnswer(QUserAnswerEntity answer) {
		// A null answer counts as not submittable.
		canSubmit = answer != null && answer.can_submit;
		// Cleared before setText, so the watcher runs on the restored text and can overwrite
		// canSubmit and userAnswer from it. The button is then set from can_submit when an answer
		// is given.
		ignoreTextChange = false;
		if (answer != null && !DensityUtils.isEmpty(answer.answer)) {
			answerEdit.setText(answer.answer);
			answerEdit.setBackgroundResource(R.drawable.question_target_fill);
		} else {
			answerEdit.setText("");
			answerEdit.setBackgroundResource(R.drawable.question_gap_filling_blank);
		}
		
		// With a null answer the button keeps whatever state the watcher just gave it.
		if (answer != null) {
			nextButton.setEnabled(answer.can_submit);
		}
	}

	@Override
	public int getDegree() {
		return infoEntity.degree_value;
	}
	
	@Override
	public boolean isSubmittable() {
		return canSubmit;
	}

	@Override
	public boolean isCorrect() {
		// A blank answer, or one restored as not submittable, counts as wrong without calling
		// checkAnswer.
		if (!isSubmittable()) {
			return false;
		}
		return checkAnswer(userAnswer, standardAnswer);
	}
	

	
	@Override
	public String getUserAnswerString() {
		return userAnswer;
	}
	
	@Override
	public View getUserAnswerView() {
		// Built once and reused; later calls only refresh which rows are shown.
		if (answerLayout == null) {
			answerLayout = new LinearLayout(getContext());
			answerLayout.setOrientation(LinearLayout.VERTICAL);
			// One LayoutParams instance, with a 5 dp bottom margin, is shared by all four rows.
			answerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			answerLayoutParams.bottomMargin = DensityUtils.dip2px(getContext(), 5f);
			
			TextView answerTitleTxt = new TextView(getContext());
			answerTitleTxt.setLayoutParams(answerLayoutParams);
			answerTitleTxt.setTextSize(18);
			answerTitleTxt.setTextColor(getResources().getColor(R.color.common_txt_black));
			answerTitleTxt.setText("正确答案是 ：");
			answerLayout.addView(answerTitleTxt);
			
			TextView answerTxt = new TextView(getContext());
			answerTxt.setLayoutParams(answerLayoutParams);
			answerTxt.setTextSize(16);
			if(!TextUtils.isEmpty(infoEntity.answer)) {
				answerTxt.setText(infoEntity.answer);
			}
			answerTxt.setTextColor(getResources().getColor(R.color.question_error_text));
			answerLayout.addView(answerTxt);

			TextView keynoteTitleTxt = new TextView(getContext());
			keynoteTitleTxt.setLayoutParams(answerLayoutParams);
			keynoteTitleTxt.setTextColor(getResources().getColor(R.color.common_txt_black));
			keynoteTitleTxt.setText("解析:");
			keynoteTitleTxt.setTextSize(18);
			keynoteTitleTxt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			answerLayout.addView(keynoteTitleTxt);

			TextView keynoteTxt = new TextView(getContext());
			keynoteTxt.setLayoutParams(answerLayoutParams);
			keynoteTxt.setTextColor(getResources().getColor(R.color.common_txt_black));
			keynoteTxt.setText(infoEntity.analysis);
			keynoteTxt.setTextSize(16);
			answerLayout.addView(keynoteTxt);
			// The analysis title and body are hidden together when there is no analysis.
			if (TextUtils.isEmpty(infoEntity.analysis)){
				keynoteTxt.setVisibility(GONE);
				keynoteTitleTxt.setVisibility(GONE);
			}

		}
		
		// Children 0 and 1 are the correct-answer title and text, hidden when the user is right;
		// reordering the rows above would break these indexes.
		boolean isCorrect = isCorrect();
		View answerTitle = answerLayout.getChildAt(0);
		answerTitle.setVisibility(isCorrect ? View.GONE : View.VISIBLE);
		View answerText = answerLayout.getChildAt(1);
		answerText.setVisibility(isCorrect ? View.GONE : View.VISIBLE);
		return answerLayout;
	}
	
	@Override
	public void onClick(View v) {
		// The trunk text acts as the audio button; the arrows area only takes focus, which hides
		// the keyboard through its focus listener.
		switch (v.getId()) {
		case R.id.tv_trunk_content:
			playAudio();
			break;
		case R.id.ll_arrows:
			v.requestFocus();
			break;
			
		}
	}
	
	@Override
	public void playAudio() {
		// Plays only when the trunk has audio; the listener is registered first so the start
		// callback can run the animation.
		if (audioAnimation != null) {
			registerAudioListener();
			audioPlayer.play(detailEntity.trunk.audio_url, null, 1000);
		}
	}
	
	@Override
	public void updateState(QStateEntity stateEntity) {
		this.stateEntity = stateEntity;
		// Touch focus is set too, so in show-result mode a tap no longer opens the keyboard on the
		// field.
		if (this.stateEntity.questionSchema.equals(QSchema.Schema_Show_Result)) {
			answerEdit.setFocusable(false);
			answerEdit.setFocusableInTouchMode(false);
		} else {
			answerEdit.setFocusable(true);
			answerEdit.setFocusableInTouchMode(true);
		}
	}
	
	/**
	 * Leaves the input, answer and state as they are.
	 */
	@Override
	public void reset() {
	}

}
