package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.DaldaNex.V.X.your_Instagram.Loopback;
import com.DaldaNex.V.X.your_Instagram.Utility.Helper.inAppBrowser.ExternalLinks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityLauncherTest {

    @Test
    public void startsTheScreenWithTheExtraOnlyWhenKeyAndValueAreGiven() throws Exception {
        Loopback.connect(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher launcher = new ActivityLauncher(activity);

        launcher.startActivityWithExtra(ExternalLinks.class, "ExternalLink", "https://example.org/", 0, 0);
        Intent first = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExternalLinks.class.getName(), first.getComponent().getClassName());
        assertEquals("https://example.org/", first.getStringExtra("ExternalLink"));

        launcher.startActivityWithExtra(ExternalLinks.class, "ExternalLink", null, 0, 0);
        assertFalse(shadowOf(activity).getNextStartedActivity().hasExtra("ExternalLink"));
    }
}
