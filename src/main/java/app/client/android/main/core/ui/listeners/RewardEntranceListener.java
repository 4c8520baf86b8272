package app.client.android.main.core.ui.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.DaldaNex.V.X.your_Instagram.Productivity.Subscription.RewardMiniDialog;

/**
 * Listens to the reward card's entrance animation. Once it has ended the dialog may be dismissed.
 */
public class RewardEntranceListener extends AnimatorListenerAdapter {

    public final RewardMiniDialog dialog;

    public RewardEntranceListener(RewardMiniDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        RewardMiniDialog.setAnimating(dialog, true);
    }
}
