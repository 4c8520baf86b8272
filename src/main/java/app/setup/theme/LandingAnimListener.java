/*
 * Last step of the theme refresh chain, run when the setup card's zoom-in ends. It moves the
 * hardware layer from the card to the content layout, plays a 300 ms landing animation on the
 * content, then clears that layer and resets refreshScheduled. ColorSelectListener checks that
 * flag before starting another refresh. The activity is reached back through the observer, apply
 * listener and zoom-out listener that created each step.
 */
package app.setup.theme;

import android.animation.Animator;
import android.view.View;

import com.DaldaNex.V.X.your_Instagram.Extras.AppIntro.FirstSetupView.FirstSetupClass;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class LandingAnimListener implements Animator.AnimatorListener {
    public final ThemeObserver owner;

    public LandingAnimListener(ThemeObserver observer) {
        owner = observer;
    }


    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The card animation is over, so its hardware layer is dropped; the content layout holds
        // one only for the landing animation.
        owner.applyListener.zoomOut.activity.cardView.setLayerType(View.LAYER_TYPE_NONE, null);
        owner.applyListener.zoomOut.activity.contentLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        //Play landing animation on the content layout
        YoYo.with(Techniques.Landing).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                owner.applyListener.zoomOut.activity.contentLayout.setLayerType(View.LAYER_TYPE_NONE, null);

                // Reset only after the landing animation ends, so a color pick made while the
                // chain runs still updates colors but starts no second applyTheme.
                owner.applyListener.zoomOut.activity.refreshScheduled = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        })
                .duration(300)
                .playOn(owner.applyListener.zoomOut.activity.contentLayout);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
