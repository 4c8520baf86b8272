/*
 * Picks the browser package to use for Custom Tabs by comparing the default handler of a plain web
 * link with every handler that also exposes the Custom Tabs service.
 */
package app.core.main.base.common.utils.helpers.customtabs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** Finds an installed browser that offers Custom Tabs. */
public class PackageResolver {

    private static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

    /**
     * The package of the default browser when it supports Custom Tabs, else of the first browser
     * that does; null when none does.
     */
    public static String getCustomTabsPackage(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Any ordinary http address serves here; it only probes which apps can view web links.
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));

        ResolveInfo defaultInfo = packageManager.resolveActivity(viewIntent, 0);
        // Null when nothing resolves the web link.
        String defaultPackage = defaultInfo != null && defaultInfo.activityInfo != null ? defaultInfo.activityInfo.packageName : null;

        List<String> supporting = new ArrayList<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(viewIntent, 0)) {
            Intent serviceIntent = new Intent(ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(info.activityInfo.packageName);
            // A browser qualifies only if it declares a service for the Custom Tabs connection
            // action.
            if (packageManager.resolveService(serviceIntent, 0) != null) {
                supporting.add(info.activityInfo.packageName);
            }
        }

        if (defaultPackage != null && supporting.contains(defaultPackage)) {
            return defaultPackage;
        }
        // Otherwise the first supporting browser in the package manager's order, or null when none
        // supports it.
        return supporting.isEmpty() ? null : supporting.get(0);
    }
}
