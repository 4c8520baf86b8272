package app.core.base.common.shared.utility.tools.listeners;

import android.animation.Animator;

import com.DaldaNex.V.X.your_Instagram.Utility.Tools.MiniDialogClass.MiniDialog;

/**
 * Ends MiniDialog's zoom-in entrance: from then on the dialog counts as open, so dismiss() acts.
 */
public class ZoomInListener implements Animator.AnimatorListener {
    public final MiniDialog dialog;

    public ZoomInListener(MiniDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        dialog.isOpen = true;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
