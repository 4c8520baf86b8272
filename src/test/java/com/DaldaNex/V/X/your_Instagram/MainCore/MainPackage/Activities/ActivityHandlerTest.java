/*
 * Checks that ActivityHandler, started with the EXIT extra set to true, finishes itself without
 * starting any other screen.
 */
package com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.DaldaNex.V.X.your_Instagram.Loopback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityHandlerTest {

    @Test
    public void exitExtraClosesWithoutRouting() throws Exception {
        // Connectivity is set up before the activity is built, so the handler sees that state from
        // creation onward.
        Loopback.connect(true);
        Application app = RuntimeEnvironment.getApplication();
        Intent exit = new Intent(app, ActivityHandler.class).putExtra("EXIT", true);

        ActivityHandler handler = Robolectric.buildActivity(ActivityHandler.class, exit).setup().get();
        // Idling, sleeping in real time, then idling again gives both queued looper work and any
        // background thread a chance to start a screen, so the null check at the end means
        // something.
        Loopback.idle(2000);
        Thread.sleep(200);
        Loopback.idle(2000);

        assertTrue(handler.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
