/*
 * Holds the two listener interfaces the audio player reports through: one for a clip's load,
 * start, stop and end, and one that asks for the next clip.
 */
package com.pelbelor.qiaokao.aphone.common.helper.audio;

/**
 * Callbacks of {@link com.pelbelor.qiaokao.aphone.common.helper.AudioPlayer}.
 */
public class AudioCallbacks {

    public interface AudioListener {
        /** 音频已加载，即将播放 */
        void onPrepared();

        void onStart();

        /** 播放被停止或出错 */
        void onStop();

        /** 播放完毕 */
        void onCompletion();
    }

    public interface PlayNextCallback {
        /** 当前音频播完，该播下一条了 */
        void onPlayNext();
    }
}
