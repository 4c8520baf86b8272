/*
 * Tests the floating OreoMenu that the main activity builds after a signed-in page load. Opening
 * it clears photoSrc so the sources are asked for again. The view item opens MiniPhotoViewer with
 * the URL from a "PhotoSrc: " JavaScript alert, without closing the page dialog. Back collapses
 * the menu, loads JavaScript containing CLOSE_DIALOG and resets the selection. The button shows
 * only on post and story pages.
 */
package app.ui.menu;

import static com.DaldaNex.V.X.your_Instagram.Loopback.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.DaldaNex.V.X.your_Instagram.Extras.OreoMenuButton.OreoMenu;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.Utility.Personalization.ImageHelper.MiniPhotoViewer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuFabControllerTest {
    private static final String POST = "https://www.instagram.com/p/abc/";
    /**
     * Loaded URLs are searched for this string to tell whether the page dialog was closed.
     */
    private static final String CLOSE_DIALOG = "RnEpo";

    private final Application app = RuntimeEnvironment.getApplication();
    private SimpleUiActivity feed;
    private WebView web;
    private OreoMenu menu;

    @Before
    public void setUp() throws Exception {
        setUpMachine();
        signIn(app, "42");
        feed = launch(app);
        web = feed.getWebView();
        // A signed-in page load builds the floating menu once loading ends.
        shadowOf(web).getWebViewClient().onPageStarted(web, POST, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, POST);
        assertTrue("no floating menu after the page loaded", waitFor(() -> feed.fabController != null));
        menu = feed.fabController.getMenu();
    }

    private void openMenu() {
        // A stale source is set first, so an empty value after the click proves the fab cleared
        // it.
        feed.photoSrc = "https://scontent.cdninstagram.com/old.jpg";
        feed.fabController.getFab().performClick();
        assertEquals("the sources were not asked for again", "", feed.photoSrc);
        assertTrue(waitFor(menu::isExpanded));
    }

    /** Items are stacked above the main button, the first added lowest. */
    private void clickItem(int position) {
        // The main button is the last child; for example with three children, item 0 is index 1
        // and item 1 is index 0.
        menu.getChildAt(menu.getChildCount() - 2 - position).performClick();
    }

    @Test
    public void viewItemOpensTheReportedPhoto() {
        openMenu();
        clickItem(0);
        // The page is queried after a delay, so 950 ms pass before the alert reply arrives.
        idle(950);
        shadowOf(web).getWebChromeClient().onJsAlert(web, POST, "PhotoSrc: https://scontent.cdninstagram.com/p.jpg", jsResult());
        Intent viewer = started(app, MiniPhotoViewer.class);
        assertNotNull(viewer);
        assertEquals("https://scontent.cdninstagram.com/p.jpg", viewer.getStringExtra("NormalPhoto"));
        assertFalse(menu.isExpanded());
        assertFalse("the view option closed the page dialog", String.valueOf(shadowOf(web).getLastLoadedUrl()).contains(CLOSE_DIALOG));
    }

    @Test
    public void backClosesTheOpenMenuAndThePageDialog() {
        openMenu();
        feed.onBackPressed();
        assertFalse(menu.isExpanded());
        assertTrue(String.valueOf(shadowOf(web).getLastLoadedUrl()).contains(CLOSE_DIALOG));
        // Closing through back resets the selection to -1, meaning no item.
        assertEquals(-1, feed.fabController.selectedPosition);
    }

    @Test
    public void fabShowsOnlyOnPostAndStoryPages() {
        // Each visited-history update with a new URL is expected to show or hide the fab.
        shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, "https://www.instagram.com/stories/someone/1/", false);
        assertTrue(waitFor(() -> feed.fabController.getFab().getVisibility() == View.VISIBLE));
        shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, "https://www.instagram.com/explore/", false);
        assertTrue(waitFor(() -> feed.fabController.getFab().getVisibility() == View.GONE));
    }
}
