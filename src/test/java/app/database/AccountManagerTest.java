package app.database;

import static com.DaldaNex.V.X.your_Instagram.Loopback.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.ActivityHandler;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.SimpleUiActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SimpleUiActivity feed;

    @Before
    public void setUp() throws Exception {
        setUpMachine();
        ClientDatabase db = new ClientDatabase(app, "MiniDB.sqlite", null, 1);
        db.insertUser("11", "first", "Error", "First One", "ds_user_id=11; a=1");
        db.insertUser("22", "second", "Error", "Second Two", "ds_user_id=22; a=2");
        db.close();
        signIn(app, "11");
        feed = launch(app);
        assertEquals("first", SimpleUiActivity.username);
    }

    private void pick(int row) {
        assertNotNull("the avatar action is missing", feed.profileActionView);
        feed.profileActionView.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(row);
        idle(600);
    }

    @Test
    public void pickingAnotherAccountStoresItsPositionAndRestartsIntoIt() {
        pick(1);
        assertEquals(1, app.getSharedPreferences("MiniPreference_INT", 0).getInt("UserPosition", -1));
        Intent restart = started(app, ActivityHandler.class);
        assertNotNull("no restart after switching", restart);

        launch(app);
        assertEquals("second", SimpleUiActivity.username);
        assertEquals("22", app.getSharedPreferences("MiniPreference", 0).getString("ds_user_id", ""));
        assertEquals("ds_user_id=22; a=2", SimpleUiActivity.userCookie);
    }

    @Test
    public void pickingTheActiveAccountOnlyCloses() {
        pick(0);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("11", app.getSharedPreferences("MiniPreference", 0).getString("ds_user_id", ""));
    }
}
