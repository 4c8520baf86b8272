package app.promo;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;

import app.helpers.AppHelper;
import app.helpers.PreferenceStore;
import app.update.dialog.AppUpdater;

/**
 * Keeps the CheckForHomeApp_* prefs in step with the device: the companion-app prompt
 * (CheckForHomeApp_Intermediate) stays "true" only while the companion package
 * (CheckForHomeApp_Intermediate_package) is set and not installed.
 */
public class HomeAppChecker {

    private final PreferenceStore prefs;
    private final AppHelper helper;

    public HomeAppChecker(SimpleUiActivity activity) {
        prefs = new PreferenceStore(activity);
        helper = new AppHelper(activity);
    }

    public void checkHomeApp(AppUpdater appUpdater) {
        String intermediatePackage = prefs.getString2("CheckForHomeApp_Intermediate_package");
        if (intermediatePackage.equals("") || helper.isPackageInstalled(intermediatePackage)) {
            prefs.putString("CheckForHomeApp_Intermediate", "false");
        } else {
            prefs.putString("CheckForHomeApp_Intermediate", "true");
        }
    }
}
