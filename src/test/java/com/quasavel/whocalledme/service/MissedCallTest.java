package com.quasavel.whocalledme.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.quasavel.lookupserver.LookupServer;
import com.quasavel.whocalledme.PhoneProvider;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.mvc.controller.MissedCallActivity;
import com.quasavel.whocalledme.mvc.controller.MissedCallContactActivity;
import com.quasavel.whocalledme.search.EZSearchResult;
import com.quasavel.whocalledme.util.HttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** A call that rings and ends unanswered: PhoneSceneService's missed-call popup screens. */
@RunWith(RobolectricTestRunner.class)
public class MissedCallTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LookupServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);
        app = RuntimeEnvironment.getApplication();
        File data = tmp.newFile("numbers.properties");
        Files.write(data.toPath(), String.join("\n", "n.13125550188.number=13125550188",
                "n.13125550188.name=Lakeside Clinic", "n.13125550188.cc=1", "n.13125550188.report.Telemarketing=2", "")
                .getBytes(StandardCharsets.UTF_8));
        server = new LookupServer(0, data);
        server.start();
        System.setProperty(HttpClient.SERVER_PROPERTY, server.getUrl());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
        Robolectric.setupContentProvider(PhoneProvider.class, "call_log");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(HttpClient.SERVER_PROPERTY);
    }

    private void phoneState(String state, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (PhoneSceneService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(PhoneSceneService.class, started).create().startCommand(0, 1);
            }
        }
    }

    /** Rings, lets the caller-ID lookup finish, the phone logs a new missed call, then the call ends. */
    private Intent missedCall(String number) throws InterruptedException {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ContentValues v = new ContentValues();
        v.put("number", number);
        v.put("type", 3);
        v.put("new", 1);
        v.put("date", System.currentTimeMillis());
        app.getContentResolver().insert(Uri.parse("content://call_log/calls"), v);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, number);
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(app).getNextStartedActivity();
            while (next != null && !next.getComponent().getClassName().contains("MissedCall")) {
                next = shadowOf(app).getNextStartedActivity();
            }
        }
        return next;
    }

    @Test
    public void aMissedCallFromANumberTheServerKnowsOpensMissedCallActivityWithItsRecord() throws Exception {
        Intent next = missedCall("+13125550188");
        assertNotNull(next);
        assertEquals(MissedCallActivity.class.getName(), next.getComponent().getClassName());
        EZSearchResult record = next.<EZSearchResult>getParcelableArrayListExtra("contact_missed").get(0);
        assertEquals("Lakeside Clinic", record.getName());
        assertTrue(record.getReportCount() > 0);
        MissedCallActivity screen = Robolectric.buildActivity(MissedCallActivity.class, next).setup().get();
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void aStrangersMissedCallIsUploadedAndTheBlockListMarkedSynced() throws Exception {
        missedCall("+13125550188");
        android.content.SharedPreferences sync = app.getSharedPreferences("block_list_sync", Context.MODE_PRIVATE);
        for (int i = 0; i < 100 && sync.getLong("last_sync", 0L) == 0L; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(sync.getLong("last_sync", 0L) > 0L);
        assertTrue(new String(Files.readAllBytes(new File(tmp.getRoot(), "numbers.properties").toPath()),
                StandardCharsets.UTF_8).contains("n.13125550188.uploads=1"));
    }

    @Test
    public void aMissedCallFromASavedContactOpensMissedCallContactActivity() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
        PhoneProvider.add("content://com.android.contacts/data", "contact_id", 1, "display_name", "Mom", "data1", "+14155550000");
        Intent next = missedCall("+14155550000");
        assertNotNull(next);
        assertEquals(MissedCallContactActivity.class.getName(), next.getComponent().getClassName());
        EZSearchResult record = next.getParcelableExtra("misseddata");
        assertEquals("Mom", record.getName());
        MissedCallContactActivity screen = Robolectric.buildActivity(MissedCallContactActivity.class, next).setup().get();
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void theMissedCallNotificationOpensMainActivityWithMissedcall() throws Exception {
        missedCall("+13125550188");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        for (int i = 0; i < 100 && notification == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            notification = shadowOf(nm).getNotification(1);
        }
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("missedcall", false));
    }
}
