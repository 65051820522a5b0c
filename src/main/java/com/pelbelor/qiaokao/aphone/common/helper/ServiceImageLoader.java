/*
 * Supplies the customer-service SDK's image loading through Glide, in a blocking form and a
 * callback form. Both load the uri as a bitmap sized to the width and height asked for, using the
 * context kept at construction.
 */
package com.pelbelor.qiaokao.aphone.common.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

/**
 * Loads the images of the customer-service screens (Unicorn) through Glide.
 */
public class ServiceImageLoader implements UnicornImageLoader {
    private final Context context;

    public ServiceImageLoader(Context context) {
        // Only the application context is kept, so the loader does not hold on to the screen that
        // created it.
        this.context = context.getApplicationContext();
    }

    /**
     * Blocks until loaded; not for the main thread. Null when the image can't be had.
     */
    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        try {
            // submit starts the load and get waits for it; any failure or interruption while
            // waiting ends in the catch and gives null.
            return Glide.with(context).asBitmap().load(uri).submit(width, height).get();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void loadImage(String uri, int width, int height, final ImageLoaderListener listener) {
        Glide.with(context).asBitmap().load(uri).into(new CustomTarget<Bitmap>(width, height) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (listener != null) {
                    listener.onLoadComplete(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (listener != null) {
                    // Glide gives no cause here, so the listener receives an exception that names
                    // the uri.
                    listener.onLoadFailed(new IllegalStateException("image not loaded: " + uri));
                }
            }

            // No view shows the bitmap, so there is nothing to release when the target is cleared.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
