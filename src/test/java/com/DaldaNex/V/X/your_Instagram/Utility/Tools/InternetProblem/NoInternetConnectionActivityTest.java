package com.DaldaNex.V.X.your_Instagram.Utility.Tools.InternetProblem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.DaldaNex.V.X.your_Instagram.Loopback;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.ActivityHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoInternetConnectionActivityTest {

    @Test
    public void retryWithAConnectionRestartsTheApp() throws Exception {
        Loopback.connect(true);
        NoInternetConnectionActivity screen = Robolectric.buildActivity(NoInternetConnectionActivity.class).setup().get();

        screen.retryButton.performClick();
        Intent restart = Loopback.nextStarted();

        assertEquals(ActivityHandler.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void retryWithoutAConnectionShowsRetryAgain() throws Exception {
        Loopback.connect(false);
        NoInternetConnectionActivity screen = Robolectric.buildActivity(NoInternetConnectionActivity.class).setup().get();

        screen.retryButton.performClick();
        assertFalse("a check is running: taps wait", screen.canRetry);
        for (int i = 0; i < 50 && !screen.canRetry; i++) {
            Loopback.idle(100);
            Thread.sleep(20);
        }

        assertTrue(screen.canRetry);
        assertEquals(View.VISIBLE, screen.contentLayout.getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
