/*
 * Covers CustomizationSettings' AMOLED switch and its exit dialog against values in the
 * PreferenceStore from Loopback.setUpMachine. Once "isTrailAmoled" is "true", ticking AMOLED opens
 * RewardMiniDialog with mPremiumMode and is undone; the first tick instead stores AMOLED on, ends
 * the trial, stamps its time and sets the main colour to black, which a freshly launched
 * SimpleUiActivity then shows. Discarding a change from the exit dialog finishes the screen
 * without storing it.
 */
package com.DaldaNex.V.X.your_Instagram.Utility.AppSettings.ActivitySettings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.CheckBoxPreference;

import com.DaldaNex.V.X.your_Instagram.Loopback;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.Productivity.Subscription.RewardMiniDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.helpers.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class CustomizationSettingsTest {

    private PreferenceStore prefs;

    @Before
    public void setUp() throws Exception {
        prefs = Loopback.setUpMachine();
    }

    @Test
    public void amoledAfterTheTrialAsksForPremiumAndStaysOff() {
        // Marks the trial as already used.
        prefs.putString("isTrailAmoled", "true");
        CustomizationSettings settings = Robolectric.buildActivity(CustomizationSettings.class).setup().get();
        CheckBoxPreference amoled = (CheckBoxPreference) settings.findPreference("AmoledKey");

        amoled.setChecked(true);
        Loopback.idle(700);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RewardMiniDialog.class.getName(), started.getComponent().getClassName());
        assertEquals("mPremiumMode", started.getStringExtra("mPremiumMode"));
        // Both the box and the stored value are turned back to off.
        assertFalse(amoled.isChecked());
        assertEquals("false", prefs.getString2("AmoledKey"));
    }

    @Test
    public void firstAmoledStartsTheTrialAndSavesBlackColours() {
        ActivityController<CustomizationSettings> controller = Robolectric.buildActivity(CustomizationSettings.class).setup();

        ((CheckBoxPreference) controller.get().findPreference("AmoledKey")).setChecked(true);
        Loopback.idle(700);
        // No premium prompt on the first use.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Pausing and stopping first means anything the screen writes on leaving is in the store
        // before the checks below.
        controller.pause().stop();

        assertEquals("true", prefs.getString2("AmoledKey"));
        assertEquals("false", prefs.getString2("isTrailAmoled"));
        assertTrue(prefs.getLongValue("isTraiLAmoledTime") > 0);
        assertEquals("#000000", prefs.getString2("MainColorKey"));

        // After the restart the main screen's toolbar shows the stored colour, not the one before.
        SimpleUiActivity.mainColor = "#ff2196f3";
        SimpleUiActivity feed = Loopback.launch(RuntimeEnvironment.getApplication());
        // Color.BLACK is opaque #000000, the value stored above; waitFor polls until the toolbar's
        // ColorDrawable matches it.
        assertTrue(Loopback.waitFor(() -> ((ColorDrawable) feed.toolbar.getBackground()).getColor() == Color.BLACK));
    }

    @Test
    public void discardingAChangeClosesTheScreenAndKeepsTheStoredValue() {
        prefs.putString("ColorFeedKey", "false");
        ActivityController<CustomizationSettings> controller = Robolectric.buildActivity(CustomizationSettings.class).setup();
        CustomizationSettings settings = controller.get();

        ((CheckBoxPreference) settings.findPreference("ColorFeedKey")).setChecked(true);
        settings.onBackPressed();
        // The negative button of the exit dialog is the discard choice here.
        settings.exitDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Loopback.idle(2000);

        assertTrue(settings.isFinishing());
        // Stopped after the discard so that a write on leaving would have shown up; the stored
        // value stays "false".
        controller.pause().stop();
        assertEquals("false", prefs.getString2("ColorFeedKey"));
    }
}
