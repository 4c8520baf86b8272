/*
 * Tracks a circular reveal-in on its manager: the start callback clears the manager's canReveal
 * flag so overlapping reveal requests are ignored, and the end callback sets it again and removes
 * the layer view's hardware layer.
 */
package app.reveal;

import android.animation.Animator;
import android.view.View;

public class RevealEndListener implements Animator.AnimatorListener {

    public final RevealViewManager manager;
    public final View layerView;

    public RevealEndListener(RevealViewManager manager, View layerView) {
        this.manager = manager;
        this.layerView = layerView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        RevealViewManager.setCanReveal(manager, false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        RevealViewManager.setCanReveal(manager, true);
        layerView.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
