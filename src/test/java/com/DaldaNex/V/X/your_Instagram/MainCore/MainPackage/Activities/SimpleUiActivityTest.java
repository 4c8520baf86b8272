/*
 * Tests the main feed screen's WebView callbacks: link routing, media requests answered by page
 * alerts, page errors, back navigation, long-press handling, and the cookie checks that detect a
 * sign-in, a lost session or a renewed session. open builds the screen through the shared launch
 * helper and keeps its WebView, WebViewClient and WebChromeClient, which tests call directly in
 * place of a real page. Page scripts answer through JavaScript alerts, so calling onJsAlert with a
 * prefix such as PhotoSrc: or VideoSrc: stands for the page's reply. Cookie tests swap the
 * screen's CookieHelper before firing page events, so the cookie check reads the string the test
 * chose.
 */
package com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities;

import static com.DaldaNex.V.X.your_Instagram.Loopback.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.DaldaNex.V.X.your_Instagram.Extras.MiniVideoPlayer.MiniVideoPlayer;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.AutoLoginPackage.AutoLogin;
import com.DaldaNex.V.X.your_Instagram.Utility.Helper.inAppBrowser.ExternalLinks;
import com.DaldaNex.V.X.your_Instagram.MainCore.MiniExternal.InstagramUrlHandler;
import com.DaldaNex.V.X.your_Instagram.Productivity.Subscription.RewardMiniDialog;
import com.DaldaNex.V.X.your_Instagram.Utility.Personalization.ImageHelper.MiniPhotoViewer;
import com.DaldaNex.V.X.your_Instagram.Utility.Tools.InternetProblem.NoInternetConnectionActivity;

