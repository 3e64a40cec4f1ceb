package com.quasavel.whocalledme.mvc.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.start.PrivatyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/** The permission screens: overlay, notification access, the privacy page and the privacy-first path. */
@RunWith(RobolectricTestRunner.class)
public class PermissionScreensTest {

    /** Polls (the screens' timers run on their own threads) until the next screen is started. */
    private static Intent nextScreen(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return null;
    }

    /** The screen finishes just after it starts the next one. */
    private static boolean finishes(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity.isFinishing();
    }

    @Test
    public void overlayScreenOpensItsSettingsAndMovesOnOnceGranted() throws Exception {
        OverAppActivity screen = Robolectric.buildActivity(OverAppActivity.class).setup().get();
        screen.findViewById(R.id.button_ok).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(screen).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // the timer's thread sees the grant and leaves the screen change to the main thread
        Thread.sleep(1200);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
        assertTrue(finishes(screen));
    }

    @Test
    public void notificationScreenOpensItsSettingsAndMovesOnOnceGranted() throws Exception {
        NotifiManagePerActivity screen = Robolectric.buildActivity(NotifiManagePerActivity.class).setup().get();
        screen.findViewById(R.id.notify_to_open).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        Settings.Secure.putString(screen.getContentResolver(), "enabled_notification_listeners",
                screen.getPackageName() + "/com.quasavel.whocalledme.service.NLService");
        assertEquals(MainActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
        assertTrue(finishes(screen));
    }

    @Test
    public void privacyPageOpensMainActivityOnceTheDialogGrantsAllAndCloses() {
        PrivatyActivity privacy = Robolectric.buildActivity(PrivatyActivity.class).setup().get();
        privacy.findViewById(R.id.bt_privacy).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(privacy).getLastRequestedPermission();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(privacy).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        privacy.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        assertEquals(MainActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void privacyFirstPathEndsOnMainActivity() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        privacy.findViewById(R.id.flayout_btn).performClick();
        Intent request = shadowOf(privacy).getNextStartedActivity();
        assertEquals(RequestPermissionActivity.class.getName(), request.getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        RoleManager roles = RuntimeEnvironment.getApplication().getSystemService(RoleManager.class);
        shadowOf(roles).addAvailableRole(RoleManager.ROLE_CALL_SCREENING);
        shadowOf(roles).addHeldRole(RoleManager.ROLE_CALL_SCREENING);
        RequestPermissionActivity screen = Robolectric.buildActivity(RequestPermissionActivity.class, request).setup().get();
        screen.findViewById(R.id.fl_continue).performClick();
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }
}
