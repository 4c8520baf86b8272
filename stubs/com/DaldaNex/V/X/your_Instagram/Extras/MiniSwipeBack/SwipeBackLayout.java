// Stand-in for the vendored swipe-back layout library (a FrameLayout whose content follows a swipe and reports when it is swiped away).
package com.DaldaNex.V.X.your_Instagram.Extras.MiniSwipeBack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    public static final int FROM_LEFT = 1;
    public static final int FROM_RIGHT = 2;
    public static final int FROM_TOP = 4;
    public static final int FROM_BOTTOM = 8;

    public interface OnSwipeBackListener {
        void onSwipeProgress(View view, float swipeOffset, float swipeFraction);

        void onSwipeFinished(View view, boolean finished);
    }

    private int directionMode = FROM_LEFT;
    private boolean swipeFromEdge;
    private OnSwipeBackListener listener;
    private final int touchSlop;
    private float downX;
    private float downY;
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

    private boolean horizontal() {
        return directionMode == FROM_LEFT || directionMode == FROM_RIGHT;
    }

    /** The distance moved in the swipe direction (negative when moving the other way). */
    private float offset(MotionEvent event) {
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

    private boolean startsAtEdge() {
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

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            dragging = false;
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            if (swipeFromEdge && !startsAtEdge()) {
                return false;
            }
            float across = horizontal() ? Math.abs(event.getY() - downY) : Math.abs(event.getX() - downX);
            dragging = offset(event) > touchSlop && offset(event) > across;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() == 0) {
            return super.onTouchEvent(event);
        }
        View content = getChildAt(0);
        float size = horizontal() ? getWidth() : getHeight();
        float moved = Math.max(0, offset(event));
        float fraction = size > 0 ? Math.min(1f, moved / size) : 0f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                place(content, moved);
                if (listener != null) {
                    listener.onSwipeProgress(this, moved, fraction);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean finished = event.getActionMasked() == MotionEvent.ACTION_UP && fraction > 0.5f;
                place(content, finished ? size : 0);
                dragging = false;
                if (listener != null) {
                    listener.onSwipeFinished(this, finished);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void place(View content, float moved) {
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
