/*
 * Keeps MessageService alive through a chain of one-time WorkManager jobs, each of which schedules
 * the next. When doWork runs, it checks the stored user id and the messages switch, starts the
 * service if it is not already running, and enqueues the next run. scheduleJob first cancels
 * anything tagged "MessageSyncJob" and then enqueues one request under that same unique name, so
 * only one pending run exists at a time. If the user id is empty or the switch is off, nothing is
 * rescheduled and the chain ends.
 */
package com.DaldaNex.V.X.your_Instagram.Extras.Notification.JobManager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.DaldaNex.V.X.your_Instagram.Extras.Notification.MessageOnly.MessageService;

import app.helpers.PreferenceStore;

import java.util.concurrent.TimeUnit;

public class MessageSyncJob extends Worker {
    public Context context;
    public PreferenceStore prefs;

    public MessageSyncJob(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.context = context;
        prefs = new PreferenceStore(context);
    }

    /**
     * Compares the class name against every service the ActivityManager reports as running, and
     * returns false when nothing matches.
     */
    public boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public final void scheduleJob() {
        // Clears any pending run of this tag before the new request is built, so earlier delays
        // cannot overlap with the new one.
        WorkManager.getInstance().cancelAllWorkByTag("MessageSyncJob");
        Constraints myConstraints;
        // setRequiresDeviceIdle only exists from API 23, so older devices get the same constraints
        // without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            myConstraints = new Constraints.Builder()
                    .setRequiresDeviceIdle(false)
                    .setRequiresCharging(false)
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();
        } else {
            myConstraints = new Constraints.Builder()
                    .setRequiresCharging(false)
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();
        }
        // The delay works out to the configured interval in minutes
        long currentTime = System.currentTimeMillis();
        // For example, an interval of 15 gives 15 * 60 * 1000 = 900000 ms, so nextTime comes out
        // near 900000.
        long justBeforeCurrentTime = System.currentTimeMillis() - (prefs.getIntValue("NotificationInterval") * 60 * 1000);
        long nextTime = currentTime - justBeforeCurrentTime;
        OneTimeWorkRequest OneTimeWorkRequest =
                new OneTimeWorkRequest.Builder(MessageSyncJob.class)
                        .setInitialDelay(nextTime, TimeUnit.MILLISECONDS)
                        .setConstraints(myConstraints)
                        .setBackoffCriteria(BackoffPolicy.LINEAR,
                                1L,
                                TimeUnit.MINUTES)
                        .addTag("MessageSyncJob")
                        .build();
        // REPLACE drops any unfinished request with this unique name in favour of the one just
        // built.
        WorkManager.getInstance().enqueueUniqueWork("MessageSyncJob", ExistingWorkPolicy.REPLACE, OneTimeWorkRequest);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Both a non-empty stored user id and the string "true" under MessagesKey are needed,
        // otherwise the run does nothing.
        if (!prefs.getStringFromAltPrefs("ds_user_id").equals("") && prefs.getStringFromAltPrefs("MessagesKey").equals("true")) {
            if (!isServiceRunning(MessageService.class)) {
                // From Android O a background start must go through startForegroundService, and
                // the service then has to call startForeground itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(new Intent(context, MessageService.class));
                } else {
                    context.startService(new Intent(context, MessageService.class));
                }
            }
            // The next run is queued only inside this branch, so logging out or turning messages
            // off stops the cycle after this run.
            scheduleJob();
        }
        // Success is returned on every path, including when nothing was done.
        return Result.success();
    }
}
