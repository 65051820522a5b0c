/*
 * Shows three kinds of centered toast, each through a static Toast that is created on first use
 * and then reused, so a new call replaces the content of the previous one. show and
 * showCenterToast take their context from AppContext. showCenterToast inflates a layout, while
 * showIconToastWith builds an icon-above-text view in code.
 */
package com.pelbelor.livelib.support;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbelor.livelib.R;
import com.pelbelor.livelib.geometry.AppContext;

/**
 * Toast的帮助类
 */
public class ToastUtil {

    /**
     * Any exception while building or showing the toast is printed and swallowed.
     */
    public static void show(String text) {
        try {
            if (shortToast == null) {
                shortToast = Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT);
                shortToast.setGravity(Gravity.CENTER, 0, 0);
            }

            // Runs on every call, including the first, so the cached toast always shows the newest
            // text.
            shortToast.setText(text);
            shortToast.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the application context from AppContext rather than a caller's context.
     */
    public static void showIconToast(String text, int resId) {
        showIconToastWith(AppContext.getContext(), resId, text);
    }

    public static void showCenterToast(String title, String text) {

        if (centerToast == null) {
            View layout = LayoutInflater.from(AppContext.getContext())
                    .inflate(R.layout.live_toast_center, null);
            centerToast = new Toast(AppContext.getContext());
            centerToast.setView(layout);
            centerToast.setGravity(Gravity.CENTER, 0, 0);
        }
        // The layout has only the text view (R.id.text); the title argument is not shown.
        TextView textView = centerToast.getView().findViewById(R.id.text);
        textView.setText(text);

        centerToast.show();
    }

    /**
     * The context and view are only used the first time; later calls keep that view and only swap
     * the image and text.
     */
    public static void showIconToastWith(Context context, int resId, String str) {
        if (iconToast == null) {
            LinearLayout linearLayout = new LinearLayout(context);
            // Fixed 200 x 200 pixels, not scaled by density.
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER);
            // Each value is one dp rounded to pixels and then multiplied, so at density 1.5 one dp
            // rounds to 2 px and 20 dp becomes 40 px rather than 30.
            linearLayout.setPadding(dimenToPx(context, 1) * 20, dimenToPx(context, 1) * 10, dimenToPx(context, 1) * 20, dimenToPx(context, 1) * 10);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(dimenToPx(context, 1) * 5);
            // Black with alpha 0x88, roughly half opaque.
            gradientDrawable.setColor(0x88000000);
            linearLayout.setBackgroundDrawable(gradientDrawable);

            ImageView imageView = new ImageView(context);
            imageView.setPadding(dimenToPx(context, 1) * 10, dimenToPx(context, 1) * 10, dimenToPx(context, 1) * 10, dimenToPx(context, 1) * 10);
            imageView.setImageResource(resId);
            linearLayout.addView(imageView);

            TextView textView = new TextView(context);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(16);
            textView.setText(str);
            linearLayout.addView(textView);

            iconToast = new Toast(context);
            iconToast.setView(linearLayout);
            iconToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            // Relies on the image being child 0 and the text child 1, the order used when the view
            // was built.
            LinearLayout linearLayout = (LinearLayout) iconToast.getView();
            ImageView imageView = (ImageView) linearLayout.getChildAt(0);
            TextView textView = (TextView) linearLayout.getChildAt(1);
            imageView.setImageResource(resId);
            textView.setText(str);
        }

        iconToast.show();
    }

    /**
     * dp 转px方法
     */
    public static int dimenToPx(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds by +0.5; e.g. 10dp at density 2 gives 20px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * The three cached toasts live in static fields and hold their views for the life of the
     * process.
     */
    private static Toast shortToast;
    private static Toast centerToast;
    private static Toast iconToast;

}
