/*
 * Drives the in-app browser through one visit, with each step relying on the state the earlier
 * ones leave behind. The link from the extra is loaded first. Then the page events report a new
 * address, and the copy, open-externally and share menu items are checked against that address. A
 * downward drag on the refresh layout should reload the page once.
 */
package com.DaldaNex.V.X.your_Instagram.Utility.Helper.inAppBrowser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Loopback;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExternalLinksTest {

    @Test
    public void pageLoadsAndItsMenuAndPullToRefreshWork() throws Exception {
        // The pull-to-refresh step below only reloads when the connection check reaches a
        // listening local port, so this must run before the activity starts.
        Loopback.connect(true);
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ExternalLinks.class).putExtra("ExternalLink", "https://example.org/page");
        ExternalLinks browser = Robolectric.buildActivity(ExternalLinks.class, intent).setup().get();
        Loopback.idle(300);
        assertEquals("https://example.org/page", shadowOf(browser.webView).getLastLoadedUrl());

        // The page events move the browser to ".../next"; the later asserts expect that address,
        // not the one from the extra.
        shadowOf(browser.webView).getWebViewClient().onPageStarted(browser.webView, "https://example.org/next", null);
        shadowOf(browser.webView).getWebViewClient().onPageFinished(browser.webView, "https://example.org/next");
        Loopback.idle(1500);
        assertFalse(browser.swipeRefreshLayout.isRefreshing());
        assertEquals(View.VISIBLE, browser.swipeRefreshLayout.getVisibility());

        shadowOf(browser).clickMenuItem(R.id.action_copy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.org/next", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        shadowOf(browser).clickMenuItem(R.id.action_open_externally);
        Intent opened = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/next", opened.getDataString());

        // Pull down from the top of the page: the connection check passes and the page reloads.
        long t = SystemClock.uptimeMillis();
        // One gesture from y=10 to y=400 at x=100, all events sharing time t, so the layout sees a
        // single 390-pixel downward pull from the top.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            browser.swipeRefreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 100, step[1], 0));
        }
        // Polls up to 100 looper steps of 50 ms, since the reload follows the connection check
        // rather than the touch itself.
        assertTrue(Loopback.waitFor(() -> shadowOf(browser.webView).getReloadInvocations() == 1));

        shadowOf(browser).clickMenuItem(R.id.action_share);
        Loopback.idle(500);
        String shown = Loopback.texts(browser.getWindow().getDecorView());
        // The first argument shows every visible text, joined by "|", if the assert fails.
        assertTrue(shown, shown.contains(browser.getString(R.string.Share_App_Using)));
    }
}
