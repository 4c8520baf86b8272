/*
 * Tests the javascript: URL that WebThemeInjector loads into a WebView, read back as the shadow's
 * last loaded URL. Colours come from preferences with the leading ff alpha dropped, for example
 * #ff123456 becomes #123456. DesignPreference and the two colouring flags choose which CSS rules
 * appear. An empty ds_user_id leaves out the addStyleString call entirely.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import com.DaldaNex.V.X.your_Instagram.Loopback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.helpers.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class WebThemeInjectorTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PreferenceStore prefs;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        Loopback.connect(true);
        prefs = new PreferenceStore(app);
        // A non-empty ds_user_id counts as signed in; the last check empties it.
        prefs.putString("ds_user_id", "42");
        prefs.putString("MainColorKey", "#ff123456");
        prefs.putString("SecondaryColorKey", "#ff654321");
        prefs.putString("ColorAccentColorKey", "#ffabcdef");
        prefs.putString("TextColorKey", "#ffffff");
        webView = new WebView(app);
    }

    /**
     * A new injector is built on every call so it reads the preferences as they are at that
     * moment.
     */
    private String styleLoop() {
        new WebThemeInjector(app).injectStyleLoop(webView);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void styleLoopCarriesTheChosenDesignInTheThemeColours() {
        prefs.putString("ColorFeedKey", "true");
        prefs.putString("DesignPreference", "Material");
        prefs.putString("FullColoringKey", "true");

        String js = styleLoop();

        assertTrue(js.startsWith("javascript:"));
        assertTrue(js.contains("box-shadow"));
        // Material design with full colouring adds box-shadow and background rules in the main and
        // secondary colours, plus oblique text in the accent colour.
        assertTrue(js.contains("{ background: #123456 !important;}"));
        assertTrue(js.contains("{ background: #654321 !important;}"));
        assertTrue(js.contains("color:#abcdef !important; font-style: oblique"));
    }

    @Test
    public void unknownDesignFallsBackToDefaultAndIsStored() {
        prefs.putString("ColorFeedKey", "true");
        // Fancy is not a known design, so Default rules are used and the preference is rewritten
        // to Default.
        prefs.putString("DesignPreference", "Fancy");

        String js = styleLoop();

        assertTrue(js.contains("#HomeNewsfeed_id{color: #123456"));
        assertFalse(js.contains("box-shadow"));
        assertFalse(js.contains("{ background: #123456"));
        assertEquals("Default", prefs.getString2("DesignPreference"));
    }

    @Test
    public void colouringIsLeftOutWhenTheFeedColouringIsOffOrLoggedOut() {
        // With neither colouring flag set, the backgrounds are missing but the hiding rule is
        // still present.
        String plain = styleLoop();
        assertFalse(plain.contains("{ background: #123456"));
        assertTrue(plain.contains(".xpORG,.l4Cdt{display: none;}"));

        // FullColoringKey alone is enough for the background rules.
        prefs.putString("FullColoringKey", "true");
        assertTrue(styleLoop().contains("{ background: #123456 !important;}"));

        prefs.putString("ds_user_id", "");
        assertFalse(styleLoop().contains("addStyleString('"));
    }

    @Test
    public void colorCssIsAddedOnlyWithFullColoring() {
        // The margin rule is always included, while the background colour and the invert(1) filter
        // appear only with FullColoringKey.
        new WebThemeInjector(app).injectColorCss(webView);
        String hidden = shadowOf(webView).getLastLoadedUrl();
        assertTrue(hidden.contains(".gr27e:last-child{margin-top: 100px;}"));
        assertFalse(hidden.contains("background-color: #123456"));

        prefs.putString("FullColoringKey", "true");
        new WebThemeInjector(app).injectColorCss(webView);
        String colored = shadowOf(webView).getLastLoadedUrl();
        assertTrue(colored.contains("background-color: #123456 !important;"));
        assertTrue(colored.contains("invert(1)"));
    }
}
