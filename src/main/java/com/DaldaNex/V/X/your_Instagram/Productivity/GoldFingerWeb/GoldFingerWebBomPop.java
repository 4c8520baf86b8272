package com.DaldaNex.V.X.your_Instagram.Productivity.GoldFingerWeb;

import android.app.Activity;

import com.DaldaNex.V.X.your_Instagram.MainCore.WebViewHelpers.WebViewCore;

/**
 * Web component of the main screen over the IOmUrl view and the shared FacebookPageStringUrl
 * view: it runs them as GoldFingerWebSwitch runs its own two, and loads no page of its own.
 */
public class GoldFingerWebBomPop extends GoldFingerWebSwitch {

    public GoldFingerWebBomPop(Activity activity, WebViewCore primaryView, WebViewCore sharedView) {
        super(activity, primaryView, sharedView);
    }
}
