/*
 * Builds a plain-text or HTML block of app and device facts, read from the package manager,
 * android.os.Build, the display metrics and the default locale, for attaching to a feedback
 * message.
 */
package app.core.main.common.lib.utils.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Collects the app and device details that a feedback e-mail carries.
 */
public class DeviceInfoCollector {

    /**
     * Returns one "name: value" line per detail; with html the lines are joined by "<br/>"
     * instead of new lines.
     */
    public static String getDeviceInfo(Context context, boolean html) {
        String versionName = "";
        long versionCode = 0;
        // If the package lookup fails, the version shows as an empty name and code 0, e.g. "App
        // version:  (0)", and the rest of the report is still built.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            // getLongVersionCode exists from API 28; older releases only have the int versionCode
            // field.
            versionCode = Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The HTML form uses line breaks that render inside an HTML mail body.
        String separator = html ? "<br/>" : "\n";
        return "App package: " + context.getPackageName() + separator
                + "App version: " + versionName + " (" + versionCode + ")" + separator
                + "Android version: " + Build.VERSION.RELEASE + separator
                + "API level: " + Build.VERSION.SDK_INT + separator
                + "Manufacturer: " + Build.MANUFACTURER + separator
                + "Brand: " + Build.BRAND + separator
                + "Model: " + Build.MODEL + separator
                + "Device: " + Build.DEVICE + separator
                + "Product: " + Build.PRODUCT + separator
                + "Screen: " + metrics.widthPixels + "x" + metrics.heightPixels + " @ " + metrics.densityDpi + " dpi" + separator
                + "Locale: " + Locale.getDefault();
    }
}
