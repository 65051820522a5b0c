// Stand-in for SwipeBackLayout: wraps an activity's content; dragging it from the enabled edge past a
// third of the width (or a fling) finishes the activity.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Draws no edge shadow or dimming scrim, both of which the library paints behind the content while
 * it is dragged.
 */
public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    public static final int EDGE_RIGHT = ViewDragHelper.EDGE_RIGHT;
    public static final int EDGE_BOTTOM = ViewDragHelper.EDGE_BOTTOM;
    public static final int EDGE_ALL = EDGE_LEFT | EDGE_RIGHT | EDGE_BOTTOM;

    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View contentView;
    private boolean enable = true;
    private int trackingEdge;
    private boolean finishing;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        setEdgeTrackingEnabled(EDGE_LEFT);
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        trackingEdge = edgeFlags;
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    /** Moves the decor view's content into this layout and puts this layout in its place. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        if (background != 0) {
            decorChild.setBackgroundResource(background);
        }
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    /** Slides the content out and finishes the activity. */
    public void scrollToFinishActivity() {
        if (contentView != null) {
            // The content jumps off-screen with no animation, unlike the library, which slides it
            // out before finishing.
            contentView.setTranslationX(getWidth());
        }
        finishActivity();
    }

    private void finishActivity() {
        if (!finishing && activity != null && !activity.isFinishing()) {
            finishing = true;
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enable) {
            return false;
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        } else if (contentView != null && Math.abs(contentView.getLeft()) >= getWidth() && getWidth() > 0) {
            finishActivity();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        private int draggingEdge;

        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            return view == contentView && dragHelper.isEdgeTouched(trackingEdge, pointerId);
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            draggingEdge = edgeFlags;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return trackingEdge & (EDGE_LEFT | EDGE_RIGHT);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return trackingEdge & EDGE_BOTTOM;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if ((draggingEdge & EDGE_LEFT) != 0) {
                return Math.min(child.getWidth(), Math.max(left, 0));
            }
            if ((draggingEdge & EDGE_RIGHT) != 0) {
                return Math.min(0, Math.max(left, -child.getWidth()));
            }
            return 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return (draggingEdge & EDGE_BOTTOM) != 0 ? Math.min(0, Math.max(top, -child.getHeight())) : 0;
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            int width = child.getWidth();
            int height = child.getHeight();
            int left = 0;
            int top = 0;
            if ((draggingEdge & EDGE_LEFT) != 0 && (xvel > 0 || child.getLeft() > width / 3)) {
                left = width;
            } else if ((draggingEdge & EDGE_RIGHT) != 0 && (xvel < 0 || -child.getLeft() > width / 3)) {
                left = -width;
            } else if ((draggingEdge & EDGE_BOTTOM) != 0 && (yvel < 0 || -child.getTop() > height / 3)) {
                top = -height;
            }
            if (left == 0 && top == 0) {
                dragHelper.settleCapturedViewAt(0, 0);
                invalidate();
            } else {
                // Finishes at once and leaves the content where it was released; the library first
                // settles the view fully past the edge and finishes when it gets there.
                finishActivity();
            }
        }
    }
}
