/*
 * Tip that slides a container in and, once that entry finishes, fades in a ranking view inside it;
 * a close image forwards taps to an optional listener. Ranking content is filled by bindRanking,
 * which passes straight to RankingView.
 */
package com.pelbelor.live.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelbelor.live.ui.bean.RankingInfo;
import com.pelbelor.live.ui.loader.ImageLoaderInterface;
import com.pelbelor.live.ui.util.DensityUtil;
import com.pelbelor.yhqk.aphone.R;

public class CenterRankingView extends AnimatedTipView {

    private RankingView rankingView;

    private OnCloseListener closeListener;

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
        LayoutInflater.from(context).inflate(R.layout.live_center_ranking, this, true);
        findViews();

        // The cast requires the container's parent in the layout to be a RelativeLayout; the top
        // margin puts it a sixth of the screen height down, for example 320 px on a 1920 px tall
        // screen.
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) tipsView.getLayoutParams();
        containerParams.topMargin = DensityUtil.getScreenHeight(context) / 6;
        tipsView.setLayoutParams(containerParams);

        rankingView = findViewById(R.id.ranking_view);
        findViewById(R.id.img_live_ranking_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
    }

    public void show() {
        // The listener rides on the slide-in animator only, so onAnimationEnd runs after the
        // one-second entry while the container is still held; each show creates a new adapter, so
        // the canceled flag starts false every time.
        playSlide(tipsView, new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled animator also reports end afterwards, so this flag keeps the ranking
                // from fading in after cancelAnimation.
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) return;
                if (rankingView.getVisibility() != VISIBLE) {
                    rankingView.setVisibility(VISIBLE);
                }
                // This fade is not tracked, so cancelAnimation does not stop it.
                fadeInAnimator(rankingView).start();
            }
        });
    }

    public void bindRanking(RankingInfo info, ImageLoaderInterface loader) {
        rankingView.bindRanking(info, loader);
    }

    public void setCloseClickListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    public interface OnCloseListener {
        void onClose();
    }
}
