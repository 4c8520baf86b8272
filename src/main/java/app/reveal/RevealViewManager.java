/*
 * Runs show and hide animations on views through three routes: a builder-based ViewAnimation run,
 * circular reveals via RevealAnimUtils, and YoYo technique animations. The reveal methods share
 * the canReveal flag: revealCircularIn clears it when its animator starts and sets it again at the
 * end through RevealEndListener, so reveal calls made while a reveal-in is running do nothing.
 * Each reveal puts a hardware layer on the layer view first and defers the geometry to a posted
 * runnable, and the attached listener removes the layer when the animation ends.
 */
package app.reveal;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import app.anim.library.types.AnimationType;
import app.animation.AnimationSpec;
import app.animation.ViewAnimation;
import app.reveal.compat.RevealAnimUtils;

public class RevealViewManager {
    /**
     * Gate for both reveal methods; true until a reveal-in starts.
     */
    public boolean canReveal = true;

    public RevealViewManager(Context context) {

    }

    /**
     * Static setter used by RevealEndListener; returns the value it stored.
     */
    public static boolean setCanReveal(RevealViewManager manager, boolean canReveal) {
        manager.canReveal = canReveal;
        return canReveal;
    }

    /**
     * Plays the builder-built animation with the given listener and duration without touching
     * visibility first, unlike showAndAnimateIn.
     */
    public void animateIn(View hideView, AnimationType callback, int time) {
        AnimationSpec.Builder animBuilder = ViewAnimation.builder();

        animBuilder.setListener(callback);
        animBuilder.setDuration(time);
        animBuilder.setEnabled(true);
        animBuilder.build(hideView).start();
    }

    public void showAndAnimateIn(View showView, AnimationType callback, int time) {
        showView.setVisibility(View.VISIBLE);
        AnimationSpec.Builder animBuilder = ViewAnimation.builder();

        animBuilder.setListener(callback);
        animBuilder.setDuration(time);
        animBuilder.setEnabled(true);
        animBuilder.build(showView).start();
    }

    /**
     * @param layerView view whose layer type should be set to hardware
     */
    public void revealCircularIn(final View showView, final View layerView, final int time, final double
            xPercent, final double yPercent) {
        // While a reveal-in is running the whole call is dropped, including the layer change.
        if (canReveal) {
            layerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // Posting runs the geometry on the view's message queue after pending layout work, so
            // the sizes read below are current.
            layerView.post(() -> {
                try {
                    int cx;
                    try {
                        // The percent arguments are divisors, not fractions: width 1000 with
                        // xPercent 2 gives cx = 500, and height 800 with yPercent 4 gives cy =
                        // 200.
                        cx = (int) (layerView.getMeasuredWidth() / xPercent);
                    } catch (java.lang.IllegalStateException er) {
                        er.printStackTrace();
                        return;
                    }
                    int cy;
                    try {
                        cy = (int) (layerView.getMeasuredHeight() / yPercent);
                    } catch (java.lang.IllegalStateException er) {
                        er.printStackTrace();
                        return;
                    }
                    // The radius reaches the farthest corner from the centre: with those numbers
                    // hypot(max(500, 500), max(200, 600)) = hypot(500, 600) ≈ 781, so the circle
                    // grows from 0 to cover the whole view.
                    float revealRadius = (float) Math.hypot(Math.max(cx, layerView.getWidth() - cx),
                            Math.max(cy, layerView.getHeight() - cy));
                    float startRadius = 0;
                    Animator animator = RevealAnimUtils.createCircularReveal(layerView, cx, cy, startRadius, revealRadius);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.setDuration(time);
                    animator.addListener(new RevealEndListener(this, layerView));
                    // The view becomes visible right before the animator starts, so it first
                    // appears at radius 0.
                    showView.setVisibility(View.VISIBLE);
                    animator.start();
                } catch (java.lang.IllegalStateException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * @param hideView  view that should be hidden after animation is finished
     * @param layerView view whose layer type should be set to hardware
     */
    public void revealCircularOut(final View hideView, final View layerView, final int time, final double
            xPercent, final double yPercent) {
        if (canReveal) {
            layerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            layerView.post(() -> {
                int cx;

                try {
                    cx = (int) (layerView.getMeasuredWidth() / xPercent);
                } catch (java.lang.IllegalStateException er) {
                    er.printStackTrace();
                    return;
                }
                int cy;
                try {
                    cy = (int) (layerView.getMeasuredHeight() / yPercent);
                } catch (java.lang.IllegalStateException er) {
                    er.printStackTrace();
                    return;
                }
                // Same corner distance as in revealCircularIn, here the start radius so the circle
                // shrinks to 0.
                float revealRadius = (float) Math.hypot(Math.max(cx, layerView.getWidth() - cx),
                        Math.max(cy, layerView.getHeight() - cy));
                try {
                    float endRadius = 0;
                    Animator animator = RevealAnimUtils.createCircularReveal(layerView,cx, cy, revealRadius, endRadius);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.setDuration(time);
                    // The hide view goes GONE only when the shrink ends; this listener leaves
                    // canReveal untouched.
                    animator.addListener(new HideOnEndListener(this, hideView, layerView));
                    animator.start();
                } catch (java.lang.IllegalStateException er) {
                    er.printStackTrace();
                }
            });
        }
    }

    /**
     * When the technique finishes, sets the view's visibility to the given value, such as
     * View.GONE or View.INVISIBLE.
     */
    public void playTechniqueThenHide(View view, Techniques techniques, int timeMillis, final int visibiilty) {
        YoYo.with(techniques)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(visibiilty);

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .duration(timeMillis)
                .playOn(view);
    }

    public void playTechnique(View view, Techniques techniques, int timeMillis) {
        YoYo.with(techniques)
                .duration(timeMillis)
                .playOn(view);
    }

    /**
     * Makes the view visible before the technique plays, for views that start hidden.
     */
    public void showAndPlayTechnique(View view, Techniques techniques, int timeMillis) {
        view.setVisibility(View.VISIBLE);
        YoYo.with(techniques)
                .duration(timeMillis)
                .playOn(view);
    }
}
