package com.quasavel.whocalledme.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quasavel.lookupserver.LookupServer;
import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.customview.CustomViewPager;
import com.quasavel.whocalledme.fragment.EZInterceptFragment;
import com.quasavel.whocalledme.main.MainActivity;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** The block tab's update button: the server's offline spam database, downloaded and installed. */
@RunWith(RobolectricTestRunner.class)
public class OfflineUpdateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LookupServer server;

    @After
    public void stopServer() throws Exception {
        new BlockTabTest().forgetActivities();
        server.stop();
        System.clearProperty(HttpClient.SERVER_PROPERTY);
    }

    @Test
    public void theUpdateButtonInstallsTheServersDatabase() throws Exception {
        File data = tmp.newFile("numbers.properties");
        Files.write(data.toPath(), String.join("\n", "n.12125550100.number=12125550100",
                "n.12125550100.report.Telemarketing=2", 
                // the app asks for changes since now: the server's list changes a minute later
                "store.updated=" + (System.currentTimeMillis() + 60000), "").getBytes(StandardCharsets.UTF_8));
        server = new LookupServer(0, data);
        server.start();
        System.setProperty(HttpClient.SERVER_PROPERTY, server.getUrl());

        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((CustomViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        EZInterceptFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof EZInterceptFragment) tab = (EZInterceptFragment) f;
        }
        // updates are taken as soon as they are found
        QuasaVelPrefs.setEnableUpdateBlacklist(main, true);
        BlockRecordStore store = new BlockRecordStore(main);
        assertFalse(store.isBadNumber("+12125550100"));

        TextView button = tab.getView().findViewById(R.id.btn_update);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 250 && !store.isBadNumber("+12125550100"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(main.getString(R.string.header_hint_refresh_loading), button.getText().toString());
        assertTrue(store.isBadNumber("+12125550100"));
    }
}
