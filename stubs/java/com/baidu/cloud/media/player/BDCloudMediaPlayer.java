/*
 * Stand-in for the Baidu cloud media player (a device's decoder and network stream are not
 * rebuilt). It takes the path, reports prepared on the main looper once prepareAsync is called,
 * and reports completion, errors and info (such as buffering, 701) only when driven: a test takes
 * the player that got the latest path from current() and calls complete(), fail() or info().
 */
package com.baidu.cloud.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BDCloudMediaPlayer implements IMediaPlayer {
    private static BDCloudMediaPlayer current;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String path;
    private boolean prepared;
    private boolean playing;
    private boolean released;
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private OnInfoListener onInfo;

    public BDCloudMediaPlayer(Context context) {
    }

    /** The player that was last given a path. */
    public static BDCloudMediaPlayer current() {
        return current;
    }

    public void setDataSource(String path) {
        this.path = path;
        current = this;
    }

    public String getDataSource() {
        return path;
    }

    // Stream options: kept by a device's decoder; the stand-in has none to tune.
    public void setMaxProbeTime(int ms) {
    }

    public void setMaxCacheSizeInBytes(int bytes) {
    }

    public void setBufferTimeInMs(int ms) {
    }

    public void setMaxProbeSize(int bytes) {
    }

    public void setLogEnabled(boolean enabled) {
    }

    public void prepareAsync() {
        handler.post(new Runnable() {
                    public void run() {
                if (released) return;
                prepared = true;
                if (onPrepared != null) onPrepared.onPrepared(BDCloudMediaPlayer.this);
            }
        });
    }

    public void start() {
        if (prepared && !released) playing = true;
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
    }

    public void release() {
        playing = false;
        released = true;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isPlaying() {
        return playing;
    }

    /** The stream ended. */
    public void complete() {
        playing = false;
        if (onCompletion != null) onCompletion.onCompletion(this);
    }

    /** The stream failed. */
    public void fail(int what, int extra) {
        playing = false;
        if (onError != null) onError.onError(this, what, extra);
    }

    /** An info event, e.g. MEDIA_INFO_BUFFERING_START. */
    public void info(int what, int extra) {
        if (onInfo != null) onInfo.onInfo(this, what, extra);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }
}
