/*
 * Wraps a Context to list the activities that can handle an Intent, as ResolveInfo entries.
 */
package app.resolver;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class AppResolver {
    public final Context context;

    public AppResolver(Context context) {
        this.context = context;
    }

    public List<ResolveInfo> queryActivities(Intent intent) {
        // Flags 0 asks PackageManager for no extra matching options.
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

}
