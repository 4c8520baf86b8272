/*
 * Checks that the search screen opens only site links pasted from the clipboard. setUp builds the
 * screen after setting connectivity, lets 300 ms pass and drains every start-up intent, so each
 * test sees only the starts its own clicks cause. copy puts plain text on the system clipboard,
 * where the paste button reads it.
 */
package com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import com.DaldaNex.V.X.your_Instagram.MainCore.MiniExternal.InstagramUrlHandler;
import com.DaldaNex.V.X.your_Instagram.Loopback;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpecialSearchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SpecialSearchActivity search;

    @Before
    public void setUp() throws Exception {
        Loopback.connect(true);
        search = Robolectric.buildActivity(SpecialSearchActivity.class).setup().get();
        Loopback.idle(300);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what start-up opened
        }
    }

    private void copy(String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("l", text));
    }

    @Test
    public void pastedLinkOpensInTheLinkHandler() {
        copy("https://www.instagram.com/p/XYZ/");

        // Paste fills the input from the clipboard, and search sends the text to the link handler
        // in InstaOpener.
        search.pasteButton.performClick();
        search.searchButton.performClick();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(InstagramUrlHandler.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://www.instagram.com/p/XYZ/", opened.getStringExtra("InstaOpener"));
    }

    @Test
    public void otherLinksAreRefused() {
        copy("https://example.org/p/XYZ/");
        // A link to another site is not pasted, so the input stays empty.
        search.pasteButton.performClick();
        assertEquals("", search.searchInput.getText().toString());

        // A typed home address is refused as well: nothing starts and the input is cleared, so
        // having the right host is not enough on its own.
        search.searchInput.setText("https://www.instagram.com/");
        search.searchButton.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", search.searchInput.getText().toString());
    }
}
