/*
 * Checks initDefaults. On a first call it writes default strings, ints and longs into their typed
 * stores while keeping a value the user already set. A second call restores nothing that was
 * changed after the first.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.DaldaNex.V.X.your_Instagram.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PreferenceStore prefs;

    @Before
    public void setUp() {
        // The country lookup that initDefaults starts goes to a closed local port.
        System.setProperty("app.countryLookupUrl", "http://127.0.0.1:1/json");
        prefs = new PreferenceStore(app);
    }

    @Test
    public void firstRunSetsDefaultsInTheirTypedFilesAndKeepsUserValues() {
        // Set before initDefaults to show that an existing value is not overwritten by its
        // default.
        prefs.putString("AppIntroPref", "false");

        prefs.initDefaults();

        assertEquals("false", prefs.getString2("AppIntroPref"));
        assertEquals("true", prefs.getString2("FirstSetupClass"));
        assertEquals("true", prefs.getString2("SplashScreenKey"));
        assertEquals("#ffd9405d", prefs.getString2("MainColorKey"));
        assertEquals("#ff26A69A", prefs.getString2("ColorAccentColorKey-BackupThemeColorKey"));
        assertEquals("false", prefs.getString2(app.getString(R.string.EmailContact)));
        assertEquals(20, prefs.getIntValue("MiniRewardsLeft"));
        // 900000 ms is 15 minutes.
        assertEquals(900000L, prefs.getLongValue("RateWaitTime"));
    }

    @Test
    public void defaultsBlockRunsOnlyOnce() {
        prefs.initDefaults();
        // Both values are changed after the first run. If the second call restored them, the
        // assertions would see #ffd9405d and 20 again.
        prefs.putString("MainColorKey", "");
        prefs.putIntValue("MiniRewardsLeft", 0);

        prefs.initDefaults();

        assertEquals("", prefs.getString2("MainColorKey"));
        assertEquals(0, prefs.getIntValue("MiniRewardsLeft"));
    }
}
