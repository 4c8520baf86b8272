package com.DaldaNex.V.X.your_Instagram;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start driver (not part of the test run): plays the host. It launches the manifest's
 * launcher activity, lets its looper and background work run, follows each activity it starts,
 * and for each screen prints the activity and its visible texts and saves a PNG of it into
 * target/screens/. -Dstart.mode=later starts as a user whose intro and first setup are done.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {

    private static final int MAX_SCREENS = 10;

    @Test
    public void start() throws Exception {
        // The connection check reaches a port on this machine; the country lookup a closed one.
        java.net.ServerSocket probe = new java.net.ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
        System.setProperty("app.connectivity.host", "127.0.0.1");
        System.setProperty("app.connectivity.port", String.valueOf(probe.getLocalPort()));
        System.setProperty("app.countryLookupUrl", "http://127.0.0.1:1/json");
        Application app = RuntimeEnvironment.getApplication();
        if ("later".equals(System.getProperty("start.mode"))) {
            // What finishing the intro and the first setup leaves behind.
            app.getSharedPreferences("MiniPreference", 0).edit()
                    .putString("AppIntroPref", "false").putString("FirstSetupClass", "false").commit();
        }
        File dir = new File("target/screens");
        dir.mkdirs();

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<Activity> stack = new ArrayList<>();
        for (int screen = 1; screen <= MAX_SCREENS; screen++) {
            Activity activity;
            if (intent != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, intent).setup().get();
                stack.add(activity);
                settle();
                failPageLoads(activity.getWindow().getDecorView());
                settle();
            } else {
                // The screen on top closed without starting another: the one below shows again.
                activity = stack.get(stack.size() - 1);
                System.out.println("   (back to the screen below)");
            }
            show(screen, activity, dir);
            intent = next(app);
            // A screen that waits for the user: tap its forward button, as a user would.
            for (int tap = 0; intent == null && !activity.isFinishing() && tap < 8 && tapForward(activity); tap++) {
                settle();
                intent = next(app);
            }
            if (intent == null) {
                stack.removeIf(Activity::isFinishing);
                if (!activity.isFinishing() || stack.isEmpty()) {
                    break;
                }
            }
        }
    }

    /** There is no network here: each page a WebView asked for fails, as it would offline. */
    private static void failPageLoads(View view) {
        if (view instanceof WebView) {
            WebView webView = (WebView) view;
            String url = shadowOf(webView).getLastLoadedUrl();
            WebViewClient client = shadowOf(webView).getWebViewClient();
            if (url != null && url.startsWith("http") && client != null) {
                System.out.println("   (no network: " + url + " cannot be reached)");
                client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                failPageLoads(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The next activity of this app that was started, skipping hand-overs to other apps. */
    private static Intent next(Application app) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && (intent.getComponent() == null
                || !intent.getComponent().getPackageName().equals(app.getPackageName()))) {
            System.out.println("   (hands on to another app: " + intent + ")");
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    /** Runs the main looper, with pauses for background threads, for about five seconds. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(40);
        }
    }

    private static boolean tapForward(Activity activity) {
        List<TextView> buttons = new ArrayList<>();
        collectButtons(activity.getWindow().getDecorView(), buttons);
        // Forward first; on a question, the answer that shares nothing.
        for (String words : new String[]{"next|done|continue|start|finish|get started", "deny|not now|no thanks"}) {
            for (TextView button : buttons) {
                if (button.getText().toString().trim().toLowerCase().matches(words)) {
                    System.out.println("   (taps '" + button.getText() + "')");
                    button.performClick();
                    return true;
                }
            }
        }
        return false;
    }

    private static void collectButtons(View view, List<TextView> buttons) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && view.isClickable() && view.isEnabled()) {
            buttons.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectButtons(((ViewGroup) view).getChildAt(i), buttons);
            }
        }
    }

    private static void show(int screen, Activity activity, File dir) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== Screen " + screen + ": " + activity.getClass().getName());
        for (String text : texts) {
            System.out.println("   " + text);
        }
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   -> " + file.getPath());
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
