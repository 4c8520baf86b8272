package com.DaldaNex.V.X.your_Instagram;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

/** Test helper: the connection check and country lookup on this machine; the looper. */
public final class Loopback {

    private static ServerSocket listening;

    private Loopback() {
    }

    /** The connection check reaches a listening loopback port (online=true) or a closed one. */
    public static void connect(boolean online) throws IOException {
        int port;
        if (online) {
            if (listening == null) {
                listening = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            }
            port = listening.getLocalPort();
        } else {
            try (ServerSocket closed = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
                port = closed.getLocalPort();
            }
        }
        System.setProperty("app.connectivity.host", "127.0.0.1");
        System.setProperty("app.connectivity.port", String.valueOf(port));
        System.setProperty("app.countryLookupUrl", "http://127.0.0.1:1/json");
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next started activity, waiting up to 5 s for background work. */
    public static Intent nextStarted() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        for (int i = 0; i < 50 && next == null; i++) {
            idle(100);
            Thread.sleep(20);
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }
}
