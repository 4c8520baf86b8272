/*
 * Clicks each row of BaseSettings in turn through onPreferenceTreeClick and checks which screen
 * the next started intent opens, plus an extra where one is listed. The rows table drives it: key,
 * expected activity class, extra name and, if set, that extra's value.
 */
package com.DaldaNex.V.X.your_Instagram.Utility.AppSettings.ActivitySettings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.DaldaNex.V.X.your_Instagram.ContactTeam.About;
import com.DaldaNex.V.X.your_Instagram.ContactTeam.FeedbackActivity;
import com.DaldaNex.V.X.your_Instagram.Loopback;
import com.DaldaNex.V.X.your_Instagram.Utility.Tools.MiniDialogClass.MiniDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseSettingsTest {

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        Loopback.connect(true);
        MiniDialog.isStarted = false;
        Application app = RuntimeEnvironment.getApplication();
        BaseSettings settings = Robolectric.buildActivity(BaseSettings.class).setup().get();
        // key, screen, extra, its value
        Object[][] rows = {
                {"MoreNotificationsPreferenceKey", NotificationSettings.class, null, null},
                {"PrivacyPreferenceKey", SecuritySettings.class, null, null},
                {"StylePreferenceKey", CustomizationSettings.class, null, null},
                {"InstagramSettingsPreferenceKey", InstagramExtraSettings.class, null, null},
                {"AboutPreferenceKey", About.class, null, null},
                {"AskDeveloperPreferenceKey", FeedbackActivity.class, "mMultiSource", "FeedBack"},
                {"ReportBugPreferenceKey", FeedbackActivity.class, "mMultiSource", "BugReport"},
                {"RatePreferenceKey", MiniDialog.class, "RateView", null},
                {"WhatsNewPreferenceKey", MiniDialog.class, "mChangeLogView", null},
        };
        // Started intents are taken in order, so a row that starts nothing leaves started null and
        // fails on getComponent, and a row that starts two hands its second to the next row.
        for (Object[] row : rows) {
            settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference((String) row[0]));
            Loopback.idle(100);
            Intent started = shadowOf(app).getNextStartedActivity();
            // The key is the assertion message, so a failure names the row.
            assertEquals((String) row[0], ((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            // For the Rate and What's New rows only the presence of the extra is checked, since
            // their value column is null.
            if (row[2] != null) {
                assertTrue((String) row[0], started.hasExtra((String) row[2]));
            }
            if (row[3] != null) {
                assertEquals(row[3], started.getStringExtra((String) row[2]));
            }
        }
    }
}
