/*
 * Turns a swipe into a drag of the first child. onInterceptTouchEvent records where the touch
 * began and whether a swipe may start there. It claims the gesture once movement along the swipe
 * direction passes the touch slop and beats the movement across it. onTouchEvent then moves the
 * child by the offset, clamped at zero, and reports progress. On release the child jumps fully
 * off-screen if past half the size, or back to zero otherwise; a cancel always springs back.
 */
package com.DaldaNex.V.X.your_Instagram.Extras.MiniSwipeBack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Drag-to-dismiss container: its first child follows a swipe in the chosen direction, and the
 * listener hears the progress and, on release, whether the swipe went past half the size (the
 * content then leaves the screen) or not (the content springs back).
 */
public class SwipeBackLayout extends FrameLayout {

    /** Direction modes: the side the swipe starts from. */
    public static final int FROM_LEFT = 1;
    /**
     * Each mode is a power of two, but the code compares modes with ==, so one mode is used at a
     * time.
     */
    public static final int FROM_RIGHT = 2;
    public static final int FROM_TOP = 4;
    public static final int FROM_BOTTOM = 8;

    public interface OnSwipeBackListener {
        /**
         * swipeOffset is in pixels and never negative. swipeFraction is that offset over the width
         * or height, capped at 1.
         */
        void onSwipeProgress(View view, float swipeOffset, float swipeFraction);

        /**
         * finished is true only for an ACTION_UP past half the size.
         */
        void onSwipeFinished(View view, boolean finished);
    }

    /**
     * The minimum travel before an intercepted touch becomes a drag.
     */
    private final int touchSlop;
    private int directionMode = FROM_LEFT;
    private boolean swipeFromEdge;
    private OnSwipeBackListener listener;
    /**
     * The down point that offsetOf and isAllowedStart measure from. It is reset on every
     * ACTION_DOWN.
     */
    private float downX;
    private float downY;
    /**
     * Decided once per gesture at ACTION_DOWN. Later moves cannot make a disallowed start allowed.
     */
    private boolean edgeDown;
    private boolean dragging;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDirectionMode(int directionMode) {
        this.directionMode = directionMode;
    }

    public void setSwipeFromEdge(boolean swipeFromEdge) {
        this.swipeFromEdge = swipeFromEdge;
    }

    public void setSwipeBackListener(OnSwipeBackListener listener) {
        this.listener = listener;
    }

    private boolean isHorizontal() {
        return directionMode == FROM_LEFT || directionMode == FROM_RIGHT;
    }

    /** Distance moved in the swipe direction; negative when moving the other way. */
    private float offsetOf(MotionEvent event) {
        switch (directionMode) {
            case FROM_RIGHT:
                return downX - event.getX();
            case FROM_TOP:
                return event.getY() - downY;
            case FROM_BOTTOM:
                return downY - event.getY();
            default:
                return event.getX() - downX;
        }
    }

    /** With swipeFromEdge, only a touch within 24 dp of the starting side may start a swipe. */
    private boolean isAllowedStart() {
        if (!swipeFromEdge) {
            return true;
        }
        // 24 dp in pixels. At density 2 that is 48 px.
        float edge = 24 * getResources().getDisplayMetrics().density;
        switch (directionMode) {
            case FROM_RIGHT:
                return downX >= getWidth() - edge;
            case FROM_TOP:
                return downY <= edge;
            case FROM_BOTTOM:
                return downY >= getHeight() - edge;
            default:
                return downX <= edge;
        }
    }

    private void onDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        edgeDown = isAllowedStart();
        dragging = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && edgeDown) {
                    // Example: in FROM_LEFT mode with a slop of 16 px, moving 30 px right and 10
                    // px down starts a drag. Moving 10 px right does not yet. Moving left gives a
                    // negative value, so it never starts one.
                    float across = isHorizontal() ? Math.abs(event.getY() - downY) : Math.abs(event.getX() - downX);
                    float along = offsetOf(event);
                    dragging = along > touchSlop && along > across;
                }
                // Returning true takes the rest of the gesture away from the children, which
                // receive ACTION_CANCEL.
                return dragging;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no child there is nothing to move.
        if (getChildCount() == 0) {
            return super.onTouchEvent(event);
        }
        View content = getChildAt(0);
        float size = isHorizontal() ? getWidth() : getHeight();
        // A move against the swipe direction is clamped to 0, so the content never goes past its
        // resting place.
        float moved = Math.max(0, offsetOf(event));
        // Example: width 1000 and 600 px moved give 0.6. A size of 0 gives 0 instead of dividing
        // by zero.
        float fraction = size > 0 ? Math.min(1f, moved / size) : 0f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(event);
                // Reached when no child took the down event. The gesture is kept only if the start
                // is allowed.
                return edgeDown;
            case MotionEvent.ACTION_MOVE:
                if (!edgeDown) {
                    return false;
                }
                // On this path any move after an allowed down drags at once. The slop test in
                // onInterceptTouchEvent does not apply here.
                dragging = true;
                moveContent(content, moved);
                if (listener != null) {
                    listener.onSwipeProgress(this, moved, fraction);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                // Example: fraction 0.6 on ACTION_UP finishes and moves the content by the full
                // size, off-screen. ACTION_CANCEL never finishes.
                boolean finished = event.getActionMasked() == MotionEvent.ACTION_UP && fraction > 0.5f;
                // The translation jumps straight to its end value; there is no animation here.
                moveContent(content, finished ? size : 0);
                if (listener != null) {
                    listener.onSwipeFinished(this, finished);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * FROM_RIGHT and FROM_BOTTOM use negative translation, so the content moves away from the side
     * the swipe started on.
     */
    private void moveContent(View content, float moved) {
        switch (directionMode) {
            case FROM_RIGHT:
                content.setTranslationX(-moved);
                break;
            case FROM_TOP:
                content.setTranslationY(moved);
                break;
            case FROM_BOTTOM:
                content.setTranslationY(-moved);
                break;
            default:
                content.setTranslationX(moved);
                break;
        }
    }
}
