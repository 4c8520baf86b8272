/*
 * Exercises the first-setup screen's theme colour choice and its next button. `pickColour` reaches
 * the picker the way a user does: it clicks the first row of `colorList`, then flushes the
 * fragment transaction so the dialog exists. It then clicks the swatch whose content description
 * holds the colour string. The tests compare what the screen wrote to the preference store with
 * the static colour fields of `SimpleUiActivity`, which must agree.
 */
package com.DaldaNex.V.X.your_Instagram.Extras.AppIntro.FirstSetupView;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.DaldaNex.V.X.your_Instagram.Loopback;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.Utility.Tools.MiniDialogClass.MiniDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.base.core.main.modules.utility.personalization.colorpicker.ThemeColorPickerDialog;
import app.helpers.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class FirstSetupClassTest {

    private PreferenceStore prefs;

    @Before
    public void setUp() throws Exception {
        prefs = Loopback.setUpMachine();
    }

    /** Taps the theme colour row, then the swatch of the given colour in the picker. */
    private static void pickColour(FirstSetupClass setup, String hex) {
        // A null convert view makes the adapter build a fresh row, which is enough to pass to
        // `performItemClick` for position 0.
        View row = setup.colorList.getAdapter().getView(0, null, setup.colorList);
        setup.colorList.performItemClick(row, 0, 0);
        // Showing the picker only queues a transaction, so without this flush `findFragmentByTag`
        // would find nothing.
        setup.getFragmentManager().executePendingTransactions();
        ThemeColorPickerDialog picker = (ThemeColorPickerDialog) setup.getFragmentManager().findFragmentByTag("");
        ArrayList<View> swatches = new ArrayList<>();
        // `findViewsWithText` matches when the description contains the text, ignoring case, and
        // the first match is clicked.
        picker.getDialog().getWindow().getDecorView().findViewsWithText(swatches, hex, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        swatches.get(0).performClick();
    }

    @Test
    public void pickedThemeColourBecomesTheAppColours() {
        FirstSetupClass setup = Robolectric.buildActivity(FirstSetupClass.class).setup().get();

        pickColour(setup, "#fff44336");

        assertEquals("#fff44336", prefs.getString2("MainColorKey"));
        assertEquals("#fff44336", SimpleUiActivity.mainColor);
        // A palette colour takes its paired accent.
        assertEquals("#ff00bcd4", prefs.getString2("ColorAccentColorKey"));
        assertEquals("#ff00bcd4", SimpleUiActivity.accentColor);
        // The secondary colour left in the store must equal the static field, whatever value that
        // holds.
        assertEquals(SimpleUiActivity.secondaryColor, prefs.getString2("SecondaryColorKey"));
    }

    @Test
    public void whiteTakesDarkTextAndEndsAmoled() {
        // Amoled starts on so the test can see white turn it off.
        prefs.putString("AmoledKey", "true");
        FirstSetupClass setup = Robolectric.buildActivity(FirstSetupClass.class).setup().get();

        pickColour(setup, "#ffffffff");

        // White takes the dark text colour, is stored as the secondary colour, and switches both
        // Amoled and full colouring off.
        assertEquals("#444950", prefs.getString2("TextColorKey"));
        assertEquals("#ffffffff", prefs.getString2("SecondaryColorKey"));
        assertEquals("false", prefs.getString2("AmoledKey"));
        assertEquals("false", prefs.getString2("FullColoringKey"));
    }

    @Test
    public void nextAsksForConsentThenOpensTheMainScreenOnceAnswered() throws Exception {
        FirstSetupClass setup = Robolectric.buildActivity(FirstSetupClass.class).setup().get();

        // The first click finds no stored consent answer, so it opens the dialog activity instead
        // of moving on.
        setup.nextButton.performClick();
        Intent consent = Loopback.nextStarted();
        assertEquals(MiniDialog.class.getName(), consent.getComponent().getClassName());
        assertTrue(consent.hasExtra("mCollectInfo"));

        // Storing the answer the way the dialog would lets the second click go on to the main
        // screen.
        prefs.putString("ShowCollectDialogPref", "true");
        setup.nextButton.performClick();
        assertEquals(SimpleUiActivity.class.getName(), Loopback.nextStarted().getComponent().getClassName());
        // `FirstSetupClass` is reset to "false" so first setup is not shown again.
        assertEquals("false", prefs.getString2("FirstSetupClass"));
        assertTrue(setup.isFinishing());
    }
}
