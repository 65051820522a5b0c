/*
 * Stand-in for the Baidu cloud media player's IMediaPlayer (a device's decoder is not rebuilt):
 * the listener types that the video room's code uses.
 */
package com.baidu.cloud.media.player;

public interface IMediaPlayer {
    int MEDIA_INFO_BUFFERING_START = 701;

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
