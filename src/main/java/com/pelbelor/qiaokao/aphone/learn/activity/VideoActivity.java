/*
 * Plays knowledge-point videos in a VideoView and, when one finishes, asks LearnViewModel for the
 * reward and shows a SkipDialog. The entity field is the point on screen: play() sets it at launch
 * and whenever a VideoLeanSkipEntity is posted on the EventBus, and playNext() and onReward() read
 * it. Registration lasts from onCreate to onDestroy, so a posted entity swaps the video only while
 * this activity exists.
 */
package com.pelbelor.qiaokao.aphone.learn.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.helper.UrlUtils;
import com.pelbelor.qiaokao.aphone.learn.dialog.SkipDialog;
import com.pelbelor.qiaokao.aphone.learn.entity.KnowledgeEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.VideoLeanSkipEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspRewardResult;
import com.pelbelor.qiaokao.aphone.learn.event.KnowledgeJumpEvent;
import com.pelbelor.qiaokao.aphone.learn.viewmodel.LearnViewModel;
import com.pelbelor.yhqk.aphone.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The video of a knowledge point on the platform player. "Next" asks the learn page for the
 * following point, which it posts back here. When a video ends, the point's gold is fetched and
 * shown, with the way on to the point's questions (or to the next point).
 */
public class VideoActivity extends QKBaseActivity {
    private static final String KEY_ENTITY = "KEY_ENTITY";
    private static final int PASS_SCORE = 6000; //60分, in hundredths as the result screen shows it

    private VideoView videoView;
    /**
     * Replaced on each play(), so the reward dialog and the question URL use whichever point is
     * current when they run.
     */
    private VideoLeanSkipEntity entity;
    private LearnViewModel viewModel;

    public static void start(Context context, VideoLeanSkipEntity entity) {
        context.startActivity(new Intent(context, VideoActivity.class).putExtra(KEY_ENTITY, entity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learn_video_activity);
        viewModel = ViewModelProviders.of(this).get(LearnViewModel.class);
        // Observed before playback starts, so a reward loaded at the first completion already has
        // a receiver.
        viewModel.rewardResult.observe(this, this::onReward);
        videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        // Fires on every completion, including after a replay, and each one calls loadReward.
        videoView.setOnCompletionListener(mp -> viewModel.loadReward());
        findViewById(R.id.tv_video_next).setOnClickListener(v -> playNext());
        EventBus.getDefault().register(this);
        play(getIntent().getParcelableExtra(KEY_ENTITY));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        videoView.stopPlayback();
        super.onDestroy();
    }

    /**
     * Public because EventBus calls it on the main thread for any posted VideoLeanSkipEntity; the
     * current video is replaced without starting a new activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void play(VideoLeanSkipEntity entity) {
        this.entity = entity;
        setTitleText(entity.title);
        videoView.setVideoURI(Uri.parse(UrlUtils.formatUrl(entity.video_url)));
        videoView.start();
    }

    private void playNext() {
        // Sends the current subject and point ids. This activity does not pick the next point
        // itself; it waits for an entity to come back to play().
        EventBus.getDefault().post(new KnowledgeJumpEvent(entity.subject_id, entity.knowledge_id));
    }

    private void onReward(RspRewardResult reward) {
        boolean hasQuestion = entity.if_has_question == KnowledgeEntity.HAS_QUESTION;
        // The first argument is 1 when gold is positive, else 2: gold 5 gives 1 and gold 0 gives
        // 2. The button label follows hasQuestion.
        SkipDialog dialog = SkipDialog.newInstance(reward.gold > 0 ? 1 : 2, hasQuestion ? "去练习" : "下一个知识点", reward.gold);
        dialog.setListener(() -> {
            if (hasQuestion) {
                // With subject_id 2, book_id 7 and knowledge_id 31, the path becomes
                // views/pages/question.html?subject_id=2&book_id=7&knowledge_id=31 before
                // formatUrl.
                QuestionWebViewActivity.start(this, UrlUtils.formatUrl("views/pages/question.html?subject_id=" + entity.subject_id
                                + "&book_id=" + entity.book_id + "&knowledge_id=" + entity.knowledge_id),
                        entity.title, entity.subject_id, entity.knowledge_id, null, PASS_SCORE, true);
            } else {
                playNext();
            }
        });
        dialog.show(getSupportFragmentManager(), "skip");
    }
}
