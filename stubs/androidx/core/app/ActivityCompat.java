// Stand-in for androidx.core:core (ActivityCompat): the framework Activity permission calls.
package androidx.core.app;

import android.app.Activity;

/**
 * Calls API 23 methods directly; the library also handles older releases.
 */
public class ActivityCompat {
    private ActivityCompat() {
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
