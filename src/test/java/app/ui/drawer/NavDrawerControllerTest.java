/*
 * Tests the navigation drawer that the main activity's drawerController exposes through
 * getDrawerHost. Item calls must start the expected screens or load the expected URLs. The drawer
 * is locked closed until a user is signed in. The header avatar opens the stored profile, and the
 * header cover is hidden once the drawer opens when no profile picture exists. Back closes an open
 * drawer before doing anything else.
 */
package app.ui.drawer;

import static com.DaldaNex.V.X.your_Instagram.Loopback.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.drawerlayout.widget.DrawerLayout;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.MainCore.MiniExternal.InstagramUrlHandler;
import com.DaldaNex.V.X.your_Instagram.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import d.f.c.b;

@RunWith(RobolectricTestRunner.class)
public class NavDrawerControllerTest {
    /**
     * Every expected destination URL is built from this base.
     */
    private static final String HOME = "https://www.instagram.com/";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        setUpMachine();
    }

    private b drawerOf(SimpleUiActivity feed) {
        return feed.drawerController.getDrawerHost();
    }

    @Test
    public void exploreItemOpensTheLinkHandler() {
        SimpleUiActivity feed = launch(app);
        drawerOf(feed).j(7, true);
        // Call j with 7 is expected to start the link handler with the suggested-people URL in the
        // InstaOpener extra.
        Intent next = started(app, InstagramUrlHandler.class);
        assertNotNull(next);
        assertEquals(HOME + "explore/people/suggested/", next.getStringExtra("InstaOpener"));
    }

    @Test
    public void facebookItemOpensThePageByItsId() {
        SimpleUiActivity feed = launch(app);
        drawerOf(feed).j(14, true);
        // The start is awaited because the Facebook page intent may be sent after the call
        // returns.
        assertTrue(waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && ("fb://page/" + feed.getString(R.string.facebook_page_id)).equals(next.getDataString());
        }));
    }

    @Test
    public void timelineItemClicksTheNavOffHomeAndReloadsAtHome() {
        SimpleUiActivity feed = launch(app);
        WebView web = feed.getWebView();
        // Away from home, call j with 2 loads a javascript: URL; at home it reloads HOME instead.
        shadowOf(web).getWebViewClient().onPageFinished(web, HOME + "explore/");
        drawerOf(feed).j(2, true);
        assertTrue(waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:")));

        shadowOf(web).getWebViewClient().onPageFinished(web, HOME);
        // Loading about:blank first ensures a later HOME result comes from a new load, not the
        // earlier one.
        web.loadUrl("about:blank");
        drawerOf(feed).j(2, true);
        assertTrue(waitFor(() -> HOME.equals(shadowOf(web).getLastLoadedUrl())));
    }

    @Test
    public void drawerIsLockedUntilSignIn() {
        SimpleUiActivity out = launch(app);
        // A signed-out launch keeps the start drawer LOCKED_CLOSED; after signing in with id 42 it
        // is UNLOCKED.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerOf(out).d().getDrawerLockMode(Gravity.START));

        signIn(app, "42");
        SimpleUiActivity in = launch(app);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerOf(in).d().getDrawerLockMode(Gravity.START));
    }

    @Test
    public void headerAvatarOpensTheStoredProfile() {
        signIn(app, "42");
        // commit writes synchronously, so the launch reads the username from the MiniPreference
        // file.
        app.getSharedPreferences("MiniPreference", 0).edit().putString("Username", "someone").commit();
        SimpleUiActivity feed = launch(app);
        feed.drawerController.avatarImage.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(InstagramUrlHandler.class.getName(), next.getComponent().getClassName());
        assertEquals(HOME + "someone/", next.getStringExtra("InstaOpener"));
    }

    @Test
    public void headerCoverWithoutAProfilePictureGoesOnceTheDrawerOpens() {
        signIn(app, "42");
        SimpleUiActivity feed = launch(app);
        // Clicking every ImageButton in the toolbar opens the drawer; after 1500 ms the profile
        // header is GONE because no picture is stored.
        for (int i = 0; i < feed.toolbar.getChildCount(); i++) {
            if (feed.toolbar.getChildAt(i) instanceof ImageButton) {
                feed.toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(drawerOf(feed).g());
        idle(1500);
        assertEquals(View.GONE, feed.drawerController.profileHeader.rootView.getVisibility());
    }

    @Test
    public void backClosesTheOpenDrawerFirst() {
        signIn(app, "42");
        SimpleUiActivity feed = launch(app);
        drawerOf(feed).d().openDrawer(Gravity.START);
        assertTrue(drawerOf(feed).g());
        // The back press must only close the drawer, so no activity may have started.
        feed.onBackPressed();
        assertFalse(drawerOf(feed).g());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
