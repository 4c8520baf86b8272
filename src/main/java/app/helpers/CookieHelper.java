package app.helpers;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;

import com.DaldaNex.V.X.your_Instagram.MainCore.WebViewHelpers.WebViewCore;

/**
 * Manages cookie synchronization and retrieval for the given WebView and Context.
 */
public class CookieHelper {
    public final Context context;
    public final WebViewCore webView;
    public final PreferenceStore prefs;

    /**
     * Constructs a new CookieHelper.
     *
     * @param context Application/Activity context.
     * @param webView WebViewCore instance to sync cookies for.
     * @param activityName Unused.
     * @param prefs Store holding the saved cookies.
     */
    public CookieHelper(Context context, WebViewCore webView, String activityName, PreferenceStore prefs) {
        this.context = context;
        this.webView = webView;
        this.prefs = prefs;
    }

    /**
     * Flushes cookies to persistent storage (API version aware).
     */
    public void flushCookies() {
        // Cookie acceptance and the manager instance are set up before flushing, so this also
        // works on the first call.
        applyCookieSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        } else {
            // Before Lollipop, cookies reach storage only through CookieSyncManager, which
            // applyCookieSettings has already created.
            @SuppressWarnings("deprecation")
            CookieSyncManager mCookieSyncManager = CookieSyncManager.getInstance();
            mCookieSyncManager.sync();
        }
    }

    /**
     * Synchronize all cookies from PreferenceStore to the WebView/CookieManager.
     */
    public void syncSavedCookies() {
        applyCookieSettings();
        // An empty saved value gives one empty entry, which is still passed to setCookie; entries
        // keep any leading space left after the semicolon.
        String[] cookieList = prefs.getString2("UserCookie").split(";");
        for (String s : cookieList) {
            // Every saved entry goes to the ".instagram.com" domain whatever it was first set for.
            CookieManager.getInstance().setCookie(".instagram.com", s);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.getInstance();
            cookieSyncMngr.sync();
        }
    }

    /**
     * Applies cookie settings for WebView and CookieManager.
     */
    public final void applyCookieSettings() {
        // The sync manager must exist before CookieSyncManager.getInstance is called on old API
        // levels.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            // Third-party cookies are enabled only on Lollipop and later, where the per-WebView
            // setting exists.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
    }

    /**
     * Retrieves cookies for a specific URL.
     *
     * @param url The URL to fetch cookies for.
     * @return Cookie string.
     */
    public String getCookie2(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    /**
     * Extracts the value of a specific cookie key.
     *
     * @param cookieList Cookie string with entries separated by ';'.
     * @param cookieName Cookie key name.
     * @return Cookie value, or null if not found.
     */
    public String findCookieValue(String cookieList, String cookieName) {
        String data = null;
        if (cookieList != null) {
            for (String cookie : cookieList.split(";")) {
                // Matching is by exact key name, so a key named "id" does not match "ds_user_id";
                // the last matching entry wins.
                if (cookie.trim().startsWith(cookieName + "=")) {
                    // Only the text between the first and second '=' is returned, so a value that
                    // itself contains '=' is cut short.
                    String[] object = cookie.split("=");
                    if (object.length > 1) {
                        data = object[1];
                    }
                }
            }
        }
        return data;
    }

    /**
     * Removes all cookies from the CookieManager.
     * Uses the API version-appropriate method.
     */
    public void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Removal runs asynchronously, so cookies may still be present just after this method
            // returns.
            cookieManager.removeAllCookies(value -> {
            });
        } else {
            // For API < lollipop
            cookieManager.removeAllCookie();
        }
    }
}
