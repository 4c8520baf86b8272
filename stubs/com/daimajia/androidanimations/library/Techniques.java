// Stand-in for AndroidViewAnimations (com.daimajia.androidanimations:library): the named view effects, as property animators.
package com.daimajia.androidanimations.library;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Each technique builds the animators that run together on the view. Views are measured in
 * pixels, so moves use the view's own height.
 */
public enum Techniques {
    FadeIn {
        @Override
        Animator[] animators(View v) {
            return new Animator[]{prop(v, View.ALPHA, 0f, 1f)};
        }
    },
    FadeOut {
        @Override
        Animator[] animators(View v) {
            return new Animator[]{prop(v, View.ALPHA, 1f, 0f)};
        }
    },
    ZoomIn {
        @Override
        Animator[] animators(View v) {
            return new Animator[]{prop(v, View.SCALE_X, 0.45f, 1f), prop(v, View.SCALE_Y, 0.45f, 1f),
                    prop(v, View.ALPHA, 0f, 1f)};
        }
    },
    ZoomOut {
        @Override
        Animator[] animators(View v) {
            return new Animator[]{prop(v, View.SCALE_X, 1f, 0.3f), prop(v, View.SCALE_Y, 1f, 0.3f),
                    prop(v, View.ALPHA, 1f, 0f)};
        }
    },
    ZoomInUp {
        @Override
        Animator[] animators(View v) {
            // The view starts below by its own height plus its top here, whereas the library's
            // ZoomInUp uses the parent's height minus the view's top.
            return new Animator[]{prop(v, View.SCALE_X, 0.1f, 0.5f, 1f), prop(v, View.SCALE_Y, 0.1f, 0.5f, 1f),
                    prop(v, View.TRANSLATION_Y, v.getHeight() + v.getTop(), -60f, 0f), prop(v, View.ALPHA, 0f, 1f, 1f)};
        }
    },
    ZoomOutDown {
        @Override
        Animator[] animators(View v) {
            // As above, the drop uses the view's height, not the parent's.
            return new Animator[]{prop(v, View.SCALE_X, 1f, 0.5f, 0.1f), prop(v, View.SCALE_Y, 1f, 0.5f, 0.1f),
                    prop(v, View.TRANSLATION_Y, 0f, -60f, v.getHeight() + v.getTop()), prop(v, View.ALPHA, 1f, 1f, 0f)};
        }
    },
    RotateIn {
        @Override
        Animator[] animators(View v) {
            return new Animator[]{prop(v, View.ROTATION, -200f, 0f), prop(v, View.ALPHA, 0f, 1f)};
        }
    },
    Shake {
        @Override
        Animator[] animators(View v) {
            return new Animator[]{prop(v, View.TRANSLATION_X, 0f, 25f, -25f, 25f, -25f, 15f, -15f, 6f, -6f, 0f)};
        }
    },
    TakingOff {
        @Override
        Animator[] animators(View v) {
            return new Animator[]{prop(v, View.SCALE_X, 1f, 1.5f), prop(v, View.SCALE_Y, 1f, 1.5f),
                    prop(v, View.ALPHA, 1f, 0f)};
        }
    },
    Landing {
        @Override
        Animator[] animators(View v) {
            return new Animator[]{prop(v, View.SCALE_X, 1.5f, 1f), prop(v, View.SCALE_Y, 1.5f, 1f),
                    prop(v, View.ALPHA, 0f, 1f)};
        }
    };

    abstract Animator[] animators(View view);

    private static Animator prop(View view, android.util.Property<View, Float> property, float... values) {
        return ObjectAnimator.ofFloat(view, property, values);
    }
}
