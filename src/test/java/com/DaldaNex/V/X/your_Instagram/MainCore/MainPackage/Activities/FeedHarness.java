package com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.JsResult;

import com.DaldaNex.V.X.your_Instagram.Productivity.Subscription.RewardMiniDialog;
import com.DaldaNex.V.X.your_Instagram.Utility.Tools.InternetProblem.NoInternetConnectionActivity;
import com.DaldaNex.V.X.your_Instagram.Utility.Tools.MiniDialogClass.MiniDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared steps of the feed-screen tests: loopback settings, launch, waiting, started screens. */
public final class FeedHarness {
    private static ServerSocket probe;

    private FeedHarness() {
    }

    /** Points the connection check and the country lookup at this machine; clears stored state. */
    public static Application setUpMachine() throws Exception {
        if (probe == null) {
            probe = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        }
        System.setProperty("app.countryLookupUrl", "http://127.0.0.1:1/json");
        System.setProperty("app.connectivity.host", "127.0.0.1");
        System.setProperty("app.connectivity.port", String.valueOf(probe.getLocalPort()));
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("MiniPreference", 0).edit()
                .putString("AppIntroPref", "false").putString("FirstSetupClass", "false").commit();
        // Screens opened by earlier tests in this JVM leave their "showing" flags set.
        SimpleUiActivity.isPremium = false;
        RewardMiniDialog.isRewardActive = false;
        NoInternetConnectionActivity.visible = false;
        MiniDialog.isStarted = false;
        return app;
    }

    /** Signs a user in the way the site does: stored id plus a session cookie holding it. */
    public static void signIn(Application app, String id) {
        String cookie = "csrftoken=x; ds_user_id=" + id + "; sessionid=s";
        app.getSharedPreferences("MiniPreference", 0).edit()
                .putString("ds_user_id", id).putString("UserCookie", cookie).commit();
        CookieManager.getInstance().setCookie("https://.instagram.com/", "ds_user_id=" + id);
    }

    public static SimpleUiActivity launch(Application app) {
        SimpleUiActivity feed = Robolectric.buildActivity(SimpleUiActivity.class,
                new Intent(app, SimpleUiActivity.class)).setup().get();
        waitFor(() -> feed.accountManager != null);
        idle(1000);
        shadowOf(app).clearNextStartedActivities();
        return feed;
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the main looper in short steps until the condition holds, at most about 5 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    /** Waits for the next started screen of the given class, skipping others; null if none. */
    public static Intent started(Application app, Class<?> screen) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** A JsResult as the WebView hands to onJsAlert. */
    public static JsResult jsResult() {
        return new JsResult(result -> { });
    }
}
