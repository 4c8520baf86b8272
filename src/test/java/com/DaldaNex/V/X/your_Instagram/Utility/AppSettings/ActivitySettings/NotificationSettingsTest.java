/*
 * Checks NotificationSettings: ticking a box copies its value into PreferenceStore at once,
 * leaving the screen starts the service for the messages option, and turning the main notification
 * switch off disables the vibration option that depends on it.
 */
package com.DaldaNex.V.X.your_Instagram.Utility.AppSettings.ActivitySettings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;

import com.DaldaNex.V.X.your_Instagram.Loopback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.helpers.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

    private PreferenceStore prefs;

    @Before
    public void setUp() throws Exception {
        Loopback.connect(true);
        prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
    }

    @Test
    public void toggleIsCopiedIntoTheStoreAndStartsItsServiceOnLeave() {
        // Starts from off so the tick is a real change.
        prefs.putString("MessagesKey", "false");
        ActivityController<NotificationSettings> controller = Robolectric.buildActivity(NotificationSettings.class).setup();

        ((CheckBoxPreference) controller.get().findPreference("MessagesKey")).setChecked(true);
        assertEquals("true", prefs.getString2("MessagesKey"));
        // The service start is checked only after pause and stop, when the screen is left.
        controller.pause().stop();

        assertEquals(com.DaldaNex.V.X.your_Instagram.Extras.Notification.MessageOnly.MessageService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void switchingOffDisablesItsDependents() {
        prefs.putString("NotificationKey", "true");
        NotificationSettings settings = Robolectric.buildActivity(NotificationSettings.class).setup().get();

        ((CheckBoxPreference) settings.findPreference("NotificationKey")).setChecked(false);

        assertEquals("false", prefs.getString2("NotificationKey"));
        // The vibration row is disabled as soon as its parent is unticked, with no leave needed.
        assertFalse(settings.findPreference("NotificationVibrationKey").isEnabled());
    }
}
