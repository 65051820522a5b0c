/*
 * Shows the outcome of a finished question set. A caller launches it through start, which puts a
 * title, score, gold and threshold into the intent. onCreate binds the views, readIntentExtras
 * copies the extras into fields, and showResult chooses a pass or fail layout by comparing score
 * with passScore. Every clickable view simply closes the screen.
 */
package com.pelbelor.qiaokao.aphone.learn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.yhqk.aphone.R;

import zhl.common.base.BaseActivity;

public class QuestionResultActivity extends BaseActivity {
    /**
     * Intent keys shared by start and readIntentExtras; the value stored under STAR_EXTRA is read
     * back as passScore, the pass threshold.
     */
    private static final String TITLE_EXTRA = "KEY_TITLE";
    private static final String SCORE_EXTRA = "KEY_SCORE";
    private static final String GOLD_EXTRA = "KEY_GOLD";
    private static final String STAR_EXTRA = "KEY_STARD";

    /**
     * showResult divides score and gold by 100 with integer division, so a score of 8550 is shown
     * as 85.
     */
    public static void start(Context context, String title, int score, int gold, int star) {
        Intent intent = new Intent(context, QuestionResultActivity.class);
        intent.putExtra(TITLE_EXTRA, title);
        intent.putExtra(SCORE_EXTRA,score);
        intent.putExtra(GOLD_EXTRA,gold);
        intent.putExtra(STAR_EXTRA,star);
        context.startActivity(intent);
    }

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_result)
    TextView mTvResult;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.iv_result)
    ImageView mIvResult;
    @BindView(R.id.tv_score)
    TextView mTvScore;
    @BindView(R.id.tv_gold)
    TextView mTvGold;
    @BindView(R.id.tv_current_score)
    TextView mTvCurrentScore;
    @BindView(R.id.tv_get_gold)
    TextView mTvGetGold;
    @BindView(R.id.tv_first)
    TextView tvFirst;
    @BindView(R.id.tv_second)
    TextView tvSecond;

    private String title;
    private int score;
    private int passScore;
    private int gold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.math_activity_question_result);
        // Binding must come after setContentView because the views are looked up in the inflated
        // layout, and showResult needs them bound.
        ButterKnife.bind(this);
        readIntentExtras();
        showResult();
    }

    private void readIntentExtras() {
        title = getIntent().getStringExtra(TITLE_EXTRA);
        // A missing extra gives -1; with both score and passScore at -1 the pass branch is taken
        // and the score reads 0分, since -1/100 truncates to 0.
        score = getIntent().getIntExtra(SCORE_EXTRA,-1);
        gold = getIntent().getIntExtra(GOLD_EXTRA,-1);
        passScore = getIntent().getIntExtra(STAR_EXTRA,-1);
    }

    private void showResult() {
        mTvContent.setText(title);
        // Integer division drops the remainder: 8550 gives "85分", 99 gives "0分".
        mTvScore.setText(score/100+"分");
        mTvGold.setText("+"+gold/100);
        // Equal counts as a pass: score 6000 with passScore 6000 shows the great image and hides
        // tvSecond.
        if (score>=passScore) {
            mIvResult.setImageResource(R.drawable.img_result_great);
            tvFirst.setText("休息一下");
            tvSecond.setVisibility(View.GONE);
            mTvResult.setText("完成学习");
        }else {
            mIvResult.setImageResource(R.drawable.question_false);
            tvFirst.setText("再学一遍");
            // tvSecond is hidden in the pass branch, so this branch must make it visible again.
            tvSecond.setVisibility(View.VISIBLE);
            tvSecond.setText("休息一下");
            mTvResult.setText("未完成学习");
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_first, R.id.tv_second})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            // The back icon and the second button share one path, and both close the activity.
            case R.id.tv_second:
                finish();
                break;
            case R.id.tv_first:
                // "休息一下" on a pass, "再学一遍" below passScore: both go back.
                if (score >= passScore) {
                    finish();
                } else {
                    finish();
                }
                break;
        }
    }
}
