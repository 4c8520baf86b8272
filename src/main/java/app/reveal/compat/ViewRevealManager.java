/*
 * Fakes circular reveals on devices older than Lollipop. createCompatAnimator animates the radius
 * field of a CircularRevealParams through the RADIUS property. It adds the target view to a shared
 * map when the animation starts and removes it when the animation ends. Each radius step
 * invalidates the target and its parent. When the parent draws a mapped child, applyReveal clips
 * the canvas to a circle of the current radius. LayerResetListener can be added to such an
 * animator so the target gets a chosen layer type for the length of the reveal.
 */
package app.reveal.compat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.Property;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs circular reveals for the children of a RevealViewGroup. On Lollipop and later the
 * platform reveal is used; before that, the parent clips each revealing child to a growing or
 * shrinking circle while it draws it.
 */
public class ViewRevealManager {

    /**
     * Lets ObjectAnimator write the radius directly. Each write also invalidates the parent,
     * because the clip is applied while the parent draws the child.
     */
    private static final Property<CircularRevealParams, Float> RADIUS =
            new Property<CircularRevealParams, Float>(Float.class, "radius") {
                @Override
                public Float get(CircularRevealParams params) {
                    return params.radius;
                }

                @Override
                public void set(CircularRevealParams params, Float value) {
                    params.radius = value;
                    params.target.invalidate();
                    if (params.target.getParent() instanceof View) {
                        ((View) params.target.getParent()).invalidate();
                    }
                }
            };

    /**
     * Holds only views whose compat reveal is running, keyed by view. A second reveal on the same
     * view replaces the first one's params.
     */
    private final Map<View, CircularRevealParams> targets = new HashMap<>();
    /**
     * One Path is shared by every clip and is reset before each use.
     */
    private final Path path = new Path();

    public boolean shouldUseCompatReveal() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    public Animator createCompatAnimator(final CircularRevealParams params) {
        // The animator runs from the start radius to the end radius. For example, 0 to 300 grows a
        // circle and 300 to 0 shrinks one.
        ObjectAnimator animator = ObjectAnimator.ofFloat(params, RADIUS, params.startRadius, params.endRadius);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The entry exists only while the animation runs, so applyReveal clips nothing
                // before the start or after the end. onAnimationEnd also fires after a cancel,
                // which removes the entry then too.
                targets.put(params.target, params);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                targets.remove(params.target);
            }
        });
        return animator;
    }

    /** Clips the child to its reveal circle while it is revealing; returns whether it clipped. */
    public boolean applyReveal(Canvas canvas, View child) {
        CircularRevealParams params = targets.get(child);
        if (params == null) {
            return false;
        }
        path.reset();
        // The centre is given relative to the child, so the child's x and y move it into the
        // parent's canvas. A child at x 100 with centerX 50 gets a circle centred at 150.
        path.addCircle(child.getX() + params.centerX, child.getY() + params.centerY, params.radius, Path.Direction.CW);
        canvas.clipPath(path);
        return true;
    }

    public static final class CircularRevealParams {
        final View target;
        final int centerX;
        final int centerY;
        final float startRadius;
        final float endRadius;
        float radius;

        public CircularRevealParams(View target, int centerX, int centerY, float startRadius, float endRadius) {
            this.target = target;
            this.centerX = centerX;
            this.centerY = centerY;
            this.startRadius = startRadius;
            this.endRadius = endRadius;
            // The radius starts at startRadius, so a frame drawn before the first animation step
            // is clipped to the start circle.
            this.radius = startRadius;
        }
    }

    /** Gives the view the requested layer type during the reveal and puts its own back after. */
    public static final class LayerResetListener extends AnimatorListenerAdapter {
        private final CircularRevealParams params;
        private final int layerType;
        private int originalLayerType;

        public LayerResetListener(CircularRevealParams params, int layerType) {
            this.params = params;
            this.layerType = layerType;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // The view's own layer type is read when the animation starts, not when the listener
            // is built, so changes made in between are kept.
            originalLayerType = params.target.getLayerType();
            params.target.setLayerType(layerType, null);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            params.target.setLayerType(originalLayerType, null);
        }
    }
}
