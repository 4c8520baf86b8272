/*
 * Keeps multi-finger gestures away from page swiping. onInterceptTouchEvent refuses to intercept
 * when more than one pointer is down. Both the intercept and the touch handlers drop
 * IllegalArgumentException from the base pager and report the event as unhandled.
 * requestDisallowInterceptTouchEvent records the last request, and dispatchTouchEvent uses that
 * record to lift the request for multi-pointer events while they are dispatched. A page-change
 * listener keeps swipeEnabled true only while the pager is idle.
 */
package com.DaldaNex.V.X.your_Instagram.Utility.Personalization.ImageHelper.MiniImageViewAllOne;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * This is a specific ViewPager which prevents the user from crashing the app with multiple
 * touch inputs.
 */
public class MultiTouchViewPager extends ViewPager {

    /**
     * disallowIntercept mirrors the last value passed to requestDisallowInterceptTouchEvent;
     * swipeEnabled turns false while the pager is dragging or settling.
     */
    public boolean disallowIntercept, swipeEnabled = true;

    public boolean getSwipeEnabled() {
        return swipeEnabled;
    }

    public MultiTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPageListener();
    }

    public final void initPageListener() {
        addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                swipeEnabled = state == ViewPager.SCROLL_STATE_IDLE;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        // When such a request is standing, a multi-pointer event is dispatched with the request
        // lifted, and the request is then set back to true. Both calls go through the override
        // below and so also rewrite disallowIntercept.
        if (event.getPointerCount() > 1 && disallowIntercept) {
            requestDisallowInterceptTouchEvent(false);
            boolean handled = super.dispatchTouchEvent(event);
            requestDisallowInterceptTouchEvent(true);
            return handled;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Two or more fingers are never taken as a page swipe, so the children receive the
        // gesture.
        if (ev.getPointerCount() > 1) return false;
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
