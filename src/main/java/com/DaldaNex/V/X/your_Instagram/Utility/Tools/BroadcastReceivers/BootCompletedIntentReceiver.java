/*
 * After the device finishes booting, re-schedules the notification sync and the message sync for a
 * signed-in user. Each is scheduled only if its preference string is "true" and its service is not
 * already running.
 */
package com.DaldaNex.V.X.your_Instagram.Utility.Tools.BroadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.DaldaNex.V.X.your_Instagram.Extras.Notification.MessageOnly.MessageService;
import com.DaldaNex.V.X.your_Instagram.Extras.Notification.NotificationOnly.NotificationService;

import app.helpers.AppHelper;
import app.helpers.PreferenceStore;

public class BootCompletedIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PreferenceStore preferences = new PreferenceStore(context);
        AppHelper helper = new AppHelper(context);
        // Any other action delivered to this receiver is ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // Nothing is scheduled unless the stored ds_user_id is non-empty.
            if (!preferences.getString2("ds_user_id").equals("")) {
                if (preferences.getString2("NotificationKey").equals("true") && !helper.isServiceRunning(NotificationService.class)) {
                    // An IllegalStateException from scheduling is only printed, so a failure here
                    // still lets the message sync be scheduled below.
                    try {
                        helper.scheduleNotificationSync(1L);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                if (preferences.getString2("MessagesKey").equals("true") && !helper.isServiceRunning(MessageService.class)) {
                    try {
                        helper.scheduleMessageSync(1L);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
