package com.pelbelor.livelib.stroke;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * The path and pen of one stroke stream on a page of the given size (points are in its pixels),
 * its points joined in order.
 */
public class StrokeControl {
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean empty = true;

    /**
     * Default pen: red, 3 px, with round caps and joins.
     */
    public StrokeControl(int width, int height) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(0xFFFF0000);
        paint.setStrokeWidth(3);
    }

    public Path getPath() {
        return path;
    }

    public Paint getPaint() {
        return paint;
    }

    public void startPath() {
        path.reset();
        empty = true;
    }

    public void appendPoint(float x, float y, float force) {
        if (empty) {
            path.moveTo(x, y);
            // a lone point still draws a dot
            path.lineTo(x + 0.1f, y);
            empty = false;
        } else {
            path.lineTo(x, y);
        }
    }

    public void addPoint(float x, float y, float force) {
        appendPoint(x, y, force);
    }

    /**
     * Drops the path like startPath, so whatever draws it must take getPath before this.
     */
    public void endPath() {
        path.reset();
        empty = true;
    }

    public void setStrokeWidth(float strokeWidth) {
        paint.setStrokeWidth(strokeWidth);
    }

    public float getStrokeWidth() {
        return paint.getStrokeWidth();
    }

    public void setEraser(boolean eraser) {
        // CLEAR wipes the pixels under the stroke to transparent; null returns to plain drawing.
        paint.setXfermode(eraser ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }
}
