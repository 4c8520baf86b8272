package com.DaldaNex.V.X.your_Instagram.Productivity.GoldFingerWeb;

import android.app.Activity;

import com.DaldaNex.V.X.your_Instagram.MainCore.WebViewHelpers.WebViewCore;

/**
 * Web component of the main screen over two of its hidden views (PrimaryUrl and the shared
 * FacebookPageStringUrl view). start and resume resume both views and stop pauses them; it loads
 * no page of its own.
 */
public class GoldFingerWebSwitch {

    public final WebViewCore primaryView;
    public final WebViewCore sharedView;

    public GoldFingerWebSwitch(Activity activity, WebViewCore primaryView, WebViewCore sharedView) {
        this.primaryView = primaryView;
        this.sharedView = sharedView;
    }

    public void start() {
        resume();
    }

    public void resume() {
        primaryView.onResume();
        sharedView.onResume();
    }

    public void stop() {
        primaryView.onPause();
        sharedView.onPause();
    }
}
