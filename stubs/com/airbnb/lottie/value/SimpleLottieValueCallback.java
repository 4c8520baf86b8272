// Stand-in for Lottie (com.airbnb.android:lottie): the lambda form of a value callback.
package com.airbnb.lottie.value;

public interface SimpleLottieValueCallback<T> {
    T getValue(LottieFrameInfo<T> frameInfo);
}
