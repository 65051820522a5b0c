/*
 * Button the user drags by touch, kept inside bounds taken from the nearest ScrollView ancestor,
 * or from the screen when there is none. On the first touch onTouch finds that ancestor and the
 * limits, moves the button with super.layout while dragging, and on release either performs a
 * click or moves it back to where the drag began. Once saveOriginBounds has recorded the original
 * bounds, the overridden layout keeps the current position, so layout passes from the parent don't
 * undo a drag. animateToView and animateToOrigin go through animateLayout, which animates only
 * after needMoveAnima is set, which a click does; a lazily made zero-size background view marks
 * the original bounds.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ScrollView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.pelbelor.yhqk.aphone.R;
import zhl.common.utils.DensityUtils;

/**
 * 可移动的按钮，根据父ScrollView以及父容器大小限制移动区域。（父容器未占满全屏时，以全屏为范围限制）
 */
@SuppressLint({"ClickableViewAccessibility","AppCompatCustomView"})
public class DraggableButton extends Button implements View.OnTouchListener {
    public DraggableButton(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public DraggableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public DraggableButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(this);
    }

    // Bounds at ACTION_DOWN, used as the snap-back target and for measuring how far a drag went.
    private int startLeft, startTop, startRight, startBottom;
    public int originLeft, originTop, originRight, originBottom;
    public int screenWidth, screenHeight;
    // Raw screen position of the last touch event; each move applies only the change since then.
    public int lastRawX, lastRawY;
    private ScrollView parentScrollView;
    private boolean isClick = true;
    private boolean needMoveAnima = false;
    private boolean movableByTouch = true;
    private Animator.AnimatorListener animatorListener;
    // Set on the first handled touch so the ancestor search and the limits are computed only once.
    private boolean parentResolved = false;

    public void saveOriginBounds() {
        // All four at zero means nothing is recorded yet, so only the first call after the button
        // is laid out stores bounds; bounds that really are all zero would be stored again on the
        // next call.
        if (originLeft == 0 && originRight == 0 && originBottom == 0 && originTop == 0) {
            originLeft = getLeft();
            originTop = getTop();
            originRight = getRight();
            originBottom = getBottom();
        }
    }

    private void findScrollParent(ViewParent parent) {
        if (parent == null) {
            parentScrollView = null;
            screenWidth = DensityUtils.getScreenWidth(getContext());
            screenHeight = DensityUtils.getScreenHeight(getContext());
            return;
        }
        if (parent instanceof ScrollView) {
            parentScrollView = (ScrollView) parent;
            screenWidth = DensityUtils.getScreenWidth(getContext());
            // The height limit is the larger of the scroll content's height and the screen height,
            // so content 3000px tall on a 1920px screen lets the button go down to 3000.
            screenHeight = Math.max(parentScrollView.getChildAt(0).getHeight(), DensityUtils.getScreenHeight(getContext()));
        } else {
            findScrollParent(parent.getParent());
        }
    }

