package app.popup;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;

/**
 * Re-runs the activity's profile image script on its WebView for the current URL.
 */
public class ProfileRefreshTask implements Runnable {
    public final SimpleUiActivity activity;

    public ProfileRefreshTask(SimpleUiActivity simpleUiActivity) {
        activity = simpleUiActivity;
    }

    @Override
    public void run() {
        // Skipped when no WebView is set, so the profile image script never runs on null.
        if (activity.webView != null) {
            activity.scripts.loadProfileImage(activity.webView, activity.currentUrl);
        }
    }
}
