// Stand-in for AndroidViewAnimations (com.daimajia.androidanimations:library): plays a Techniques effect on a view.
package com.daimajia.androidanimations.library;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;

public final class YoYo {
    private static final long DEFAULT_DURATION = 1000;

    private YoYo() {
    }

    public static AnimationComposer with(Techniques technique) {
        return new AnimationComposer(technique);
    }

    public static final class AnimationComposer {
        private final Techniques technique;
        private long duration = DEFAULT_DURATION;
        private long delay;
        private Animator.AnimatorListener listener;

        AnimationComposer(Techniques technique) {
            this.technique = technique;
        }

        public AnimationComposer duration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimationComposer delay(long delay) {
            this.delay = delay;
            return this;
        }

        public AnimationComposer withListener(Animator.AnimatorListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The view starts from its plain state (opaque, unscaled, unmoved, centred pivot). An
         * AnimatorSet reports its end also when cancelled, so a listener's onAnimationEnd always
         * runs.
         */
        public void playOn(View view) {
            view.setAlpha(1f);
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.setTranslationX(0f);
            view.setTranslationY(0f);
            view.setRotation(0f);
            view.setPivotX(view.getWidth() / 2f);
            view.setPivotY(view.getHeight() / 2f);
            Animator[] animators = technique.animators(view);
            for (Animator animator : animators) {
                // Shows the first frame at once, so an entrance effect does not flash during its delay.
                ((ValueAnimator) animator).setCurrentPlayTime(0);
            }
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animators);
            set.setDuration(duration);
            set.setStartDelay(delay);
            if (listener != null) {
                set.addListener(listener);
            }
            set.start();
        }
    }
}
