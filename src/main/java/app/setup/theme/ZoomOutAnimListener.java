/*
 * First step of the theme refresh chain: when the animation it listens to ends, it moves the
 * hardware layer from the content layout to the setup card and plays a 300 ms zoom-out on the
 * card. A ThemeApplyListener holding this object follows, and later steps reach the activity
 * through the activity field kept here.
 */
package app.setup.theme;

import android.animation.Animator;
import android.view.View;

import com.DaldaNex.V.X.your_Instagram.Extras.AppIntro.FirstSetupView.FirstSetupClass;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class ZoomOutAnimListener implements Animator.AnimatorListener {
    public final FirstSetupClass activity;

    public ZoomOutAnimListener(FirstSetupClass setupActivity) {
        this.activity = setupActivity;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        activity.contentLayout.setLayerType(View.LAYER_TYPE_NONE, null);
        // The card keeps this hardware layer through the zoom-out; ThemeApplyListener clears it
        // before recoloring.
        activity.cardView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        //Play zoom out animation for setup card
        YoYo.with(Techniques.ZoomOut).withListener(new ThemeApplyListener(ZoomOutAnimListener.this))
                .duration(300)
                .playOn(activity.cardView);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
