/*
 * Completes the retry step of the no-connection screen once the spinner's fade-out ends, acting on
 * the connectivity result passed in at construction. The spinner area is hidden first in both
 * cases; then either the app restarts or the offline message fades back in and retries are allowed
 * again.
 */
package app.core.base.common.support.helpers.ui.animation;

import android.animation.Animator;
import android.content.Intent;
import android.view.View;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.ActivityHandler;
import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Utility.Tools.InternetProblem.NoInternetConnectionActivity;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

/**
 * Ends the spinner fade-out on the no-connection screen. Connected: the app restarts from
 * ActivityHandler in a fresh task. Not connected: the message comes back and Retry works again.
 */
public class ConnectionCheckAnimatorListener implements Animator.AnimatorListener {
    public final NoInternetConnectionActivity activity;
    public final boolean connected;

    public ConnectionCheckAnimatorListener(NoInternetConnectionActivity activity, boolean connected) {
        this.activity = activity;
        this.connected = connected;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        activity.offlineLayout.setVisibility(View.GONE);
        if (connected) {
            Intent intent = new Intent(activity, ActivityHandler.class);
            // NEW_TASK together with CLEAR_TASK clears the existing task before ActivityHandler
            // starts, so the user begins again from a fresh stack and Back cannot return to this
            // screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            // Replaces the default activity transition with a fade for this restart.
            activity.overridePendingTransition(R.anim.activity_animation_in_fade, R.anim.activity_animation_out_fade);
            activity.finish();
        } else {
            activity.contentLayout.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeIn).duration(300).playOn(activity.contentLayout);
            // Retries are allowed again only here, once the message is visible again.
            activity.canRetry = true;
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
