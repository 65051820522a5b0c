/*
 * Narrows ImageLoaderInterface to ImageViews: subclasses create ImageViews and load into them, and
 * the View-typed loadImage casts the view and forwards it.
 */
package com.pelbelor.live.ui.loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageLoaderInterface whose avatar views are ImageViews.
 */
public abstract class AvatarImageLoader implements ImageLoaderInterface {
    public abstract View createItemView(Context context);

    @Override
    public abstract ImageView createImageView(Context context);

    public abstract void loadImage(Context context, String url, ImageView imageView);

    @Override
    public void loadImage(Context context, String url, View view) {
        // Views passed here must be ImageViews, such as those from createImageView; any other view
        // throws ClassCastException.
        loadImage(context, url, (ImageView) view);
    }
}
