package app.animation;

/**
 * Entry point for the small view animations that RevealViewManager runs.
 */
public final class ViewAnimation {

    private ViewAnimation() {
    }

    public static AnimationSpec.Builder builder() {
        return new AnimationSpec.Builder();
    }
}