import app.database.ClientDatabase;
import app.helpers.CookieHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SimpleUiActivityTest {
    private static final String HOME = "https://www.instagram.com/";

    private final Application app = RuntimeEnvironment.getApplication();
    private SimpleUiActivity feed;
    private WebView web;
    private WebViewClient client;
    private WebChromeClient chrome;

    @Before
    public void setUp() throws Exception {
        setUpMachine();
    }

    private void open() {
        feed = launch(app);
        web = feed.getWebView();
        client = shadowOf(web).getWebViewClient();
        chrome = shadowOf(web).getWebChromeClient();
    }

    @Test
    public void linksOpenWhereTheyBelong() {
        open();
        // Links on the site itself return false so that the WebView loads them in place.
        assertFalse(client.shouldOverrideUrlLoading(web, HOME + "explore/"));

        // A www Facebook link is rewritten to the touch host and loaded in the same view; the m.
        // host is left to the WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.facebook.com/page"));
        assertEquals("https://touch.facebook.com/page", shadowOf(web).getLastLoadedUrl());
        assertFalse(client.shouldOverrideUrlLoading(web, "https://m.facebook.com/page"));

        // Each case pairs an address with the action it must produce: store links, by web address
        // or market scheme, open with ACTION_VIEW and tel: links dial, with the address passed as
        // intent data.
        String[][] cases = {
                {"https://play.google.com/store/apps/details?id=a.b", Intent.ACTION_VIEW},
                {"market://details?id=a.b", Intent.ACTION_VIEW},
                {"tel:5551234", Intent.ACTION_DIAL}};
        for (String[] c : cases) {
            assertTrue(client.shouldOverrideUrlLoading(web, c[0]));
            Intent sent = shadowOf(app).getNextStartedActivity();
            assertEquals(c[0], c[1], sent.getAction());
            assertEquals(c[0], sent.getDataString());
        }

        // Any other host goes to the in-app browser, with the address in the ExternalLink extra.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.org/x"));
        Intent browser = started(app, ExternalLinks.class);
        assertNotNull("an outside link opened nowhere", browser);
        assertEquals("https://example.org/x", browser.getStringExtra("ExternalLink"));
    }

    @Test
    public void linksWithoutAnAppToTakeThem_storeFallsBackToTheWebStore_intentShowsAnError() {
        open();
        // checkActivities(true) makes startActivity fail when no activity matches, so the fallback
        // paths run.
        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=a.b"));
        // With no store app present, a market link is rewritten to the web store over http and
        // loaded in the WebView.
        assertEquals("http://play.google.com/store/apps/details?id=a.b", shadowOf(web).getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(web, "intent://scan/#Intent;scheme=zxing;package=a.b;end"));
        // An intent: address that nothing can handle shows a toast, whose text is compared with a
        // string resource.
        assertEquals(feed.getString(2131886165),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void viewOptionOpensTheReportedPhotoOrVideo() {
        open();
        // Option 0 asks the page for the media under the menu; the reply comes back as an alert.
        feed.onMediaOptionSelected(0);
        chrome.onJsAlert(web, HOME, "PhotoSrc: https://scontent.cdninstagram.com/p.jpg", jsResult());
        Intent photo = started(app, MiniPhotoViewer.class);
        assertNotNull(photo);
        assertEquals("https://scontent.cdninstagram.com/p.jpg", photo.getStringExtra("NormalPhoto"));

        feed.onMediaOptionSelected(0);
        // A VideoSrc reply from the video host opens the video player, with the address in
        // VideoUrl.
        chrome.onJsAlert(web, HOME, "VideoSrc: https://video.xx.fbcdn.net/v.mp4", jsResult());
        Intent video = started(app, MiniVideoPlayer.class);
        assertNotNull(video);
        assertEquals("https://video.xx.fbcdn.net/v.mp4", video.getStringExtra("VideoUrl"));

        // A page that answers after the first look, 250 ms on, is still heard.
        feed.onMediaOptionSelected(0);
        // Idling 300 ms first places the reply after that first look; the 1 s idle after it lets
        // the screen's later check act on the reply.
        idle(300);
        chrome.onJsAlert(web, HOME, "PhotoSrc: https://scontent.cdninstagram.com/late.jpg", jsResult());
        idle(1000);
        Intent late = started(app, MiniPhotoViewer.class);
        assertNotNull("a late answer was wiped", late);
        assertEquals("https://scontent.cdninstagram.com/late.jpg", late.getStringExtra("NormalPhoto"));
    }

    @Test
    public void sourceRules_foreignHostIsDropped_blobWaitsForBackgroundLookup() {
        open();
        feed.onMediaOptionSelected(0);
        chrome.onJsAlert(web, HOME, "PhotoSrc: https://evil.example/p.jpg", jsResult());
        // A source on a host outside the accepted ones is replaced by the marker Empty, and
        // nothing opens even after a second.
        assertEquals("Empty", feed.photoSrc);
        idle(1000);
        assertNull(shadowOf(app).getNextStartedActivity());

        feed.onMediaOptionSelected(0);
        chrome.onJsAlert(web, HOME, "VideoSrc: blob:https://www.instagram.com/1", jsResult());
        // A blob: source cannot be opened directly, so it becomes the marker UrlStartWithBlob and
        // a loading dialog shows while the background lookup runs.
        assertEquals("UrlStartWithBlob", feed.videoSrc);
        idle(300);
        assertNotNull("no lookup dialog for a blob source", feed.loadingDialog);
        assertTrue(feed.loadingDialog.isShowing());

        // Cancelling that dialog must keep the lookup from opening any screen.
        feed.loadingDialog.cancel();
        idle(300);
        assertNull("a cancelled lookup opened a screen", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pageErrors_connectReloadsOnce_laterOnesAndOthersOpenNoInternet() {
        open();
        // The count is read first because loading the page may already have added reloads.
        int reloads = shadowOf(web).getReloadInvocations();
        // The first connect error reloads once; a second one does not reload again and opens the
        // no-internet screen instead.
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", HOME);
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", HOME);
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
        assertNotNull(started(app, NoInternetConnectionActivity.class));

        // A host lookup error opens that screen straight away, without any reload.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no dns", HOME);
        assertNotNull(started(app, NoInternetConnectionActivity.class));
    }

    @Test
    public void backTwiceAtHomeOpensTheExitScreen() {
        open();
        // Finishing the home page marks home as the current page, which the back handler checks.
        client.onPageFinished(web, HOME);
        feed.onBackPressed();
        // The 100 ms idle between presses lets any delayed work from the first press run, showing
        // that the first press alone starts nothing.
        idle(100);
        assertNull("one press left the screen", shadowOf(app).getNextStartedActivity());
        feed.onBackPressed();
        assertNotNull(started(app, AutoLogin.class));
    }

    @Test
    public void backAwayFromHomeLoadsHomeFirst() {
        open();
        // Away from home, back loads the home address instead of leaving the screen.
        client.onPageFinished(web, HOME + "explore/");
        feed.onBackPressed();
        assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void longPressOnImage_premiumGate_otherLinksGoToTheLinkHandler() {
        open();
        String image = "https://scontent.cdninstagram.com/p.jpg";
        // A long press on an image without premium opens the reward dialog with mPremiumMode set,
        // instead of the photo.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, image));
        feed.onCreateContextMenu(null, web, null);
        Intent gate = shadowOf(app).getNextStartedActivity();
        assertEquals(RewardMiniDialog.class.getName(), gate.getComponent().getClassName());
        assertEquals("mPremiumMode", gate.getStringExtra("mPremiumMode"));

        // isPremium is static, so it is reset afterwards to keep other tests from seeing it.
        SimpleUiActivity.isPremium = true;
        feed.onCreateContextMenu(null, web, null);
        assertEquals(image, shadowOf(app).getNextStartedActivity().getStringExtra("NormalPhoto"));
        SimpleUiActivity.isPremium = false;

        // A plain link to a video file opens the download preference dialog and starts no screen.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://video.xx.fbcdn.net/v.mp4"));
        feed.onCreateContextMenu(null, web, null);
        assertNotNull("a video link opened no download dialog", feed.preferenceDialog);
        assertNull(shadowOf(app).getNextStartedActivity());

        // A link to a page on the site goes to InstagramUrlHandler, with the address in
        // InstaOpener.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, HOME + "someone/"));
        feed.onCreateContextMenu(null, web, null);
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(InstagramUrlHandler.class.getName(), link.getComponent().getClassName());
        assertEquals(HOME + "someone/", link.getStringExtra("InstaOpener"));
    }

    @Test
    public void freshLoginCookieIsStoredAndRestartsTheApp() {
        open();
        // Robolectric's cookie store cannot answer the site-wide address the screen asks for, so
        // the session cookie the site set after sign-in is handed over here.
        feed.cookieHelper = new CookieHelper(feed, feed.webView, HOME, feed.preferences) {
            @Override
            public String getCookie2(String url) {
                return "csrftoken=t; ds_user_id=4242; sessionid=abc";
            }
        };
        // A cookie with a new ds_user_id is stored asynchronously, hence waitFor; firstCookieCheck
        // is then cleared, and after 4.5 s the app restarts through ActivityHandler with
        // CLEAR_TASK so the earlier screens are dropped.
        client.onPageFinished(web, HOME);
        assertTrue(waitFor(() -> "4242".equals(app.getSharedPreferences("MiniPreference", 0).getString("ds_user_id", ""))));
        assertFalse(feed.firstCookieCheck);
        idle(4500);
        Intent restart = started(app, ActivityHandler.class);
        assertNotNull("login did not restart the app", restart);
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void lostSessionCookieSignsOutToTheNextStoredAccount() {
        ClientDatabase db = new ClientDatabase(app, "MiniDB.sqlite", null, 1);
        // Two stored accounts, with 11 active, each holding a cookie string that carries its own
        // id.
        db.insertUser("11", "first", "Error", "First", "ds_user_id=11; a=1");
        db.insertUser("22", "second", "Error", "Second", "ds_user_id=22; a=2");
        signIn(app, "11");
        open();
        // The helper now returns cookies without ds_user_id, as happens after the site ends the
        // session.
        feed.cookieHelper = new CookieHelper(feed, feed.webView, HOME, feed.preferences) {
            @Override
            public String getCookie2(String url) {
                return "csrftoken=t; mid=m";
            }
        };
        // The page start alone runs the check: account 11 is removed from the database, 22 becomes
        // active with its username, and the app restarts.
        client.onPageStarted(web, HOME, null);
        assertEquals("22", app.getSharedPreferences("MiniPreference", 0).getString("ds_user_id", ""));
        assertEquals("second", app.getSharedPreferences("MiniPreference", 0).getString("Username", ""));
        assertFalse(db.exists("MiniDB", "ClientID", "11"));
        assertNotNull(started(app, ActivityHandler.class));
        db.close();
    }

    @Test
    public void changedSessionOfAKnownAccountIsStoredAndItsProfileLinkAskedFor() {
        ClientDatabase db = new ClientDatabase(app, "MiniDB.sqlite", null, 1);
        db.insertUser("11", "first", "Error", "First", "csrftoken=t; ds_user_id=11; sessionid=s");
        signIn(app, "11");
        open();
        // Same id 11 but different cookie values, so the account is known while its session has
        // changed.
        String renewed = "csrftoken=u; ds_user_id=11; sessionid=new; rur=x";
        feed.cookieHelper = new CookieHelper(feed, feed.webView, HOME, feed.preferences) {
            @Override
            public String getCookie2(String url) {
                return renewed;
            }
        };
        // The new cookie string replaces UserCookie in preferences and info_cok in that account's
        // database row, and the screen then asks the page for the profile link.
        client.onPageFinished(web, HOME);
        assertTrue(waitFor(() -> renewed.equals(app.getSharedPreferences("MiniPreference", 0).getString("UserCookie", ""))));
        try (android.database.Cursor row = db.rawQuery("SELECT info_cok FROM MiniDB WHERE ClientID='11'")) {
            assertTrue(row.moveToFirst());
            assertEquals(renewed, row.getString(0));
        }
        assertTrue(waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("ProfileLink: ")));
        db.close();
    }
}
