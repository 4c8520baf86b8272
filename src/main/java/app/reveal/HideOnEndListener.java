/*
 * Hides a view and drops a layer view's hardware layer once an animation ends; revealCircularOut
 * attaches it so the view disappears only after the shrinking reveal finishes.
 */
package app.reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class HideOnEndListener extends AnimatorListenerAdapter {

    public final View hideView;
    public final View layerView;

    public HideOnEndListener(RevealViewManager manager, View hideView, View layerView) {
        this.hideView = hideView;
        this.layerView = layerView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        hideView.setVisibility(View.GONE);
        layerView.setLayerType(View.LAYER_TYPE_NONE, null);
    }
}
