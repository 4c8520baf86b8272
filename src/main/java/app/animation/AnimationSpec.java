/*
 * Holds one view's animation settings and plays them on start() through the view's
 * ViewPropertyAnimator. A Builder, obtained from ViewAnimation.builder(), collects the type,
 * duration (300 ms unless changed) and enabled flag, and build(view) binds them to one view;
 * start() then sets any starting values and runs the animation.
 */
package app.animation;

import android.view.View;

import app.anim.library.types.AnimationType;

/**
 * One animation of one view: its type (fade, slide or zoom), its length and whether it runs.
 */
public final class AnimationSpec {

    private final View view;
    private final AnimationType type;
    private final int duration;
    private final boolean enabled;

    private AnimationSpec(View view, AnimationType type, int duration, boolean enabled) {
        this.view = view;
        this.type = type;
        this.duration = duration;
        this.enabled = enabled;
    }

    /**
     * Does nothing when disabled or when no type was set. The two entrance types first force alpha
     * to 0 so they always animate from invisible; the two exit types animate from the view's
     * current state.
     */
    public void start() {
        if (!enabled || type == null) {
            return;
        }
        switch (type) {
            case FADE_IN:
                view.setAlpha(0f);
                view.animate().alpha(1f).setDuration(duration).start();
                break;
            case FADE_OUT:
                view.animate().alpha(0f).setDuration(duration).start();
                break;
            case SLIDE_UP:
                view.setAlpha(0f);
                // Slides in from one view-height below its place; before layout the height is 0,
                // so a fixed 200 pixels is used instead.
                view.setTranslationY(view.getHeight() > 0 ? view.getHeight() : 200);
                view.animate().alpha(1f).translationY(0f).setDuration(duration).start();
                break;
            case ZOOM_OUT:
                view.animate().alpha(0f).scaleX(0.3f).scaleY(0.3f).setDuration(duration).start();
                break;
        }
    }

    public static final class Builder {
        private AnimationType type;
        private int duration = 300;
        private boolean enabled = true;

        public Builder setListener(AnimationType type) {
            this.type = type;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public AnimationSpec build(View view) {
            return new AnimationSpec(view, type, duration, enabled);
        }
    }
}
