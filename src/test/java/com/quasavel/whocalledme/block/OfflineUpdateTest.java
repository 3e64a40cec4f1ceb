package com.quasavel.whocalledme.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quasavel.lookupserver.LookupServer;
import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.customview.CustomViewPager;
import com.quasavel.whocalledme.fragment.EZInterceptFragment;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.service.PhoneSceneService;
import com.quasavel.whocalledme.util.BlockRecordStore;
import com.quasavel.whocalledme.util.HttpClient;
import com.quasavel.whocalledme.util.QuasaVelPrefs;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import app.callerid.FloatCallerView;

/** The block tab's update button: the server's offline spam database, downloaded, installed and used offline. */
@RunWith(RobolectricTestRunner.class)
public class OfflineUpdateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LookupServer server;

    @After
    public void stopServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(Looper.getMainLooper()).idle(); // the call ends, so the next test's phone is idle
        FloatCallerView.removeFloatView(app);
        new BlockTabTest().forgetActivities();
        server.stop();
        System.clearProperty(HttpClient.SERVER_PROPERTY);
    }

    /** Idles the main looper until done holds, or a few seconds have passed. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void onANewPhoneUpdateInstallsTheServersDatabaseAndACallFromItIsIdentifiedOffline() throws Exception {
        // a number of its own: a lookup another test stored would answer the call before the database
        File data = tmp.newFile("numbers.properties");
        Files.write(data.toPath(), String.join("\n", "n.12125550147.number=12125550147", "n.12125550147.cc=1",
                "n.12125550147.name=Hudson Windows", "n.12125550147.report.Telemarketing=2", "").getBytes(StandardCharsets.UTF_8));
        server = new LookupServer(0, data);
        server.start();
        System.setProperty(HttpClient.SERVER_PROPERTY, server.getUrl());
        Application app = RuntimeEnvironment.getApplication();
        // a US phone that never updated its database
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");

        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((CustomViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        EZInterceptFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof EZInterceptFragment) tab = (EZInterceptFragment) f;
        }
        BlockRecordStore store = new BlockRecordStore(main);
        assertFalse(store.isBadNumber("+12125550147"));

        // the first tap's check finds the database new, the second downloads it
        TextView button = tab.getView().findViewById(R.id.btn_update);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> QuasaVelPrefs.isUpdating(main));
        assertFalse(store.isBadNumber("+12125550147"));
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> store.isBadNumber("+12125550147"));
        assertEquals(main.getString(R.string.header_hint_refresh_loading), button.getText().toString());
        assertTrue(store.isBadNumber("+12125550147"));

        // the next check: the database is up to date
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView status = tab.getView().findViewById(R.id.tv_update_title);
        waitFor(() -> main.getString(R.string.offlinedata_tip_hou).equals(status.getText().toString()));
        assertEquals(main.getString(R.string.offlinedata_tip_hou), status.getText().toString());

        // with no network, the caller-ID card of a call from the number shows its record from the database
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShadowSettings.setCanDrawOverlays(true);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+12125550147"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (PhoneSceneService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(PhoneSceneService.class, started).create().startCommand(0, 1);
            }
        }
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        Supplier<TextView> name = () -> ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().stream()
                .map(v -> (TextView) v.findViewById(R.id.name_text_view)).filter(v -> v != null).findFirst().orElse(null);
        waitFor(() -> name.get() != null && "Hudson Windows".equals(name.get().getText().toString()));
        assertEquals("Hudson Windows", name.get() == null ? null : name.get().getText().toString());
        View card = name.get().getRootView();
        assertEquals("2 " + app.getString(R.string.spam_label), ((TextView) card.findViewById(R.id.spam_callerid_count)).getText().toString());
    }
}
