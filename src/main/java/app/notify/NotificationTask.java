/*
 * Fetches an image for one notification and hands it to NotificationHelper. loadAndNotify
 * downloads and decodes the image on an RxJava io thread and crops it to a circle. When the
 * download fails or a NullPointerException arises, it falls back to a group-specific logo drawn in
 * a circle. The bitmap reaches onNext, which builds the tap PendingIntent and posts the
 * showNotification call through a Handler one second later. Other failures go to Crashlytics.
 */
package app.notify;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.DaldaNex.V.X.your_Instagram.MainCore.MiniExternal.InstagramUrlHandler;
import com.DaldaNex.V.X.your_Instagram.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.helpers.AppHelper;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressWarnings({"WeakerAccess", "deprecation"})
public class NotificationTask {
    public Context context;
    public final int notificationId;
    public final String text;
    public final String title;
    public final String imageUrl;
    // Put into the tap intent under "BackgroundHelper", but only for the two known groups.
    public final String extraTag;
    public final String channelId;
    public final String channelName;
    public final String groupId;

    public final AppHelper bitmapHelper;
    public final NotificationHelper notifier;
    public Handler handler;

    public NotificationTask(Context context, int notificationId, String title, String text,
                            String imageUrl, String extraTag, String channelId, String channelName, String groupId) {
        this.context = context;
        this.notificationId = notificationId;
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
        this.extraTag = extraTag;
        this.channelId = channelId;
        this.channelName = channelName;
        this.groupId = groupId;

        // The no-arg Handler binds to the Looper of the thread running this constructor, so the
        // task must be created on a thread with a Looper; the delayed showNotification then runs
        // on that thread rather than on the io thread.
        this.handler = new Handler();

        this.bitmapHelper = new AppHelper(context);
        this.notifier = new NotificationHelper(context);
    }

    // Each call starts its own download when subscribed; the deferred block emits one bitmap or an
    // error.
    public void loadAndNotify() {
        // defer runs the blocking network code only at subscription, and
        // subscribeOn(Schedulers.io()) moves it and the following onNext off the calling thread.
        Observable.defer(
                () -> {
                    try {
                        // A malformed URL throws MalformedURLException, an IOException, so it
                        // takes the same logo fallback as a failed connection.
                        URL url = new URL(imageUrl);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        Bitmap bitmap;
                        try {
                            connection.setDoInput(true);
                            connection.connect();
                            // try-with-resources closes the stream and finally disconnects the
                            // connection, even when decoding throws.
                            try (InputStream input = connection.getInputStream()) {
                                bitmap = BitmapFactory.decodeStream(input);
                            }
                        } finally {
                            connection.disconnect();
                        }
                        try {
                            // Cropping happens only on Lollipop and later; earlier versions keep
                            // the decoded bitmap as it is.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                bitmap = bitmapHelper.cropToCircle(bitmap);
                            }
                            // Observable.just rejects null with a NullPointerException, so a null
                            // bitmap reaching this line also takes the logo fallback below.
                            return Observable.just(bitmap);
                        } catch (NullPointerException err) {
                            // Picks a logo by group: messages, notifications, or the profile logo
                            // for any other group, each drawn into a circle with the same color
                            // literal that NotificationHelper uses.
                            switch (groupId) {
                                case "MessagesGroup":
                                    return Observable.just(bitmapHelper
                                            .createCircleBitmap(context.getResources()
                                                    .getDrawable(R.drawable.ic_messages_logo), Color.parseColor("#ffd9405d")));
                                case "NotificationGroup":
                                    return Observable.just(bitmapHelper
                                            .createCircleBitmap(context.getResources()
                                                    .getDrawable(R.drawable.ic_notifications_logo), Color.parseColor("#ffd9405d")));
                                default:
                                    return Observable.just(bitmapHelper
                                            .createCircleBitmap(context.getResources()
                                                    .getDrawable(R.drawable.logo_profile), Color.parseColor("#ffd9405d")));
                            }
                        }
                    } catch (IOException err) {
                        err.printStackTrace();
                        // Same group-to-logo choice as the NullPointerException fallback above.
                        switch (groupId) {
                            case "MessagesGroup":
                                return Observable.just(bitmapHelper
                                        .createCircleBitmap(context.getResources()
                                                .getDrawable(R.drawable.ic_messages_logo), Color.parseColor("#ffd9405d")));
                            case "NotificationGroup":
                                return Observable.just(bitmapHelper
                                        .createCircleBitmap(context.getResources()
                                                .getDrawable(R.drawable.ic_notifications_logo), Color.parseColor("#ffd9405d")));
                            default:
                                return Observable.just(bitmapHelper
                                        .createCircleBitmap(context.getResources()
                                                .getDrawable(R.drawable.logo_profile), Color.parseColor("#ffd9405d")));
                        }
                    }
                }
        ).subscribeOn(Schedulers.io()).subscribe(new DisposableObserver<Bitmap>() {

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(Bitmap bitmap) {
                Bundle bundle = new Bundle();
                // Only the two known groups carry extraTag; NotificationID is always added.
                switch (groupId) {
                    case "MessagesGroup":
                    case "NotificationGroup":
                        bundle.putString("BackgroundHelper", extraTag);
                        break;
                }

                bundle.putInt("NotificationID", notificationId);

                Intent instagramHandlerIntent = new Intent(context, InstagramUrlHandler.class);
                instagramHandlerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                instagramHandlerIntent.putExtras(bundle);

                // Using notificationId as the request code keeps PendingIntents for different
                // notifications apart, since extras alone do not make two PendingIntents distinct;
                // with flags 0 an existing one with the same code and intent is reused.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId,
                        instagramHandlerIntent, 0);

                // The show call waits 1000 ms on the Handler's thread; for any group other than
                // the two below, nothing is shown.
                handler.postDelayed(() -> {
                    switch (groupId) {
                        case "MessagesGroup":
                            try {
                                notifier.showNotification(notificationId, title, text, bitmap, pendingIntent,
                                        channelId, channelName, groupId, R.drawable.ic_messages_logo);
                            } catch (NullPointerException err) {
                                notifier.showNotification(notificationId, title, text, bitmapHelper
                                                .createCircleBitmap(context.getResources().getDrawable(R.drawable.logo_profile),
                                                        Color.parseColor("#ffd9405d")), pendingIntent,
                                        channelId, channelName, groupId, R.drawable.ic_messages_logo);
                            }


                            break;
                        case "NotificationGroup":
                            try {
                                notifier.showNotification(notificationId, title, text, bitmap, pendingIntent,
                                        channelId, channelName, groupId, R.drawable.ic_notifications_logo);
                            } catch (NullPointerException err) {
                                notifier.showNotification(notificationId, title, text, bitmapHelper
                                                .createCircleBitmap(context.getResources().getDrawable(R.drawable.logo_profile),
                                                        Color.parseColor("#ffd9405d")), pendingIntent,
                                        channelId, channelName, groupId, R.drawable.ic_notifications_logo);
                            }

                            break;
                    }
                }, 1000);

            }

            @Override
            public void onError(Throwable e) {
                // Any other exception from the download block, including one thrown while building
                // a fallback bitmap, ends here and is recorded to Crashlytics, and no notification
                // is shown.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        });
    }

}
