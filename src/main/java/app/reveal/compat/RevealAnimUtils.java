/*
 * Creates a circular reveal animator for a view whose parent implements RevealViewGroup, picking
 * the platform animator or the parent's compatibility animator.
 */
package app.reveal.compat;

import android.animation.Animator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

public final class RevealAnimUtils {

    /**
     * Evaluated once at class load; true on API 21 and above.
     */
    public static final boolean isLollipopOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    public static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius, float
            endRadius) {
        // Requests a hardware layer; RevealViewManager sets that layer on the view beforehand, so
        // the layer-reset listener below is not added for its calls.
        return createCircularRevealWithLayer(view, centerX, centerY, startRadius, endRadius, View.LAYER_TYPE_HARDWARE);
    }

    public static Animator createCircularRevealWithLayer(View view, int centerX, int centerY, float startRadius, float
            endRadius, int layerType) {
        if (!(view.getParent() instanceof RevealViewGroup)) {
            throw new IllegalArgumentException("Parent must be instance of RevealViewGroup");
        }
        RevealViewGroup revealViewGroup = (RevealViewGroup) view.getParent();
        ViewRevealManager manager = revealViewGroup.getViewRevealManager();

        // Uses ViewAnimationUtils only when the manager doesn't demand the compatibility path and
        // the platform is API 21 or later.
        if (!manager.shouldUseCompatReveal() && isLollipopOrLater) {
            return ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
        } else {
            // Fall back to the manager's own reveal animator
            ViewRevealManager.CircularRevealParams params = new ViewRevealManager.CircularRevealParams(view, centerX,
                    centerY, startRadius, endRadius);
            Animator animator = manager.createCompatAnimator(params);
            // The reset listener is attached only when the requested layer type differs from the
            // view's current one.
            if (layerType != view.getLayerType()) {
                animator.addListener(new ViewRevealManager.LayerResetListener(params, layerType));
            }
            return animator;
        }
    }

}
