/*
 * Shows PreferenceDialog in its list and language modes and picks entries by position, checking
 * what each choice stores or triggers. pick waits for the lvOptions list to appear, clicks it, and
 * idles for the delayed steps. pendingDelay reads, through reflection, the initial delay of a
 * named unique work request held by WorkManager. tearDown restores the default locale, because the
 * language test changes it.
 */
package app.preference.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.WorkManager;

import com.DaldaNex.V.X.your_Instagram.Loopback;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.ActivityHandler;
import com.DaldaNex.V.X.your_Instagram.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;
import java.util.Map;

import app.helpers.PreferenceStore;
import app.util.locale.helper.LocaleHelper;

@RunWith(RobolectricTestRunner.class)
public class PreferenceDialogTest {

    private AppCompatActivity activity;
    private PreferenceStore prefs;
    /**
     * Captured when the test instance is created, before any test changes the locale.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        Loopback.connect(true);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        prefs = new PreferenceStore(activity);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /** Picks the entry at position in the shown sheet and lets the delayed steps run. */
    private void pick(int position) throws InterruptedException {
        ListView list = null;
        // Up to 100 rounds of a 50 ms looper idle plus a 20 ms sleep while the sheet is shown.
        for (int i = 0; i < 100 && list == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            list = activity.findViewById(R.id.lvOptions);
            if (list == null) Thread.sleep(20);
        }
        assertNotNull("the sheet did not open", list);
        // The position is also passed as the item ID.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Follows the unique map by name, then the entry's request, then its initialDelayMillis field.
     * It fails the test if the name was never scheduled.
     */
    private static long pendingDelay(String name) throws Exception {
        Field unique = WorkManager.class.getDeclaredField("unique");
        unique.setAccessible(true);
        Object work = ((Map<?, ?>) unique.get(WorkManager.getInstance())).get(name);
        assertNotNull(name + " not scheduled", work);
        Field request = work.getClass().getDeclaredField("request");
        request.setAccessible(true);
        Object req = request.get(work);
        Field delay = req.getClass().getDeclaredField("initialDelayMillis");
        delay.setAccessible(true);
        return delay.getLong(req);
    }

    @Test
    public void checkIntervalChoiceIsStoredAndReschedulesBothSyncs() throws Exception {
        new PreferenceDialog(activity, null, null, "NormalListItem", "NotificationCheckKey", "null").showPreference(null);

        // Position 4 stores the label 30 Min and the interval 30. Both sync jobs are rescheduled
        // with a delay of 30 × 60000 = 1800000 ms.
        pick(4);

        assertEquals("30 Min", prefs.getString2("NotificationCheckKey"));
        assertEquals(30, prefs.getIntValue("NotificationInterval"));
        assertEquals(30 * 60_000L, pendingDelay("NotificationSyncJob"));
        assertEquals(30 * 60_000L, pendingDelay("MessageSyncJob"));
    }

    @Test
    public void browserChoiceIsStored() throws Exception {
        new PreferenceDialog(activity, null, null, "NormalListItem", "BrowserPreference", "null").showPreference(null);
        // Position 1 stores Default Browser and position 0 stores Mini's Browser, the BrowserKey
        // values that AppHelper.openLink reads.
        pick(1);
        assertEquals("Default Browser", prefs.getString2("BrowserKey"));

        new PreferenceDialog(activity, null, null, "NormalListItem", "BrowserPreference", "null").showPreference(null);
        pick(0);
        assertEquals("Mini's Browser", prefs.getString2("BrowserKey"));
    }

    @Test
    public void languageChoiceSetsTheLocaleAndRestartsTheApp() throws Exception {
        PreferenceDialog dialog = new PreferenceDialog(activity, activity, null, "LanguageDialog", "LanguageDialog", "null");
        // There is one list item per available language.
        assertEquals(dialog.languages.size(), dialog.items.length);
        // The code at position 1 is read before showing, so it can be compared with what
        // LocaleHelper reports after the pick.
        String code = dialog.languages.get(1).getCode();
        dialog.show();

        pick(1);

        assertEquals(code, LocaleHelper.getLanguage(activity));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityHandler.class.getName(), next.getComponent().getClassName());
        // The restart clears the task, and the current activity finishes.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
    }
}
