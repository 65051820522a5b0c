package com.pelbelor.qiaokao.aphone.common.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Images of lists and headers loaded through Glide.
 */
public class GlideImageLoader {
    private static final int ROUNDED_RADIUS_DP = 6;

    /** The layout's own picture of each view, kept in view while there is nothing to load or the load fails. */
    private static final Map<ImageView, Drawable> PLACEHOLDERS = new WeakHashMap<>();

    public static void loadImage(ImageView view, String url) {
        // The request follows the view's lifecycle; the context and fragment variants tie it to
        // those instead.
        Glide.with(view).load(url).apply(placeholder(view)).into(view);
    }

    public static void loadImage(Context context, ImageView view, String url) {
        Glide.with(context).load(url).apply(placeholder(view)).into(view);
    }

    public static void loadImage(Fragment fragment, ImageView view, String url) {
        Glide.with(fragment).load(url).apply(placeholder(view)).into(view);
    }

    private static RequestOptions placeholder(ImageView view) {
        // Only the first drawable seen is kept. By later calls the view holds a loaded image,
        // which must not become the placeholder.
        if (!PLACEHOLDERS.containsKey(view)) {
            PLACEHOLDERS.put(view, view.getDrawable());
        }
        Drawable placeholder = PLACEHOLDERS.get(view);
        // The same picture stands in while loading, after a failure and for a null url.
        return new RequestOptions().placeholder(placeholder).error(placeholder).fallback(placeholder);
    }

    /**
     * Fills the view, cropping what does not fit.
     */
    public static void loadCoverImage(ImageView view, String url) {
        load(view, url, RequestOptions.centerCropTransform());
    }

    public static void loadRoundedImage(ImageView view, String url) {
        // Dp to px, rounded: 6 dp at density 3.0 gives 18.5, stored as 18 px.
        int radius = (int) (ROUNDED_RADIUS_DP * view.getResources().getDisplayMetrics().density + 0.5f);
        load(view, url, new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(radius)));
    }

    /**
     * Round avatars; no cross-fade, which circle image views do not draw well.
     */
    public static void loadCircleImage(ImageView view, String url) {
        load(view, url, RequestOptions.circleCropTransform().dontAnimate());
    }

    /**
     * Round header pictures (avatars, subject icons).
     */
    public static void loadHeaderImage(ImageView view, String url) {
        loadCircleImage(view, url);
    }

    private static void load(ImageView view, String url, RequestOptions options) {
        RequestManager manager = Glide.with(view);
        // The placeholders are added on top of the transform options in every variant.
        manager.load(url).apply(options).apply(placeholder(view)).into(view);
    }
}
