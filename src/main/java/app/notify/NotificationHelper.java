/*
 * Builds and posts one app notification. showNotification fills a NotificationCompat builder with
 * the text, large icon, tap intent and a fixed accent color. It then applies per-group vibration,
 * LED and sound choices read from PreferenceStore's alt prefs. On Android O and later the same
 * choices go onto a high-importance NotificationChannel, which is registered only when no channel
 * with that id exists yet. colorFromName turns a stored LED color name into an ARGB int for both
 * the builder and the channel.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.helpers.AppHelper;
import app.helpers.PreferenceStore;

@SuppressWarnings({"WeakerAccess"})
public class NotificationHelper {
    public final Context context;
    public final PreferenceStore prefs;
    public final NotificationManager notificationManager;
    // Rebuilt on each showNotification call on Android O and later; before O it stays null and
    // only the builder priority is set.
    public NotificationChannel channel;

    public NotificationHelper(Context context) {
        this.context = context;
        this.prefs = new PreferenceStore(context);
        new AppHelper(context);
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // Maps a stored color name to an ARGB int; "Default" and any unrecognised name give the same
    // HSV-derived color, and "None" gives 0, which is fully transparent.
    public final int colorFromName(String name) {
        switch (name) {
            case "Default":
                return Color.HSVToColor(new float[]{349, 0.705F, 0.851F});
            case "Black":
                return Color.BLACK;
            case "White":
                return Color.WHITE;
            case "Magenta":
                return Color.MAGENTA;
            case "Cyan":
                return Color.CYAN;
            case "Yellow":
                return Color.YELLOW;
            case "Red":
                return Color.RED;
            case "Green":
                return Color.GREEN;
            case "Blue":
                return Color.BLUE;
            case "None":
                return 0;
            default:
                return Color.HSVToColor(new float[]{349, 0.705F, 0.851F});
        }
    }

    // The channel must exist before notify on O and later, so it is configured inside the group
    // switch and registered just before build and notify. id goes to notify, so a repeated id
    // replaces the earlier notification.
    public void showNotification(int id, String title, String text, Bitmap bitmap, PendingIntent pendingIntent,
                                 String CHANNEL_ID, String CHANNEL_NAME, String GROUP_ID, int smallLogo) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);

        notificationBuilder
                .setContentTitle(title)
                .setContentText(text)
                .setLargeIcon(bitmap)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setGroupSummary(true)
                .setAutoCancel(true);

        notificationBuilder.setColor(Color.parseColor("#ffd9405d"));
        notificationBuilder.setSmallIcon(smallLogo);

        // From Android O importance comes from the channel rather than the builder priority, so
        // HIGH is set on whichever one the running version uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(true);
        } else {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        // Only "MessagesGroup" and "NotificationGroup" are configured; any other GROUP_ID leaves
        // vibration, lights, sound and group at the builder and channel defaults.
        switch (GROUP_ID) {
            case "MessagesGroup":
                // Flags are stored as strings, so only the exact text "true" enables vibration;
                // the pattern {500, 500} waits 500 ms and then vibrates 500 ms, while {0} has no
                // vibrate segment.
                if (prefs.getStringFromAltPrefs("MessagesVibrationKey").equals("true")) {
                    notificationBuilder.setVibrate(new long[]{500, 500});
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        channel.enableVibration(true);
                    }
                } else {
                    notificationBuilder.setVibrate(new long[]{0});
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        channel.enableVibration(false);
                    }
                }

                if (prefs.getStringFromAltPrefs("MessagesLedKey").equals("true")) {
                    // Lights stay on 1500 ms and off 1000 ms per cycle; when the flag is not
                    // "true", no lights are set on either the builder or the channel.
                    notificationBuilder.setLights(colorFromName(prefs.getStringFromAltPrefs("MessagesColorLed")), 1500, 1000);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        channel.enableLights(true);
                        channel.setLightColor(colorFromName(prefs.getStringFromAltPrefs("MessagesColorLed")));
                    }
                }

                // Whether to use the default sound and the custom sound URI are both read from
                // the alt prefs.
                if (prefs.getStringFromAltPrefs("MessagesSoundKey").equals("")) {
                    // An empty stored value selects the system default notification sound; any
                    // other value is parsed as a sound URI.
                    notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                } else {
                    notificationBuilder.setSound(Uri.parse(prefs.getStringFromAltPrefs("MessagesSoundKey")));
                }

                notificationBuilder.setGroup("MessagesGroup");
                break;
            case "NotificationGroup":
                // Same rules as the messages branch, read from the Notification-prefixed keys.
                if (prefs.getStringFromAltPrefs("NotificationVibrationKey").equals("true")) {
                    notificationBuilder.setVibrate(new long[]{500, 500});
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        channel.enableVibration(true);
                    }
                } else {
                    notificationBuilder.setVibrate(new long[]{0});
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        channel.enableVibration(false);
                    }
                }

                if (prefs.getStringFromAltPrefs("NotificationLedKey").equals("true")) {
                    notificationBuilder.setLights(colorFromName(prefs.getStringFromAltPrefs("NotificationColorLed")), 1500, 1000);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        channel.enableLights(true);
                        channel.setLightColor(colorFromName(prefs.getStringFromAltPrefs("NotificationColorLed")));
                    }
                }

                if (prefs.getStringFromAltPrefs("NotificationSoundKey").equals("")) {
                    notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                } else {
                    notificationBuilder.setSound(Uri.parse(prefs.getStringFromAltPrefs("NotificationSoundKey")));
                }

                notificationBuilder.setGroup("NotificationGroup");
                break;
        }

        // The channel is registered only when its id is new, so the vibration and light values
        // chosen on later calls do not reach an already existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            notificationManager.createNotificationChannel(channel);
        }

        Notification notification = notificationBuilder.build();

        // FLAG_ONLY_ALERT_ONCE keeps a repost under the same id from sounding or vibrating again
        // while the earlier one is still shown.
        notification.flags = notification.flags | Notification.FLAG_ONLY_ALERT_ONCE;

        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(id, notification);
    }

}
