/*
 * Draws a drawable resource inline, moved so its middle meets the middle of the text's
 * ascent-to-descent span instead of sitting on the baseline.
 */
package com.pelbelor.qiaokao.aphone.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * A subject's icon in a line of text, centred on the text's height.
 */
public class LiveSubjectIconSpan extends ImageSpan {

    public LiveSubjectIconSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // y is the baseline and ascent is negative: with ascent -30, descent 8 and a 40-high
        // drawable, transY = y - 11 - 20 = y - 31.
        int transY = y + (metrics.descent + metrics.ascent) / 2 - drawable.getBounds().bottom / 2;
        // save and restore keep the translation from reaching later drawing on the same canvas.
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
