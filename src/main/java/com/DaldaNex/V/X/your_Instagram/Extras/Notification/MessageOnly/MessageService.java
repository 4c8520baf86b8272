/*
 * Hosts the message check as a started service that has no binding. onStartCommand briefly goes to
 * the foreground when required, stops itself if the internet check reports no connection, and
 * otherwise hands the work to an initMessage session that loads the direct inbox page. A receiver
 * registered in onCreate handles "MessageServiceCommunication" broadcasts, and its Stop and Resume
 * values switch CommunicateToMessages, which the session's polling loop reads before every check.
 * The session stops this service itself once it is done or when loading fails.
 */
package com.DaldaNex.V.X.your_Instagram.Extras.Notification.MessageOnly;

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
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.DaldaNex.V.X.your_Instagram.R;

import app.helpers.AppHelper;
import app.helpers.PreferenceStore;

import io.reactivex.observers.DisposableObserver;

public class MessageService extends Service {
    public initMessage mInitMessage;
    public final Handler mMiniServiceHandler = new Handler();
    public Runnable MiniServiceRunnable;
    /**
     * The initMessage poll loop reads this flag, and while it is false that loop skips its checks
     * but keeps running.
     */
    public boolean CommunicateToMessages = true;
    public String MessageSection = "";
    public JobScheduler mJobScheduler;
    public AppHelper mMultiHelperClass;
    public PreferenceStore mSharedPrefs;
    public String IntentCheck = "";
    public boolean initOnce = true;
    public MessageReceiver mMainActivityReciver;

    /**
     * Only the "Stop" and "Resume" values change the flag; any other MessageSection value is
     * stored and has no other effect.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "MessageServiceCommunication":
                    if (intent.getExtras().containsKey("MessageSection")) {
                        MessageSection = intent.getStringExtra("MessageSection");
                        if (MessageSection.equals("Stop")) {
                            CommunicateToMessages = false;
                        } else if (MessageSection.equals("Resume")) {
                            CommunicateToMessages = true;
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Meets the startForeground duty that comes with startForegroundService by posting a bare
     * notification on a channel with no importance, no sound and no badge, then removing it 50 ms
     * later so it does not stay on screen.
     */
    private void StartServiceAgain() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "MiniInstaHelper_ID");
        NotificationChannel mChannel = new NotificationChannel("MiniInstaHelper_ID", "MiniInstaHelper", NotificationManager.IMPORTANCE_NONE);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        mChannel.setSound(null, null);
        mChannel.setShowBadge(false);
        // The channel is created only the first time; on later starts the existing one is reused.
        if (notificationManager.getNotificationChannel("MiniInstaHelper_ID") == null) {
            notificationManager.createNotificationChannel(mChannel);
        }
        builder.setSmallIcon(R.drawable.logo);
        builder.setColor(Color.parseColor("#ffd9405d"));
        Notification notification = builder.build();
        // The id is the current time modulo 11000, plus one, so it lies in 1 to 11000 (startForeground
        // rejects an id of 0).
        startForeground((int) (System.currentTimeMillis() % 11000) + 1, notification);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopForeground(true);
            }
        }, 50L);
    }

    @Override
    public void onCreate() {
        mMainActivityReciver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("MessageServiceCommunication");
        // The receiver is registered as not exported, so only broadcasts sent from inside the app
        // reach it.
        ContextCompat.registerReceiver(this, mMainActivityReciver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public void onDestroy() {
        // This pairs with the registration in onCreate, and it would throw if the receiver had not
        // been registered.
        unregisterReceiver(mMainActivityReciver);
        if (MiniServiceRunnable != null) {
            mMiniServiceHandler.removeCallbacks(MiniServiceRunnable);
            mMiniServiceHandler.removeMessages(0);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent skips all the setup here, so a start of that kind does not open a session.
        if (intent != null) {
            mSharedPrefs = new PreferenceStore(this);
            mMultiHelperClass = new AppHelper(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This is only called from Android O onward, the versions on which the sync jobs
                // start the service with startForegroundService.
                StartServiceAgain();
            }
            mMultiHelperClass.checkInternetAsync().subscribe(new DisposableObserver<Boolean>() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onNext(Boolean status) {
                    // A false result from the connectivity check stops the service, whether or not
                    // a session has already begun loading.
                    if (!status) {
                        stopService(new Intent(MessageService.this, MessageService.class));
                    }
                }

                @Override
                public void onError(Throwable e) {
                }
            });
            // MessagesKey is checked again here, because the setting may have changed after the
            // job started the service.
            if (mSharedPrefs.getStringFromAltPrefs("MessagesKey").equals("true")) {
                mInitMessage = new initMessage(this);
                mInitMessage.startLoading("https://www.instagram.com/direct/inbox/");
            } else {
                stopService(new Intent(this, MessageService.class));
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        try {
            // mSharedPrefs is only assigned in onStartCommand, so if no non-null start was
            // handled, this throws NullPointerException, which is caught and ignored.
            if (!mSharedPrefs.getStringFromAltPrefs("ds_user_id").equals("") && mSharedPrefs.getStringFromAltPrefs("MessagesKey").equals("true")) {
                super.onTaskRemoved(rootIntent);
            }
        } catch (NullPointerException ignored) {
        }
    }
}
