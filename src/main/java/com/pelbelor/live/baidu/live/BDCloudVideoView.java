package com.pelbelor.live.baidu.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The video view of the video live room (its player is issue [7]'s); the live's IM session posts
 * its events to the main thread through it.
 */
public class BDCloudVideoView extends FrameLayout {
    public BDCloudVideoView(Context context) {
        super(context);
    }

    public BDCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
