/*
 * A FrameLayout that owns one BDCloudMediaPlayer at a time. Player settings and listeners set here
 * are only stored; setVideoPath builds a fresh player, applies the stored settings, wires its
 * events to the stored listeners and starts async preparation. A start made before preparation
 * finishes is remembered and carried out by the prepared callback, while pause, completion, error
 * and release cancel that pending start. stopPlayback and each new setVideoPath release the old
 * player and reset both flags.
 */
package com.pelbelor.live.baidu.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.baidu.cloud.media.player.IMediaPlayer;

/**
 * The video view of the video live room: plays a path with the Baidu cloud media player and hands
 * its events to the listeners set here; the live's IM session posts its events to the main thread
 * through it.
 */
public class BDCloudVideoView extends FrameLayout {
    private BDCloudMediaPlayer player;
    /**
     * True once the current player has reported onPrepared; reset by release.
     */
    private boolean prepared;
    /**
     * A start request waiting for preparation; it is also cleared by pause, completion and error,
     * so playback is not begun later on its own.
     */
    private boolean startWhenPrepared;
    /**
     * These settings stay stored until the next setVideoPath applies them to the player it builds;
     * a player already built keeps the values it was given.
     */
    private int maxProbeTime;
    private int maxCacheSize;
    private int bufferTime;
    private int maxProbeSize;
    private boolean logEnabled;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    public BDCloudVideoView(Context context) {
        super(context);
    }

    public BDCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Drops the current player and prepares a new one for path. */
    public void setVideoPath(String path) {
        // Resets prepared and the pending start, so the new player begins unprepared.
        release();
        player = new BDCloudMediaPlayer(getContext());
        // Settings are applied before the source is given and preparation begins.
        player.setMaxProbeTime(maxProbeTime);
        player.setMaxCacheSizeInBytes(maxCacheSize);
        player.setBufferTimeInMs(bufferTime);
        player.setMaxProbeSize(maxProbeSize);
        player.setLogEnabled(logEnabled);
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared = true;
                if (onPreparedListener != null) onPreparedListener.onPrepared(mp);
                // Carries out a start that was requested before preparation finished.
                if (startWhenPrepared) start();
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                startWhenPrepared = false;
                if (onCompletionListener != null) onCompletionListener.onCompletion(mp);
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                startWhenPrepared = false;
                // Returns false when no listener is set or the listener declines, leaving the
                // error to the player's own handling.
                return onErrorListener != null && onErrorListener.onError(mp, what, extra);
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // As with errors, false when no listener is set.
                return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
            }
        });
        player.setDataSource(path);
        // Preparation is asynchronous; a start called before onPrepared only sets the flag.
        player.prepareAsync();
    }

    /** Plays now if prepared, else as soon as the player is. */
    public void start() {
        startWhenPrepared = true;
        // Release clears the flag, so a start made before setVideoPath is dropped when that call
        // releases; start must follow setVideoPath to take effect.
        if (player != null && prepared) player.start();
    }

    public void pause() {
        startWhenPrepared = false;
        if (player != null) player.pause();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void stopPlayback() {
        // Stops playback before releasing; afterwards player is null and isPlaying returns false
        // until a new path is set.
        if (player != null) player.stop();
        release();
    }

    private void release() {
        if (player != null) player.release();
        player = null;
        prepared = false;
        startWhenPrepared = false;
    }

    /** Frames are scaled by the device's renderer; the stand-in player draws none. */
    public void setVideoScalingMode(int mode) {
    }

    /**
     * Takes effect with the next setVideoPath.
     */
    public void setMaxProbeTime(int ms) {
        maxProbeTime = ms;
    }

    public void setMaxCacheSizeInBytes(int bytes) {
        maxCacheSize = bytes;
    }

    public void setBufferTimeInMs(int ms) {
        bufferTime = ms;
    }

    public void setMaxProbeSize(int bytes) {
        maxProbeSize = bytes;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }
}
