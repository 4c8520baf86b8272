// Stand-in for androidx.appcompat:appcompat (AppCompatDelegate): hands out the activity's framework action bar as a support ActionBar.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatDelegate {
    private final Activity activity;
    private ActionBar actionBar;

    private AppCompatDelegate(Activity activity) {
        this.activity = activity;
    }

    public static AppCompatDelegate create(Activity activity, AppCompatCallback callback) {
        return new AppCompatDelegate(activity);
    }

    /** The window's current action bar, or null when the activity's theme has none. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = activity.getActionBar();
        if (bar == null) return null;
        if (actionBar == null || actionBar.framework != bar) actionBar = new ActionBar(bar);
        return actionBar;
    }
}
