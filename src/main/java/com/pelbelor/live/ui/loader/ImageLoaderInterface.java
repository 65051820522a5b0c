package com.pelbelor.live.ui.loader;

import android.content.Context;
import android.view.View;

/**
 * Makes the overlay's avatar views and loads images into them.
 */
public interface ImageLoaderInterface {
    /**
     * The view made here is the one loadImage later receives.
     */
    View createImageView(Context context);

    void loadImage(Context context, String url, View view);
}
