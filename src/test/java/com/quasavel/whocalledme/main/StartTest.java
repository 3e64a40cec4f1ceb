package com.quasavel.whocalledme.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.mvc.controller.LauncherActivity;
import com.quasavel.whocalledme.mvc.controller.PermissionGuideActivity;
import com.quasavel.whocalledme.mvc.controller.StartActivityTest;
import com.quasavel.whocalledme.service.MyService;
import com.quasavel.whocalledme.customview.CustomViewPager;
import com.quasavel.whocalledme.util.QuasaVelPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import binder.ServiceBinder;

/** The start: the Application's onCreate, the splash, and the permission intro of a first run. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * As on a phone, the manifest's lifecycle-process provider is created when the process starts,
     * so ProcessLifecycleOwner follows the activities (Robolectric does not create it by itself).
     */
    @Before
    public void startProcessLifecycle() throws Exception {
        // ProcessLifecycleOwner is a static singleton: the activities that earlier tests left started
        // still count, so put it back to a process with no activity started yet
        androidx.lifecycle.LifecycleOwner owner = androidx.lifecycle.ProcessLifecycleOwner.get();
        for (String counter : new String[] {"mStartedCounter", "mResumedCounter"}) {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(counter);
            field.setAccessible(true);
            field.setInt(owner, 0);
        }
        for (String sent : new String[] {"mPauseSent", "mStopSent"}) {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(sent);
            field.setAccessible(true);
            field.setBoolean(owner, true);
        }
        if (owner.getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
            ((androidx.lifecycle.LifecycleRegistry) owner.getLifecycle())
                    .handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_STOP);
        }
        StartActivityTest.mainEntered = false;
        StartActivityTest.splashShown = false;
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);
    }

    @Test
    public void applicationStartsToItsEnd() {
        EZCallApplication app = (EZCallApplication) RuntimeEnvironment.getApplication();
        assertSame(app, EZCallApplication.getInstance());
        assertNotNull(app.appOpenManager);
        // night mode applied: theme 0 on a fresh install, with its toast
        assertEquals(app.getString(R.string.toast_select_light), ShadowToast.getTextOfLatestToast());
        // MyService bound; through its binder startWork keeps it running as a started service
        assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
        ServiceBinder binder = (ServiceBinder) service.get().onBind(new Intent(app, MyService.class));
        binder.getService().startWork();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void firstRunShowsThePermissionIntro() {
        EZCallApplication app = (EZCallApplication) RuntimeEnvironment.getApplication();
        StartActivityTest start = Robolectric.buildActivity(StartActivityTest.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_first", false));
        assertTrue(start.isFinishing());

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, next).setup().get();
        View button = launcher.findViewById(R.id.btn_enabled);
        assertEquals(View.VISIBLE, button.getVisibility());
        // back opens the permission guide
        launcher.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        Intent guide = shadowOf(launcher).getNextStartedActivity();
        assertEquals(PermissionGuideActivity.class.getName(), guide.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void laterRunOpensMainActivityWithItsThreeTabs() {
        EZCallApplication app = (EZCallApplication) RuntimeEnvironment.getApplication();
        // the main screen was entered on an earlier run
        QuasaVelPrefs.setEnteredMain(app, true);
        StartActivityTest start = Robolectric.buildActivity(StartActivityTest.class).setup().get();
        // the splash waits for the app-open ad (the stand-in has none) at most 3 s
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CustomViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void firstShowingOfMainActivityEndsTheFirstRun() {
        EZCallApplication app = (EZCallApplication) RuntimeEnvironment.getApplication();
        assertTrue(com.quasavel.whocalledme.util.AppUtils.isFirstLaunch(app));
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(com.quasavel.whocalledme.util.AppUtils.isFirstLaunch(app));
    }
}
