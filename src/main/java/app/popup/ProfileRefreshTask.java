package app.popup;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;

/**
 * Re-runs the activity's refresher on its current refresh target, passing the activity's refresh
 * state.
 */
public class ProfileRefreshTask implements Runnable {
    public final SimpleUiActivity activity;

    public ProfileRefreshTask(SimpleUiActivity simpleUiActivity) {
        activity = simpleUiActivity;
    }

    @Override
    public void run() {
        // Skipped when no target is set, so refresh is never called with null.
        if (SimpleUiActivity.getRefreshTarget(activity) != null) {
            SimpleUiActivity.getRefresher(activity).refresh(SimpleUiActivity.getRefreshTarget(activity), activity.refreshState);
        }
    }
}
