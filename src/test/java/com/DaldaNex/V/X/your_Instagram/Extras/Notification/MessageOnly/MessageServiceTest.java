/*
 * Tests the background inbox reader. The service loads a page into `mInitMessage`'s WebView, and
 * the page script reports what it finds as JavaScript alerts, one labelled line each. `readInbox`
 * replays those alerts by hand through `Loopback.alert`. The tests then look for a posted
 * notification and the arrival time stored under the user id prefixed to the key. When the stored
 * time equals the incoming one, no notification is posted.
 */
package com.DaldaNex.V.X.your_Instagram.Extras.Notification.MessageOnly;

import static com.DaldaNex.V.X.your_Instagram.Loopback.alert;
import static com.DaldaNex.V.X.your_Instagram.Loopback.waitFor;
import static com.DaldaNex.V.X.your_Instagram.Loopback.posted;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Notification;
import android.content.Intent;
import android.webkit.WebViewClient;
import com.DaldaNex.V.X.your_Instagram.Loopback;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import app.helpers.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
    /**
     * `STAMP` is the raw attribute value as cut from the page, with its quotes and trailing space.
     * It appears unchanged both in the alert line and in the stored value.
     */
    private static final String STAMP = "\"2026-12-18T10:15:30.000Z\" ";
    private PreferenceStore prefs;

    @Before
    public void setUp() throws Exception {
        Loopback.connect(true);
        prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.putString("ds_user_id", "42");
        // A user id and the messages switch must be in place before the service starts.
        prefs.putString("MessagesKey", "true");
    }

    private void readInbox() {
        MessageService service = Robolectric.buildService(MessageService.class, new Intent()).create().startCommand(0, 1).get();
        assertNotNull(service.mInitMessage);
        // Each alert is a label followed by its value, in the order the page script reports them.
        // `NoMore: EndService` closes the report.
        alert(service.mInitMessage.webView, "DoesMessagesExist:Exists", "Username: bob", "UserMessage: see you at 8",
                "UserImgSrc: http://127.0.0.1:1/b.jpg", "UserHrefGrabChatID: https://www.instagram.com/direct/t/340282366841710300949128/",
                "DateTime: <time class=\"x\" datetime=" + STAMP + "title=\"Dec 18\">", "NoMore: EndService");
    }

    @Test
    public void newMessageIsNotifiedUnderItsSenderAndItsTimeSaved() throws Exception {
        readInbox();

        // Posting happens after background work, so `waitFor` advances the looper 300 ms per step.
        assertTrue(waitFor(() -> posted("see you at 8") != null, 300));
        Notification n = posted("see you at 8");
        assertEquals("bob", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("MessagesGroup", n.getGroup());
        // The stored time is exactly the datetime text from the alert, including its quotes and
        // trailing space.
        assertEquals(STAMP, prefs.getString2("42_LastMessageArrived"));
    }

    @Test
    public void messageWhoseTimeWasSavedBeforeIsNotNotifiedAgain() throws Exception {
        prefs.putString("42_LastMessageArrived", STAMP);
        readInbox();

        // The real sleep and the looper time together give background work every chance to post. A
        // missing notification therefore means it was suppressed, not late.
        Thread.sleep(300);
        com.DaldaNex.V.X.your_Instagram.Loopback.idle(1500);
        assertNull(posted("see you at 8"));
    }

    @Test
    public void failedInboxLoadStopsPolling() {
        MessageService service = Robolectric.buildService(MessageService.class, new Intent()).create().startCommand(0, 1).get();
        initMessage inbox = service.mInitMessage;
        Loopback.idle(600);
        String url = inbox.webView.getUrl();
        WebViewClient client = shadowOf(inbox.webView).getWebViewClient();

        // Here the error arrives after the page is reported finished, and polling must still stop.
        client.onPageFinished(inbox.webView, url);
        client.onReceivedError(inbox.webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", url);
        // A poll still running after this would show as a later script load.
        inbox.webView.loadUrl(url);
        Loopback.idle(6000);

        // The last loaded URL is still the page itself, so no script load followed in the six
        // seconds of looper time.
        assertEquals(url, shadowOf(inbox.webView).getLastLoadedUrl());
    }
}
