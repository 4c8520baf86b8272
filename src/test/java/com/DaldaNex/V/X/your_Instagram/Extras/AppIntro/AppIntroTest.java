/*
 * Drives the intro screen through its two exits and then reads the preference store and the
 * started activities. `setUpMachine` marks both the intro and the first setup as done. The first
 * test therefore sets `FirstSetupClass` back to "true`, so that finishing the intro hands over to
 * first setup.
 */
package com.DaldaNex.V.X.your_Instagram.Extras.AppIntro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.DaldaNex.V.X.your_Instagram.Extras.AppIntro.FirstSetupView.FirstSetupClass;
import com.DaldaNex.V.X.your_Instagram.Loopback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.helpers.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class AppIntroTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PreferenceStore prefs;

    @Before
    public void setUp() throws Exception {
        prefs = Loopback.setUpMachine();
    }

    @Test
    public void doneOnTheLastSlideEndsTheIntroAndOpensFirstSetup() {
        prefs.putString("FirstSetupClass", "true");
        AppIntro intro = Robolectric.buildActivity(AppIntro.class).setup().get();
        // One click per slide moves past the last slide, where the next button acts as done.
        for (int page = 0; page < intro.slides.size(); page++) {
            intro.nextButton.performClick();
        }
        // Closing completes on the main looper, so looper time is advanced before the asserts read
        // the result.
        Loopback.idle(400);

        // Finishing the intro stores "false" under `AppIntroPref`, so the intro is not shown
        // again.
        assertEquals("false", prefs.getString2("AppIntroPref"));
        assertEquals(FirstSetupClass.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void skipWithFirstSetupDoneOnlyCloses() {
        AppIntro intro = Robolectric.buildActivity(AppIntro.class).setup().get();

        intro.skipButton.performClick();
        Loopback.idle(400);

        assertTrue(intro.isFinishing());
        // First setup is already marked done by `setUpMachine`, so skipping only finishes the
        // intro and starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
