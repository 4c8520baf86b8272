// Stand-in for Google Mobile Ads LoadAdError: the reason a load failed (here always "no fill").
package com.google.android.gms.ads;

public class LoadAdError {
    /** The code a request that found no ad reports. */
    static final int ERROR_CODE_NO_FILL = 3;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill: this build has no ad service");
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + "}";
    }
}
