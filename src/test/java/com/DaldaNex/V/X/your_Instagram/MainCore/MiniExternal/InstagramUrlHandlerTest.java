package com.DaldaNex.V.X.your_Instagram.MainCore.MiniExternal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Loopback;
import com.DaldaNex.V.X.your_Instagram.Utility.Personalization.ImageHelper.MiniPhotoViewer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstagramUrlHandlerTest {
    private static final String POST = "https://www.instagram.com/p/ABC123/";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Loopback.connect(true);
    }

    private InstagramUrlHandler open(String url) {
        Intent intent = new Intent(app, InstagramUrlHandler.class).putExtra("InstaOpener", url);
        InstagramUrlHandler handler = Robolectric.buildActivity(InstagramUrlHandler.class, intent).setup().get();
        Loopback.idle(300);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what start-up opened
        }
        return handler;
    }

    @Test
    public void instaOpenerLinkIsLoaded() {
        assertEquals(POST, shadowOf(open(POST).webView).getLastLoadedUrl());
    }

    @Test
    public void linksAreRoutedBySite() {
        InstagramUrlHandler handler = open(POST);
        WebViewClient client = shadowOf(handler.webView).getWebViewClient();

        assertFalse(client.shouldOverrideUrlLoading(handler.webView, "https://www.instagram.com/explore/"));

        assertTrue(client.shouldOverrideUrlLoading(handler.webView, "https://www.facebook.com/somepage"));
        assertEquals("https://touch.facebook.com/somepage", shadowOf(handler.webView).getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(handler.webView, "https://play.google.com/store/apps/details?id=a.b"));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());

        assertTrue(client.shouldOverrideUrlLoading(handler.webView, "https://example.org/fun.gif"));
        Intent gif = shadowOf(app).getNextStartedActivity();
        assertEquals(MiniPhotoViewer.class.getName(), gif.getComponent().getClassName());
        assertEquals("https://example.org/fun.gif", gif.getStringExtra("GifPhoto"));

        assertTrue(client.shouldOverrideUrlLoading(handler.webView, "mailto:someone@example.org"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void viewOptionOpensThePhotoThePageReported() {
        InstagramUrlHandler handler = open(POST);
        ViewGroup menu = handler.findViewById(R.id.oreo_menu_instagram_url_handler);

        // Items sit above the main button, newest first: the view option (0) is just above it.
        menu.getChildAt(menu.getChildCount() - 2).performClick();
        Loopback.idle(950);
        Loopback.alert(handler.webView, "PhotoSrc: https://scontent.cdninstagram.com/v/t51/pic.jpg");
        Loopback.idle(300);

        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(MiniPhotoViewer.class.getName(), viewer.getComponent().getClassName());
        assertEquals("https://scontent.cdninstagram.com/v/t51/pic.jpg", viewer.getStringExtra("NormalPhoto"));
    }
}
