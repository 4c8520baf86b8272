/*
 * Opens either the sponsored apps dialog or the AutoLogin screen through ActivityLauncher, using a
 * stored timestamp to space out the dialog.
 */
package app.promo2;

import com.DaldaNex.V.X.your_Instagram.R;

import androidx.annotation.NonNull;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.AutoLoginPackage.AutoLogin;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.Productivity.HomePromote.PromoteDialogActivity;

import app.helpers.ActivityLauncher;
import app.helpers.AppHelper;
import app.helpers.PreferenceStore;

public class PromoteOwnAppPopup {

    @NonNull
    public final SimpleUiActivity activity;
    public final PreferenceStore prefs;
    public final AppHelper ui;

    public PromoteOwnAppPopup(@NonNull final SimpleUiActivity activity) {
        this.activity = activity;
        prefs = new PreferenceStore(activity);
        ui = new AppHelper(activity);
    }

    // Shows the sponsored apps dialog at most every two hours, otherwise opens AutoLogin
    public void showPromoIfDue() {
        // The cutoff is 60*60*2*1000 = 7,200,000 ms before now. Example: a stamp from three hours
        // ago is older than the cutoff, so the dialog opens and the stamp becomes now. A call one
        // hour later then opens AutoLogin instead.
        if (prefs.getLongValue("PromoteOwnAppTime") < System.currentTimeMillis() - (60 * 60 * 2 * 1000)) {
            ActivityLauncher activityLauncher = new ActivityLauncher(activity);
            activityLauncher.startActivityWithExtra(PromoteDialogActivity.class, "HomeSponsoredApps", "", R.anim.main_dialog_drop_in, R.anim.main_dialog_drop_out);
            // The stamp is written only when the dialog is shown, so AutoLogin launches never push
            // back the next dialog.
            prefs.putLongValue("PromoteOwnAppTime", System.currentTimeMillis());
        } else {
            ActivityLauncher activityLauncher = new ActivityLauncher(activity);
            activityLauncher.startActivityWithExtra(AutoLogin.class, "", "", R.anim.pull_in_left, R.anim.push_out_right);
        }
    }
}
