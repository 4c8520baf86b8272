package app.helpers;

import android.util.Log;

/**
 * Writes a debug entry through {@link Log} when asked to.
 */

public class DebugLogger {

    /**
     * This overload writes nothing, so callers can keep the call in place with logging off.
     */
    public DebugLogger(String tag, String data) {

    }

    public DebugLogger(String TAG, String data, boolean showLogs) {
        if (showLogs) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.d.
            Log.d(TAG, String.valueOf(data));
        }
    }
}
