package com.pelbelor.live.baidu.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Always creates a plain ImageView; subclasses only have to implement load.
 */
public abstract class BaseImageLoader implements ImageLoader2 {

    @Override
    public View createView(Context context) {
        return createImageView(context);
    }

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

}
