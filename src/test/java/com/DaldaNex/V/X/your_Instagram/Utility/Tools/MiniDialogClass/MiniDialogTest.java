package com.DaldaNex.V.X.your_Instagram.Utility.Tools.MiniDialogClass;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.DaldaNex.V.X.your_Instagram.Loopback;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.ActivityHandler;
import com.DaldaNex.V.X.your_Instagram.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ads.AdManager;
import app.helpers.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class MiniDialogTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PreferenceStore prefs;

    @Before
    public void setUp() throws Exception {
        prefs = Loopback.setUpMachine();
    }

    /** Opens the dialog with one extra and waits for its entrance to end. */
    private MiniDialog open(String type, String value) {
        MiniDialog dialog = Robolectric.buildActivity(MiniDialog.class,
                new Intent(app, MiniDialog.class).putExtra(type, value)).setup().get();
        Loopback.idle(1000);
        return dialog;
    }

    @Test
    public void rateMarksRatedAndOpensTheStorePage() {
        MiniDialog dialog = open("RateView", "Rate us");

        dialog.rightButton.performClick();
        Loopback.idle(1500);

        assertEquals("true", prefs.getString2("RateDone"));
        assertEquals(7L, prefs.getLongValue("RateAppUsage"));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getString(R.string.your_package_name), store.getDataString());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void laterPostponesTheRequestAndCloses() {
        MiniDialog dialog = open("RateView", "Rate us");

        dialog.leftButton.performClick();
        Loopback.idle(1500);

        assertEquals(1800000L, prefs.getLongValue("RateWaitTime"));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void consentAnswersAreStored() {
        MiniDialog allow = open("mCollectInfo", "");
        allow.rightButton.performClick();
        Loopback.idle(1500);
        assertEquals("true", prefs.getString2("AllowCollecting"));
        assertEquals("true", prefs.getString2("ShowCollectDialogPref"));
        assertTrue(allow.isFinishing());

        MiniDialog deny = open("mCollectInfo", "");
        deny.middleButton.performClick();
        Loopback.idle(1500);
        assertEquals("false", prefs.getString2("AllowCollecting"));
        assertTrue(deny.isFinishing());
    }

    @Test
    public void choiceDialogsIgnoreBackAndOutsideTaps() {
        MiniDialog dialog = open("mCollectInfo", "");

        dialog.onBackPressed();
        dialog.rootLayout.performClick();
        Loopback.idle(1500);

        assertFalse(dialog.isFinishing());
    }

    @Test
    public void europeanAllowWithRestartAsksPersonalisedAdsAndRestarts() {
        prefs.putString("AmoledKey", "true");
        MiniDialog dialog = open("mCollectInfo", "EuropeUser RestartApp");

        dialog.rightButton.performClick();
        Loopback.idle(1500);

        assertFalse(AdManager.showNonPersonalizedAds);
        assertFalse(prefs.getBooleanInt("mShowNonPersonalizedAdRequests"));
        // The AMOLED trial clock starts with the first answer.
        assertEquals("false", prefs.getString2("isTrailAmoled"));
        assertTrue(prefs.getLongValue("isTraiLAmoledTime") > 0);
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityHandler.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
