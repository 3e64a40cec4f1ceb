package com.quasavel.whocalledme.mvc.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.quasavel.lookupserver.LookupServer;
import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.search.EZSearchNumberActivity;
import com.quasavel.whocalledme.util.HttpClient;
import com.quasavel.whocalledme.util.MissedCallHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The report screen MissedCallHelper.lookupNumber opens after a stranger's call; one report per number per 24 h. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LookupServer server;
    private Application app;
    private File data;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);
        app = RuntimeEnvironment.getApplication();
        data = tmp.newFile("numbers.properties");
        server = new LookupServer(0, data);
        server.start();
        System.setProperty(HttpClient.SERVER_PROPERTY, server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(HttpClient.SERVER_PROPERTY);
    }

    /** The activity lookupNumber starts, or null. */
    private Intent lookup(String number) throws InterruptedException {
        MissedCallHelper.lookupNumber(app, number);
        Intent next = null;
        for (int i = 0; i < 40 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void aReportGoesToTheServerAndASecondWithin24HoursIsNotOffered() throws Exception {
        Intent next = lookup("+14155550123");
        assertEquals(ReportContactActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("+14155550123", next.getStringExtra("report_number"));
        assertTrue(next.getBooleanExtra("isshowblock", false));
        ReportContactActivity screen = Robolectric.buildActivity(ReportContactActivity.class, next).setup().get();
        screen.findViewById(R.id.telemarketing_option).performClick();
        screen.findViewById(R.id.submit_button).performClick();
        assertTrue(screen.isFinishing());
        String saved = "";
        for (int i = 0; i < 100 && !saved.contains("Telemarketing"); i++) {
            Thread.sleep(50);
            saved = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
        }
        assertTrue(saved, saved.contains("14155550123") && saved.contains("Telemarketing"));
        assertNull(lookup("+14155550123"));
    }

    @Test
    public void aNationalNumberIsReportedOnTheRecordTheSearchShows() throws Exception {
        server.stop();
        Files.write(data.toPath(), String.join("\n", "n.15035550163.number=15035550163", "n.15035550163.cc=1",
                "n.15035550163.report.Scam=2", "").getBytes(StandardCharsets.UTF_8));
        server = new LookupServer(0, data);
        server.start();
        System.setProperty(HttpClient.SERVER_PROPERTY, server.getUrl());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
        ReportContactActivity screen = Robolectric.buildActivity(ReportContactActivity.class, lookup("503-555-0163")).setup().get();
        screen.findViewById(R.id.telemarketing_option).performClick();
        screen.findViewById(R.id.submit_button).performClick();
        String saved = "";
        for (int i = 0; i < 100 && !saved.contains("Telemarketing"); i++) {
            Thread.sleep(50);
            saved = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
        }
        assertFalse(saved, saved.contains("n.5035550163."));
        EZSearchNumberActivity search = Robolectric.buildActivity(EZSearchNumberActivity.class,
                new Intent(app, EZSearchNumberActivity.class).putExtra("searchnumber", "503-555-0163")).setup().get();
        for (int i = 0; i < 100 && search.mResults.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("3", search.mResults.get(0).getComplaint_times());
    }
}
