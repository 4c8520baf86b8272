package app.anim.library.types;

/**
 * The entrance and exit animations that RevealViewManager plays on a view.
 */
public enum AnimationType {
    FADE_IN,
    FADE_OUT,
    SLIDE_UP,
    ZOOM_OUT
}
