/*
 * ViewPager whose swiping can be turned off. When canScroll is false, both touch hooks return
 * false without calling super, so drags never page, while page changes made from code still go
 * through ViewPager.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止滑动的 ViewPager（翻页仍可由代码完成）。
 */
public class QViewPager extends ViewPager {
    private boolean canScroll = true;

    public QViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }
}
