/*
 * Tests the screen that opens a single site link: loading the InstaOpener address, routing clicked
 * links by site, and the floating menu's view, save, share and repost actions on a post's photo.
 * setUp starts a local HTTP server that serves a 1500-byte body, builds the photo address on it,
 * and gets a stream that collects what is written to the image media store, so a save can be
 * checked byte for byte. finishedPost fires the post's onPageFinished and idles until the menu is
 * usable; pick then opens the menu, taps an item and replies with a PhotoSrc alert, the way the
 * page reports its photo.
 */
package com.DaldaNex.V.X.your_Instagram.MainCore.MiniExternal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Loopback;
import com.DaldaNex.V.X.your_Instagram.Utility.Personalization.ImageHelper.MiniPhotoViewer;
import com.sun.net.httpserver.HttpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InstagramUrlHandlerTest {
    private static final String POST = "https://www.instagram.com/p/ABC123/";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The content is only compared whole with what gets saved, so its values do not matter.
     */
    private final byte[] body = new byte[1500];
    private ByteArrayOutputStream saved;
    private HttpServer server;
    private String photo;

    @Before
    public void setUp() throws Exception {
        Loopback.connect(true);
        // The photo is served from this machine under a path that the page's media filter accepts.
        server = Loopback.serve(body);
        photo = "http://127.0.0.1:" + server.getAddress().getPort() + "/v/t51.cdninstagram/pic.jpg";
        saved = Loopback.mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "jpg", "image/jpeg");
    }

    @After
    public void tearDown() {
        // Stops the server without a delay, so each test's server lasts only for that test.
        server.stop(0);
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

        // Site links load in place.
        assertFalse(client.shouldOverrideUrlLoading(handler.webView, "https://www.instagram.com/explore/"));

        assertTrue(client.shouldOverrideUrlLoading(handler.webView, "https://www.facebook.com/somepage"));
        assertEquals("https://touch.facebook.com/somepage", shadowOf(handler.webView).getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(handler.webView, "https://play.google.com/store/apps/details?id=a.b"));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());

        // A .gif on any host opens the photo viewer, with the address in GifPhoto.
        assertTrue(client.shouldOverrideUrlLoading(handler.webView, "https://example.org/fun.gif"));
        Intent gif = shadowOf(app).getNextStartedActivity();
        assertEquals(MiniPhotoViewer.class.getName(), gif.getComponent().getClassName());
        assertEquals("https://example.org/fun.gif", gif.getStringExtra("GifPhoto"));

        // mailto: is consumed but starts nothing.
        assertTrue(client.shouldOverrideUrlLoading(handler.webView, "mailto:someone@example.org"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Finishes the post page, as the WebView would, and lets the content show again. */
    private InstagramUrlHandler finishedPost() {
        InstagramUrlHandler handler = open(POST);
        shadowOf(handler.webView).getWebViewClient().onPageFinished(handler.webView, POST);
        Loopback.idle(1000);
        return handler;
    }

    /** Opens the FAB menu, taps an item (0 view, 1 save, 2 share, 3 repost); the page reports the photo. */
    private void pick(InstagramUrlHandler handler, int item) {
        // The menu opens with an animation, hence the 700 ms idle before its children are read.
        handler.findViewById(R.id.mainFabButton_instagram_url_handler).performClick();
        Loopback.idle(700);
        ViewGroup menu = handler.findViewById(R.id.oreo_menu_instagram_url_handler);
        // Items sit above the main button, newest first: the view option (0) is just above it.
        menu.getChildAt(menu.getChildCount() - 2 - item).performClick();
        // 950 ms lets the tapped item's action reach the point where it asks the page, before the
        // alert replies.
        Loopback.idle(950);
        Loopback.alert(handler.webView, "PhotoSrc: " + photo);
        Loopback.idle(300);
    }

    @Test
    public void postPageFinishesAndItsMenuViewsAndSavesThePhoto() {
        InstagramUrlHandler handler = finishedPost();

        pick(handler, 0);
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(MiniPhotoViewer.class.getName(), viewer.getComponent().getClassName());
        assertEquals(photo, viewer.getStringExtra("NormalPhoto"));

        pick(handler, 1);
        // Saving finishes asynchronously, so the test waits for a dialog showing the
        // download-complete text, then compares the saved bytes with the served body.
        assertTrue(Loopback.waitFor(() -> ShadowDialog.getLatestDialog() != null && Loopback.texts(ShadowDialog.getLatestDialog()
                .getWindow().getDecorView()).contains(app.getString(R.string.Text_DownloadComplete))));
        assertArrayEquals(body, saved.toByteArray());
    }

    @Test
    public void repostAfterSharingASavedPhotoOpensTheRepost() throws Exception {
        InstagramUrlHandler handler = finishedPost();
        // A file with the name a save would produce is created in advance, so that share and
        // repost find an existing saved photo.
        File savedPhoto = new File(Loopback.storageRoot(), "DCIM/" + app.getString(R.string.app_name) + "/Image_pic.jpg");
        savedPhoto.getParentFile().mkdirs();
        savedPhoto.createNewFile();

        pick(handler, 2);
        // Share shows its caption text in the content view.
        String shown = Loopback.texts(handler.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains(app.getString(R.string.share_caption)));

        pick(handler, 3);
        Intent repost = Loopback.started(app, InstagramUrlHandler.class);
        // Repost opens the same handler again, with ReUploadPost set to the site home.
        assertEquals("https://www.instagram.com/", repost.getStringExtra("ReUploadPost"));
    }
}
