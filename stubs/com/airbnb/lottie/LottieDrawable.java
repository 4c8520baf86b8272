// Stand-in for Lottie (com.airbnb.android:lottie): only the repeat constants are used.
package com.airbnb.lottie;

import android.animation.ValueAnimator;

public final class LottieDrawable {
    public static final int INFINITE = ValueAnimator.INFINITE;
    public static final int RESTART = ValueAnimator.RESTART;
    public static final int REVERSE = ValueAnimator.REVERSE;

    private LottieDrawable() {
    }
}
