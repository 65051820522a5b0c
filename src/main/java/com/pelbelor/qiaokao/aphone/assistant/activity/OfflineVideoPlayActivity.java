/*
 * Plays a downloaded video from the cache. Its audio file is found through VideoCache by
 * task_video_id and played in a VideoView, with the combined question image decoded from the cache
 * beside it. Playback starts as soon as the screen opens. The play button toggles between pause
 * and start. showPlaying keeps the button's selected state and text in step with taps, completion
 * and onPause.
 */
package com.pelbelor.qiaokao.aphone.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelbelor.qiaokao.aphone.assistant.entity.VideoEntity;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.helper.VideoCache;
import com.pelbelor.yhqk.aphone.R;

import java.io.File;

/**
 * A downloaded video played from the cache: its question picture and its sound, through the
 * platform's VideoView.
 */
public class OfflineVideoPlayActivity extends QKBaseActivity {
    private VideoView videoView;
    private TextView playView;

    public static void start(Context context, VideoEntity video) {
        Intent intent = new Intent(context, OfflineVideoPlayActivity.class);
        intent.putExtra("KEY_FIRST", video);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assistant_offline_video_play_activity);
        // The VideoEntity travels as a Serializable extra, so it is cast back from
        // getSerializableExtra.
        VideoEntity video = (VideoEntity) getIntent().getSerializableExtra("KEY_FIRST");
        videoView = findViewById(R.id.video_view);
        playView = findViewById(R.id.img_play);
        File audio = new File(VideoCache.getAudioPath(video.task_video_id));
        // If the cached audio file is gone, the screen shows a toast and finishes before any
        // listener is set or playback starts.
        if (!audio.exists()) {
            showToast("视频文件已被清除，请重新下载");
            finish();
            return;
        }
        // With no combined image URL, the image view keeps its layout default. If the cached image
        // file is missing, decodeFile returns null and the view shows nothing.
        if (video.content_combine_image_url != null) {
            ((ImageView) findViewById(R.id.img_question)).setImageBitmap(BitmapFactory.decodeFile(VideoCache.getImagePath(video.content_combine_image_url)));
        }
        videoView.setVideoPath(audio.getPath());
        // Completion only resets the button; a later tap goes through the else branch and calls
        // start again.
        videoView.setOnCompletionListener(mp -> showPlaying(false));
        playView.setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                videoView.pause();
                showPlaying(false);
            } else {
                videoView.start();
                showPlaying(true);
            }
        });
        videoView.start();
        showPlaying(true);
    }

    private void showPlaying(boolean playing) {
        playView.setSelected(playing);
        playView.setText(playing ? "暂停" : getString(R.string.assistant_play));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // videoView is assigned before the early finish in onCreate, so it is non-null here even
        // on that path. Pausing also flips the button back to play, so returning to the screen
        // needs a tap to resume.
        videoView.pause();
        showPlaying(false);
    }
}
