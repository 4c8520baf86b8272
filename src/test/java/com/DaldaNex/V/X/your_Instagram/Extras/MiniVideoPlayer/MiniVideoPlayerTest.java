package com.DaldaNex.V.X.your_Instagram.Extras.MiniVideoPlayer;

import static org.junit.Assert.*;
import android.content.Intent;
import android.net.Uri;
import com.DaldaNex.V.X.your_Instagram.Extras.MiniVideoPlayer.CorePlayer.BetterVideoPlayer;
import com.DaldaNex.V.X.your_Instagram.Loopback;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MiniVideoPlayerTest {

    @Test
    public void videoUrlBecomesThePlayersSource() throws Exception {
        Loopback.connect(true);
        String url = "https://scontent.cdninstagram.com/v/t50/clip.mp4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiniVideoPlayer.class).putExtra("VideoUrl", url);
        MiniVideoPlayer player = Robolectric.buildActivity(MiniVideoPlayer.class, intent).setup().get();
        Loopback.idle(500);

        Field source = BetterVideoPlayer.class.getDeclaredField("source");
        source.setAccessible(true);
        assertEquals(Uri.parse(url), source.get(player.videoPlayer));
    }
}
