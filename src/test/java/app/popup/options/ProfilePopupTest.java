/*
 * Opens ProfilePopup from the toolbar item after reporting a finished post page, then clicks its
 * options. Option 0 opens BaseSettings. Option 1 copies the current page link. Option 2 opens
 * SpecialSearchActivity only when signed in, and otherwise shows the NotLogged toast. open
 * launches a new activity on each call, so the popup title is rebuilt from the current sign-in
 * state.
 */
package app.popup.options;

import static com.DaldaNex.V.X.your_Instagram.Loopback.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SpecialSearchActivity;
import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Utility.AppSettings.ActivitySettings.BaseSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfilePopupTest {
    private static final String POST = "https://www.instagram.com/p/abc/";
    private final Application app = RuntimeEnvironment.getApplication();
    private SimpleUiActivity feed;

    @Before
    public void setUp() throws Exception {
        setUpMachine();
    }

    /** Opens the popup from the toolbar item on a post page and returns its option list. */
    private ListView open() {
        feed = launch(app);
        WebView web = feed.getWebView();
        // Reporting POST as finished makes it the page link that option 1 later copies.
        shadowOf(web).getWebViewClient().onPageFinished(web, POST);
        assertTrue(feed.onOptionsItemSelected(new RoboMenuItem(R.id.action_popup)));
        ProfilePopup popup = feed.profilePopup;
        // The dialog appears asynchronously, so waitFor polls until it exists and is showing.
        assertTrue("the popup did not open", waitFor(() -> popup.dialog != null && popup.dialog.isShowing()));
        return popup.dialog.getHolderView().findViewById(R.id.listView);
    }

    private void choose(ListView options, int option) {
        shadowOf(options).performItemClick(option);
        idle(600);
        // After every choice the popup's started flag must read false.
        assertFalse(feed.profilePopup.started);
    }

    @Test
    public void settingsOptionOpensSettings() {
        choose(open(), 0);
        assertEquals(BaseSettings.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void copyOptionCopiesTheCurrentPageLink() {
        choose(open(), 1);
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(POST, clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void searchOptionNeedsSignIn() {
        ListView options = open();
        // Before sign-in the title shows the NotLogged text.
        assertEquals(app.getString(R.string.NotLogged), feed.profilePopup.titleView.getText().toString());
        choose(options, 2);
        // While signed out, option 2 starts no activity and only shows the toast.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.NotLogged), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        // The account and the display names are written to MiniPreference before reopening, so the
        // new popup reads them. The title then becomes Welcome1 followed by a space and Some One.
        signIn(app, "42");
        app.getSharedPreferences("MiniPreference", 0).edit()
                .putString("Username", "someone").putString("UserDisplayName", "Some One").commit();
        options = open();
        assertEquals(app.getString(R.string.Welcome1) + " Some One", feed.profilePopup.titleView.getText().toString());
        choose(options, 2);
        assertEquals(SpecialSearchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
