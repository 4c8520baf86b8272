/*
 * Runs the two periodic sync workers directly and checks which service each one starts. `setUp`
 * stores an interval of 15 and turns both notifications and messages on, so the only thing that
 * varies is whether a user id is stored. `run` builds `WorkerParameters` through a declared
 * constructor taking only a `UUID`, made accessible by reflection. It then creates the worker with
 * its `(Context, WorkerParameters)` constructor and calls `doWork` on the test thread.
 */
package com.DaldaNex.V.X.your_Instagram.Extras.Notification.JobManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import com.DaldaNex.V.X.your_Instagram.Extras.Notification.MessageOnly.MessageService;
import com.DaldaNex.V.X.your_Instagram.Extras.Notification.NotificationOnly.NotificationService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.lang.reflect.Constructor;
import java.util.UUID;
import app.helpers.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class SyncJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PreferenceStore prefs;

    @Before
    public void setUp() {
        prefs = new PreferenceStore(app);
        prefs.putIntValue("NotificationInterval", 15);
        prefs.putString("NotificationKey", "true");
        prefs.putString("MessagesKey", "true");
    }

    /** The scheduler hands a Worker its parameters; this builds them as it does. */
    private static ListenableWorker.Result run(Class<? extends Worker> job, Context context) throws Exception {
        // `setAccessible` is needed because this constructor is not public.
        Constructor<WorkerParameters> params = WorkerParameters.class.getDeclaredConstructor(UUID.class);
        params.setAccessible(true);
        return job.getConstructor(Context.class, WorkerParameters.class)
                .newInstance(context, params.newInstance(UUID.randomUUID())).doWork();
    }

    @Test
    public void loggedInWithKeyOnStartsEachService() throws Exception {
        // A stored `ds_user_id` is what makes the workers treat a user as logged in.
        prefs.putString("ds_user_id", "42");

        run(NotificationSyncJob.class, app);
        // Each call consumes one recorded service start, so the next assertion sees only what
        // `MessageSyncJob` started.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());

        run(MessageSyncJob.class, app);
        assertEquals(MessageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void loggedOutStartsNothing() throws Exception {
        run(NotificationSyncJob.class, app);
        run(MessageSyncJob.class, app);
        // With no user id, neither worker starts a service, even though both keys are on.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
