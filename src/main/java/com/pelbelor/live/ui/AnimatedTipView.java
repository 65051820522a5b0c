/*
 * Base FrameLayout for tips that either slide a target view in from one screen width to the right,
 * hold it three seconds and slide it off past the left edge, or fade it in, hold and fade it out.
 * Subclasses inflate their own layout into this view, call findViews to pick up the shared
 * container and text, then trigger showSlide, playSlide or showFade. Each of those stores its
 * AnimatorSet in runningAnimator, and building a new set first cancels the stored one if it is
 * still running. Detaching from the window cancels it too.
 */
package com.pelbelor.live.ui;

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

import com.pelbelor.live.ui.util.DensityUtil;
import com.pelbelor.yhqk.aphone.R;

public class AnimatedTipView extends FrameLayout {
    private static final float OFFSET_DP = 30.0f;
    private static final long ANIM_DURATION = 1000;
    private static final long FADE_DURATION = ANIM_DURATION;
    /**
     * Pause between the end of the entry animation and the start of the exit, applied as the exit
     * animator's start delay; with ANIM_DURATION a full show lasts 1000 + 3000 + 1000 = 5000 ms.
     */
    private static final long SHOW_DELAY = 3000;

    protected Context context;
    /**
     * X translation in pixels at which a slid-in view rests and from which it slides out; starts
     * as OFFSET_DP converted through DensityUtil and is read whenever an animator is built, so a
     * change affects only later shows.
     */
    protected int slideDistance;
    /**
     * The most recent set started by playSlide or showFade; it is the only animation
     * cancelAnimation can stop.
     */
    private AnimatorSet runningAnimator;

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
        slideDistance = DensityUtil.dpToPx(context, OFFSET_DP);
    }

    protected ObjectAnimator slideInAnimator(View target) {
        return slideInAnimator(target, null);
    }

    /**
     * Moves translationX linearly from one screen width to slideDistance over ANIM_DURATION; with
     * a 1080 px screen and slideDistance 90 the view travels 990 px in one second. The optional
     * listener is attached to this animator alone, so its callbacks follow the entry, not the
     * whole set.
     */
    protected ObjectAnimator slideInAnimator(View target, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                target,
                "translationX",
                DensityUtil.getScreenWidth(context), slideDistance
        );
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(ANIM_DURATION);
        if (listener != null) {
            animator.addListener(listener);
        }
        return animator;
    }

    /**
     * Ends at minus one screen width so the view leaves fully past the left edge; the SHOW_DELAY
     * start delay is what keeps it visible at slideDistance between entry and exit.
     */
    protected ObjectAnimator slideOutAnimator(View target) {
        int width = DensityUtil.getScreenWidth(context);
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                target,
                "translationX",
                slideDistance, -width
        );
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(ANIM_DURATION);
        animator.setStartDelay(SHOW_DELAY);
        return animator;
    }

    /**
     * Stops the tracked set only while it is playing; a finished or never-started set is left
     * alone.
     */
    protected void cancelAnimation() {
        if (runningAnimator != null && runningAnimator.isRunning()) {
            runningAnimator.cancel();
        }
    }

    protected AnimatorSet slideInAndOut(View target) {
        return slideInAndOutAnimator(target, null);
    }

    /**
     * Cancels the previous tracked set before building, then chains the exit after the entry, so
     * the exit waits for the entry to end plus its own three-second delay. The caller must start
     * the returned set.
     */
    protected AnimatorSet slideInAndOutAnimator(View target, Animator.AnimatorListener listener) {
        cancelAnimation();
        ObjectAnimator slideIn = slideInAnimator(target, listener);
        ObjectAnimator slideOut = slideOutAnimator(target);

        AnimatorSet set = new AnimatorSet();
        set.play(slideOut).after(slideIn);
        set.play(slideIn);
        return set;
    }

    /**
     * Same chaining on alpha: 0 to 1 over one second, a three-second hold, then 1 to 0 over one
     * second; the view ends fully transparent but keeps its visibility setting.
     */
    protected AnimatorSet fadeInAndOutAnimator(View target) {
        cancelAnimation();
        ObjectAnimator fadeIn = fadeInAnimator(target);
        ObjectAnimator fadeOut = fadeOutAnimator(target);

        AnimatorSet set = new AnimatorSet();
        set.play(fadeOut).after(fadeIn);
        set.play(fadeIn);
        return set;
    }

    protected void showSlide(View target) {
        playSlide(target, null);
    }

    /**
     * Storing the set before starting it lets a later show or a detach cancel it.
     */
    protected void playSlide(View target, Animator.AnimatorListener listener) {
        runningAnimator = slideInAndOutAnimator(target, listener);
        runningAnimator.start();
    }

    protected void showFade(View target) {
        runningAnimator = fadeInAndOutAnimator(target);
        runningAnimator.start();
    }

    protected ObjectAnimator fadeInAnimator(View target) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                target,
                "alpha",
                0f, 1f
        );
        animator.setDuration(FADE_DURATION);
        return animator;
    }

    protected ObjectAnimator fadeOutAnimator(View target) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                target,
                "alpha",
                1f, 0f
        );
        animator.setDuration(FADE_DURATION);
        animator.setStartDelay(SHOW_DELAY);
        return animator;
    }

    /**
     * Subclasses must call this after inflating their layout, or tipsView and tipsText stay null
     * and the setText methods do nothing.
     */
    protected void findViews() {
        tipsView = findViewById(R.id.view_live_ai_tips);
        tipsText = findViewById(R.id.txt_live_ai_tips);
    }

    public void setText(String text) {
        if (tipsText != null) {
            tipsText.setText(text);
        }
    }

    public void setText(SpannableStringBuilder builder) {
        if (tipsText != null) {
            tipsText.setText(builder);
        }
    }

    public void setText(SpannedString text) {
        if (tipsText != null) {
            tipsText.setText(text);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling before super stops the animators from changing a view that is leaving the
        // window.
        cancelAnimation();
        super.onDetachedFromWindow();
    }
}
