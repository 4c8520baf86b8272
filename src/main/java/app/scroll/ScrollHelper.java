package app.scroll;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

/**
 * Static helpers that test whether a view under a screen point can scroll, and that find the first
 * scrollable descendant of a layout.
 */
public class ScrollHelper {
    public static boolean canScrollDown(View view, float rawX, float rawY, boolean rval) {
        // A null view, or a point outside its on-screen visible area, yields the caller's fallback
        // rval rather than a real scroll answer.
        if (view == null || !isPointVisible(view, rawX, rawY)) return rval;

        return ViewCompat.canScrollVertically(view, 1);
    }

    public static boolean canScrollRight(View view, float rawX, float rawY, boolean rval) {
        if (view == null || !isPointVisible(view, rawX, rawY)) return rval;

        return ViewCompat.canScrollHorizontally(view, 1);
    }

    public static boolean canScrollLeft(View view, float rawX, float rawY, boolean rval) {
        if (view == null || !isPointVisible(view, rawX, rawY)) return rval;

        return ViewCompat.canScrollHorizontally(view, -1);
    }

    public static boolean canScrollUp(View view, float rawX, float rawY, boolean rval) {
        if (view == null || !isPointVisible(view, rawX, rawY)) return rval;

        return ViewCompat.canScrollVertically(view, -1);
    }

    /**
     * rawX and rawY must be screen coordinates, because getGlobalVisibleRect fills the rect in the
     * same root coordinate space; the floats are truncated to whole pixels.
     */
    public static boolean isPointVisible(View view, float rawX, float rawY) {
        Rect r = new Rect();
        view.getGlobalVisibleRect(r);

        return r.contains((int) rawX, (int) rawY);
    }

    /**
     * Find the actual scrollable child in a given viewGroup
     *
     * @param viewGroup The viewGroup to check for a scrollable child
     * @return View The child which is scrollable OR null of none of the children was scrollable
     */
    public static View findScrollableChild(ViewGroup viewGroup) {
        // The search is depth first in child order, so the first visible match wins, even a nested
        // one ahead of a later sibling.
        for (int index = 0; index < viewGroup.getChildCount(); index++) {
            final View child = viewGroup.getChildAt(index);

            // Hidden and gone children are skipped together with all of their descendants.
            if (child.getVisibility() != View.VISIBLE) continue;

            if (ScrollHelper.isScrollable(child)) {
                return child;
            } else if (child instanceof ViewGroup) {
                // Do recursive check in the nested ViewGroups too
                final View result = ScrollHelper.findScrollableChild((ViewGroup) child);

                if (result != null) return result;
            }
        }

        return null;
    }

    /**
     * Is the view scrollable?
     *
     * @param view The view to check
     * @return boolean True if we think it's scrollable. False otherwise.
     */
    public static boolean isScrollable(View view) {
        // The check is by type only; a matching view with no content to scroll still counts as
        // scrollable.
        return view instanceof ScrollView
                || view instanceof HorizontalScrollView
                || view instanceof NestedScrollView
                || view instanceof AbsListView
                || view instanceof RecyclerView
                || view instanceof ViewPager
                || view instanceof WebView;
    }
}
