package com.pelbelor.qiaokao.aphone.common.helper;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Images shown through Fresco's drawee views.
 */
public class ImageUtils {

    public static void init(Context context) {
        // Must run before any drawee view is inflated.
        Fresco.initialize(context);
    }

    /**
     * An empty address gives Uri.EMPTY, which a drawee shows as no image.
     */
    public static Uri toUri(String url) {
        return TextUtils.isEmpty(url) ? Uri.EMPTY : Uri.parse(url);
    }

    /**
     * Fresco's address of a drawable of this app, e.g. res:///2131165184.
     */
    public static Uri getResUri(int resId) {
        // The path is the raw resource id, which can change between builds, so such a Uri is not
        // worth storing.
        return new Uri.Builder().scheme("res").path(String.valueOf(resId)).build();
    }

    public static void loadImage(SimpleDraweeView view, Uri uri) {
        view.setImageURI(uri);
    }
}
