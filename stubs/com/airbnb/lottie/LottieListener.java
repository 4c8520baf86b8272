// Stand-in for Lottie (com.airbnb.android:lottie): the result callback of a LottieTask.
package com.airbnb.lottie;

public interface LottieListener<T> {
    void onResult(T result);
}
