// Stand-in for Lottie (com.airbnb.android:lottie): supplies a property value for the animation.
package com.airbnb.lottie.value;

public class LottieValueCallback<T> {
    /** The value for this frame; the base class supplies none. */
    public T getValue(LottieFrameInfo<T> frameInfo) {
        return null;
    }
}
