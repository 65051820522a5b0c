/*
 * Renders one Ranking into fixed slots: three top rows, one own-rank row and one answer-count row.
 * render first resets every slot, then reveals one top row for each of the first three list
 * entries. After that it reveals either the count row or the own-rank row. Avatars come from the
 * caller's ImageLoaderInterface; each fill replaces the avatar view inside that row's header
 * container.
 */
package com.pelbelor.live.baidu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelor.live.baidu.model.Ranking;
import com.pelbelor.live.baidu.view.ImageLoaderInterface;

import java.util.List;

/**
 * Shows up to three top entries plus either answer counts or the viewer's own entry, from one
 * Ranking.
 */
public class RankingView extends FrameLayout implements View.OnClickListener {
    private Context context;

    /**
     * Row containers whose visibility render toggles; the header fields below hold avatar views,
     * and the text fields hold names and counts.
     */
    private LinearLayout firstLayout;
    private LinearLayout secondLayout;
    private LinearLayout thirdLayout;
    private LinearLayout meLayout;
    private LinearLayout countLayout;

    private LinearLayout firstHeader;
    private LinearLayout secondHeader;
    private LinearLayout thirdHeader;
    private LinearLayout meHeader;

    private TextView firstName;
    private TextView secondName;
    private TextView thirdName;
    private TextView meName;
    private TextView meLevel;

    private TextView errorCountText;
    private TextView rightCountText;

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
        firstLayout = findViewById(R.id.ll_ranking_first);
        firstHeader = findViewById(R.id.ll_ranking_first_header);
        firstName = findViewById(R.id.ll_ranking_first_name);

        secondLayout = findViewById(R.id.ll_ranking_second);
        secondHeader = findViewById(R.id.ll_ranking_second_header);
        secondName = findViewById(R.id.ll_ranking_second_name);

        thirdLayout = findViewById(R.id.ll_ranking_third);
        thirdHeader = findViewById(R.id.ll_ranking_third_header);
        thirdName = findViewById(R.id.ll_ranking_third_name);

        meLayout = findViewById(R.id.ll_ranking_me);
        meHeader = findViewById(R.id.ll_ranking_me_header);
        meName = findViewById(R.id.ll_ranking_me_name);
        meLevel = findViewById(R.id.tv_ranking_me_level);

        countLayout = findViewById(R.id.ll_ranking_count);
        errorCountText = findViewById(R.id.tv_live_ranking_error_count);
        rightCountText = findViewById(R.id.tv_live_ranking_right_count);
    }

    public void render(Ranking ranking, ImageLoaderInterface imageLoader) {
        // A null ranking skips the reset below, so whatever was rendered before stays on screen.
        if (ranking == null) return;
        List<Ranking.RankItem> students = ranking.rankList;

        // The top rows are made INVISIBLE rather than GONE so they keep their space and positions
        // do not shift when fewer than three entries exist. The own-rank and count rows are GONE
        // and collapse.
        if (firstLayout.getVisibility() != INVISIBLE)
            firstLayout.setVisibility(INVISIBLE);

        if (secondLayout.getVisibility() != INVISIBLE)
            secondLayout.setVisibility(INVISIBLE);

        if (thirdLayout.getVisibility() != INVISIBLE)
            thirdLayout.setVisibility(INVISIBLE);

        if (meLayout.getVisibility() != GONE)
            meLayout.setVisibility(GONE);

        if (countLayout.getVisibility() != GONE)
            countLayout.setVisibility(GONE);

        // A null list leaves all three top rows invisible.
        if (students != null) {
            // Entries past index 2 are looped over but not shown. For example, five entries fill
            // all three rows, while one entry shows only the first row and leaves the second and
            // third invisible.
            for (int i = 0; i < students.size(); i++) {
                if (i == 0) {
                    if (firstLayout.getVisibility() != VISIBLE)
                        firstLayout.setVisibility(VISIBLE);
                    fillItem(firstHeader, imageLoader, students.get(i));
                    firstName.setText(students.get(i).name);
                } else if (i == 1) {
                    if (secondLayout.getVisibility() != VISIBLE)
                        secondLayout.setVisibility(VISIBLE);
                    fillItem(secondHeader, imageLoader, students.get(i));
                    secondName.setText(students.get(i).name);
                } else if (i == 2) {
                    if (thirdLayout.getVisibility() != VISIBLE)
                        thirdLayout.setVisibility(VISIBLE);
                    fillItem(thirdHeader, imageLoader, students.get(i));
                    thirdName.setText(students.get(i).name);
                }
            }
        }

        // Answer counts take precedence over the own ranking entry.
        if (ranking.answerCount != null) {
            // When both answer counts and an own rank are present, only the counts are shown. Both
            // counts are displayed as decimal strings.
            if (countLayout.getVisibility() != VISIBLE)
                countLayout.setVisibility(VISIBLE);
            rightCountText.setText(String.valueOf(ranking.answerCount.rightCount));
            errorCountText.setText(String.valueOf(ranking.answerCount.errorCount));
        } else if (ranking.myRank != null) {
            if (meLayout.getVisibility() != VISIBLE)
                meLayout.setVisibility(VISIBLE);
            fillItem(meHeader, imageLoader, ranking.myRank);
            meName.setText(ranking.myRank.name);
            // The level line shows the rank text as given.
            meLevel.setText(ranking.myRank.rankText);
        }
    }

    /**
     * With a null loader nothing changes, so a header keeps any avatar view from an earlier
     * render. With a loader, the header's old children are removed before the new view is added,
     * so repeated renders do not stack avatars.
     */
    private void fillItem(LinearLayout header, ImageLoaderInterface imageLoader, Ranking.RankItem item) {
        if (imageLoader != null) {
            View view = imageLoader.createView(context);
            // The avatar view fills its header container.
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            header.removeAllViews();
            header.addView(view);
            // The image is requested only after the view is in the header, using the item's avatar
            // value as given.
            imageLoader.load(context, item.avatar, view);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
