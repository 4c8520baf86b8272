/*
 * Runs one whole session of the mini video player against a local HTTP server: play, pause and
 * resume, download, share, then the move to the floating window. `Loopback.serve` answers every
 * path with the same body. `Loopback.mediaStore` routes the saved file's bytes into an in-memory
 * stream. `ShadowMediaPlayer` is given the URL's media info so the player can prepare. The create
 * listener captures the shadow of the player the screen builds, and the later checks read that
 * shadow.
 */
package com.DaldaNex.V.X.your_Instagram.Extras.MiniVideoPlayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.DaldaNex.V.X.your_Instagram.Extras.MiniVideoPlayer.MiniPipView.MiniVideoPipView;
import com.DaldaNex.V.X.your_Instagram.Loopback;
import com.DaldaNex.V.X.your_Instagram.R;
import com.sun.net.httpserver.HttpServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MiniVideoPlayerTest {

    @Test
    public void servedVideoPlaysPausesDownloadsSharesAndMovesToTheFloatingWindow() throws Exception {
        Loopback.setUpMachine();
        Application app = RuntimeEnvironment.getApplication();
        // Only the length matters: after the download the saved stream must be exactly this many
        // bytes.
        byte[] body = new byte[2048];
        HttpServer server = Loopback.serve(body);
        // The port is whichever one the server bound, since it asked for port 0.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v/t50.cdninstagram/clip.mp4";
        ByteArrayOutputStream saved = Loopback.mediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "mp4", "video/mp4");
        // `MediaInfo(10000, 100)` gives this data source a duration of 10000 ms and a preparation
        // delay of 100 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 100));
        // A one-element array lets the lambda store the shadow, because a local captured by a
        // lambda must be effectively final.
        ShadowMediaPlayer[] media = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> media[0] = shadow);

        Intent intent = new Intent(app, MiniVideoPlayer.class).putExtra("VideoUrl", url);
        MiniVideoPlayer screen = Robolectric.buildActivity(MiniVideoPlayer.class, intent).setup().get();
        // `waitFor` advances the looper in 50 ms steps, at most 100 times, until the captured
        // player reports it is playing.
        assertTrue(Loopback.waitFor(() -> media[0] != null && media[0].isReallyPlaying()));
        assertEquals(DataSource.toDataSource(url), media[0].getDataSource());
        // The player is revealed half a second after it is ready.
        Loopback.idle(1500);
        assertEquals(View.VISIBLE, screen.videoPlayer.getVisibility());

        // A tap on the picture shows the controls; the play/pause button leads the control bar.
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same time and point on the picture read as a tap.
        View picture = screen.videoPlayer.getChildAt(0);
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        ViewGroup controls = (ViewGroup) screen.videoPlayer.getChildAt(4);
        assertEquals(View.VISIBLE, controls.getVisibility());
        View playPause = controls.getChildAt(0);
        // Each click toggles playback, so the second click returns the player to playing.
        playPause.performClick();
        assertFalse(media[0].isReallyPlaying());
        playPause.performClick();
        assertTrue(media[0].isReallyPlaying());

        // Menu actions are run by id, as a toolbar tap would run them.
        screen.videoPlayer.getToolbar().getMenu().performIdentifierAction(R.id.menu_video_download, 0);
        // The download finishes in the background. The test waits for the completion text in the
        // latest dialog, then checks the stream size to show the whole body was written.
        assertTrue(Loopback.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && Loopback.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.Text_DownloadComplete))));
        assertEquals(body.length, saved.size());
        ShadowDialog.getLatestDialog().dismiss();
        screen.videoPlayer.getToolbar().getMenu().performIdentifierAction(R.id.menu_video_share, 0);
        // Sharing is detected by the share caption appearing anywhere in the screen's own window.
        assertTrue(Loopback.waitFor(() -> Loopback.texts(screen.getWindow().getDecorView()).contains(app.getString(R.string.share_caption))));

        // With overlay drawing allowed, the popup action can start the floating service directly.
        ShadowSettings.setCanDrawOverlays(true);
        screen.videoPlayer.getToolbar().getMenu().performIdentifierAction(R.id.menu_video_popup, 0);
        Loopback.idle(400);
        assertTrue(screen.isFinishing());
        Intent floating = shadowOf(app).getNextStartedService();
        assertEquals(MiniVideoPipView.class.getName(), floating.getComponent().getClassName());
        // The floating service receives the same URL under `FirstVideoUrl`, and the screen
        // finishes.
        assertEquals(url, floating.getStringExtra("FirstVideoUrl"));
        server.stop(0);
    }
}
