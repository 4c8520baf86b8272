/*
 * Tests ShareManager's in-app share sheet. setUp registers one extra app component that accepts
 * text/plain ACTION_SEND. shareAndPick shares a URL, finds the caption and the RecyclerView grid
 * in the content view, taps the grid's only entry and returns the SEND intent that was started for
 * that component. The shared text depends on the page: a post URL is sent after the appreciation
 * text, while the explore page sends the app invite and app URL instead of the page.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.DaldaNex.V.X.your_Instagram.Loopback;
import com.DaldaNex.V.X.your_Instagram.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    /**
     * This is the only registered SEND target, which is why the grid must hold exactly one child.
     */
    private final ComponentName messenger = new ComponentName("org.example.chat", "org.example.chat.Share");
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        Loopback.connect(true);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        // The package manager needs both the activity entry and its intent filter before a SEND
        // query returns it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(messenger);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(messenger, send);
    }

    /**
     * Depth-first search returning the first view of the type, or null; the first TextView found
     * must be the caption.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Shares the url, checks the sheet and taps its only app; returns what that app was sent. */
    private Intent shareAndPick(String url) {
        new ShareManager(activity).shareText(url);
        // Idling runs the posted work that builds and lays out the sheet before it is searched.
        shadowOf(Looper.getMainLooper()).idle();

        View content = activity.findViewById(android.R.id.content);
        assertEquals(activity.getString(R.string.share_caption), find(content, TextView.class).getText().toString());
        RecyclerView grid = find(content, RecyclerView.class);
        assertNotNull("no chooser sheet", grid);
        assertEquals(1, grid.getChildCount());
        grid.getChildAt(0).performClick();
        // The app is started after a delay following the tap, so one second is idled before
        // reading started activities.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(messenger, sent.getComponent());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        return sent;
    }

    @Test
    public void sharedPageGoesToTheAppPickedInTheSheet() {
        String text = shareAndPick("https://www.instagram.com/p/abc/").getStringExtra(Intent.EXTRA_TEXT);
        // startsWith allows more text after the URL; the text itself is the failure message.
        assertTrue(text, text.startsWith(activity.getString(R.string.app_appreciate) + "\n\nhttps://www.instagram.com/p/abc/"));
    }

    @Test
    public void homePageSharesTheAppInvite() {
        // On the explore page the URL is replaced entirely by the invite and the app URL.
        assertEquals(activity.getString(R.string.app_invite) + "\n\n" + activity.getString(R.string.app_url),
                shareAndPick("https://www.instagram.com/explore/").getStringExtra(Intent.EXTRA_TEXT));
    }
}
