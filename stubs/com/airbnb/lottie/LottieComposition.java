// Stand-in for Lottie (com.airbnb.android:lottie): a loaded animation, kept as its raw JSON text.
package com.airbnb.lottie;

import org.json.JSONObject;

public class LottieComposition {
    private final String json;
    private final float durationMillis;

    /** Reads only the frame range and rate from the top-level object ("ip", "op", "fr"). */
    public LottieComposition(String json) throws Exception {
        this.json = json;
        JSONObject root = new JSONObject(json);
        double frameRate = root.optDouble("fr", 30);
        double frames = root.optDouble("op", 0) - root.optDouble("ip", 0);
        this.durationMillis = frameRate > 0 ? (float) (frames / frameRate * 1000) : 0;
    }

    public float getDuration() {
        return durationMillis;
    }
}
