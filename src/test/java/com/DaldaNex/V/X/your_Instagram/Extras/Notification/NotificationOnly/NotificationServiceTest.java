/*
 * Tests the background activity-feed reader, which works like the inbox reader: the service loads
 * a page into `mInitNotificaition`'s WebView, and the page script reports each entry as labelled
 * alert lines. `sendEntry` replays one entry, whose time is carried in `DATE`'s datetime
 * attribute. The service compares that time with the date saved under the user id, posts only a
 * newer entry, and saves its time in a plain space-separated form. A saved value still in the
 * quoted form is read as the same time, so an old entry is not posted again.
 */
package com.DaldaNex.V.X.your_Instagram.Extras.Notification.NotificationOnly;

import static com.DaldaNex.V.X.your_Instagram.Loopback.alert;
import static com.DaldaNex.V.X.your_Instagram.Loopback.waitFor;
import static com.DaldaNex.V.X.your_Instagram.Loopback.posted;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.webkit.WebViewClient;
import com.DaldaNex.V.X.your_Instagram.MainCore.MiniExternal.InstagramUrlHandler;
import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Loopback;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import app.helpers.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private static final String DATE = "DateTime: <time class=\"x\" datetime=\"2026-12-18T10:15:30.000Z\" title=\"Dec 18\">";
    private final Application app = RuntimeEnvironment.getApplication();
    private PreferenceStore prefs;

    @Before
    public void setUp() throws Exception {
        Loopback.connect(true);
        prefs = new PreferenceStore(app);
        prefs.putString("ds_user_id", "42");
        prefs.putString("NotificationKey", "true");
    }

    private initNotification start() {
        NotificationService service = Robolectric.buildService(NotificationService.class, new Intent()).create().startCommand(0, 1).get();
        assertNotNull(service.mInitNotificaition);
        return service.mInitNotificaition;
    }

    private void sendEntry(initNotification page) {
        alert(page.webView, "NotificationExist: Exists", "Notification Url Link: https://www.instagram.com/p/abc/", DATE,
                "Inside Text: alice liked your photo.", "UserImgSrc: http://127.0.0.1:1/a.jpg",
                "Author Title: alice", "LikedImage: http://127.0.0.1:1/l.jpg");
    }

    @Test
    public void newerActivityEntryIsNotifiedAndItsDateSaved() throws Exception {
        // The saved date is in the plain form the service writes and is earlier than the entry's
        // time.
        prefs.putString("42_LastNotificationArrived", "2026-12-17 09:00:00.000");
        initNotification page = start();

        sendEntry(page);
        // The closing line is sent as its own alert after the entry, as the page script would send
        // it.
        alert(page.webView, "NoMore: EndService");

        assertTrue(waitFor(() -> posted("alice liked your photo.") != null, 300));
        Notification n = posted("alice liked your photo.");
        // The title is the app name rather than the author; the entry text is the notification's
        // body.
        assertEquals(app.getString(R.string.app_name), String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("NormalNotification_ID", n.getChannelId());
        // Tapping opens the URL handler with the activity page URL in `BackgroundHelper`, not the
        // entry's own link.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(InstagramUrlHandler.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://www.instagram.com/accounts/activity/", tap.getStringExtra("BackgroundHelper"));
        // The stored value is rewritten from the quoted form in the alert to the plain form with
        // milliseconds.
        assertEquals("2026-12-18 10:15:30.000", prefs.getString2("42_LastNotificationArrived"));
    }

    @Test
    public void quotedSavedDateKeepsItsTimeSoTheSameEntryIsNotNotifiedAgain() throws Exception {
        prefs.putString("42_LastNotificationArrived", "\"2026-12-18T10:15:30.000Z\"");
        initNotification page = start();

        // On start the quoted stored value is converted into `savedDate`: quotes, T and Z are
        // dropped and the time is kept, so the comparison sees the same moment.
        assertEquals("2026-12-18 10:15:30.000", page.savedDate);
        sendEntry(page);

        Thread.sleep(300);
        Loopback.idle(1500);
        assertNull(posted("alice liked your photo."));
        // When nothing newer arrives, the stored value is left exactly as it was, quotes included.
        assertEquals("\"2026-12-18T10:15:30.000Z\"", prefs.getString2("42_LastNotificationArrived"));
    }

    @Test
    public void failedPageLoadStartsNoPolling() {
        initNotification page = start();
        Loopback.idle(600);
        String url = page.webView.getUrl();
        WebViewClient client = shadowOf(page.webView).getWebViewClient();

        // Here the error comes before the finish, the reverse of the inbox test, and the finish
        // must still start no polling.
        client.onReceivedError(page.webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", url);
        client.onPageFinished(page.webView, url);
        Loopback.idle(6000);

        // The last loaded URL is still the page itself, so no script load followed the failed
        // load.
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
    }
}
