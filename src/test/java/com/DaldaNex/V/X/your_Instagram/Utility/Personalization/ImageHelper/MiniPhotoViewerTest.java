package com.DaldaNex.V.X.your_Instagram.Utility.Personalization.ImageHelper;

import static org.junit.Assert.*;
import android.app.Dialog;
import android.content.Intent;
import com.DaldaNex.V.X.your_Instagram.Loopback;
import com.sun.net.httpserver.HttpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MiniPhotoViewerTest {
    private HttpServer server;
    private final List<String> fetched = new CopyOnWriteArrayList<>();
    private String base;

    @Before
    public void setUp() throws Exception {
        Loopback.connect(true);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            fetched.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write(new byte[3]);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private MiniPhotoViewer open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiniPhotoViewer.class).putExtra("NormalPhoto", url);
        MiniPhotoViewer viewer = Robolectric.buildActivity(MiniPhotoViewer.class, intent).setup().get();
        Loopback.idle(1000);
        return viewer;
    }

    @Test
    public void cdnPhotoIsShownAndSavedFromItsAddress() throws Exception {
        MiniPhotoViewer viewer = open(base + "/cdninstagram/pic_1.jpg");

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown != null && shown.isShowing());
        viewer.imageOverlay.getPrimaryButton().performClick();

        assertTrue(Loopback.waitFor(() -> !fetched.isEmpty(), 400));
        assertEquals("/cdninstagram/pic_1.jpg", fetched.get(0));
    }

    @Test
    public void pagePhotoIsSavedFromTheImageItResolvedTo() throws Exception {
        MiniPhotoViewer viewer = open(base + "/p/ABC/");

        // The hidden page finishes on the picture's CDN address.
        viewer.showImage(base + "/fbcdn.net/pic_2.jpg");
        Loopback.idle(300);
        viewer.imageOverlay.getPrimaryButton().performClick();

        assertTrue(Loopback.waitFor(() -> !fetched.isEmpty(), 400));
        assertEquals("/fbcdn.net/pic_2.jpg", fetched.get(0));
    }
}
