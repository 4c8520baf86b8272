/*
 * Tests the PIN lock through PinSetUpActivity and the lock screen on the main activity. Digits are
 * entered by clicking the lock screen's key views. Loopback.idle advances the delayed steps that
 * follow each entry, such as finishing setup or revealing the drawer. A PIN is stored under
 * PassCodeSave and enabled by SecurityKey, after which the main drawer layout stays invisible
 * until the right PIN or a fingerprint is given. A change needs the old PIN first, a mismatched
 * confirmation starts over, and the fingerprint listener is cancelled on unlock and on pause.
 */
package app.security.pin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.TextView;

import com.DaldaNex.V.X.your_Instagram.Extras.PinLockLibrary.PinSetUpActivity;
import com.DaldaNex.V.X.your_Instagram.Loopback;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import app.helpers.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class PinLockScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PreferenceStore prefs;

    @Before
    public void setUp() throws Exception {
        prefs = Loopback.setUpMachine();
    }

    private static void type(PinLockScreen pin, String digits) {
        // The array is indexed by digit value, with digitKey10 at index 0 for '0'; for example '4'
        // - '0' = 4 selects digitKey4. Any non-digit character would index out of range.
        TextView[] keys = {pin.digitKey10, pin.digitKey1, pin.digitKey2, pin.digitKey3, pin.digitKey4,
                pin.digitKey5, pin.digitKey6, pin.digitKey7, pin.digitKey8, pin.digitKey9};
        for (char digit : digits.toCharArray()) {
            keys[digit - '0'].performClick();
        }
    }

    private PinSetUpActivity setUpPin(String mode) {
        // The mode is passed as the key of an extra with an empty value, so the activity is
        // expected to check which extra is present.
        return Robolectric.buildActivity(PinSetUpActivity.class,
                new Intent(app, PinSetUpActivity.class).putExtra(mode, "")).setup().get();
    }

    @Test
    public void createdPinLocksTheMainScreenUntilTyped() {
        PinSetUpActivity setup = setUpPin("Create Pin");
        // The first four digits are the new PIN and the second four its confirmation.
        type(setup.lockScreen, "1234");
        type(setup.lockScreen, "1234");
        assertEquals("1234", prefs.getString2("PassCodeSave"));
        assertEquals("true", prefs.getString2("SecurityKey"));
        assertEquals(app.getString(R.string.create_pin_success_msg), setup.lockScreen.messageView.getText().toString());
        // The screen finishes only after a delay, so 1100 ms are idled before checking.
        Loopback.idle(1100);
        assertTrue(setup.isFinishing());

        SimpleUiActivity feed = Robolectric.buildActivity(SimpleUiActivity.class).setup().get();
        PinLockScreen lock = feed.lockScreen;
        // The main drawer layout is hidden while the stored PIN is still unverified.
        assertEquals(View.INVISIBLE, feed.drawerLayout.getVisibility());

        type(lock, "9999");
        assertFalse(lock.isVerified());
        assertEquals(app.getString(R.string.wrong_passcode), lock.messageView.getText().toString());
        // After the wrong-PIN message delay passes, the layout is still hidden.
        Loopback.idle(1100);
        assertEquals(View.INVISIBLE, feed.drawerLayout.getVisibility());

        type(lock, "1234");
        assertTrue(lock.isVerified());
        // The layout is revealed only after a delay that follows verification.
        Loopback.idle(1500);
        assertEquals(View.VISIBLE, feed.drawerLayout.getVisibility());
    }

    @Test
    public void mismatchedConfirmationStartsOver() {
        PinSetUpActivity setup = setUpPin("Create Pin");

        type(setup.lockScreen, "1234");
        type(setup.lockScreen, "5678");
        Loopback.idle(1100);

        // On a mismatch nothing is saved, the prompt returns to asking for a new PIN and the
        // activity stays open.
        assertEquals("", prefs.getString2("PassCodeSave"));
        assertEquals(app.getString(R.string.insertNewPinMessage), setup.lockScreen.messageView.getText().toString());
        assertFalse(setup.isFinishing());
    }

    @Test
    public void changeNeedsTheOldPinFirst() {
        prefs.putString("PassCodeSave", "1234");
        PinSetUpActivity setup = setUpPin("Change Pin");

        // A wrong old PIN rejects the whole sequence, so the two new-PIN entries after it do not
        // replace 1234.
        type(setup.lockScreen, "0000");
        type(setup.lockScreen, "5678");
        type(setup.lockScreen, "5678");
        assertEquals("1234", prefs.getString2("PassCodeSave"));

        type(setup.lockScreen, "1234");
        type(setup.lockScreen, "5678");
        type(setup.lockScreen, "5678");
        assertEquals("5678", prefs.getString2("PassCodeSave"));
        assertEquals(app.getString(R.string.pin_change_success_message), setup.lockScreen.messageView.getText().toString());
    }

    @Test
    public void fingerprintUnlocksTheMainScreenAndTheSensorStopsOnUnlockAndPause() {
        prefs.putString("PassCodeSave", "1234");
        prefs.putString("SecurityKey", "true");
        prefs.putString("FingerprintSecurityKey", "true");
        // Fingerprint unlock needs both the hardware feature and FingerprintSecurityKey, besides
        // an enabled PIN.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        Robolectric.buildActivity(SimpleUiActivity.class).setup().pause();
        // ShadowFingerprintManager throws IllegalStateException when no authentication is pending,
        // so this proves the paused activity cancelled its listener.
        assertThrows(IllegalStateException.class, sensor::authenticationSucceeds);

        SimpleUiActivity feed = Robolectric.buildActivity(SimpleUiActivity.class).setup().get();
        sensor.authenticationFails();
        // A failed scan only updates the sub-message and leaves the screen locked.
        assertEquals(app.getString(R.string.fingerprint_not_recognized), feed.lockScreen.subMessageView.getText().toString());
        sensor.authenticationSucceeds();
        assertTrue(feed.lockScreen.isVerified());
        // After a successful scan the listener is gone, so a second success throws.
        assertThrows(IllegalStateException.class, sensor::authenticationSucceeds);
        Loopback.idle(1500);
        assertEquals(View.VISIBLE, feed.drawerLayout.getVisibility());
    }
}
