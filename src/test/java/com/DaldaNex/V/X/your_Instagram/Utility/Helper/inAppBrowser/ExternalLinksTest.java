package com.DaldaNex.V.X.your_Instagram.Utility.Helper.inAppBrowser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import java.util.ArrayList;
import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Loopback;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ExternalLinksTest {

    @Test
    public void linkIsLoadedAndItsAddressCopiedOrSharedFromTheMenu() throws Exception {
        Loopback.connect(true);
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ExternalLinks.class).putExtra("ExternalLink", "https://example.org/page");
        ExternalLinks browser = Robolectric.buildActivity(ExternalLinks.class, intent).setup().get();
        Loopback.idle(300);
        assertEquals("https://example.org/page", shadowOf(browser.webView).getLastLoadedUrl());

        shadowOf(browser.webView).getWebViewClient().onPageStarted(browser.webView, "https://example.org/next", null);
        browser.onOptionsItemSelected(new RoboMenuItem(R.id.action_copy));

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.org/next", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        browser.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        ArrayList<View> sheet = new ArrayList<>();
        browser.getWindow().getDecorView().findViewsWithText(sheet, browser.getString(R.string.Share_App_Using), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, sheet.size());
    }
}
