/*
 * Adapts ImageLoaderInterface to plain ImageViews. createView makes a new ImageView, and the
 * View-typed load casts its view before calling the subclass's load, so passing any other view
 * type throws ClassCastException.
 */
package com.pelbelor.live.baidu.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface {

    @Override
    public View createView(Context context) {
        return createImageView(context);
    }

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    public abstract void load(Context context, String url, ImageView view);

    @Override
    public void load(Context context, String url, View view) {
        load(context, url, (ImageView) view);
    }

}
