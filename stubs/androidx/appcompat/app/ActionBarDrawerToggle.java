// Stand-in for androidx.appcompat:appcompat (app.ActionBarDrawerToggle): the toolbar's drawer icon, which opens and closes a drawer.
package androidx.appcompat.app;

import android.view.View;
import android.widget.Toolbar;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

public class ActionBarDrawerToggle {
    private final Toolbar toolbar;
    private final View.OnClickListener toggle;
    private final DrawerArrowDrawable arrow;
    private boolean indicatorEnabled = true;

    /** toggle opens the drawer when it is closed and closes it when it is open. */
    public ActionBarDrawerToggle(Toolbar toolbar, View.OnClickListener toggle) {
        this.toolbar = toolbar;
        this.toggle = toggle;
        this.arrow = toolbar == null ? null : new DrawerArrowDrawable(toolbar.getContext());
    }

    public void setDrawerIndicatorEnabled(boolean enabled) {
        indicatorEnabled = enabled;
        syncState();
    }

    public DrawerArrowDrawable getDrawerArrowDrawable() {
        return arrow;
    }

    /** Shows or hides the icon on the toolbar as the indicator setting says. */
    public void syncState() {
        if (toolbar == null) {
            return;
        }
        toolbar.setNavigationIcon(indicatorEnabled ? arrow : null);
        toolbar.setNavigationOnClickListener(indicatorEnabled ? toggle : null);
    }
}
