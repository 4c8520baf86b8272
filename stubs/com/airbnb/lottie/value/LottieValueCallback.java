// Stand-in for Lottie (com.airbnb.android:lottie): supplies a property value for the animation.
package com.airbnb.lottie.value;

public class LottieValueCallback<T> {
    private T value;

    public LottieValueCallback() {
    }

    public LottieValueCallback(T staticValue) {
        this.value = staticValue;
    }

    public T getValue(LottieFrameInfo<T> frameInfo) {
        return value;
    }
}
