package app.helpers;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * A helper class to launch activities or open URLs with optional extras and animations.
 */
public class ActivityLauncher {

    public final Context context;
    public final AppHelper host;

    public ActivityLauncher(Context context) {
        this.context = context;
        // A new AppHelper is created for every launcher, and openUrl uses it as the fallback.
        this.host = new AppHelper(context);
    }

    /**
     * Starts an activity with optional extra and custom animations.
     *
     * @param activity       The target activity class.
     * @param key            Extra key (optional).
     * @param value          Extra value (optional).
     * @param animationEnter Enter animation resource ID.
     * @param animationExit  Exit animation resource ID.
     */
    public void startActivityWithExtra(Class activity, String key, String value, int animationEnter, int animationExit) {
        Bundle bundle = new Bundle();
        // The extra is added only when both key and value are present; otherwise an empty bundle
        // goes with the intent.
        if (key != null && value != null) {
            bundle.putString(key, value);
        }
        Intent i = new Intent(context, activity);
        i.putExtras(bundle);
        context.startActivity(i);
        ((Activity) context).overridePendingTransition(animationEnter, animationExit);
    }

    /**
     * Starts an activity in a new task with an extra.
     *
     * @param activity The target activity class.
     * @param key      Extra key.
     * @param value    Extra value.
     */
    public void startActivityNewTask(Class activity, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        Intent i = new Intent(context, activity);
        i.putExtras(bundle);
        // NEW_TASK is needed so that a non-Activity context such as a service can start an
        // activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Sends a pending activity intent.
     *
     * @param activity The target activity class.
     * @param key      Extra key.
     * @param value    Extra value.
     */
    public void sendPendingActivity(Class activity, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        Intent i = new Intent(context, activity);
        i.putExtras(bundle);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 means calls for the same class share one PendingIntent; its extras are
        // replaced with the current ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a URL with an external app, falling back to the app's own link handler.
     *
     * @param url The URL to open.
     */
    public void openUrl(String url) {
        // Uri.parse does not check the URL; failure shows up only when no activity resolves it.
        try {
            Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(mIntent);
        } catch (ActivityNotFoundException anfe) {
            host.openLink(url);
        }
    }
}
