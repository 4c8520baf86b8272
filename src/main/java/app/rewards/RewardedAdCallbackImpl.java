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
        // The pending flag is set only in onUserEarnedReward. The reward dialog therefore appears
        // only if the reward was earned before the ad closed; otherwise the dialog is just
        // dismissed.
        if (MenuSubscriptionActivity.isRewardPending(activity)) {
            MenuSubscriptionActivity.setRewardPending(activity, false);
            int rewardsLeft = MenuSubscriptionActivity.getPrefsHelper(activity).getIntValue("MiniRewardsLeft");
            // The remaining count is read after the grant, so it reflects the reward that was just
            // given.
            String content = activity.getString(R.string.reward_dialog_message) + "\n\n" + activity.getString(R.string.action_rewards_left) + " " + rewardsLeft + " " + activity.getString(R.string.reward_left);
            MenuSubscriptionActivity.showRewardDialogFor(activity, content);
        } else {
            MenuSubscriptionActivity.getDialog(activity).dismiss();
        }
    }

    @Override
    public void onUserEarnedReward(RewardItem reward) {
        String logText = "onUserEarnedReward - " + reward.getAmount();
        MenuSubscriptionActivity.grantTemporaryRewards(activity);
        // Granting comes first and the flag is set after it, so onRewardedAdClosed finds the
        // rewards already applied when it builds the message.
        MenuSubscriptionActivity.setRewardPending(activity, true);
    }

    @Override
    public void onRewardedAdFailedToShow(int errorCode) {
        String logText = "onRewardedAdFailedToShow - " + errorCode;
        // On a failed show no reward is granted and the pending flag is left as it was.
        MenuSubscriptionActivity.showRewardDialogFor(activity, activity.getString(R.string.reward_dialog_message_ad_failed));
    }
}
