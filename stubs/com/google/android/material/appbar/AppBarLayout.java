// Stand-in for com.google.android.material:material (AppBarLayout): a vertical LinearLayout that slides out of view when collapsed.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout whose setExpanded slides it up over the leading children with non-zero
 * scroll flags; the material library also requires the scroll bit and counts their margins.
 */
public class AppBarLayout extends LinearLayout {
    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Collapsing slides up by the leading children that have scroll flags; pinned ones stay. */
    public void setExpanded(boolean expanded) {
        int range = 0;
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            if (lp.scrollFlags == 0) {
                break;
            }
            range += getChildAt(i).getHeight();
        }
        animate().translationY(expanded ? 0 : -range).setDuration(200);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return lp instanceof LinearLayout.LayoutParams
                ? new LayoutParams((LinearLayout.LayoutParams) lp) : new LayoutParams(lp);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /** A child's params with the flags that say how it scrolls with the content (0: pinned). */
    public static class LayoutParams extends LinearLayout.LayoutParams {
        private int scrollFlags;

        /**
         * Unlike the library, scroll flags written in XML are not read here, so they stay 0.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(LinearLayout.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public void setScrollFlags(int flags) {
            scrollFlags = flags;
        }
    }
}
