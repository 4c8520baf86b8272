// Stand-in for Lottie (com.airbnb.android:lottie): the frame state handed to a value callback.
package com.airbnb.lottie.value;

public class LottieFrameInfo<T> {
    private final float progress;

    public LottieFrameInfo(float progress) {
        this.progress = progress;
    }
}
