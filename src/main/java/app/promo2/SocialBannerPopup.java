/*
 * Shows social media banners one at a time through PromoteDialogActivity. A banner needs at least
 * six hours since the last one and a RateAppUsage count of at least 7. Each eligible call shows
 * the first banner whose key is not yet "true", marks it, and stamps the time, so four eligible
 * calls show the four banners in a fixed order. The next eligible call sets SocialBannerDone,
 * after which calls do nothing.
 */
package app.promo2;

import com.DaldaNex.V.X.your_Instagram.R;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.Productivity.HomePromote.PromoteDialogActivity;

import app.helpers.ActivityLauncher;
import app.helpers.AppHelper;
import app.helpers.PreferenceStore;

public class SocialBannerPopup {

    @NonNull
    public final SimpleUiActivity activity;
    public ActivityLauncher popupLauncher;
    public final AppHelper ui;
    public final PreferenceStore prefs;

    public SocialBannerPopup(@NonNull final SimpleUiActivity activity) {
        this.activity = activity;
        prefs = new PreferenceStore(activity);
        popupLauncher = new ActivityLauncher(activity);
        ui = new AppHelper(activity);
        new Handler();
    }

    public void showSocialBanner() {
        if (!prefs.getString2("SocialBannerDone").equals("false")) {  // "false" marks that every social banner has been shown
            // Six hours is 60*60*6*1000 = 21,600,000 ms; this fits in int before it is subtracted
            // from the long current time.
            if (prefs.getLongValue("SocialBannerTime") < System.currentTimeMillis() - (60 * 60 * 6 * 1000)) {
                // Below 7 uses nothing is shown and the stamp is not updated. Once the count
                // reaches 7, a banner shows on the next call if six hours have passed.
                if (prefs.getLongValue("RateAppUsage") >= 7) {
                    if (!prefs.getString2("SocialBannerInstagram").equals("true")) {
                        popupLauncher.startActivityWithExtra(PromoteDialogActivity.class, "SocialMediaIntent", "SocialBannerInstagram", R.anim.main_dialog_drop_in, R.anim.main_dialog_drop_out);
                        prefs.putString("SocialBannerInstagram", "true");
                    } else if (!prefs.getString2("SocialBannerFacebook").equals("true")) {
                        popupLauncher.startActivityWithExtra(PromoteDialogActivity.class, "SocialMediaIntent", "SocialBannerFacebook", R.anim.main_dialog_drop_in, R.anim.main_dialog_drop_out);
                        prefs.putString("SocialBannerFacebook", "true");
                    } else if (!prefs.getString2("SocialBannerTelegram").equals("true")) {
                        popupLauncher.startActivityWithExtra(PromoteDialogActivity.class, "SocialMediaIntent", "SocialBannerTelegram", R.anim.main_dialog_drop_in, R.anim.main_dialog_drop_out);
                        prefs.putString("SocialBannerTelegram", "true");
                    } else if (!prefs.getString2("SocialBannerYouTube").equals("true")) {
                        popupLauncher.startActivityWithExtra(PromoteDialogActivity.class, "SocialMediaIntent", "SocialBannerYouTube", R.anim.main_dialog_drop_in, R.anim.main_dialog_drop_out);
                        prefs.putString("SocialBannerYouTube", "true");
                    } else {
                        // Reached once all four banner keys are "true"; it still falls through to
                        // the timestamp write.
                        prefs.putString("SocialBannerDone", "false");
                    }
                    // Stamped whenever the usage gate passes, including the call that only sets
                    // SocialBannerDone.
                    prefs.putLongValue("SocialBannerTime", System.currentTimeMillis());
                } else {
                    String usage = "RateAppUsage: " + prefs.getLongValue("RateAppUsage");
                }
            } else {
                // The remaining wait is the stored stamp minus the cutoff. Example: a banner shown
                // two hours ago leaves 21,600,000 − 7,200,000 = 14,400,000 ms, which is four
                // hours.
                String timeLeft = "SocialBannerTime: " + AppHelper.formatDuration((prefs.getLongValue("SocialBannerTime")) - (System.currentTimeMillis() - (60 * 60 * 6 * 1000)));
            }
        }
    }
}
