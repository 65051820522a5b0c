/*
 * Holds what the question types share: a trunk of text or HTML with an optional image and audio, a
 * body area the subclass fills in bindBody, and a next button. bindQuestion stores the info and
 * state, then prepareData renders the trunk and rebuilds the body, then setupListeners wires the
 * button. The button stays disabled until onAnswerChanged finds the answer submittable.
 * showUserAnswer hands a saved answer to restoreAnswer, and getUserAnswerView builds an answer
 * panel from getStandardAnswerText and the analysis. Trunk audio plays through the shared
 * AudioPlayer, with a horn animation following its start and stop.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbelor.qiaokao.aphone.common.entity.question.QDetailEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QInfoEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QSchema;
import com.pelbelor.qiaokao.aphone.common.entity.question.QStateEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QUserAnswerEntity;
import com.pelbelor.qiaokao.aphone.common.helper.AudioPlayer;
import com.pelbelor.qiaokao.aphone.common.helper.ImageUtils;
import com.pelbelor.qiaokao.aphone.common.helper.audio.AudioCallbacks.AudioListener;
import com.pelbelor.yhqk.aphone.R;

import java.util.ArrayList;
import java.util.List;

import zhl.common.utils.DensityUtils;

/**
 * 题干（文字、HTML、图片、音频）+ 作答区 + 按钮的题型共用部分，作答区由子类填充。
 */
abstract class TrunkQuestionView extends BaseQuestionView {
    /**
     * Shows the trunk text, or a play label when the trunk is HTML; it is also the click target
     * for the trunk audio.
     */
    protected TextView trunkText;
    protected LinearLayout bodyLayout;
    protected Button nextButton;
    protected QInfoEntity infoEntity;
    protected QDetailEntity detailEntity;
    protected QStateEntity stateEntity;
    /**
     * Animation of the horn icon; null means the trunk has no audio, which playTrunkAudio checks.
     */
    private AnimationDrawable audioAnimation;
    private LinearLayout answerLayout;

    TrunkQuestionView(Context context) {
        super(context);
        // Inflated into this view itself, so the findViewById calls below find the layout's
        // children.
        LayoutInflater.from(context).inflate(R.layout.question_trunk_view, this, true);
        trunkText = findViewById(R.id.tv_trunk_content);
        bodyLayout = findViewById(R.id.ll_arrows);
        nextButton = findViewById(R.id.btn_next);
    }

    /** 填充作答区 */
    protected abstract void bindBody();

    /** 恢复 getUserAnswerString 给出的作答 */
    protected abstract void restoreAnswer(String answer);

    /** 答案面板上的正确答案 */
    protected abstract String getStandardAnswerText();

    protected boolean isShowResult() {
        return stateEntity.questionSchema == QSchema.Schema_Show_Result;
    }

    /** 作答改变后刷新按钮 */
    protected void onAnswerChanged() {
        nextButton.setEnabled(isSubmittable());
    }

    @Override
    public void bindQuestion(QInfoEntity infoEntity, QStateEntity stateEntity) {
        // Fields are set before prepareData so bindBody and setupListeners in subclasses can read
        // them.
        this.infoEntity = infoEntity;
        this.stateEntity = stateEntity;
        prepareData();
        setupListeners();
    }

    @Override
    public void prepareData() {
        // Read first because renderTrunk and the subclass's bindBody use detailEntity.
        detailEntity = infoEntity.getQuestionDetail();
        renderTrunk();
        // Clears the body of an earlier bind so bodies do not stack up.
        bodyLayout.removeAllViews();
        bindBody();
    }

    @Override
    public void setupListeners() {
        setupButton(nextButton, stateEntity);
        // Starts disabled; onAnswerChanged enables it once isSubmittable holds.
        nextButton.setEnabled(false);
    }

