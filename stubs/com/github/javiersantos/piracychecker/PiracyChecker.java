// Stand-in for PiracyChecker (no licence server): a licence check that always refuses.
package com.github.javiersantos.piracychecker;

import android.content.Context;

import com.github.javiersantos.piracychecker.callbacks.OnErrorCallback;
import com.github.javiersantos.piracychecker.callbacks.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.Display;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;

public class PiracyChecker {
    private PiracyCheckerCallback callback;

    public PiracyChecker(Context context) {
    }

    public PiracyChecker display(Display display) {
        return this;
    }

    public PiracyChecker withActivityColors(int colorPrimary, int colorPrimaryDark, boolean lightNavigationBar) {
        return this;
    }

    public PiracyChecker enableUnauthorizedAppsCheck() {
        return this;
    }

    public PiracyChecker callback(PiracyCheckerCallback callback) {
        this.callback = callback;
        return this;
    }

    /** A refusal is not an error of the check itself, so this callback is never called. */
    public PiracyChecker onError(OnErrorCallback errorCallback) {
        return this;
    }

    /** There is no licence server to ask, so the check refuses: "do not allow", nothing shown. */
    public void start() {
        if (callback != null) {
            callback.dontAllow(PiracyCheckerError.NOT_LICENSED, null);
        }
    }
}
