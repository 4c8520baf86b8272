package app.imagepicker;

import static com.DaldaNex.V.X.your_Instagram.Loopback.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.GridView;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;
import com.DaldaNex.V.X.your_Instagram.R;
import com.DaldaNex.V.X.your_Instagram.Utility.Tools.Permissions.PermissionController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SimpleUiActivity feed;
    /**
     * Each callback call appends one entry, so a duplicate answer shows up as an extra element.
     */
    private final List<Uri[]> answers = new ArrayList<>();
    private final ValueCallback<Uri[]> page = answers::add;

    @Before
    public void setUp() throws Exception {
        setUpMachine();
        feed = launch(app);
    }

    private boolean askForImage() {
        WebView web = feed.getWebView();
        // The returned boolean is asserted false when the permission screen opens instead, and
        // true once both permissions are granted.
        return shadowOf(web).getWebChromeClient().onShowFileChooser(web, page, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
    }

    /**
     * option is the grid position. The idle afterwards lets the posted steps run before the
     * assertions.
     */
    private void choose(int option) {
        GridView grid = feed.findViewById(R.id.photo_select_gridview);
        assertNotNull("the chooser sheet did not open", grid);
        shadowOf(grid).performItemClick(option);
        idle(1000);
    }

    @Test
    public void withoutCameraPermissionThePermissionScreenOpens() {
        assertFalse(askForImage());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionController.class.getName(), next.getComponent().getClassName());
        // Both the extra's key and its value are CAMERA.
        assertEquals("CAMERA", next.getStringExtra("CAMERA"));
        assertTrue(answers.isEmpty());
    }

    @Test
    public void galleryPickReachesThePageOnce() {
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE");
        assertTrue(askForImage());
        // Position 1 starts an ACTION_PICK for a result. The page must not be answered until that
        // result arrives.
        choose(1);
        ShadowActivity.IntentForResult pick = shadowOf(feed).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertTrue("answered before the picker returned", answers.isEmpty());

        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The result is delivered against the same request intent; only then does the page receive
        // exactly the picked URI.
        shadowOf(feed).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[]{photo}, answers.get(0));
    }

    @Test
    public void cancelOutsideTapAndMissingCameraAnswerEmptyOnce() {
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE");
        askForImage();
        // Position 3 cancels the sheet. Tapping the reveal layout then closes the second sheet, so
        // two empty answers are expected.
        choose(3);
        askForImage();
        feed.findViewById(R.id.photo_select_reveal_layout).performClick();
        idle(1000);
        assertEquals(2, answers.size());
        // With activity checking on, starting an intent that no installed activity resolves fails.
        // This makes the camera option, position 0, find no camera app.
        shadowOf(app).checkActivities(true); // no camera app on this device
        askForImage();
        choose(0);
        assertEquals(3, answers.size());
        // All three answers are empty arrays, not null.
        for (Uri[] answer : answers) {
            assertEquals(0, answer.length);
        }
    }
}
