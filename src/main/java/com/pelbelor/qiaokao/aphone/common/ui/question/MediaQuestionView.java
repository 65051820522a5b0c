/*
 * Listening variant of the reading view: playAudio plays the trunk audio through playTrunkAudio,
 * and everything else is inherited.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.content.Context;

/**
 * 听力题：题干为音频，播放的是题干音频，其余与阅读题相同。
 */
public class MediaQuestionView extends ReadingQuestionView {

    public MediaQuestionView(Context context) {
        super(context);
    }

    public static MediaQuestionView newInstance(Context context) {
        return new MediaQuestionView(context);
    }

    @Override
    public void playAudio() {
        playTrunkAudio();
    }
}
