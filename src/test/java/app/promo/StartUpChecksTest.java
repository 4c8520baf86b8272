/*
 * Robolectric tests that launch the main feed activity against an HttpServer on loopback. The
 * server serves home-app JSON, a game resource list and a small PNG, and the app finds it through
 * the app.promoHost system property. setUp registers every context before starting the server, and
 * tearDown stops it and repoints the property at port 1. Most tests wait on PreferenceStore flags
 * that the background fetches write, then check the stored values, the drawer entry, the
 * back-press promotion and the game dialog. The last test checks that an unreachable host leaves
 * the promotion working and the stored package name empty.
 */
package app.promo;

import static com.DaldaNex.V.X.your_Instagram.Loopback.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.Productivity.HomePromote.PromoteDialogActivity;
import com.DaldaNex.V.X.your_Instagram.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import app.helpers.PreferenceStore;
import app.update.dialog.AppUpdater;

@RunWith(RobolectricTestRunner.class)
public class StartUpChecksTest {
    /**
     * Each of the three keys is read back from prefs under the same name after the fetch, so the
     * JSON keys and the preference keys must match.
     */
    private static final String HOME_APP = "{\"CheckForHomeApp_PackageName\":\"com.example.home\","
            + "\"CheckForHomeApp_ToolbarName\":\"Home Plus\",\"CheckForHomeApp_Intermediate_package\":\"com.example.buddy\"}";

    private Application app;
    private PreferenceStore prefs;
    private HttpServer server;
    private String host;

    /**
     * Every request to the path gets status 200 with the body length as content length; closing
     * the response body in try-with-resources ends the exchange.
     */
    private void serve(String path, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @Before
    public void setUp() throws Exception {
        prefs = setUpMachine();
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the OS pick a free port, and host is built from the port actually bound, so
        // parallel runs do not clash.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4x3 RGB PNG is encoded so the cover can be decoded into a bitmap; the game test
        // waits for a BitmapDrawable.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        serve("/json_helper/CheckForHomeApp", HOME_APP.getBytes(StandardCharsets.UTF_8));
        // The cover URL embeds host, so the game JSON points the app back at this same server.
        serve("/json_helper/GetResourceForGame", ("{\"GameZop\":[{\"CoverPhotos\":[\"" + host + "/cover.png\"]}]}").getBytes(StandardCharsets.UTF_8));
        serve("/cover.png", png.toByteArray());
        server.start();
        // The property is set only after start, so the app's first request finds a running server.
        System.setProperty("app.promoHost", host);
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Port 1 on loopback normally refuses connections, so later code fails fast instead of
        // reaching the stopped server; isIndia is reset because one test sets it.
        System.setProperty("app.promoHost", "http://127.0.0.1:1");
        PreferenceStore.isIndia = false;
    }

    /**
     * The fetch sets CheckForHomeApp_Intermediate to "true" on success, so waiting for it
     * guarantees the other home-app keys are already stored.
     */
    private SimpleUiActivity launchAndFetch() {
        SimpleUiActivity feed = launch(app);
        assertTrue(waitFor(() -> prefs.getString2("CheckForHomeApp_Intermediate").equals("true")));
        return feed;
    }

    /**
     * getNextStartedActivity removes each intent it returns, so polling skips unrelated starts
     * until one carries exactly the expected data URI.
     */
    private boolean opened(String data) {
        return waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && data.equals(next.getDataString());
        });
    }

    @Test
    public void startStartsTheUpdateCheckAndStoresTheHomeApp() throws Exception {
        SimpleUiActivity feed = launchAndFetch();
        assertEquals("com.example.home", prefs.getString2("CheckForHomeApp_PackageName"));
        assertEquals("Home Plus", prefs.getString2("CheckForHomeApp_ToolbarName"));
        assertEquals("com.example.buddy", prefs.getString2("CheckForHomeApp_Intermediate_package"));
        // The private initialized field is read by reflection to prove the launch ran the update
        // check.
        Field checked = AppUpdater.class.getDeclaredField("initialized");
        checked.setAccessible(true);
        assertTrue(checked.getBoolean(feed.appUpdater));
    }

    @Test
    public void declinedUpdateOrPauseClosesTheUpdateDialog() {
        SimpleUiActivity feed = launch(app);
        feed.appUpdater.startUpdateCheck(true);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // A cancelled result for the high fullscreen request code must dismiss the loading dialog;
        // the second half shows onPause does the same.
        feed.onActivityResult(AppUpdater.requestCodeHighFullscreen, Activity.RESULT_CANCELED, null);
        assertFalse(loading.isShowing());

        feed.appUpdater.startUpdateCheck(true);
        loading = ShadowDialog.getLatestDialog();
        feed.onPause();
        assertFalse(loading.isShowing());
    }

    @Test
    public void drawerShowsTheServedNameAndOpensItsStorePage() {
        launchAndFetch();
        // The first launch stores the fetched values and the second launch builds its drawer from
        // them, which is why the drawer is read from the second launch.
        SimpleUiActivity feed = launch(app);
        assertTrue(texts(feed.drawerController.getDrawerHost().e()).contains("Home Plus|"));
        feed.drawerController.getDrawerHost().j(9001, true);
        assertTrue(opened("market://details?id=com.example.home"));
    }

    @Test
    public void doubleBackAtHomeShowsTheHomeAppPromotion() {
        SimpleUiActivity feed = launchAndFetch();
        WebView web = feed.getWebView();
        // Reporting a finished load of the home URL puts the activity at home, where two back
        // presses open the promotion instead of leaving.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.instagram.com/");
        feed.onBackPressed();
        feed.onBackPressed();
        Intent promo = started(app, PromoteDialogActivity.class);
        assertTrue(promo.hasExtra("HomeSponsoredApps"));
    }

    @Test
    public void gamePromotionShowsTheServedPhotoAndOpensTheGamePage() {
        launch(app);
        // The dialog is built only after the cover URL is stored, since it reads the photo from
        // GameZopPhotos_Single_Photo.
        assertTrue(waitFor(() -> prefs.getString2("GameZopPhotos_Single_Photo").equals(host + "/cover.png")));
        PromoteDialogActivity dialog = Robolectric.buildActivity(PromoteDialogActivity.class,
                new Intent(app, PromoteDialogActivity.class).putExtra("GameZop", "")).setup().get();
        ImageView photo = dialog.findViewById(R.id.promote_photo);
        assertTrue(waitFor(() -> photo.getDrawable() instanceof BitmapDrawable));
        dialog.findViewById(R.id.promote_open).performClick();
        assertTrue(opened(dialog.getString(R.string.app_game_zop_web)));
    }

    @Test
    public void unreachableHostCrashesNothingAndThePromotionGoesOn() {
        // With no server reachable, a zero GameZopPopDialog time and isIndia true still start the
        // promotion, while the failed fetch writes "false" and leaves the package name empty.
        System.setProperty("app.promoHost", "http://127.0.0.1:1");
        prefs.putLongValue("GameZopPopDialog", 0);
        PreferenceStore.isIndia = true;
        Robolectric.buildActivity(SimpleUiActivity.class).setup();
        assertNotNull(started(app, PromoteDialogActivity.class));
        assertTrue(waitFor(() -> prefs.getString2("CheckForHomeApp_Intermediate").equals("false")));
        assertEquals("", prefs.getString2("CheckForHomeApp_PackageName"));
    }
}
