package com.DaldaNex.V.X.your_Instagram;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.TextView;

import app.helpers.PreferenceStore;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.Productivity.Subscription.RewardMiniDialog;
import com.DaldaNex.V.X.your_Instagram.Utility.Tools.InternetProblem.NoInternetConnectionActivity;
import com.DaldaNex.V.X.your_Instagram.Utility.Tools.MiniDialogClass.MiniDialog;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The tests' one helper: the connection check and country lookup on this machine, a fresh
 * install's settings, a local media server and store, the looper, waiting, started screens, the
 * page's alerts, shown texts.
 */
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

    /**
     * Online, the app's default settings, intro and first setup done, the game promotion just seen;
     * clears the "showing" flags that screens opened by earlier tests in this JVM leave set.
     */
    public static PreferenceStore setUpMachine() throws IOException {
        connect(true);
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        prefs.initDefaults();
        prefs.putString("AppIntroPref", "false");
        prefs.putString("FirstSetupClass", "false");
        // The game promotion, which the main screen's start shows at random, was just seen.
        prefs.putLongValue("GameZopPopDialog", System.currentTimeMillis());
        SimpleUiActivity.isPremium = false;
        RewardMiniDialog.isRewardActive = false;
        NoInternetConnectionActivity.visible = false;
        MiniDialog.isStarted = false;
        return prefs;
    }

    /** A server on 127.0.0.1 that answers every path with the body; the caller stops it. */
    public static HttpServer serve(byte[] body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /**
     * Media saved with the extension's type go to the store's first rows, whose bytes land in the
     * returned stream; files sit under the app's storage root, as on a device.
     */
    public static ByteArrayOutputStream mediaStore(Uri store, String extension, String type) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping(extension, type);
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(storageRoot()));
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        for (int id = 1; id <= 5; id++) {
            shadowOf(app.getContentResolver()).registerOutputStream(Uri.withAppendedPath(store, "" + id), saved);
        }
        return saved;
    }

    /** The storage root: the app's external files live under its Android/ folder. */
    public static String storageRoot() {
        return String.valueOf(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DCIM)).split("Android")[0];
    }

    /** Signs a user in the way the site does: stored id plus a session cookie holding it. */
    public static void signIn(Application app, String id) {
        String cookie = "csrftoken=x; ds_user_id=" + id + "; sessionid=s";
        app.getSharedPreferences("MiniPreference", 0).edit()
                .putString("ds_user_id", id).putString("UserCookie", cookie).commit();
        CookieManager.getInstance().setCookie("https://.instagram.com/", "ds_user_id=" + id);
    }

    /** Opens the main screen and waits until its start-up work has run. */
    public static SimpleUiActivity launch(Application app) {
        SimpleUiActivity feed = Robolectric.buildActivity(SimpleUiActivity.class,
                new Intent(app, SimpleUiActivity.class)).setup().get();
        waitFor(() -> feed.accountManager != null);
        idle(1000);
        shadowOf(app).clearNextStartedActivities();
        return feed;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 50);
    }

    /** Runs posted work in steps of the given looper time until the condition holds, at most 100 steps. */
    public static boolean waitFor(BooleanSupplier condition, long stepMillis) {
        for (int i = 0; i < 100; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            idle(stepMillis);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    /** The next started activity, waiting for background work; null if none. */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 100);
        return next[0];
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

    /** Each string as the page script would alert it. */
    public static void alert(WebView view, String... messages) {
        for (String message : messages) {
            shadowOf(view).getWebChromeClient().onJsAlert(view, view.getUrl(), message, jsResult());
        }
    }

    /** The posted notification whose text is the given one; null if none. */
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

    /** Every text the view shows, each followed by "|". */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
