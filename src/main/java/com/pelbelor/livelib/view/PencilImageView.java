/*
 * An image view that draws a pencil marker over a playback area. It maps positions given in the
 * design size of LiveRecordPlayView into the parent's pixels, using one fit-inside scale and
 * centring offsets. setPosition and updateVisibility compute that scale lazily from the parent's
 * current size. onLayout reapplies the last bounds so a layout pass does not move the pencil. The
 * view starts hidden, with its origin far off to the left.
 */
package com.pelbelor.livelib.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelor.livelib.R;

public class PencilImageView extends AppCompatImageView {

    private final int pencilWidth = 53;
    private final int pencilHeight = 54;
    private double originX = -1000;
    private double originY = -1000;

    private final int tipOffsetX = -4;
    private final int tipOffsetY = -1;
    private final int tipOffsetLeft = -6;
    private final int tipOffsetTop = -6;

    private double designWidth;
    private double designHeight;
    private double[] scaleOffsets;


    public PencilImageView(Context context) {
        super(context);

        designWidth = LiveRecordPlayView.getOriginalWidth();
        designHeight = LiveRecordPlayView.getOriginalHeight();

        this.setLayoutParams(new ViewGroup.LayoutParams(pencilWidth, pencilHeight));
        setImageResource(R.drawable.live_img_pencil);
        setVisibility(GONE);
    }

    /**
     * Fits the design rectangle inside the parent using the smaller axis ratio, then centres it.
     * For example, a 1000x500 parent with an 800x600 design gives ratios 1.25 and 0.833, so the
     * scale is 0.833, the x offset is (1000-666.7)/2 = 166.7 and the y offset is 0. A parent that
     * is still zero-sized yields scale 0, which makes callers recompute next time.
     */
    private void computeScale()
    {
        scaleOffsets = new double[]{ 0, 0, 1 };

        final int parentWidth = ((View)this.getParent()).getWidth();
        final int parentHeight = ((View)this.getParent()).getHeight();

        double scaleWidth = parentWidth * 1.0 / designWidth;
        double scaleHeight = parentHeight * 1.0 / designHeight;

        scaleOffsets[2] = scaleWidth > scaleHeight ? scaleHeight : scaleWidth;
        scaleOffsets[0] = (parentWidth - designWidth * scaleOffsets[2])/2;
        scaleOffsets[1] = (parentHeight - designHeight * scaleOffsets[2])/2;
    }

    public void updateVisibility(boolean isTouch)
    {
        if (scaleOffsets == null || scaleOffsets[2] == 0)
        {
            computeScale();
        }
        //如果没有笔移动过或者笔落在有效区外面且正在触摸时，则不显示笔
        if(isTouch || (originX - tipOffsetX < 0)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
    }

    public void hide()
    {
        setVisibility(GONE);
    }

    public void setPosition(double left, double top)
    {
        if (scaleOffsets == null || scaleOffsets[2] == 0)
        {
            computeScale();
        }

        left =  left * scaleOffsets[2];
        top = top * scaleOffsets[2];


        // The tip offsets shift the image so its drawn tip, not its corner, lands on the scaled
        // point.
        originX = scaleOffsets[0] + (left + tipOffsetX);
        originY = scaleOffsets[1] + (top + tipOffsetY);

        setLeft((int) originX);
        setTop((int) originY);
        setRight((int) originX + pencilWidth);
        setBottom((int) originY + pencilHeight);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Without this, the parent's layout pass would reset the bounds that setPosition applied.
        setLeft((int) originX);
        setTop((int) originY);
        setRight((int) originX + pencilWidth);
        setBottom((int) originY + pencilHeight);
    }
}
