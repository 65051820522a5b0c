/*
 * Shows a ranking panel. Construction inflates the layout, moves tipsView down by a sixth of the
 * screen height and routes the close icon to an OnCloseListener. show slides the tip in and, once
 * the slide-in has finished, fades the RankingView in. render passes ranking data and an avatar
 * loader through to that RankingView.
 */
package com.pelbelor.live.baidu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelbelor.live.baidu.model.Ranking;
import com.pelbelor.live.baidu.util.DisplayUtil;
import com.pelbelor.live.baidu.view.ImageLoaderInterface;

public class CenterRankingView extends AnimatedTipView {

    private OnCloseListener closeListener;
    private RankingView rankingView;

    public CenterRankingView(Context context) {
        this(context, null);
    }

    public CenterRankingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CenterRankingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.live_bd_center_ranking, this, true);
        bindViews();
        // The cast requires tipsView's parent in this layout to be a RelativeLayout; any other
        // parent type throws a ClassCastException here.
        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) tipsView.getLayoutParams();
        // For example, a screen 1920 px high gives a top margin of 320 px.
        topParams.topMargin = DisplayUtil.getScreenHeight(context) / 6;
        tipsView.setLayoutParams(topParams);
        rankingView = findViewById(R.id.ranking_view);
        findViewById(R.id.img_live_ranking_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click with no listener set is ignored.
                if (closeListener != null) closeListener.onClose();
            }
        });
    }

    public void show() {
        // Fade in the ranking list once the tip has slid in.
        Animator.AnimatorListener slideListener = new AnimatorListenerAdapter() {
            // Each show call creates a new listener, so a cancel from an earlier run does not
            // block a later one.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            // Runs when the slide-in ends; a cancelled sequence also ends, and then shows nothing.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) return;
                // Makes the list visible before fading it, since a fade on a view that is not
                // visible would show nothing.
                if (rankingView.getVisibility() != VISIBLE) {
                    rankingView.setVisibility(VISIBLE);
                }
                // Only a fade-in is started, and it is not stored in animatorSet, so
                // cancelAnimation does not stop it and no fade-out follows.
                ObjectAnimator fadeIn = createFadeIn(rankingView);
                fadeIn.start();
            }
        };
        playSlide(tipsView, slideListener);
    }

    public void render(Ranking ranking, ImageLoaderInterface imageLoader) {
        // A null ranking leaves the list as it was, because RankingView.render returns early on
        // null.
        rankingView.render(ranking, imageLoader);
    }

    public void setCloseClickListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public interface OnCloseListener {
        void onClose();
    }

}
