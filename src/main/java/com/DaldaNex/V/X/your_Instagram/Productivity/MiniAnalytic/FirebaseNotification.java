/*
 * Turns incoming push messages into a system notification that opens SimpleUiActivity.
 * onMessageReceived reads the data payload (keys title, message, image-url and link) and the
 * notification payload separately. When an image URL is present, loadImageAndNotify downloads and
 * decodes it on an RxJava IO thread before calling showNotification; otherwise showNotification is
 * called directly. showNotification puts the link in the launch intent as the FirebaseKey extra,
 * creates the notification channel on Android O and later if it is missing, and posts under the
 * fixed id 1, so each new push replaces the one before. The ch and notificationManager fields are
 * reassigned on every showNotification call.
 */
package com.DaldaNex.V.X.your_Instagram.Productivity.MiniAnalytic;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.helpers.AppHelper;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** @noinspection ALL*/
public class FirebaseNotification extends FirebaseMessagingService {

    /**
     * Assigned only on Android O and later, and handed to the system only when no channel with the
     * resource's id exists yet.
     */
    public NotificationChannel ch;
    public NotificationManager notificationManager;

    /**
     * Incoming message
     */
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {

        String NotificationTitle = "";
        String NotificationMessage = "";
        String NotificationBigImage = "";
        String NotificationLinkKey = "";

        // Data payload
        if (remoteMessage.getData().size() > 0) {

            // The path is chosen by whether image-url is present; any other key missing from the
            // data map gives a null title, message or link.
            if (remoteMessage.getData().get("image-url") != null) {
                // big image
                NotificationTitle = remoteMessage.getData().get("title");
                NotificationMessage = remoteMessage.getData().get("message");
                NotificationBigImage = remoteMessage.getData().get("image-url");
                NotificationLinkKey = remoteMessage.getData().get("link");

                // load big image and create notification
                loadImageAndNotify(NotificationMessage, NotificationTitle, NotificationBigImage, NotificationLinkKey);

            } else {
                // no big image
                NotificationMessage = remoteMessage.getData().get("message");
                NotificationTitle = remoteMessage.getData().get("title");
                NotificationLinkKey = remoteMessage.getData().get("link");

                // create notification without image
                showNotification(NotificationMessage, NotificationTitle, null, NotificationLinkKey);
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {

            // The notification payload is handled independently of the data payload, so a message
            // carrying both produces two posts under the same id 1, and whichever is posted last
            // is the one shown; the image path finishes asynchronously, so that order is not
            // fixed.
            if (remoteMessage.getNotification().getImageUrl() != null) {
                loadImageAndNotify(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle(),
                        remoteMessage.getNotification().getImageUrl().toString(), null);
            } else {
                showNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle(), null, null);
            }

        }

    }

    @Override
    public void onNewToken(@NonNull String token) {
        // The token is only passed to the superclass; nothing here stores or sends it.
        super.onNewToken(token);
    }

    public void loadImageAndNotify(final String message, final String title, final String bigImageURL, final String linkKey) {
        // The download and decode are deferred until subscription and run on the IO scheduler;
        // with no observeOn, onNext and onError, and so showNotification, also run on that IO
        // thread.
        Observable.defer(() -> {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(bigImageURL);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                // try-with-resources closes the stream before the finally block disconnects the
                // connection.
                try (InputStream input = connection.getInputStream()) {
                    Bitmap image = BitmapFactory.decodeStream(input);
                    return Observable.just(image);
                }
            } catch (IOException ex) {
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new DisposableObserver<Bitmap>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(final Bitmap bitmap) {
                        showNotificationFromLoader(FirebaseNotification.this, message, title, bitmap, linkKey);
                    }

                    @Override
                    public void onError(final Throwable error) {
                        // A failed download is recorded to Crashlytics, and the notification is
                        // still shown with title and text only.
                        FirebaseCrashlytics.getInstance().recordException(error);
                        showNotificationFromLoader(FirebaseNotification.this, message, title, null, linkKey);
                    }
                });
    }

    public final void showNotification(String message, String title, Bitmap bitmap, String linkKey) {

        Intent in;

        in = new Intent(this, SimpleUiActivity.class);
        // Only the data payload supplies a link; the notification-payload path always passes null,
        // so that tap opens the activity without the FirebaseKey extra.
        if (linkKey != null) {
            Bundle b;
            b = new Bundle();
            b.putString("FirebaseKey", linkKey);
            in.putExtras(b);
        }

        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 plus FLAG_ONE_SHOT makes the pending intent usable once; as every push
        // shares that code, FLAG_UPDATE_CURRENT puts this push's extras in it. Newer Android
        // releases also require FLAG_IMMUTABLE or FLAG_MUTABLE here.
        PendingIntent pi = PendingIntent.getActivity(this, 0, in, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // The builder and the channel created below share the same channel id from a string
        // resource, so the notification lands in that channel on Android O and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.CustomDefaultFirebaseChannelNotification));
        // With an image the big-picture style is used; without one, big-text style lets a long
        // message expand.
        if (bitmap != null) {
            builder.setContentTitle(title).setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture(bitmap))
                    .setContentText(message);
        } else {
            builder.setContentTitle(title).setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(message));
        }

        builder.setLargeIcon(new AppHelper(this).createCircleBitmap(getResources().getDrawable(R.drawable.ic_0147), Color.parseColor("#ffd9405d"))).setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pi)
                .setColor(Color.parseColor("#ffd9405d"))
                .setSmallIcon(R.drawable.ic_0147);

        // On Android O and later importance comes from the channel; below O the builder's priority
        // is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ch = new NotificationChannel(getString(R.string.CustomDefaultFirebaseChannelNotification), "FirebaseNotification", NotificationManager.IMPORTANCE_HIGH);
            ch.setShowBadge(true);
        } else {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // If android version is Oreo or above then build a channel
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(getString(R.string.CustomDefaultFirebaseChannelNotification)) == null) {
            // Channel settings are fixed once a channel exists, so the high importance and badge
            // set here only take effect on first creation.
            notificationManager.createNotificationChannel(ch);
        }

        final Notification n = builder.build();
        // FLAG_ONLY_ALERT_ONCE means that re-posting id 1 while it is still shown updates it
        // without sounding or vibrating again.
        n.flags = n.flags | Notification.FLAG_AUTO_CANCEL;
        n.flags = n.flags | Notification.FLAG_ONLY_ALERT_ONCE;
        // The constant id makes every push replace the previous notification instead of stacking.
        notificationManager.notify(1, n);
    }

    /**
     * Static bridge used by the download observer to reach the instance method on the service.
     */
    public static void showNotificationFromLoader(FirebaseNotification firebaseNotification, String message, String title, Bitmap bitmap, String linkKey) {
        firebaseNotification.showNotification(message, title, bitmap, linkKey);
    }
}
