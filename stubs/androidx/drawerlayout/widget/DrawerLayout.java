// Stand-in for androidx.drawerlayout:drawerlayout (DrawerLayout): a FrameLayout whose start/end-gravity children are drawers that slide open and closed.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Drawers here move only through openDrawer and closeDrawer; the library also drags them by swipe
 * from the edge, dims the content with a scrim that closes them on tap, and reports changes to
 * listeners.
 */
public class DrawerLayout extends FrameLayout {
    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;
    public static final int LOCK_MODE_LOCKED_OPEN = 2;

    private int lockMode = LOCK_MODE_UNLOCKED;
    private final Set<View> openDrawers = new HashSet<>();

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Absolute horizontal gravity of a drawer child, or 0 for content. */
    private int drawerGravity(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (!(lp instanceof FrameLayout.LayoutParams)) {
            return 0;
        }
        if (((FrameLayout.LayoutParams) lp).gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
            return 0;
        }
        int gravity = Gravity.getAbsoluteGravity(((FrameLayout.LayoutParams) lp).gravity, getLayoutDirection());
        return gravity & Gravity.HORIZONTAL_GRAVITY_MASK & (Gravity.LEFT | Gravity.RIGHT);
    }

    private View findDrawer(int gravity) {
        int wanted = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (drawerGravity(child) == wanted) {
                return child;
            }
        }
        return null;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (drawerGravity(child) != 0) {
            child.setVisibility(INVISIBLE);
        }
    }

    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        // A missing drawer is ignored; the library throws IllegalArgumentException for it, in
        // closeDrawer too.
        if (drawer == null || openDrawers.contains(drawer)) {
            return;
        }
        int width = drawer.getWidth();
        drawer.setTranslationX(drawerGravity(drawer) == Gravity.LEFT ? -width : width);
        openDrawers.add(drawer);
        drawer.setVisibility(VISIBLE);
        drawer.bringToFront();
        drawer.animate().cancel();
        drawer.animate().translationX(0).setDuration(200).withEndAction(null);
    }

    public void closeDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null || !openDrawers.remove(drawer)) {
            return;
        }
        int width = drawer.getWidth();
        drawer.animate().translationX(drawerGravity(drawer) == Gravity.LEFT ? -width : width)
                .setDuration(200).withEndAction(() -> {
                    if (!openDrawers.contains(drawer)) {
                        drawer.setVisibility(INVISIBLE);
                    }
                });
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && openDrawers.contains(drawer);
    }

    /** LOCKED_CLOSED closes every drawer and LOCKED_OPEN opens them; openDrawer/closeDrawer still act. */
    public void setDrawerLockMode(int lockMode) {
        this.lockMode = lockMode;
        List<Integer> gravities = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            int gravity = drawerGravity(getChildAt(i));
            if (gravity != 0) {
                gravities.add(gravity);
            }
        }
        for (int gravity : gravities) {
            if (lockMode == LOCK_MODE_LOCKED_CLOSED) {
                closeDrawer(gravity);
            } else if (lockMode == LOCK_MODE_LOCKED_OPEN) {
                openDrawer(gravity);
            }
        }
    }

    /**
     * Gravity is ignored: one mode is shared by all drawers, where the library keeps a mode per
     * edge.
     */
    public int getDrawerLockMode(int gravity) {
        return lockMode;
    }
}
