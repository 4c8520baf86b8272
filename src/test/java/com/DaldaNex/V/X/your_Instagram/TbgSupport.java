package com.DaldaNex.V.X.your_Instagram;

import static org.robolectric.Shadows.shadowOf;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebView;
import org.robolectric.RuntimeEnvironment;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Loopback-only settings and polling for tests. */
public final class TbgSupport {
    private static ServerSocket probe;

    /** Points the connection check and the country lookup at this machine. */
    public static void loopbackOnly() throws Exception {
        if (probe == null) {
            probe = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        }
        System.setProperty("app.countryLookupUrl", "http://127.0.0.1:1/json");
        System.setProperty("app.connectivity.host", "127.0.0.1");
        System.setProperty("app.connectivity.port", String.valueOf(probe.getLocalPort()));
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits at most 5 s, running posted work in steps. */
    public static boolean await(BooleanSupplier done, long stepMillis) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
            idle(stepMillis);
        }
        return done.getAsBoolean();
    }

    /** Each string as the page script would alert it. */
    public static void alert(WebView view, String... messages) {
        for (String message : messages) {
            shadowOf(view).getWebChromeClient().onJsAlert(view, view.getUrl(), message, new JsResult(r -> { }));
        }
    }

    public static Notification posted(String text) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return n;
            }
        }
        return null;
    }
}
