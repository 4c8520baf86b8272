/*
 * Starts the app through its launcher intent and checks where ActivityHandler sends it on a first
 * run and on later runs. setUp points the country lookup at a local address and points the
 * connectivity probe at a socket listening on loopback, so the network checks at start-up stay on
 * this machine. launch polls up to 100 times, each time advancing the main looper 100 ms and
 * sleeping 20 ms of real time, which gives background work up to ten seconds of looper time to
 * start the next screen.
 */
package com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.DaldaNex.V.X.your_Instagram.Extras.AppIntro.AppIntro;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        System.setProperty("app.countryLookupUrl", "http://127.0.0.1:1/json");
        // Port 0 asks the system for any free port; the socket stays open for the whole test so
        // connections to it succeed.
        java.net.ServerSocket probe = new java.net.ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
        System.setProperty("app.connectivity.host", "127.0.0.1");
        System.setProperty("app.connectivity.port", String.valueOf(probe.getLocalPort()));
    }

    private Intent launch() throws InterruptedException {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher entry must be ActivityHandler.
        assertEquals(ActivityHandler.class.getName(), launcher.getComponent().getClassName());
        Robolectric.buildActivity(ActivityHandler.class, launcher).setup();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the launcher started no screen", next);
        return next;
    }

    @Test
    public void firstRunOpensTheIntro() throws Exception {
        assertEquals(AppIntro.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void laterRunOpensTheFeedAtTheSiteHome() throws Exception {
        // Both flags are stored as the string "false", not as booleans, to skip the intro and the
        // first setup.
        app.getSharedPreferences("MiniPreference", 0).edit()
                .putString("AppIntroPref", "false").putString("FirstSetupClass", "false").commit();

        Intent next = launch();

        assertEquals(SimpleUiActivity.class.getName(), next.getComponent().getClassName());
        SimpleUiActivity feed = Robolectric.buildActivity(SimpleUiActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once start-up settles, the feed has loaded the site home.
        assertEquals("https://www.instagram.com/", shadowOf(feed.getWebView()).getLastLoadedUrl());
    }
}