    public void animateToView(View view) {
        if (view == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        // Adding the parent's left and top puts the target in the coordinates of the parent's
        // parent; a view at (10,20) inside a parent at (100,300) gives left 110 and top 320, and
        // the button keeps its own width and height.
        int newLeft = view.getLeft() + parent.getLeft();
        int newTop = view.getTop() + parent.getTop();
        animateLayout(newLeft, newTop, newLeft + getWidth(), newTop + getHeight(), 200);
    }

    public void animateToOrigin() {
        animateLayout(originLeft, originTop, originRight, originBottom, 200);
    }

    public void animateLayout(int l, int t, int r, int b, int animDuration) {
        // Without animation the bounds are set at once through super.layout, bypassing this
        // class's layout override that freezes the position.
        if (!needMoveAnima) {
            setClickable(true);
            super.layout(l, t, r, b);
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this,
                new PropertyValuesHolder[]{PropertyValuesHolder.ofInt("left", new int[]{l}), PropertyValuesHolder.ofInt("right", new int[]{r}),
                PropertyValuesHolder.ofInt("top", new int[]{t}), PropertyValuesHolder.ofInt("bottom", new int[]{b})}).setDuration(animDuration);
        // One listener is created and reused by every animation; it makes the button unclickable
        // while it moves.
        if (animatorListener == null) {
            animatorListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setClickable(true);
                    Log.i("@@@@@@", " onAnimationEnd position " + getLeft() + ", " + getTop() + ", " + getRight() + ", " + getBottom());
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    setClickable(true);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            };
        }
        animator.addListener(animatorListener);
        animator.start();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!isMovableByTouch()) {
            // Consuming the event when movement is off also stops the touch from reaching the
            // click handling.
            return true;
        }
        if (!parentResolved) {
            parentResolved = true;
            findScrollParent(getParent());
        }
        if (parentScrollView != null) {
            // While the finger is down the ScrollView may not intercept the events, so a vertical
            // drag moves the button instead of scrolling; on ACTION_UP interception is allowed
            // again.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                parentScrollView.requestDisallowInterceptTouchEvent(false);
            }else{
                parentScrollView.requestDisallowInterceptTouchEvent(true);
            }
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isClick = false;
                // This calls the background view's overridden layout, which puts it back at the
                // original bounds inset by 4px, whatever the arguments are.
                getBtnBackgroundView().layout(0, 0, 0, 0);
                startLeft = v.getLeft();
                startTop = v.getTop();
                startRight = v.getRight();
                startBottom = v.getBottom();
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();

                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) event.getRawX() - lastRawX;
                int dy = (int) event.getRawY() - lastRawY;

                int l = v.getLeft() + dx;
                int t = v.getTop() + dy;
                int r = v.getRight() + dx;
                int b = v.getBottom() + dy;

                // Clamping keeps the size: width 100, screenWidth 1080 and a computed right of
                // 1100 give right 1080 and left 980.
                if (l < 0) {
                    l = 0;
                    r = l + v.getWidth();
                }
                if (r > screenWidth) {
                    r = screenWidth;
                    l = r - v.getWidth();
                }
                if (t < 0) {
                    t = 0;
                    b = t + v.getHeight();
                }
                if (b > screenHeight) {
                    b = screenHeight;
                    t = b - v.getHeight();
                }

                super.layout(l, t, r, b);
                Log.i("@@@@@@", "position " + l + ", " + t + ", " + r + ", " + b);

                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A move larger than the button's own height or width counts as a click, just like
                // a move of 2px or less; with a height of 120, moving 150 down clicks, while
                // moving 50 goes back to the start.
                int dt = Math.abs(getTop() - startTop);
                int dl = Math.abs(getLeft() - startLeft);
                if (dt > getHeight() || dl > getWidth()) {
                    isClick = true;
                }
                // Moving at most 2px on both axes also counts as a tap, so small jitter still
                // clicks.
                if (!isClick && (dt <= 2 && dl <= 2)) {
                    isClick = true;
                }
                if (isClick && isClickable()) {
                    // After a click, later animateLayout calls such as animateToView or
                    // animateToOrigin animate instead of jumping.
                    needMoveAnima = true;
                    performClick();
                } else {
                    animateLayout(startLeft, startTop, startRight, startBottom, 100);
                }

                return true;

        }
        return false;
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        // Before the origin is recorded, layout behaves as usual; afterwards it reapplies the
        // current bounds, so only super.layout calls in this class move the button.
        if (originLeft == 0 && originRight == 0 && originBottom == 0 && originTop == 0) {
            super.layout(l, t, r, b);
        } else {
            super.layout(getLeft(), getTop(), getRight(), getBottom());
        }
    }

    private View backgroundView;

    public View getBtnBackgroundView() {
        if (backgroundView == null) {
            backgroundView = new ButtonBackgroundView(getContext());
            backgroundView.setBackgroundColor(getResources().getColor(R.color.question_gray_line));
        }
        return backgroundView;
    }

    public boolean isNeedMoveAnima() {
        return needMoveAnima;
    }

    public void setNeedMoveAnima(boolean needMoveAnima) {
        this.needMoveAnima = needMoveAnima;
    }

    public boolean isMovableByTouch() {
        return movableByTouch;
    }

    public void setMovableByTouch(boolean movableByTouch) {
        this.movableByTouch = movableByTouch;
    }

    // Measures as 0x0 and reports no margins or padding, and its position always comes from the
    // button's original bounds: an origin of (100,200,300,280) lays it out at (104,204,296,276).
    private class ButtonBackgroundView extends View {

        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        public ButtonBackgroundView(Context context) {
            super(context);
        }

        public ButtonBackgroundView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ButtonBackgroundView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(0, 0);
        }

        @Override
        public ViewGroup.LayoutParams getLayoutParams() {
            layoutParams.setMargins(0, 0, 0, 0);
            return layoutParams;
        }

        // Always laid out inside the button's original bounds, inset by 4px
        @Override
        public void layout(int l, int t, int r, int b) {
            super.layout(originLeft + 4, originTop + 4, originRight - 4, originBottom - 4);
        }

        @Override
        public int getPaddingBottom() {
            return 0;
        }

        @Override
        public int getPaddingLeft() {
            return 0;
        }

        @Override
        public int getPaddingRight() {
            return 0;
        }

        @Override
        public int getPaddingTop() {
            return 0;
        }
    }
}
