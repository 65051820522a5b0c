package com.pelbelor.qiaokao.aphone.common.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.chad.library.adapter.base.animation.BaseAnimation;

/**
 * A list row's first show: it fades in while rising a quarter of its height into place.
 */
public class CommentItemAnimator implements BaseAnimation {

    @Override
    public Animator[] getAnimators(View view) {
        // Both run together; a row 200 px high starts 50 px low. An unmeasured row (height 0) only
        // fades.
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(view, "translationY", view.getMeasuredHeight() / 4f, 0f)
        };
    }
}
