package com.DaldaNex.V.X.your_Instagram.Utility.Tools.BroadcastReceivers;

import static org.junit.Assert.*;
import android.app.Application;
import android.content.Intent;
import androidx.work.WorkManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeSet;
import app.helpers.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class BootCompletedIntentReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PreferenceStore prefs;

    @Before
    public void setUp() {
        prefs = new PreferenceStore(app);
        cancelAll();
    }

    @After
    public void cancelAll() {
        WorkManager.getInstance().cancelAllWorkByTag("NotificationSyncJob");
        WorkManager.getInstance().cancelAllWorkByTag("MessageSyncJob");
    }

    /** Names of the work the scheduler holds. */
    private static String queued() throws Exception {
        Field unique = WorkManager.class.getDeclaredField("unique");
        unique.setAccessible(true);
        synchronized (WorkManager.getInstance()) {
            return new TreeSet<>(((Map<?, ?>) unique.get(WorkManager.getInstance())).keySet()).toString();
        }
    }

    private void boot(String action) {
        new BootCompletedIntentReceiver().onReceive(app, new Intent(action));
    }

    @Test
    public void bootReschedulesTheSyncsThatAreOn() throws Exception {
        prefs.putString("ds_user_id", "42");
        prefs.putString("NotificationKey", "true");
        prefs.putString("MessagesKey", "true");

        boot(Intent.ACTION_BOOT_COMPLETED);

        assertEquals("[MessageSyncJob, NotificationSyncJob]", queued());
    }

    @Test
    public void noUserOrKeyOffSchedulesNothingForIt() throws Exception {
        prefs.putString("NotificationKey", "true");
        boot(Intent.ACTION_BOOT_COMPLETED);
        assertEquals("[]", queued());

        prefs.putString("ds_user_id", "42");
        boot(Intent.ACTION_BOOT_COMPLETED);
        assertEquals("[NotificationSyncJob]", queued());
    }
}
