// Stand-in for PiracyChecker OnErrorCallback: an error while checking the licence.
package com.github.javiersantos.piracychecker.callbacks;

import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;

public interface OnErrorCallback {
    void onError(PiracyCheckerError error);
}
