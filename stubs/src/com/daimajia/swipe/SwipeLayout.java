// Working replacement of the swipe library's SwipeLayout: a FrameLayout whose last child (the
// surface) follows a horizontal drag to uncover the view added for that edge, then opens or
// closes on release. A double tap goes to the DoubleClickListener; plain taps are left to the
// children.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SwipeLayout extends FrameLayout {

    /** Release threshold used while neither the bottom view nor the layout has a width. */
    private static final int FALLBACK_THRESHOLD_PX = 20;

    public enum DragEdge {
        Left, Right
    }

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);
    }

    public interface DoubleClickListener {
        void onDoubleClick(SwipeLayout layout, boolean surface);
    }

    private final Map<DragEdge, View> bottomViews = new EnumMap<>(DragEdge.class);
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private DoubleClickListener doubleClickListener;
    private GestureDetector gestureDetector;
    private int touchSlop;

    /** Horizontal distance of the surface from its resting place; positive means moved right. */
    private int surfaceOffset;
    private int offsetAtDown;
    private float downX;
    private float downY;
    private boolean dragging;
    private boolean notifyingOpen;
    private boolean closePending;

    public SwipeLayout(Context context) {
        super(context);
        init(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickListener != null) {
                    doubleClickListener.onDoubleClick(SwipeLayout.this, isOnSurface(e));
                }
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
    }

    public void addDrag(DragEdge edge, View bottomView) {
        bottomViews.put(edge, bottomView);
        updateBottomViews();
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void removeAllSwipeListener() {
        swipeListeners.clear();
    }

    public void setOnDoubleClickListener(DoubleClickListener listener) {
        doubleClickListener = listener;
    }

    /**
     * Puts the surface back at once (there is no animation). A smooth close asked for from
     * inside onOpen reports onClose after every onOpen has returned, as the end of a real close
     * animation would.
     */
    public void close(boolean smooth, boolean notify) {
        moveSurfaceTo(0);
        if (notify) {
            if (smooth && notifyingOpen) {
                closePending = true;
            } else {
                dispatchClose();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector only watches for double taps; it never decides who gets the event.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                // Taken from the children only once the finger has moved sideways past the slop.
                return followFinger(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch; keep it so a drag can still be followed.
                startTouch(ev);
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                boolean wasDragging = dragging;
                if (followFinger(ev)) {
                    if (!wasDragging) {
                        cancelOwnPress(ev);
                    }
                } else {
                    super.onTouchEvent(ev);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    release();
                } else {
                    super.onTouchEvent(ev);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A layout pass puts the surface back in its place; keep it where the drag left it.
        View surface = getSurfaceView();
        if (surface != null) {
            surface.offsetLeftAndRight(surfaceOffset);
        }
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        offsetAtDown = surfaceOffset;
        dragging = false;
    }

    /** Returns true while the touch is a horizontal drag, moving the surface with the finger. */
    private boolean followFinger(MotionEvent ev) {
        float dx = ev.getX() - downX;
        if (!dragging) {
            float dy = ev.getY() - downY;
            if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
                return false;
            }
            dragging = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        moveSurfaceTo(offsetAtDown + Math.round(dx));
        return true;
    }

    /** Opens when the surface was dragged past a quarter of the uncovered view, else closes. */
    private void release() {
        dragging = false;
        View bottom = bottomViews.get(surfaceOffset > 0 ? DragEdge.Left : DragEdge.Right);
        if (surfaceOffset != 0 && bottom != null && Math.abs(surfaceOffset) > openThreshold(bottom)) {
            int width = bottom.getWidth();
            if (width > 0) {
                moveSurfaceTo(surfaceOffset > 0 ? width : -width);
            }
            dispatchOpen();
        } else {
            close(false, true);
        }
    }

    private int openThreshold(View bottom) {
        int width = bottom.getWidth() > 0 ? bottom.getWidth() : getWidth();
        return width > 0 ? width / 4 : FALLBACK_THRESHOLD_PX;
    }

    private void moveSurfaceTo(int offset) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        offset = limitOffset(offset);
        surface.offsetLeftAndRight(offset - surfaceOffset);
        surfaceOffset = offset;
        updateBottomViews();
        for (int i = 0; i < swipeListeners.size(); i++) {
            swipeListeners.get(i).onUpdate(this, surfaceOffset, 0);
        }
    }

    /** Only an edge with a bottom view can be uncovered, and no further than that view's width. */
    private int limitOffset(int offset) {
        if (offset == 0) {
            return 0;
        }
        View bottom = bottomViews.get(offset > 0 ? DragEdge.Left : DragEdge.Right);
        if (bottom == null) {
            return 0;
        }
        int max = bottom.getWidth();
        if (max > 0 && Math.abs(offset) > max) {
            return offset > 0 ? max : -max;
        }
        return offset;
    }

    private void updateBottomViews() {
        showBottomView(bottomViews.get(DragEdge.Left), surfaceOffset > 0);
        showBottomView(bottomViews.get(DragEdge.Right), surfaceOffset < 0);
    }

    private void showBottomView(View view, boolean shown) {
        if (view != null) {
            view.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void dispatchOpen() {
        notifyingOpen = true;
        try {
            for (int i = 0; i < swipeListeners.size(); i++) {
                swipeListeners.get(i).onOpen(this);
            }
        } finally {
            notifyingOpen = false;
        }
        if (closePending) {
            closePending = false;
            dispatchClose();
        }
    }

    private void dispatchClose() {
        for (int i = 0; i < swipeListeners.size(); i++) {
            swipeListeners.get(i).onClose(this);
        }
    }

    private void cancelOwnPress(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private View getSurfaceView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private boolean isOnSurface(MotionEvent e) {
        View surface = getSurfaceView();
        if (surface == null) {
            return false;
        }
        // Before layout the surface has no size yet and covers the whole row.
        return surface.getWidth() == 0 || (e.getX() >= surface.getLeft() && e.getX() < surface.getRight());
    }
}
