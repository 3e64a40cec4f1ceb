package com.quasavel.whocalledme.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.service.PhoneSceneService;
import com.quasavel.whocalledme.start.BlockSettingActivity;
import com.quasavel.whocalledme.util.BlockRecordStore;
import com.quasavel.whocalledme.util.QuasaVelPrefs;
import com.rey.material.widget.Switch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.callerid.BlockEntry;

/** The block settings, and calls ended while they ring. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BlockingTest.EndingTelecom.class)
public class BlockingTest {

    /** Robolectric's TelecomManager, counting the calls ended through it. */
    @Implements(TelecomManager.class)
    public static class EndingTelecom extends ShadowTelecomManager {
        public static int ended;

        @Implementation
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS);
        EndingTelecom.ended = 0;
    }

    @After
    public void forgetActivities() throws Exception {
        new BlockTabTest().forgetActivities();
    }

    /** The system's call-state broadcast; the service it starts handles it. */
    private void phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void ring(String number) throws InterruptedException {
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        while (shadowOf(app).getNextStartedService() != null) { }
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(PhoneSceneService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(PhoneSceneService.class, start).create().startCommand(0, 1);
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theThreeSwitchesAreStored() {
        BlockSettingActivity settings = Robolectric.buildActivity(BlockSettingActivity.class).setup().get();
        ((Switch) settings.findViewById(R.id.block_call_switch)).setChecked(false);
        ((Switch) settings.findViewById(R.id.block_sms_switch)).setChecked(true);
        ((Switch) settings.findViewById(R.id.block_stranger_switch)).setChecked(true);
        assertFalse(QuasaVelPrefs.isEnableBlockBlacklist(app));
        assertTrue(QuasaVelPrefs.isEnableUnknownBlockBlacklist(app));
        assertTrue(QuasaVelPrefs.isEnableUnknownNumberBlacklist(app));
    }

    @Test
    public void aListedNumberIsEndedLoggedAndExportedFromTheFooter() throws Exception {
        BlockEntry entry = new BlockEntry();
        entry.setNumber("2125550100");
        new BlockRecordStore(app).addBlack(entry);
        ring("2125550100");
        assertEquals(1, EndingTelecom.ended);
        assertEquals("2125550100", new BlockRecordStore(app).getBlockLog().get(0).getNumber());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.footer_text).performClick();
        File exported = new File(app.getExternalFilesDir(null), "blocklog.txt");
        assertTrue(new String(Files.readAllBytes(exported.toPath()), StandardCharsets.UTF_8).contains("2125550100"));
    }

    @Test
    public void aListedNumberMatchesInItsNationalAndInternationalForm() throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
        for (String listed : new String[]{"617-555-0142", "+1 972 555 0123"}) {
            BlockEntry entry = new BlockEntry();
            entry.setNumber(listed);
            new BlockRecordStore(app).addBlack(entry);
        }
        ring("+16175550142");
        assertEquals(1, EndingTelecom.ended);
        ring("9725550123");
        assertEquals(2, EndingTelecom.ended);
        // the same last digits in another area or country
        ring("8175550142");
        ring("+449725550123");
        assertEquals(2, EndingTelecom.ended);
    }

    @Test
    public void aStrangerIsEndedOnlyWithItsSwitchOn() throws Exception {
        ring("4155550123");
        assertEquals(0, EndingTelecom.ended);
        QuasaVelPrefs.setEnableUnknownBlockBlacklist(app, true);
        ring("4155550123");
        assertEquals(1, EndingTelecom.ended);
        assertEquals(1, new BlockRecordStore(app).getBlockLog().size());
    }
}
