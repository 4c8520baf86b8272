/*
 * Drives the multi-account flow from start to finish under Robolectric: signing in on the site's
 * home page, adding another account from the exit screen, switching accounts from the toolbar
 * switcher, and logging out. Sign-in, switching, adding and logout each restart the app through
 * ActivityHandler, so the helpers open a fresh main screen afterwards instead of reusing the old
 * one. The active account is read back from three places that must agree: the MiniPreference
 * store, the static username on SimpleUiActivity and the site cookie in CookieManager. The helpers
 * must be called in the order a user would follow, because each relies on the cookie and
 * preference state the one before it left.
 */
package com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities;

import static com.DaldaNex.V.X.your_Instagram.Loopback.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.AutoLoginPackage.AutoLogin;
import com.DaldaNex.V.X.your_Instagram.Utility.Tools.MultiAcc.NewClient;

import app.database.ClientDatabase;
import app.helpers.CookieHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Home address reported as finished; profile addresses are built by appending a username and a
     * slash.
     */
    private static final String HOME = "https://www.instagram.com/";
    /**
     * The same cookie domain is used to plant the session cookie and to read it back, so the tests
     * and the stubbed helper see the same store entry.
     */
    private static final String SITE = ".instagram.com";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The preference file the app keeps the active account id in; an empty ds_user_id means no
     * account is active.
     */
    private final SharedPreferences mini = app.getSharedPreferences("MiniPreference", 0);

    @Before
    public void setUp() throws Exception {
        setUpMachine();
    }

    /**
     * The main screen after its home page has finished loading. Robolectric's cookie store cannot
     * answer the site-wide address the screen asks for, so the screen reads the site's cookies here.
     */
    private SimpleUiActivity open() {
        SimpleUiActivity feed = launch(app);
        WebView web = feed.getWebView();
        // Swapped in before the page-finished callback so that the screen's cookie read goes
        // through this stub.
        feed.cookieHelper = new CookieHelper(feed, feed.webView, HOME, feed.preferences) {
            @Override
            public String getCookie2(String url) {
                return CookieManager.getInstance().getCookie(SITE);
            }
        };
        // Lets the screen run its end-of-load work for the home page, which includes the cookie
        // check the sign-in helper depends on.
        shadowOf(web).getWebViewClient().onPageFinished(web, HOME);
        return feed;
    }

    /** Signs in on the login page as the site does, then answers the profile the app's scripts ask for. */
    private void signInOnSite(String id, String name) {
        SimpleUiActivity feed = open();
        // Planting the id cookie stands for a completed login; the next page-finished callback
        // sees the new id and schedules a restart.
        CookieManager.getInstance().setCookie(SITE, "ds_user_id=" + id);
        shadowOf(feed.getWebView()).getWebViewClient().onPageFinished(feed.getWebView(), HOME);
        // The restart is delayed, so 4.5 seconds of looper time pass before the ActivityHandler
        // launch is looked for.
        idle(4500);
        assertNotNull("login did not restart the app", started(app, ActivityHandler.class));
        // The restarted screen asks the page for its profile link by loading a script address that
        // contains ProfileLink:, polled here until it shows up.
        WebView web = open().getWebView();
        assertTrue(waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("ProfileLink: ")));
        // Answering with the profile address makes the screen open that profile in its helper
        // WebView.
        alert(web, "ProfileLink: " + HOME + name + "/");
        idle(600);
        WebView helper = ((SimpleUiActivity) web.getContext()).helperWebView;
        WebViewClient client = shadowOf(helper).getWebViewClient();
        // The helper's page events are fired by hand because nothing really loads; the alerts that
        // follow report username, picture and display name as the page's scripts would.
        client.onPageStarted(helper, HOME + name + "/", null);
        client.onPageFinished(helper, HOME + name + "/");
        alert(helper, "Username: " + name, "ProfilePic: http://127.0.0.1:1/" + name + ".jpg", "UserDisplayName: " + name);
    }

    /** Taps a row of the exit screen, opened by pressing back twice at home. */
    private AutoLogin tapExitRow(SimpleUiActivity feed, int row) {
        // Two presses while at home open the exit screen; a single press does not.
        feed.onBackPressed();
        feed.onBackPressed();
        // The started intent is replayed into a real AutoLogin so that its menu list exists; rows
        // are addressed by position, with 4 used for adding an account and 12 for logging out.
        AutoLogin exit = Robolectric.buildActivity(AutoLogin.class, started(app, AutoLogin.class)).setup().get();
        exit.menuList.performItemClick(null, row, row);
        idle(500);
        return exit;
    }

    /**
     * Adds an account and checks that after NewClient runs and the app restarts, no id is active
     * and the site cookie no longer carries ds_user_id, which leaves the login page open for the
     * next sign-in.
     */
    private void addAccount(SimpleUiActivity feed) {
        tapExitRow(feed, 4);
        Robolectric.buildActivity(NewClient.class, started(app, NewClient.class)).setup();
        assertNotNull(started(app, ActivityHandler.class));
        open();
        assertEquals("", mini.getString("ds_user_id", ""));
        assertFalse(String.valueOf(CookieManager.getInstance().getCookie(SITE)).contains("ds_user_id"));
    }

    /** Picks a row of the toolbar's account switcher. */
    private void pick(SimpleUiActivity feed, int row) {
        feed.profileActionView.performClick();
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Exactly two rows are expected, one per stored account, so this helper only fits the
        // two-account state of the first test.
        assertEquals(2, list.getAdapter().getCount());
        // In the first test, row 1 is the account already active (bob) and row 0 is the other one
        // (alice).
        shadowOf(list).performItemClick(row);
        idle(600);
    }

    private void assertActive(String id, String name) {
        assertEquals(id, mini.getString("ds_user_id", ""));
        assertEquals(name, SimpleUiActivity.username);
        assertEquals("ds_user_id=" + id, CookieManager.getInstance().getCookie(SITE));
    }

    @Test
    public void addSwitchAndLogOutKeepTheRightAccountActive() {
        // alice (111) signs in first and bob (222) is added after her, so bob ends up active and
        // alice stays stored.
        signInOnSite("111", "alice");
        addAccount(open());
        signInOnSite("222", "bob");
        SimpleUiActivity feed = open();
        assertActive("222", "bob");

        pick(feed, 1);
        // The active row only closes the switcher: no restart (the offline screen may show).
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(ActivityHandler.class.getName(), next.getComponent().getClassName());
        }
        // Picking alice restarts the app, and her id, name and cookie become the active ones.
        pick(feed, 0);
        assertNotNull(started(app, ActivityHandler.class));
        feed = open();
        assertActive("111", "alice");

        // Confirming log out drops alice, and after the restart the remaining stored account, bob,
        // is active.
        tapExitRow(feed, 12).uiHelper.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(started(app, ActivityHandler.class));
        open();
        assertActive("222", "bob");
    }

    @Test
    public void withTwoStoredAccounts_addingOneLeavesNoneActive_andTheNewSignInStays() {
        // Two accounts are written straight into the database, each with a cookie string, and 111
        // is made active before a third account is added.
        ClientDatabase db = new ClientDatabase(app, "MiniDB.sqlite", null, 1);
        db.insertUser("111", "alice", "Error", "alice", "ds_user_id=111");
        db.insertUser("222", "bob", "Error", "bob", "ds_user_id=222");
        db.close();
        signIn(app, "111");
        // Adding leaves no account active even though two are stored; the new sign-in as 333 must
        // then stay active instead of falling back to a stored account.
        addAccount(open());
        signInOnSite("333", "carol");
        open();
        assertActive("333", "carol");
    }
}
