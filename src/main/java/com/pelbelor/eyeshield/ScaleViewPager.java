/*
 * A ViewPager whose height is forced to its measured width times scale. The factor comes from the
 * ScaleView_scale XML attribute and defaults to 1.
 */
package com.pelbelor.eyeshield;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.pelbelor.yhqk.aphone.R;

/**
 * 缩放的ViewPager
 */
public class ScaleViewPager extends ViewPager {
    private float scale = 1;

    public ScaleViewPager(Context context) {
        super(context);
    }

    public ScaleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reading the attribute happens only on the XML path; the code-only constructor keeps
        // scale at 1.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ScaleView);
        scale = array.getFloat(R.styleable.ScaleView_scale, 1f);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a minimum of 0, getDefaultSize takes the spec size for AT_MOST and EXACTLY, and 0
        // for UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        int mWidth = getMeasuredWidth();
        // For example, a width of 1000 px with scale 0.5 gives 500 px. The cast truncates any
        // fraction.
        int mHeight = (int) (mWidth * scale);
        // Both sizes are passed on as EXACTLY, so the ViewPager measures its pages against the
        // fixed box.
        super.onMeasure(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
    }
}
