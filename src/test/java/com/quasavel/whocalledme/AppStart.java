package com.quasavel.whocalledme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasavel.lookupserver.LookupServer;
import com.quasavel.whocalledme.util.HttpClient;
import com.quasavel.whocalledme.util.QuasaVelPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

/**
 * The README's start command, not a test: runs the app as a phone would. Robolectric creates the
 * Application the manifest names; this starts the manifest's launcher activity, lets its timers run,
 * brings up each screen it opens on top, and prints the screen that is showing.
 * Run with {@code mvn -q test -Dtest=AppStart} (first run) or {@code -Dstart.firstRun=false} (a later run).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // the process starts: the manifest's lifecycle-process provider, then the Application
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);
        Application app = RuntimeEnvironment.getApplication();
        if (!Boolean.parseBoolean(System.getProperty("start.firstRun", "true"))) {
            // an earlier run entered the main screen, and the user gave the permissions its intro asked for
            QuasaVelPrefs.setEnteredMain(app, true);
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        }
        // the network: the lookup server's stand-in on a free loopback port, with no records yet
        File data = File.createTempFile("numbers", ".properties");
        data.deleteOnExit();
        LookupServer server = new LookupServer(0, data);
        server.start();
        System.setProperty(HttpClient.SERVER_PROPERTY, server.getUrl());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> shown = null;
        // each screen the showing one opens comes on top of it, until one opens none of the app's own
        while (intent != null && intent.getComponent() != null
                && intent.getComponent().getPackageName().equals(app.getPackageName())) {
            if (shown != null && !shown.get().isFinishing()) {
                shown.pause().stop();
            }
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(screen, intent).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            intent = shadowOf(app).getNextStartedActivity();
        }
        StringBuilder out = new StringBuilder("\n=== showing: " + shown.get().getClass().getName() + "\n");
        print(shown.get().getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void print(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : null;
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (id != null || (text != null && text.length() > 0)) {
            out.append("  ").append(view.getClass().getSimpleName());
            if (id != null) {
                out.append(" #").append(id);
            }
            if (text != null && text.length() > 0) {
                out.append(" \"").append(text).append('"');
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
