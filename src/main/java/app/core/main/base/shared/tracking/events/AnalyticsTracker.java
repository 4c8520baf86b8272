package app.core.main.base.shared.tracking.events;

import android.content.Context;
import android.util.Log;

/** Records which option of a media dialog was chosen (1 = first option), as a debug log entry. */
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
