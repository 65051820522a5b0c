/*
 * WebView whose measured height can be capped. A positive maxHeight turns the height spec into
 * AT_MOST that value; zero or less leaves measuring unchanged. Setting the cap requests a new
 * layout.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.content.Context;
import android.webkit.WebView;

/**
 * 显示 HTML 题干的视图，高度可以设上限。
 */
public class HtmlTextView extends WebView {
    private int maxHeight;

    public HtmlTextView(Context context) {
        super(context);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
