// Stand-in for Lottie (com.airbnb.android:lottie): the animatable properties a value callback can set.
package com.airbnb.lottie;

import android.graphics.ColorFilter;

public interface LottieProperty {
    /** Marker for the colour filter property; the stand-in applies the callback's filter to the view. */
    ColorFilter COLOR_FILTER = new ColorFilter();
}
