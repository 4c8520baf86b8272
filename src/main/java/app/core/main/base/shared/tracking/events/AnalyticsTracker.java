package app.core.main.base.shared.tracking.events;

import android.content.Context;
import android.util.Log;

/**
 * Writes the option chosen in a photo or video dialog (1 = first option) to the debug log, with
 * the app's package name; it sends nothing anywhere.
 */
public class AnalyticsTracker {

    private static final String TAG = "AnalyticsTracker";

    private final Context context;

    public AnalyticsTracker(Context context) {
        this.context = context;
    }

    public void logOption(int option) {
        Log.d(TAG, context.getPackageName() + " option " + option);
    }
}
