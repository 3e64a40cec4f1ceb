package com.quasavel.whocalledme.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quasavel.lookupserver.LookupServer;
import com.quasavel.whocalledme.PhoneProvider;
import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.start.SimulateCallActivity;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.callerid.FloatCallerView;

/** The caller-ID card: call states reach PhoneStateReceiver, PhoneSceneService shows FloatCallerView. */
@RunWith(RobolectricTestRunner.class)
public class CallerIdTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LookupServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);
        app = RuntimeEnvironment.getApplication();
        File data = tmp.newFile("numbers.properties");
        Files.write(data.toPath(), String.join("\n",
                "n.13125550188.number=13125550188",
                "n.13125550188.name=Lakeside Clinic",
                "n.13125550188.cc=1",
                "n.13125550188.report.Telemarketing=2",
                "").getBytes(StandardCharsets.UTF_8));
        server = new LookupServer(0, data);
        server.start();
        System.setProperty(HttpClient.SERVER_PROPERTY, server.getUrl());
        ShadowSettings.setCanDrawOverlays(true);
        // a US phone: its SIM gives the default country code the lookups send
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null, false); // the phone is idle, whatever calls ran before
    }

    /** Each call ends, so the receiver's call state is idle for the next test. */
    @After
    public void tearDown() {
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null, false);
        FloatCallerView.removeFloatView(app);
        server.stop();
        System.clearProperty(HttpClient.SERVER_PROPERTY);
    }

    /** A call-state broadcast as the phone sends it; the service it starts runs as the system would. */
    private void phoneState(String state, String number, boolean runService) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (runService && PhoneSceneService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(PhoneSceneService.class, started).create().startCommand(0, 1);
            }
        }
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The caller-ID card among the windows, or null. */
    private View card() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(R.id.name_text_view) != null) {
                return v;
            }
        }
        return null;
    }

    private String text(int id) {
        View card = card();
        return card == null ? null : ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void ringingFromANumberTheServerKnowsShowsItsNameAndTag() throws Exception {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+13125550188", true);
        waitUntil(() -> "Lakeside Clinic".equals(text(R.id.name_text_view)));
        assertEquals("Lakeside Clinic", text(R.id.name_text_view));
        assertEquals("Telemarketing", text(R.id.tag_main_text));
        assertEquals(View.VISIBLE, card().findViewById(R.id.tag_main_container).getVisibility());
        assertEquals(View.VISIBLE, card().findViewById(R.id.spam_callerid_count).getVisibility());
    }

    @Test
    public void ringingFromASavedContactShowsTheContactsName() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
        PhoneProvider.add("content://com.android.contacts/data", "contact_id", 1, "display_name", "Mom", "data1", "+14155550000");
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+14155550000", true);
        waitUntil(() -> card() != null);
        assertEquals("Mom", text(R.id.name_text_view));
    }

    @Test
    public void ringingFromAnUnknownNumberShowsTheNotFoundState() throws Exception {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+19995550123", true);
        waitUntil(() -> card() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the server's answer: not found
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // the card shows the number itself, with no name, tag or spam count
        assertEquals(text(R.id.phone_number_text), text(R.id.name_text_view));
        assertTrue(text(R.id.name_text_view).endsWith("555-0123"));
        assertEquals(View.GONE, card().findViewById(R.id.call_log_label_container).getVisibility());
        assertEquals(View.GONE, card().findViewById(R.id.spam_callerid_count).getVisibility());
    }

    @Test
    public void theEndOfAnOutgoingCallRemovesTheCard() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "+13125550199"));
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null, true);
        waitUntil(() -> card() != null);
        assertNotNull(card());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null, true);
        assertNull(card());
    }

    @Test
    public void simulateCallFromTheDrawerShowsTheCardAndCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.simulate_call).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SimulateCallActivity.class.getName(), next.getComponent().getClassName());
        SimulateCallActivity simulate = Robolectric.buildActivity(SimulateCallActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(app.getString(R.string.app_name_label), text(R.id.name_text_view));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(simulate.isFinishing());
        assertNull(card());
    }
}
