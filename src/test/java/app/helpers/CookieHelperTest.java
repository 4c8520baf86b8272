/*
 * Checks that a cookie string saved under UserCookie is applied by syncSavedCookies, so that
 * getCookie2 for .instagram.com returns it. It also checks that findCookieValue extracts a named
 * value from that header, keeps percent-encoding unchanged, and returns null for an absent name or
 * a null header.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.DaldaNex.V.X.your_Instagram.MainCore.WebViewHelpers.WebViewCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CookieHelperTest {

    @Test
    public void savedCookieIsAppliedPieceByPieceAndFoundByName() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = new PreferenceStore(app);
        // Two name=value pairs separated by ';'. The %3A must come back undecoded.
        prefs.putString("UserCookie", "ds_user_id=4242;sessionid=abc%3Adef");
        CookieHelper helper = new CookieHelper(app, new WebViewCore(app), "Test", prefs);

        helper.syncSavedCookies();

        String cookies = helper.getCookie2(".instagram.com");
        assertTrue(cookies, cookies.contains("ds_user_id=4242"));
        assertEquals("4242", helper.findCookieValue(cookies, "ds_user_id"));
        assertEquals("abc%3Adef", helper.findCookieValue(cookies, "sessionid"));
        assertNull(helper.findCookieValue(cookies, "csrftoken"));
        assertNull(helper.findCookieValue(null, "ds_user_id"));
    }
}