    private void renderTrunk() {
        SimpleDraweeView trunkImage = findViewById(R.id.sdv_trunk_image);
        // A trunk without an image url hides the image view.
        if (TextUtils.isEmpty(detailEntity.trunk.img_url)) {
            trunkImage.setVisibility(GONE);
        } else {
            ImageUtils.loadImage(trunkImage, ImageUtils.toUri(detailEntity.trunk.img_url));
        }
        if (detailEntity.trunk.isHtmlText()) {
            // For an HTML trunk the content goes to an HtmlTextView inserted just after trunkText
            // in the same parent, and trunkText keeps only a play-audio label.
            trunkText.setText("播放音频");
            HtmlTextView htmlText = new HtmlTextView(getContext());
            // Caps the HTML view at the screen height less 200dp as converted by dip2px; if that
            // conversion gives 600px on a 1920px-high screen, the cap is 1320px.
            htmlText.setMaxHeight(DensityUtils.getScreenHeight(getContext()) - DensityUtils.dip2px(getContext(), 200f));
            LinearLayout trunkLayout = (LinearLayout) trunkText.getParent();
            trunkLayout.addView(htmlText, trunkLayout.indexOfChild(trunkText) + 1,
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            htmlText.loadData(getTrunkText().toString(), "text/html;charset=UTF-8", null);
        } else {
            trunkText.setText(getTrunkText());
        }
        if (TextUtils.isEmpty(detailEntity.trunk.audio_url)) {
            // Without audio an HTML trunk hides the label, as there is nothing to play, while a
            // plain text trunk stays visible.
            audioAnimation = null;
            trunkText.setVisibility(detailEntity.trunk.isHtmlText() ? GONE : VISIBLE);
        } else {
            StateListDrawable drawable = (StateListDrawable) getResources().getDrawable(R.drawable.horn_medium_selector);
            // The selector's current state drawable is the horn animation, and only that drawable
            // is kept for starting and stopping.
            audioAnimation = (AnimationDrawable) drawable.getCurrent();
            // setCompoundDrawables needs bounds set, here a 42dp square.
            drawable.setBounds(0, 0, DensityUtils.dip2px(getContext(), 42f), DensityUtils.dip2px(getContext(), 42f));
            trunkText.setCompoundDrawables(drawable, null, null, null);
            trunkText.setOnClickListener(this);
        }
    }

    /** 题干的显示内容 */
    protected CharSequence getTrunkText() {
        // Subclasses override this to change what the trunk shows; renderTrunk feeds it to both
        // the plain and the HTML view.
        return detailEntity.trunk.content;
    }

    /** 逗号等分隔的选项id */
    static List<Integer> parseIds(String ids) {
        List<Integer> list = new ArrayList<>();
        // Splits on runs of commas, semicolons (ASCII and full width) and whitespace, and skips
        // empty tokens: " 1，2;;3" gives [1, 2, 3], and null or "" gives an empty list. A token
        // that is not a whole number makes Integer.valueOf throw NumberFormatException.
        for (String id : (ids == null ? "" : ids).split("[,，;；\\s]+")) {
            if (id.length() > 0) {
                list.add(Integer.valueOf(id));
            }
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        if (v == trunkText) {
            playTrunkAudio();
        }
    }

    @Override
    public void playAudio() {
        playTrunkAudio();
    }

    /** 播放题干音频，没有音频时什么也不做 */
    protected void playTrunkAudio() {
        if (audioAnimation == null) {
            return;
        }
        AudioPlayer audioPlayer = AudioPlayer.getInstance();
        // The player is shared, so this replaces any listener set before; the animation follows
        // whichever trunk played last.
        audioPlayer.setAudioListener(new AudioListener() {
            @Override
            public void onPrepared() {
            }

            @Override
            public void onStart() {
                audioAnimation.start();
            }

            @Override
            public void onStop() {
                audioAnimation.stop();
                // Back to the first frame so the icon rests in its idle look.
                audioAnimation.selectDrawable(0);
            }

            @Override
            public void onCompletion() {
                // A finished clip resets the icon the same way a stop does.
                onStop();
            }
        });
        audioPlayer.play(detailEntity.trunk.audio_url, null, 1000);
    }

    @Override
    public QInfoEntity getQuestionInfo() {
        return infoEntity;
    }

    @Override
    public void updateState(QStateEntity stateEntity) {
        // Only stores the state; subclasses refresh their views after calling super.
        this.stateEntity = stateEntity;
    }

    @Override
    public void showUserAnswer(QUserAnswerEntity userAnswerEntity) {
        // A null or empty saved answer is not restored, but the button is refreshed either way.
        if (userAnswerEntity != null && !DensityUtils.isEmpty(userAnswerEntity.answer)) {
            restoreAnswer(userAnswerEntity.answer);
        }
        onAnswerChanged();
    }

    @Override
    public int getDegree() {
        return infoEntity.degree_value;
    }

    @Override
    public void reset() {
    }

    /** 答错时显示正确答案，有解析时显示解析 */
    @Override
    public View getUserAnswerView() {
        // Built once and reused, so the standard answer text and analysis are read only on this
        // first build.
        if (answerLayout == null) {
            answerLayout = new LinearLayout(getContext());
            answerLayout.setOrientation(LinearLayout.VERTICAL);
            addAnswerText("正确答案是 ：", 18, false);
            addAnswerText(getStandardAnswerText(), 16, false).setTextColor(getResources().getColor(R.color.question_error_text));
            if (!TextUtils.isEmpty(infoEntity.analysis)) {
                addAnswerText("解析:", 18, true);
                addAnswerText(infoEntity.analysis, 16, false);
            }
        }
        boolean isCorrect = isCorrect();
        // Children 0 and 1 are the label and the standard answer, hidden when the answer is
        // correct; the analysis lines always show when present.
        answerLayout.getChildAt(0).setVisibility(isCorrect ? GONE : VISIBLE);
        answerLayout.getChildAt(1).setVisibility(isCorrect ? GONE : VISIBLE);
        return answerLayout;
    }

    private TextView addAnswerText(CharSequence text, int size, boolean bold) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(size);
        textView.setTextColor(getResources().getColor(R.color.common_txt_black));
        textView.setTypeface(Typeface.defaultFromStyle(bold ? Typeface.BOLD : Typeface.NORMAL));
        textView.setText(text);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DensityUtils.dip2px(getContext(), 5f);
        answerLayout.addView(textView, params);
        return textView;
    }
}
