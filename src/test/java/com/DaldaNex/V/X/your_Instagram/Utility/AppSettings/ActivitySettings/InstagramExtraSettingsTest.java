/*
 * Checks InstagramExtraSettings: a toggle is written to PreferenceStore at once as "true" or
 * "false", leaving with back shows the screen's dialog instead of finishing, and ticking ad
 * blocking opens RewardMiniDialog and reverts to off.
 */
package com.DaldaNex.V.X.your_Instagram.Utility.AppSettings.ActivitySettings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;

import com.DaldaNex.V.X.your_Instagram.Loopback;
import com.DaldaNex.V.X.your_Instagram.Productivity.Subscription.RewardMiniDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.helpers.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class InstagramExtraSettingsTest {

    private PreferenceStore prefs;
    /**
     * A fresh activity per test, built after the store is set up.
     */
    private InstagramExtraSettings settings;

    @Before
    public void setUp() throws Exception {
        prefs = Loopback.setUpMachine();
        settings = Robolectric.buildActivity(InstagramExtraSettings.class).setup().get();
    }

    private CheckBoxPreference box(String key) {
        return (CheckBoxPreference) settings.findPreference(key);
    }

    @Test
    public void toggleIsStoredAndLeavingAsksToApply() {
        // Flipping the current state works whichever way the box starts.
        box("StoryHeadKey").setChecked(!box("StoryHeadKey").isChecked());
        assertEquals(String.valueOf(box("StoryHeadKey").isChecked()), prefs.getString2("StoryHeadKey"));

        settings.onBackPressed();

        // The dialog shows and the activity is not finishing, so back alone does not close the
        // screen.
        assertTrue(settings.dialog.isShowing());
        assertFalse(settings.isFinishing());
    }

    @Test
    public void adBlockingIsPremiumOnly() {
        box("BlockInstagramAds").setChecked(true);
        Loopback.idle(700);

        assertEquals(RewardMiniDialog.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The store and the box both end off after the prompt opens.
        assertEquals("false", prefs.getString2("BlockInstagramAds"));
        assertFalse(box("BlockInstagramAds").isChecked());
    }
}
