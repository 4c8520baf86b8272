/*
 * Exercises the AutoLogin dashboard's menu rows with and without a signed-in account. openLoggedIn
 * writes the account id and username into the PreferenceStore returned by setUpMachine before the
 * screen is built, then clears the starts made during creation so that only a tapped row's intent
 * remains. tapRow clicks a row by position, lets 500 ms of looper time pass and returns the next
 * started intent, or null if the row started nothing.
 */
package com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.AutoLoginPackage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.DaldaNex.V.X.your_Instagram.ContactTeam.FeedbackActivity;
import com.DaldaNex.V.X.your_Instagram.Loopback;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SpecialSearchActivity;
import com.DaldaNex.V.X.your_Instagram.Utility.AppSettings.ActivitySettings.BaseSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.helpers.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PreferenceStore prefs;

    @Before
    public void setUp() throws Exception {
        // Kept so that tests can seed and read the same preference store the screen uses.
        prefs = Loopback.setUpMachine();
    }

    private AutoLogin openLoggedIn(boolean loggedIn) {
        if (loggedIn) {
            // Written before the build so the screen reads a logged-in state when it is created.
            prefs.putString("ds_user_id", "42");
            prefs.putString("Username", "someone");
        }
        AutoLogin dashboard = Robolectric.buildActivity(AutoLogin.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        return dashboard;
    }

    private Intent tapRow(AutoLogin dashboard, int row) {
        dashboard.menuList.performItemClick(null, row, row);
        Loopback.idle(500);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void menuRowsOpenTheirScreens() {
        AutoLogin dashboard = openLoggedIn(true);

        assertEquals(SpecialSearchActivity.class.getName(), tapRow(dashboard, 1).getComponent().getClassName());
        assertEquals(BaseSettings.class.getName(), tapRow(dashboard, 6).getComponent().getClassName());
        Intent feedback = tapRow(dashboard, 8);
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // Rows 8 and 11 open the same feedback screen; only the mMultiSource extra separates
        // feedback from a bug report.
        assertEquals("FeedBack", feedback.getStringExtra("mMultiSource"));
        assertEquals("BugReport", tapRow(dashboard, 11).getStringExtra("mMultiSource"));
        // Row 9 is recognised by its RateView extra rather than by its target screen.
        assertTrue(tapRow(dashboard, 9).hasExtra("RateView"));
    }

    @Test
    public void accountRowsWaitForALogin() {
        AutoLogin dashboard = openLoggedIn(false);

        // Without a login, the row that opens search when logged in starts nothing.
        assertNull(tapRow(dashboard, 1));
        tapRow(dashboard, 12);
        // The log-out row shows no dialog either, so the field stays null.
        assertNull(dashboard.uiHelper.dialog);
    }

    @Test
    public void logoutDialogForgetsTheAccount() {
        AutoLogin dashboard = openLoggedIn(true);

        tapRow(dashboard, 12);
        assertTrue(dashboard.uiHelper.dialog.isShowing());
        dashboard.uiHelper.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Loopback.idle(500);

        // Confirming clears both keys to empty strings; stale values must not remain.
        assertEquals("", prefs.getString2("Username"));
        assertEquals("", prefs.getString2("ds_user_id"));
    }
}
