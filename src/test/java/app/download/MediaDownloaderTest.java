/*
 * Exercises MediaDownloader against a local HTTP server. Each test enqueues a URL, then pumps the
 * main looper until that download's notification no longer shows the in-progress icon. It then
 * checks the chosen file name, the bytes captured from the media-store write, the final
 * notification and the last dialog. Besides the root, which serves a 3000-byte body, setUp adds
 * /missing/, which answers 404, and /cut/, which promises the full body but sends only 10 bytes.
 * Each test waits on the notification ID formed from the digits of its file name, so 123_45_n.jpg
 * is waited on as 12345.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.DaldaNex.V.X.your_Instagram.Loopback;
import com.DaldaNex.V.X.your_Instagram.MainCore.MiniExternal.InstagramUrlHandler;
import com.DaldaNex.V.X.your_Instagram.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MediaDownloaderTest {

    /**
     * Filled with the value 7 in setUp. The same array is both served and compared with the
     * written bytes, so a test passes only when every one of the 3000 bytes arrives unchanged.
     */
    private final byte[] body = new byte[3000];
    private HttpServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private AppCompatActivity activity;
    /**
     * Collects whatever the downloader writes for a JPEG image. An empty stream afterwards means
     * nothing reached storage.
     */
    private ByteArrayOutputStream written;

    @Before
    public void setUp() throws Exception {
        Loopback.connect(true);
        Arrays.fill(body, (byte) 7);
        server = Loopback.serve(body);
        server.createContext("/missing/", exchange -> {
            // A length of -1 means the 404 carries no body at all.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.createContext("/cut/", exchange -> {
            // The header announces 3000 bytes, but only 10 are written before the exchange closes.
            // The client therefore sees a stream that ends early rather than an error status.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body, 0, 10);
            exchange.close();
        });
        // A fully set-up activity is needed because the downloader shows its result in a dialog.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        written = Loopback.mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "jpg", "image/jpeg");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * The port is read from the running server, so the URLs follow whatever port it bound.
     */
    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Runs up to 100 rounds. Each round advances the main looper by 50 ms and stops once the
     * notification exists with an icon other than stat_sys_download; otherwise it sleeps 20 ms of
     * real time so the download thread can progress. The final 2-second idle lets the steps posted
     * after completion, such as the dialog, run.
     */
    private void await(MediaDownloader downloader, int notificationId) throws InterruptedException {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Notification n = shadowOf(nm).getNotification(notificationId);
            if (n != null && n.getSmallIcon().getResId() != android.R.drawable.stat_sys_download) break;
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private String lastDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return Loopback.texts(dialog.getWindow().getDecorView());
    }

    @Test
    public void downloadWritesTheFileAndReportsItComplete() throws Exception {
        MediaDownloader downloader = new MediaDownloader(activity);

        downloader.enqueueDownload(url("/123_45_n.jpg?x=1"), false);
        await(downloader, 12345);

        // The query string is dropped and the path's last segment gets the Image_ prefix.
        assertEquals("Image_123_45_n.jpg", downloader.fileName);
        assertArrayEquals(body, written.toByteArray());
        // After a successful download the busy flag is cleared.
        assertEquals(false, downloader.busy);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = shadowOf(nm).getNotification(12345);
        assertEquals("Image_123_45_n.jpg", String.valueOf(done.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(android.R.drawable.stat_sys_download_done, done.getSmallIcon().getResId());
        assertTrue(lastDialogText(), lastDialogText().contains(app.getString(R.string.Text_DownloadComplete)));
    }

    /**
     * A 404 yields a notification titled with the failure text and a failure dialog. The busy flag
     * is still set afterwards and nothing is written.
     */
    @Test
    public void refusedDownloadReportsOnlyTheError() throws Exception {
        MediaDownloader downloader = new MediaDownloader(activity);

        downloader.enqueueDownload(url("/missing/678_n.jpg"), false);
        await(downloader, 678);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification failed = shadowOf(nm).getNotification(678);
        assertEquals(app.getString(R.string.Text_DownloadFailed), String.valueOf(failed.extras.getCharSequence(Notification.EXTRA_TITLE)));
        String dialog = lastDialogText();
        assertTrue(dialog, dialog.contains(app.getString(R.string.Text_DownloadFailed)));
        assertTrue(downloader.busy);
        assertEquals(0, written.size());
    }

    @Test
    public void urlWithoutAKnownExtensionIsSavedAsAnImage() throws Exception {
        MediaDownloader downloader = new MediaDownloader(activity);

        downloader.enqueueDownload(url("/555_n"), false);
        await(downloader, 555);

        // A name with no extension gets .jpg appended, so 555_n becomes Image_555_n.jpg.
        assertEquals("Image_555_n.jpg", downloader.fileName);
        assertArrayEquals(body, written.toByteArray());
        assertTrue(lastDialogText(), lastDialogText().contains(app.getString(R.string.Text_DownloadComplete)));
    }

    @Test
    public void downloadCutShortIsReportedFailed() throws Exception {
        MediaDownloader downloader = new MediaDownloader(activity);

        downloader.enqueueDownload(url("/cut/777_n.jpg"), false);
        await(downloader, 777);

        // Ten bytes against an announced 3000 is reported as a failure, not as completion.
        String dialog = lastDialogText();
        assertTrue(dialog, dialog.contains(app.getString(R.string.Text_DownloadFailed)));
    }

    @Test
    public void fileOnDiskIsReuploadedWithoutDownloading() throws Exception {
        MediaDownloader downloader = new MediaDownloader(activity);
        // fileName is set first so that getFilePath points at the file that downloadOrReupload
        // later looks for.
        downloader.fileName = "99_n.jpg";
        File file = new File(downloader.getFilePath());
        // The parent folders may not exist yet in the test file system.
        file.getParentFile().mkdirs();
        file.createNewFile();

        // Because the file already exists, no request is made. Instead the InstagramUrlHandler
        // activity is started with the ReUploadPost extra, and no dialog appears.
        downloader.downloadOrReupload(url("/99_n.jpg"));

        assertEquals("99_n.jpg", downloader.fileName);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstagramUrlHandler.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.instagram.com/", next.getStringExtra("ReUploadPost"));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
