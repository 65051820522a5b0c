/*
 * Plays one audio at a time through a single lazily created MediaPlayer shared through
 * getInstance. play stops whatever is running, loads the cached local copy of the URL if there is
 * one, and prepares it asynchronously. onPrepared starts playback. onCompletion resets the player
 * and, when a next callback was given, posts it after the delay on the main-thread handler. stop
 * and errors cancel any pending next callback. A single listener hears prepare, start, completion
 * and stop.
 */
package com.pelbelor.qiaokao.aphone.common.helper;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.pelbelor.qiaokao.aphone.common.download.ResourceDownloader;
import com.pelbelor.qiaokao.aphone.common.helper.audio.AudioCallbacks.AudioListener;
import com.pelbelor.qiaokao.aphone.common.helper.audio.AudioCallbacks.PlayNextCallback;

/**
 * 全局唯一的音频播放器：一次只播一条，播完后可延时回调播放下一条。
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private static AudioPlayer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private AudioListener listener;
    private PlayNextCallback playNextCallback;
    /**
     * Milliseconds to wait before the next callback, handed to postDelayed.
     */
    private int nextDelay;
    /** 正在加载或播放 */
    private boolean active;

    private AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    /** 创建底层播放器 */
    public void prepare() {
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
        }
    }

    public void setAudioListener(AudioListener listener) {
        this.listener = listener;
    }

    /**
     * 播放 url；播完后等待 nextDelay 毫秒再回调 playNextCallback（可为 null）。
     */
    public void play(String url, PlayNextCallback playNextCallback, int nextDelay) {
        // Stopping first removes any pending next callback from the previous audio, so it can't
        // fire and cut into this one.
        stop();
        prepare();
        this.playNextCallback = playNextCallback;
        this.nextDelay = nextDelay;
        try {
            // Uses the cached file path when the downloader has one, else the URL itself.
            player.setDataSource(ResourceDownloader.getLocalPath(url));
            player.prepareAsync();
            // Set only after prepareAsync is accepted, so a bad source leaves active false and a
            // later stop does nothing.
            active = true;
        } catch (Exception e) {
            // reset returns the player to idle so the next setDataSource is allowed.
            player.reset();
            if (listener != null) {
                listener.onStop();
            }
        }
    }

    public void stop() {
        // Pending next callbacks are removed even when nothing is playing.
        handler.removeCallbacksAndMessages(null);
        // The active guard means repeated stops reset the player and tell the listener only once.
        if (player != null && active) {
            active = false;
            player.reset();
            if (listener != null) {
                listener.onStop();
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (listener != null) {
            listener.onPrepared();
        }
        mp.start();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Cleared before the listener runs, so a stop() called from onCompletion neither resets
        // again nor sends onStop.
        active = false;
        mp.reset();
        if (listener != null) {
            listener.onCompletion();
        }
        // Copied to a final local so the posted task runs the callback that belonged to this
        // playback.
        final PlayNextCallback next = playNextCallback;
        if (next != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    next.onPlayNext();
                }
            }, nextDelay);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stop();
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }
}
