package app.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.helpers.AppHelper;
import app.helpers.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the app's permissions (AppHelper.permissions) that are not granted yet, with request
 * code 1; the activity gets the answer in onRequestPermissionsResult. Each permission asked for is
 * recorded, so AppHelper.getPermissionState can tell one refused for good from one never asked.
 */
public class PermissionManager {
    public static final int REQUEST_CODE = 1;

    public final Activity activity;

    public PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public void requestMissingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : new AppHelper(activity).permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                new PreferenceStore(activity).putBooleanInt("PermissionAsked_" + permission, true);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
