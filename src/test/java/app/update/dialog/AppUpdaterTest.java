/*
 * Tests AppUpdater when no update is available. A forced check (true) shows a loading dialog with
 * the checking text and stores FULLSCREEN_UPDATED under updatedCheckKey. After one second the
 * loading dialog is replaced by a not-available dialog. A non-forced check, with NORMAL_UPDATED
 * already stored, shows no dialog at all.
 */
package app.update.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.DaldaNex.V.X.your_Instagram.Loopback;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.helpers.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Loopback.connect(true);
        // A plain Activity is set up so the dialogs have a window to attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void checkWithoutAnUpdateSaysSoAfterTheLoadingDialog() {
        new AppUpdater(activity).startUpdateCheck(true);

        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(Loopback.texts(loading.getWindow().getDecorView()).contains(activity.getString(R.string.checking_for_updates_general)));
        assertEquals("FULLSCREEN_UPDATED", new PreferenceStore(activity).getString2(SimpleUiActivity.updatedCheckKey));

        // The result dialog appears only after a delay, so one second of main-looper time is
        // idled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(loading.isShowing());
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertTrue(Loopback.texts(result.getWindow().getDecorView()).contains(activity.getString(R.string.update_not_available)));
    }

    @Test
    public void silentCheckShowsNothingWhenThereIsNoUpdate() {
        new PreferenceStore(activity).putString(SimpleUiActivity.updatedCheckKey, "NORMAL_UPDATED");

        new AppUpdater(activity).startUpdateCheck(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // A null latest dialog means this check created no dialog at all, neither loading nor
        // result.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
