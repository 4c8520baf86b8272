/*
 * A load callback that shows activity.rewardedAd as soon as it loads, passing the
 * RewardedAdCallback given at construction, and reports a load failure through the activity's
 * reward dialog.
 */
package app.rewards;

import com.DaldaNex.V.X.your_Instagram.Productivity.Subscription.MenuSubscriptionActivity;
import com.DaldaNex.V.X.your_Instagram.R;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedAdLoader extends RewardedAdLoadCallback {

    public final MenuSubscriptionActivity activity;
    public final RewardedAdCallback callback;

    public RewardedAdLoader(MenuSubscriptionActivity activity, RewardedAdCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onRewardedAdLoaded() {
        // The activity hosts the ad, and the passed callback then receives its display and reward
        // events.
        activity.rewardedAd.show(activity, callback);
    }

    @Override
    public void onRewardedAdFailedToLoad(int errorCode) {
        activity.showRewardDialog(activity.getString(R.string.RewardedFailed));
        String logText = "onRewardedAdFailedToLoad - " + errorCode;
    }
}
