package com.DaldaNex.V.X.your_Instagram.Utility.Tools.Permissions;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import com.DaldaNex.V.X.your_Instagram.Loopback;
import com.DaldaNex.V.X.your_Instagram.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.helpers.AppHelper;

@RunWith(RobolectricTestRunner.class)
public class PermissionControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Loopback.connect(true);
    }

    private PermissionController open(String type) {
        return Robolectric.buildActivity(PermissionController.class,
                new Intent(app, PermissionController.class).putExtra(type, type)).setup().get();
    }

    @Test
    public void freshInstallAllowAsksTheSystemAndAGrantCloses() {
        PermissionController screen = open("CAMERA");

        screen.actionButton.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertNotNull("a fresh install must ask the system", request);
        assertEquals(1, request.requestCode);
        assertArrayEquals(new AppHelper(screen).permissions, request.requestedPermissions);

        shadowOf(app).grantPermissions(request.requestedPermissions);
        screen.onRequestPermissionsResult(1, request.requestedPermissions, new int[request.requestedPermissions.length]);
        // The screen closes when the granted animation ends.
        assertTrue(Loopback.waitFor(screen::isFinishing, 100));
    }

    @Test
    public void refusalShowsTheDeniedStateAndStays() {
        PermissionController screen = open("CAMERA");

        screen.actionButton.performClick();
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        Loopback.idle(5000);

        assertEquals(app.getString(R.string.permissionDenied), screen.titleView.getText().toString());
        assertEquals(View.VISIBLE, screen.actionButton.getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void allGrantedClosesAtOnce() {
        shadowOf(app).grantPermissions(new AppHelper(app).permissions);
        PermissionController screen = open("READ_EXTERNAL_STORAGE");

        screen.actionButton.performClick();
        Loopback.idle(5000);

        assertTrue(screen.isFinishing());
    }

    @Test
    public void askedBeforeAndRefusedPointsToSettings() {
        PermissionController screen = open("CAMERA");
        screen.actionButton.performClick();
        ShadowActivity.PermissionsRequest first = shadowOf(screen).getLastRequestedPermission();
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});

        screen.actionButton.performClick();

        assertSame(first, shadowOf(screen).getLastRequestedPermission());
        assertEquals(app.getString(R.string.permissionRequired), screen.titleView.getText().toString());
        assertEquals(View.GONE, screen.actionButton.getVisibility());
    }

    @Test
    public void overlayAllowOpensTheSettingsPage() {
        PermissionController screen = open("DIALOG_OVERLAY_PERMISSION");

        screen.actionButton.performClick();

        assertNull(shadowOf(screen).getLastRequestedPermission());
        ShadowActivity.IntentForResult page = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, page.intent.getAction());
        assertEquals(164, page.requestCode);
    }
}
