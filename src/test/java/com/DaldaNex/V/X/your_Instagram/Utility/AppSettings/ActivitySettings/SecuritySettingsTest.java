/*
 * Checks the PIN and fingerprint options of SecuritySettings against PreferenceStore. Turning the
 * PIN on opens PinSetUpActivity with a "Create Pin" extra; turning it off stores "false", clears
 * the saved code and turns fingerprint off; the fingerprint box is stored both ways while the PIN
 * is on. The tick helper sets a box and idles so posted work has run before the checks.
 */
package com.DaldaNex.V.X.your_Instagram.Utility.AppSettings.ActivitySettings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;

import com.DaldaNex.V.X.your_Instagram.Extras.PinLockLibrary.PinSetUpActivity;
import com.DaldaNex.V.X.your_Instagram.Loopback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.helpers.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class SecuritySettingsTest {

    private PreferenceStore prefs;

    @Before
    public void setUp() throws Exception {
        Loopback.connect(true);
        prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
    }

    private static void tick(SecuritySettings settings, String key, boolean checked) {
        ((CheckBoxPreference) settings.findPreference(key)).setChecked(checked);
        Loopback.idle(100);
    }

    @Test
    public void turningThePinOnOpensPinCreation() {
        SecuritySettings settings = Robolectric.buildActivity(SecuritySettings.class).setup().get();

        tick(settings, "SecurityKey", true);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PinSetUpActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.hasExtra("Create Pin"));
    }

    @Test
    public void turningThePinOffForgetsItAndTheFingerprint() {
        // Seeds a PIN that is on, a saved code and fingerprint on, as for a user who has set a
        // lock.
        prefs.putString("SecurityKey", "true");
        prefs.putString("PassCodeSave", "1234");
        prefs.putString("FingerprintSecurityKey", "true");
        SecuritySettings settings = Robolectric.buildActivity(SecuritySettings.class).setup().get();
        // Ticks fingerprint on in the screen too, so its box and the store both start on.
        tick(settings, "FingerprintSecurityKey", true);

        tick(settings, "SecurityKey", false);

        assertEquals("false", prefs.getString2("SecurityKey"));
        // The saved code reads back empty, and fingerprint ends off though it was on before.
        assertEquals("", prefs.getString2("PassCodeSave"));
        assertEquals("false", prefs.getString2("FingerprintSecurityKey"));
    }

    @Test
    public void fingerprintToggleIsStored() {
        prefs.putString("SecurityKey", "true");
        SecuritySettings settings = Robolectric.buildActivity(SecuritySettings.class).setup().get();

        // Checked both ways, so the store follows the box on and off.
        tick(settings, "FingerprintSecurityKey", true);
        assertEquals("true", prefs.getString2("FingerprintSecurityKey"));
        tick(settings, "FingerprintSecurityKey", false);
        assertEquals("false", prefs.getString2("FingerprintSecurityKey"));
    }
}
