/*
 * Deferred step posted by SnackbarDismissCallback that reads the callback's finishApp flag and the
 * settings activity it holds to pick one of two shutdown paths.
 */
package com.DaldaNex.V.X.your_Instagram.Utility.AppSettings.ActivitySettings;

import com.DaldaNex.V.X.your_Instagram.R;

import android.content.Intent;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.ActivityHandler;

// Either exits the whole app through ActivityHandler or just closes the settings screen
public class ExitRunnable implements Runnable {
    public final SnackbarDismissCallback callback;

    public ExitRunnable(SnackbarDismissCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.finishApp) {
            // finishAffinity closes the settings activity and the activities below it in its task
            // before ActivityHandler is launched with the EXIT extra set to true.
            callback.settings.finishAffinity();
            Intent intent = new Intent(callback.settings, ActivityHandler.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            callback.settings.startActivity(intent);
            return;
        }
        System.gc();
        callback.settings.finish();
        callback.settings.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
