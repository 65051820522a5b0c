/*
 * Provides a base FrameLayout for tip views that either slide a child horizontally across the
 * screen or fade a view in and out. Subclasses inflate a layout and may call bindViews to find
 * tipsView and tipsText. They then call playSlide or playFade. Each play call builds a set in
 * which a show phase is followed by a delayed hide phase, stores it in animatorSet and starts it.
 * Only the most recently played set is kept. It is cancelled before the next sequence is built and
 * when the view leaves its window.
 */
package com.pelbelor.live.baidu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelbelor.live.baidu.util.DisplayUtil;

public class AnimatedTipView extends FrameLayout {
    private static final long DEFAULT_DURATION_MS = 1000;
    /**
     * Hold time between show and hide. Because the hide animator is chained after the show
     * animator, this delay counts from the end of the show phase. A full sequence is therefore
     * about 1 s in, 3 s held, then 1 s out.
     */
    private static final long START_DELAY_MS = 3000;
    private static final float ARROW_SIZE_DP = 30;
    private static final long SLIDE_DURATION_MS = 1000;
    private AnimatorSet animatorSet;

    protected Context context;
    /**
     * Resting translationX in pixels that a slide-in stops at and a slide-out starts from. By
     * default it is 30 dp converted for the device; subclasses overwrite it through
     * setAnimatorLeftMargin.
     */
    protected int arrowOffset;
    protected View tipsView;
    protected TextView tipsText;

    public AnimatedTipView(Context context) {
        this(context, null);
    }

    public AnimatedTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatedTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        arrowOffset = DisplayUtil.dpToPx(this.context, ARROW_SIZE_DP);
    }

    protected ObjectAnimator createSlideIn(View tipsView) {
        return createSlideIn(tipsView, null);
    }

    /**
     * Moves the view linearly from one screen width to the right to arrowOffset over one second.
     * For example, on a 1080 px wide screen with an offset of 90 px, translationX runs from 1080
     * to 90. The listener, if given, is attached to this animator alone.
     */
    protected ObjectAnimator createSlideIn(View tipsView, Animator.AnimatorListener listener) {
        int screenWidth = DisplayUtil.getScreenWidth(this.context);
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(tipsView, "translationX",
                screenWidth, arrowOffset);
        slideIn.setInterpolator(new LinearInterpolator());
        slideIn.setDuration(SLIDE_DURATION_MS);
        if (listener != null) slideIn.addListener(listener);
        return slideIn;
    }

    protected ObjectAnimator createSlideOut(View tipsView) {
        int screenWidth = DisplayUtil.getScreenWidth(this.context);
        // The slide-out starts from arrowOffset, not from wherever the view currently is, and it
        // ends one full screen width to the left, off screen.
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(tipsView, "translationX",
                arrowOffset, -screenWidth);
        slideOut.setInterpolator(new LinearInterpolator());
        slideOut.setDuration(SLIDE_DURATION_MS);
        slideOut.setStartDelay(START_DELAY_MS);
        return slideOut;
    }

    /**
     * Only a set that is still running is cancelled; a finished set or a null one is left alone.
     */
    protected void cancelAnimation() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    protected AnimatorSet createSlideSequence(View tipsView) {
        return createSlideSequence(tipsView, null);
    }

    // Slides in from the right edge, waits, then slides out to the left.
    protected AnimatorSet createSlideSequence(View tipsView, Animator.AnimatorListener listener) {
        // Cancels the previously played set before the caller overwrites animatorSet with the new
        // one. Without this, two sequences could drive the same translationX at once.
        cancelAnimation();
        ObjectAnimator slideIn = createSlideIn(tipsView, listener);
        ObjectAnimator slideOut = createSlideOut(tipsView);
        AnimatorSet animatorSet = new AnimatorSet();
        // The slide-out waits for the slide-in to end plus its own 3 s start delay.
        animatorSet.play(slideOut).after(slideIn);
        animatorSet.play(slideIn);

        return animatorSet;
    }

    /**
     * The alpha runs from 0 to 1 in 1 s, holds for 3 s, then returns from 1 to 0 in 1 s. The view
     * ends fully transparent, but it is still laid out and its visibility flag is unchanged.
     */
    protected AnimatorSet createFadeSequence(View tipsView) {
        cancelAnimation();
        ObjectAnimator fadeIn = createFadeIn(tipsView);
        ObjectAnimator fadeOut = createFadeOut(tipsView);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(fadeOut).after(fadeIn);
        animatorSet.play(fadeIn);

        return animatorSet;
    }

    protected void playSlide(View tipsView) {
        playSlide(tipsView, null);
    }

    protected void playSlide(View tipsView, Animator.AnimatorListener animatorListener) {
        animatorSet = createSlideSequence(tipsView, animatorListener);
        animatorSet.start();
    }

    protected void playFade(View tipsView) {
        animatorSet = createFadeSequence(tipsView);
        animatorSet.start();
    }

    protected ObjectAnimator createFadeIn(View tipsView) {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(tipsView, "alpha",
                0, 1);
        fadeIn.setDuration(DEFAULT_DURATION_MS);
        return fadeIn;
    }

    protected ObjectAnimator createFadeOut(View tipsView) {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(tipsView, "alpha",
                1, 0);
        fadeOut.setDuration(DEFAULT_DURATION_MS);
        fadeOut.setStartDelay(START_DELAY_MS);
        return fadeOut;
    }

    protected void bindViews() {
        // Requires the inflated layout to contain both ids; if either id is missing, the matching
        // field stays null.
        tipsView = findViewById(R.id.view_live_ai_tips);
        tipsText = findViewById(R.id.txt_live_ai_tips);
    }

    /**
     * The setText overloads do nothing until bindViews has found tipsText.
     */
    public void setText(String text) {
        if (tipsText != null) tipsText.setText(text);
    }

    public void setText(SpannableStringBuilder text) {
        if (tipsText != null) tipsText.setText(text);
    }

    public void setText(SpannedString text) {
        if (tipsText != null) tipsText.setText(text);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the current sequence before detaching, so no animator keeps updating a view that
        // is off the window.
        this.cancelAnimation();
        super.onDetachedFromWindow();
    }
}
