/*
 * Podium view with three top slots, each an avatar container and a name, plus a bottom area
 * showing either the viewer's own rank or right and wrong answer counts. bindRanking first hides
 * every section, then shows and fills only those the data covers. Avatars are views that the
 * supplied image loader creates and fills.
 */
package com.pelbelor.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelor.live.ui.bean.RankingInfo;
import com.pelbelor.live.ui.loader.ImageLoaderInterface;
import com.pelbelor.yhqk.aphone.R;

import java.util.List;

public class RankingView extends FrameLayout implements View.OnClickListener {

    /**
     * The three podium slots switch between VISIBLE and INVISIBLE, so an empty slot keeps its
     * space; meContainer and countContainer switch to GONE instead.
     */
    private LinearLayout firstContainer;
    private LinearLayout secondContainer;
    private LinearLayout thirdContainer;
    private LinearLayout meContainer;
    private Context context;
    private LinearLayout firstHeader;
    private TextView firstName;
    private LinearLayout secondHeader;
    private TextView secondName;
    private LinearLayout thirdHeader;
    private TextView thirdName;
    private LinearLayout meHeader;
    private TextView meName;
    private TextView meLevel;
    private LinearLayout countContainer;
    private TextView errorCount;
    private TextView rightCount;

    public RankingView(Context context) {
        this(context, null);
    }

    public RankingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.live_layout_ranking, this, true);
        // first
        firstContainer = findViewById(R.id.ll_ranking_first);
        firstHeader = findViewById(R.id.ll_ranking_first_header);
        firstName = findViewById(R.id.ll_ranking_first_name);
        // second
        secondContainer = findViewById(R.id.ll_ranking_second);
        secondHeader = findViewById(R.id.ll_ranking_second_header);
        secondName = findViewById(R.id.ll_ranking_second_name);
        // third
        thirdContainer = findViewById(R.id.ll_ranking_third);
        thirdHeader = findViewById(R.id.ll_ranking_third_header);
        thirdName = findViewById(R.id.ll_ranking_third_name);
        // me
        meContainer = findViewById(R.id.ll_ranking_me);
        meHeader = findViewById(R.id.ll_ranking_me_header);
        meName = findViewById(R.id.ll_ranking_me_name);
        meLevel = findViewById(R.id.tv_ranking_me_level);
        // count
        countContainer = findViewById(R.id.ll_ranking_count);
        errorCount = findViewById(R.id.tv_live_ranking_error_count);
        rightCount = findViewById(R.id.tv_live_ranking_right_count);
    }

    public void bindRanking(RankingInfo rankingInfo, ImageLoaderInterface loader) {
        // A null argument leaves whatever the previous bind showed.
        if (rankingInfo == null) {
            return;
        }
        List<RankingInfo.RankItem> rankList = rankingInfo.rankList;

        // Resetting every section first means a list of two entries leaves the third slot hidden
        // even if an earlier bind filled it.
        if (firstContainer.getVisibility() != INVISIBLE) {
            firstContainer.setVisibility(INVISIBLE);
        }
        if (secondContainer.getVisibility() != INVISIBLE) {
            secondContainer.setVisibility(INVISIBLE);
        }
        if (thirdContainer.getVisibility() != INVISIBLE) {
            thirdContainer.setVisibility(INVISIBLE);
        }
        if (meContainer.getVisibility() != GONE) {
            meContainer.setVisibility(GONE);
        }
        if (countContainer.getVisibility() != GONE) {
            countContainer.setVisibility(GONE);
        }

        // 排行列表
        if (rankList != null) {
            // Only indexes 0 to 2 fill a slot; later entries are walked over and ignored, and an
            // empty or null list leaves all three slots hidden.
            for (int i = 0; i < rankList.size(); i++) {
                if (i == 0) {
                    if (firstContainer.getVisibility() != VISIBLE) {
                        firstContainer.setVisibility(VISIBLE);
                    }
                    fillItem(firstHeader, loader, rankList.get(i));
                    firstName.setText(rankList.get(i).name);
                } else if (i == 1) {
                    if (secondContainer.getVisibility() != VISIBLE) {
                        secondContainer.setVisibility(VISIBLE);
                    }
                    fillItem(secondHeader, loader, rankList.get(i));
                    secondName.setText(rankList.get(i).name);
                } else if (i == 2) {
                    if (thirdContainer.getVisibility() != VISIBLE) {
                        thirdContainer.setVisibility(VISIBLE);
                    }
                    fillItem(thirdHeader, loader, rankList.get(i));
                    thirdName.setText(rankList.get(i).name);
                }
            }
        }

        // 我的信息
        if (rankingInfo.answerCount != null) {
            // Answer counts take precedence: when answerCount is present, myRank is not shown even
            // if set, and when both are null the bottom area stays gone.
            if (countContainer.getVisibility() != VISIBLE) {
                countContainer.setVisibility(VISIBLE);
            }
            rightCount.setText(String.valueOf(rankingInfo.answerCount.rightCount));
            errorCount.setText(String.valueOf(rankingInfo.answerCount.errorCount));
        } else if (rankingInfo.myRank != null) {
            if (meContainer.getVisibility() != VISIBLE) {
                meContainer.setVisibility(VISIBLE);
            }
            fillItem(meHeader, loader, rankingInfo.myRank);
            meName.setText(rankingInfo.myRank.name);
            meLevel.setText(rankingInfo.myRank.rankText);
        }
    }

    /**
     * Replaces the container's children with one fresh loader-made image view sized to fill it,
     * then asks the loader to put the item's avatarUrl into it. With a null loader the container
     * keeps its previous children, while the caller still sets the name.
     */
    private void fillItem(LinearLayout container, ImageLoaderInterface loader, RankingInfo.RankItem info) {
        if (loader != null) {
            View v = loader.createImageView(context);
            v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.removeAllViews();
            container.addView(v);
            loader.loadImage(context, info.avatarUrl, v);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
