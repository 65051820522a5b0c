/*
 * Loads the explaining video for the question guid passed as KEY_FIRST, showing a loading view
 * meanwhile. A loaded RspVideoPlay sets the title and places a VideoPlayFragment in view_content.
 * An update on the view model's resource data shows the error and the error view, and onRetry
 * loads again.
 */
package com.pelbelor.qiaokao.aphone.assistant.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.qiaokao.aphone.assistant.entity.VideoPreInfo;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoPlay;
import com.pelbelor.qiaokao.aphone.assistant.fragment.VideoPlayFragment;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.VideoPlayViewModel;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.yhqk.aphone.R;

/**
 * The explaining video of one question, found by its guid, played in a VideoPlayFragment.
 */
public class VideoPlayActivity extends QKBaseActivity {
    private VideoPlayViewModel viewModel;

    public static void start(Context context, String quesGuid) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("KEY_FIRST", quesGuid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assistant_video_play_activity);
        // ViewModelProviders scopes the view model to this activity, so a rotation gets the same
        // instance back, though onCreate still calls loadVideo again.
        viewModel = ViewModelProviders.of(this).get(VideoPlayViewModel.class);
        viewModel.video.observe(this, this::showVideo);
        // Every resource update is handled as a failure here: the error is shown and the error
        // view replaces the loading view.
        viewModel.getResourceData().observe(this, resource -> {
            showError(resource);
            showErrorView();
        });
        showLoadingView();
        loadVideo();
    }

    private void loadVideo() {
        viewModel.loadVideo(getIntent().getStringExtra("KEY_FIRST"));
    }

    @Override
    protected void onRetry() {
        showLoadingView();
        loadVideo();
    }

    private void showVideo(RspVideoPlay video) {
        hideLoadingView();
        setTitleText(video.title);
        // commitAllowingStateLoss lets the fragment be placed even when the result arrives after
        // the activity has saved its state, where commit would throw. Each time the fragment is
        // given a new, empty VideoPreInfo.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.view_content, VideoPlayFragment.newInstance(video, new VideoPreInfo()))
                .commitAllowingStateLoss();
    }
}
