/*
 * Runs a background service that, when the "NotificationKey" preference is "true", hands the
 * activity page to an initNotification scraper and otherwise stops itself. On Android O and later
 * each start briefly promotes the service to the foreground with a silent notification. A
 * connectivity check runs alongside and stops the service if it reports no connection. A private
 * broadcast receiver toggles CommunicateToNotification, which the scraper's polling loop reads on
 * every tick to pause or resume its checks.
 */
package com.DaldaNex.V.X.your_Instagram.Extras.Notification.NotificationOnly;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.DaldaNex.V.X.your_Instagram.R;

import app.helpers.AppHelper;
import app.helpers.PreferenceStore;

import io.reactivex.observers.DisposableObserver;

@SuppressWarnings("ALL")
public class NotificationService extends Service {
    public AppHelper mMultiHelperClass;
    public PreferenceStore mSharedPrefs;
    public final Handler mMiniServiceHandler = new Handler();
    public Runnable MiniServiceRunnable;
    public JobScheduler mJobScheduler;
    /**
     * Read by initNotification's refresh task every 5 seconds; while false the loop keeps
     * rescheduling itself but skips the page check.
     */
    public boolean CommunicateToNotification = true;
    public String NotificationSection = "";
    public String IntentCheck = "";
    public CommunicationReceiver mMainActivityReciver;
    public boolean initOnce = true;
    public initNotification mInitNotificaition;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Creates the channel if needed, calls startForeground with a throwaway notification, then
     * drops foreground state 50 ms later so no lasting notification stays visible.
     */
    private void StartServiceAgain() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "MiniInstaHelper_ID");
        // IMPORTANCE_NONE, no sound and no badge keep the short-lived foreground notification
        // silent.
        NotificationChannel notificationChannel = new NotificationChannel("MiniInstaHelper_ID", "MiniInstaHelper", NotificationManager.IMPORTANCE_NONE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationChannel.setSound(null, null);
        notificationChannel.setShowBadge(false);
        // The channel is created only on the first run; later runs reuse the existing one.
        if (mNotificationManager.getNotificationChannel("MiniInstaHelper_ID") == null) {
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        mBuilder.setSmallIcon(R.drawable.ic_0147);
        mBuilder.setColor(Color.parseColor("#ffd9405d"));
        // The notification id is the current time in milliseconds modulo 11000, plus one, which
        // gives a value from 1 to 11000 (startForeground rejects an id of 0).
        startForeground((int) (System.currentTimeMillis() % 11000) + 1, mBuilder.build());
        // stopForeground(true) also removes the notification that was just posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopForeground(true);
            }
        }, 50);
    }

    @Override
    public void onCreate() {
        // The receiver is registered as not exported, so only broadcasts from inside the app reach
        // it; it stays registered until onDestroy.
        mMainActivityReciver = new CommunicationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("CommunicationAction");
        ContextCompat.registerReceiver(this, mMainActivityReciver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        // Unregistering here matches the registration in onCreate.
        unregisterReceiver(mMainActivityReciver);
        if (MiniServiceRunnable != null) {
            mMiniServiceHandler.removeCallbacks(MiniServiceRunnable);
            mMiniServiceHandler.removeMessages(0);
        }
    }

    public void onStart(Intent intent, int startId) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart with a null intent skips all setup, so mSharedPrefs and mInitNotificaition
        // stay unset in that case.
        if (intent != null) {
            mSharedPrefs = new PreferenceStore(this);
            mMultiHelperClass = new AppHelper(this);
            // NotificationChannel exists only from API 26, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                StartServiceAgain();
            boolean notification = mSharedPrefs.getStringFromAltPrefs("NotificationKey").equals("true");
            mMultiHelperClass.checkInternetAsync()
                    .subscribe(new DisposableObserver<Boolean>() {
                        @Override
                        public void onNext(Boolean connected) {
                            // Only a false result stops the service; errors and completion are
                            // ignored.
                            if (!connected)
                                stopService(new Intent(NotificationService.this, NotificationService.class));
                        }

                        @Override
                        public void onComplete() {
                            //Observer finished
                        }

                        @Override
                        public void onError(Throwable e) {
                            //Got an error
                        }
                    });
            // Scraping runs only when the user has notifications enabled.
            if (notification) {
                mInitNotificaition = new initNotification(NotificationService.this);
                mInitNotificaition.loadPage("https://www.instagram.com/accounts/activity/");
            } else {
                stopService(new Intent(this, NotificationService.class));
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        try {
            // mSharedPrefs is null if onStartCommand never got a non-null intent, which is why the
            // NullPointerException is caught.
            if (!mSharedPrefs.getStringFromAltPrefs("ds_user_id").equals("")
                    && mSharedPrefs.getStringFromAltPrefs("NotificationKey").equals("true")) {
                super.onTaskRemoved(rootIntent);
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Handles "CommunicationAction" broadcasts: a "NotificationSection" extra of "Stop" pauses
     * polling and "Resume" resumes it. Any other value is stored but leaves the flag unchanged.
     */
    public class CommunicationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "CommunicationAction":
                    Bundle bundle = intent.getExtras();
                    // The broadcast must carry extras, since the bundle is read before the key is
                    // checked.
                    if (bundle.containsKey("NotificationSection")) {
                        NotificationSection = intent.getStringExtra("NotificationSection");
                        if (NotificationSection.equals("Stop")) {
                            CommunicateToNotification = false;
                        } else if (NotificationSection.equals("Resume")) {
                            CommunicateToNotification = true;
                        }
                    }
                    break;
            }
        }
    }
}
