/*
 * Relays rewarded ad events to MenuSubscriptionActivity. onUserEarnedReward adds rewards and sets
 * rewardPending, and onRewardedAdClosed uses that flag to choose between showing a reward dialog
 * and dismissing activity.dialog. The flag only works if the reward callback arrives before the
 * close callback.
 */
package app.rewards;

import com.DaldaNex.V.X.your_Instagram.Productivity.Subscription.MenuSubscriptionActivity;
import com.DaldaNex.V.X.your_Instagram.R;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

public class RewardedAdCallbackImpl extends RewardedAdCallback {

    public final MenuSubscriptionActivity activity;

    public RewardedAdCallbackImpl(MenuSubscriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRewardedAdOpened() {
    }

    @Override
    public void onRewardedAdClosed() {
        // The flag is cleared before the dialog, so a later close without a new reward only
        // dismisses.
        if (activity.rewardPending) {
            activity.rewardPending = false;
            // Read at close time, after addTemporaryRewards has run, so the message shows the
            // stored count as it stands then.
            int rewardsLeft = activity.prefsHelper.getIntValue("MiniRewardsLeft");
            String content = activity.getString(R.string.RewardedTextOnComplete) + "\n\n" + activity.getString(R.string.WonMiniCoin) + " " + rewardsLeft + " " + activity.getString(R.string.MiniCoin);
            activity.showRewardDialog(content);
        } else {
            activity.dialog.dismiss();
        }
    }

    @Override
    public void onUserEarnedReward(RewardItem reward) {
        String logText = "onUserEarnedReward - " + reward.getAmount();
        activity.addTemporaryRewards();
        activity.rewardPending = true;
    }

    @Override
    public void onRewardedAdFailedToShow(int errorCode) {
        String logText = "onRewardedAdFailedToShow - " + errorCode;
        activity.showRewardDialog(activity.getString(R.string.RewardedFailed));
    }
}
