/*
 * Tests AppHelper's internet check, its link opening for each browser setting, its scheduling of
 * the notification and message sync workers, logout across stored accounts, and its permission
 * state. Each test first writes the needed settings through PreferenceStore, calls one AppHelper
 * method, and then reads back the started activity or service. Activities are read through
 * Loopback.nextStarted and services through the Robolectric application shadow. setUp clears the
 * WorkManager singleton through reflection before each test.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.work.WorkManager;

import com.DaldaNex.V.X.your_Instagram.Loopback;
import com.DaldaNex.V.X.your_Instagram.Extras.Notification.MessageOnly.MessageService;
import com.DaldaNex.V.X.your_Instagram.Extras.Notification.NotificationOnly.NotificationService;
import com.DaldaNex.V.X.your_Instagram.MainCore.MainPackage.Activities.ActivityHandler;
import com.DaldaNex.V.X.your_Instagram.Utility.Helper.inAppBrowser.ExternalLinks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.database.ClientDatabase;
import app.permission.PermissionManager;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;
    private PreferenceStore prefs;

    @Before
    public void setUp() throws Exception {
        Loopback.connect(true);
        // The WorkManager stand-in keeps the Application of the first test that used it.
        Field instance = WorkManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = new PreferenceStore(app);
    }

    /**
     * Polls every 50 ms, up to 100 times (about 5 seconds), for a service the worker started. It
     * returns null if none appeared, which callers assert against.
     */
    private Intent nextService() throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            next = shadowOf(app).getNextStartedService();
        }
        return next;
    }

    @Test
    public void connectionCheckIsTrueOnlyWhenThePortAnswers() throws Exception {
        // blockingFirst waits for the observable's first value. The result follows the
        // Loopback.connect switch: true after connect(true), false after connect(false).
        assertTrue(new AppHelper(app).checkInternetAsync().blockingFirst());
        Loopback.connect(false);
        assertFalse(new AppHelper(app).checkInternetAsync().blockingFirst());
    }

    @Test
    public void defaultBrowserSettingOpensTheLinkWithTheSystemViewIntent() throws Exception {
        // With this value, openLink sends a plain ACTION_VIEW with no component, leaving the
        // choice of app to the system.
        prefs.putString("BrowserKey", "Default Browser");

        new AppHelper(activity).openLink("https://example.org/a");

        Intent next = Loopback.nextStarted();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://example.org/a", next.getDataString());
        assertNull(next.getComponent());
    }

    @Test
    public void otherBrowserSettingFallsBackToTheInAppBrowserWithoutCustomTabs() throws Exception {
        // Any other value, when no Custom Tabs service is installed, routes the link to the
        // ExternalLinks activity with the URL in the ExternalLink extra.
        prefs.putString("BrowserKey", "Mini's Browser");

        new AppHelper(activity).openLink("https://example.org/b");

        Intent next = Loopback.nextStarted();
        assertEquals(ExternalLinks.class.getName(), next.getComponent().getClassName());
        assertEquals("https://example.org/b", next.getStringExtra("ExternalLink"));
    }

    @Test
    public void otherBrowserSettingUsesACustomTabsBrowserWhenOneIsInstalled() throws Exception {
        // Registers one package with an activity that handles http VIEW intents and a service for
        // the CustomTabsService action. This is what lets openLink find a Custom Tabs browser.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("http");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, view);
        ComponentName tabs = new ComponentName("org.example.browser", "org.example.browser.Tabs");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(tabs);
        shadowOf(app.getPackageManager()).addIntentFilterForService(tabs,
                new IntentFilter("android.support.customtabs.action.CustomTabsService"));

        new AppHelper(activity).openLink("https://example.org/c");

        // The resulting intent targets that package and carries a Custom Tabs session extra.
        Intent next = Loopback.nextStarted();
        assertEquals("org.example.browser", next.getPackage());
        assertEquals("https://example.org/c", next.getDataString());
        assertTrue(next.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void notificationSyncRunsTheWorkerThatStartsTheService() throws Exception {
        // Account ID, enabled flag and interval are all set. syncWorkerDoesNothingWithoutAnAccount
        // shows that the worker starts nothing when ds_user_id is missing.
        prefs.putString("ds_user_id", "42");
        prefs.putString("NotificationKey", "true");
        prefs.putIntValue("NotificationInterval", 15);

        new AppHelper(app).scheduleNotificationSync(0);

        Intent started = nextService();
        assertNotNull("no service started", started);
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void messageSyncRunsTheWorkerThatStartsTheMessageService() throws Exception {
        prefs.putString("ds_user_id", "42");
        prefs.putString("MessagesKey", "true");
        prefs.putIntValue("NotificationInterval", 15);

        new AppHelper(app).scheduleMessageSync(0);

        Intent started = nextService();
        assertNotNull("no service started", started);
        assertEquals(MessageService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void syncWorkerDoesNothingWithoutAnAccount() throws Exception {
        prefs.putString("NotificationKey", "true");

        new AppHelper(app).scheduleNotificationSync(0);

        // Gives the worker half a second to run before checking that no service was started.
        Thread.sleep(500);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void logoutRemovesTheAccountSwitchesToTheNextAndRestarts() throws Exception {
        // Opens the same database name and version the app uses, then stores two accounts.
        ClientDatabase db = new ClientDatabase(app, "MiniDB.sqlite", null, 1);
        db.insertUser("1", "first", "pic1", "First", "ds_user_id=1");
        db.insertUser("2", "second", "pic2", "Second", "ds_user_id=2");
        prefs.putString("ds_user_id", "1");
        prefs.putString("Username", "first");

        // Logout deletes the current account's row, copies the next account's ID, username and
        // cookie into the settings, starts ActivityHandler and finishes the activity.
        new AppHelper(activity).logout();

        assertFalse(db.exists("MiniDB", "ClientID", "1"));
        assertEquals("2", prefs.getString2("ds_user_id"));
        assertEquals("second", prefs.getString2("Username"));
        assertEquals("ds_user_id=2", prefs.getString2("UserCookie"));
        Intent next = Loopback.nextStarted();
        assertEquals(ActivityHandler.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutOfTheLastAccountLeavesNoneSelected() {
        ClientDatabase db = new ClientDatabase(app, "MiniDB.sqlite", null, 1);
        db.insertUser("1", "first", "pic1", "First", "ds_user_id=1");
        prefs.putString("ds_user_id", "1");

        new AppHelper(activity).logout();

        // When the only account is removed, the table is empty and the ID and username become
        // empty strings.
        assertEquals(0, db.getRowCount());
        assertEquals("", prefs.getString2("ds_user_id"));
        assertEquals("", prefs.getString2("Username"));
    }

    @Test
    public void permissionStateIsGrantedOnlyWhenEveryPermissionIs() {
        AppHelper helper = new AppHelper(activity);
        // The helper's own permissions array is granted in full, which gives state 1.
        shadowOf(app).grantPermissions(helper.permissions);
        assertEquals(1, helper.getPermissionState());

        // Denying a single permission and running the request step gives state 2.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        new PermissionManager(activity).requestMissingPermissions();
        assertEquals(2, helper.getPermissionState());
    }
}
