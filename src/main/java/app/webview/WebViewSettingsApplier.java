/*
 * Applies a fixed set of WebView options plus a few that depend on preferences, and makes a
 * swipe-to-refresh reload the page. applySettings does all of it in one pass. It reads the text
 * size, picture loading and colouring keys from preferences and the static colours from
 * SimpleUiActivity. Calling it again applies the same values and replaces the refresh listener.
 */
package app.webview;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.MainCore.WebViewHelpers.WebViewCore;

import app.helpers.AppHelper;
import app.helpers.PreferenceStore;

/**
 * Configures a {@link WebViewCore} and its refresh layout from
 * user preferences and fixed defaults.
 */
public class WebViewSettingsApplier {

    public final WebViewCore webView;
    public final SwipeRefreshLayout refreshLayout;
    public final Boolean useDesktopAgent;
    public final PreferenceStore settings;
    public final AppHelper utils;

    public WebViewSettingsApplier(Context context,
                                  WebViewCore webView,
                                  SwipeRefreshLayout refreshLayout,
                                  Boolean useDesktopAgent) {
        this.webView = webView;
        this.refreshLayout = refreshLayout;
        this.useDesktopAgent = useDesktopAgent;
        this.settings = new PreferenceStore(context);
        this.utils = new AppHelper(context);
    }

    public void applySettings() {
        // Any value outside the four sizing cases, Normal included, leaves the current text zoom
        // unchanged. For example, Large sets 150 percent and Tiny sets 50.
        switch (settings.getString2("TextSizeInsideKey")) {
            case "Tiny":
                webView.getSettings().setTextZoom(50);
                break;
            case "Small":
                webView.getSettings().setTextZoom(75);
                break;
            case "Normal":
                // default
                break;
            case "Large":
                webView.getSettings().setTextZoom(150);
                break;
            case "Extra Large":
                webView.getSettings().setTextZoom(200);
                break;
        }
        // Only the exact string "true" turns off automatic image loading. Any other value leaves
        // the existing setting as it is and does not turn loading back on.
        if (settings.getString2("DisablePicturesKey").equals("true")) {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setGeolocationEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSupportZoom(true);
        webView.setHapticFeedbackEnabled(true);
        webView.setLongClickable(true);
        // Together with the overview mode and wide viewport settings below, a scale of 1 asks the
        // page to start zoomed out to its full width.
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // useDesktopAgent is a boxed Boolean, so a null value throws here on unboxing. The first
        // parenthesised group is replaced and " Mobile" is removed, so "Mozilla/5.0 (Linux;
        // Android 10; X) ... Mobile Safari/537.36" becomes "Mozilla/5.0 (X11; Linux x86_64) ...
        // Safari/537.36".
        if (useDesktopAgent) {
            webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString()
                    .replaceFirst("\\([^)]*\\)", "(X11; Linux x86_64)").replace(" Mobile", ""));
        }

        // With full colouring, the spinner background takes the accent colour, and the arrow is
        // white on a dark accent and black otherwise. Without it, the main and text colours are
        // used. Each static colour read must be a string that parseColor accepts.
        if (settings.getString2("FullColoringKey").equals("true")) {
            refreshLayout.setProgressBackgroundColorSchemeColor(Color.parseColor(SimpleUiActivity.accentColor));
            if (utils.isDarkColor(Color.parseColor(SimpleUiActivity.accentColor))){
                refreshLayout.setColorSchemeColors(Color.WHITE);
            }else {
                refreshLayout.setColorSchemeColors(Color.BLACK);
            }
        } else {
            refreshLayout.setProgressBackgroundColorSchemeColor(Color.parseColor(SimpleUiActivity.mainColor));
            refreshLayout.setColorSchemeColors(Color.parseColor(SimpleUiActivity.textColor));
        }

        // Each pull turns the spinner on and reloads the page. Nothing in this class sets
        // refreshing back to false.
        refreshLayout.setOnRefreshListener(() -> {
            refreshLayout.setRefreshing(true);
            webView.reload();
        });
    }
}
