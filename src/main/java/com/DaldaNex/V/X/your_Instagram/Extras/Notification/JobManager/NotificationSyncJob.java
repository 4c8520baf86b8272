/*
 * Runs a self-rescheduling WorkManager job that keeps NotificationService running while
 * notifications are enabled. Each doWork run checks the stored user id and NotificationKey, starts
 * the service when it is not in the running-services list, and calls scheduleJob for the next run.
 * scheduleJob cancels work tagged "NotificationSyncJob" and enqueues a single delayed one-time
 * request under that same name, so at most one run is pending. The delay comes from the shared
 * NotificationInterval preference, and the job needs a connected network.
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

import com.DaldaNex.V.X.your_Instagram.Extras.Notification.NotificationOnly.NotificationService;

import app.helpers.PreferenceStore;

import java.util.concurrent.TimeUnit;

public class NotificationSyncJob extends Worker {
    public Context context;
    public PreferenceStore prefs;

    public NotificationSyncJob(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.context = context;
        prefs = new PreferenceStore(context);
    }

    /**
     * Matches the given class by its fully qualified name against the services the ActivityManager
     * lists, and returns false if none matches.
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
        // Removing tagged work first ensures an older pending run cannot fire alongside the newly
        // scheduled one.
        WorkManager.getInstance().cancelAllWorkByTag("NotificationSyncJob");
        Constraints myConstraints;
        // The idle requirement setter needs API 23, so the pre-M branch builds the same
        // constraints without it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            myConstraints = new Constraints.Builder()
                    .setRequiresDeviceIdle(false)
                    .setRequiresCharging(false)
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();
        }
        else {
            myConstraints = new Constraints.Builder()
                    .setRequiresCharging(false)
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();
        }
        // The delay works out to the configured interval in minutes
        long currentTime = System.currentTimeMillis();
        // With NotificationInterval at 30, this is 30 * 60 * 1000 = 1800000 ms, which nextTime
        // then recovers as the delay.
        long justBeforeCurrentTime = System.currentTimeMillis() - (prefs.getIntValue("NotificationInterval") * 60 * 1000);
        long nextTime = currentTime - justBeforeCurrentTime;
        OneTimeWorkRequest OneTimeWorkRequest =
                new OneTimeWorkRequest.Builder(NotificationSyncJob.class)
                        .setInitialDelay(nextTime, TimeUnit.MILLISECONDS)
                        .setConstraints(myConstraints)
                        .setBackoffCriteria(BackoffPolicy.LINEAR,
                        1L,
                        TimeUnit.MINUTES)
                        .addTag("NotificationSyncJob")
                        .build();
        // Because the policy is REPLACE, an unfinished request under this name gives way to the
        // new one.
        WorkManager.getInstance().enqueueUniqueWork("NotificationSyncJob", ExistingWorkPolicy.REPLACE, OneTimeWorkRequest);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The job continues only when a user id is stored and NotificationKey holds exactly
        // "true".
        if(!prefs.getStringFromAltPrefs("ds_user_id").equals("") && prefs.getStringFromAltPrefs("NotificationKey").equals("true")) {
            if (!isServiceRunning(NotificationService.class)) {
                // From Android O onward the service must be started as a foreground service, since
                // this worker runs in the background.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(new Intent(context, NotificationService.class));
                }
                else {
                    context.startService(new Intent(context, NotificationService.class));
                }
            }
            // Rescheduling sits inside the check, so once the user id is cleared or notifications
            // are disabled, no further run is queued.
            scheduleJob();
        }
        // Success is reported whether or not the service was started.
        return Result.success();
    }
}
