package com.quasavel.whocalledme.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.widget.ExpandableListView;

import com.quasavel.lookupserver.LookupServer;
import com.quasavel.whocalledme.PhoneProvider;
import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.mvc.controller.LauncherActivity;
import com.quasavel.whocalledme.mvc.controller.PermissionGuideActivity;
import com.quasavel.whocalledme.search.CallLogBean;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import block.BlockApi;

/** The first run: permission intro, call-screening role, guide, call-log scan and its result. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LookupServer server;

    @Before
    public void setUp() throws Exception {
        // no lifecycle-process provider: the activities left started here must not hold ProcessLifecycleOwner
        // in "started" for later tests (its counters are static)
        Robolectric.setupContentProvider(PhoneProvider.class, CallLog.AUTHORITY);
        // the phone's call log: three calls of the last hour
        String[] numbers = {"12125550100", "14155550123", "13105550177"};
        for (int i = 0; i < 3; i++) {
            PhoneProvider.add("content://call_log/calls", "number", numbers[i], "date", System.currentTimeMillis() - i * 600000L,
                    "type", CallLog.Calls.INCOMING_TYPE, "numbertype", 0, "duration", 30);
        }
        File data = tmp.newFile("numbers.properties");
        Files.write(data.toPath(), String.join("\n",
                "n.12125550100.number=12125550100", "n.12125550100.name=Acme Dental", "n.12125550100.cc=1",
                "n.12125550100.report.Telemarketing=2",
                "n.14155550123.number=14155550123", "n.14155550123.cc=1", "n.14155550123.report.Scam=5",
                "").getBytes(StandardCharsets.UTF_8));
        server = new LookupServer(0, data);
        server.start();
        System.setProperty(HttpClient.SERVER_PROPERTY, server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(HttpClient.SERVER_PROPERTY);
    }

    /** Intro button → role request → role granted → permission guide → the system permission dialog. */
    private LauncherActivity introUpToPermissionDialog() {
        Context app = RuntimeEnvironment.getApplication();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(app, LauncherActivity.class).putExtra("is_first", true)).setup().get();
        launcher.findViewById(R.id.btn_enabled).performClick();
        Intent role = shadowOf(launcher).getNextStartedActivity();
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, role.getAction());
        RoleManager roleManager = app.getSystemService(RoleManager.class);
        shadowOf(roleManager).addAvailableRole(RoleManager.ROLE_CALL_SCREENING);
        shadowOf(roleManager).addHeldRole(RoleManager.ROLE_CALL_SCREENING);
        shadowOf(launcher).receiveResult(role, Activity.RESULT_OK, null);
        Intent guide = shadowOf(launcher).getNextStartedActivity();
        assertEquals(PermissionGuideActivity.class.getName(), guide.getComponent().getClassName());
        shadowOf(launcher).receiveResult(guide, 888, null);
        return launcher;
    }

    private static void answerPermissionDialog(LauncherActivity launcher, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        // the system's permission dialog
        assertEquals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(launcher).getNextStartedActivity().getAction());
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? 0 : -1);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_CONTACTS);
        }
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper and the app's own threads until the activity starts another one. */
    private static Intent waitForNext(Activity activity) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void firstRunScansTheCallLogAndBlocksTheSpamNumbers() throws Exception {
        LauncherActivity launcher = introUpToPermissionDialog();
        answerPermissionDialog(launcher, true);
        Intent tips = shadowOf(launcher).getNextStartedActivity();
        assertEquals(EZGuideTipsActivity.class.getName(), tips.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        ShadowSettings.setCanDrawOverlays(true);
        EZGuideTipsActivity guide = Robolectric.buildActivity(EZGuideTipsActivity.class, tips).setup().get();
        guide.findViewById(R.id.btn_page_tips_next).performClick();
        guide.findViewById(R.id.btn_page_tips_next).performClick();
        Intent scan = shadowOf(guide).getNextStartedActivity();
        assertEquals(ScanCallLogActivity.class.getName(), scan.getComponent().getClassName());

        ScanCallLogActivity scanner = Robolectric.buildActivity(ScanCallLogActivity.class, scan).setup().get();
        Intent result = waitForNext(scanner);
        assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
        ArrayList<CallLogBean> spam = result.getParcelableArrayListExtra("spamlist");
        assertEquals(2, spam.size());

        ScanResultActivity screen = Robolectric.buildActivity(ScanResultActivity.class, result).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = screen.findViewById(R.id.call_expandablelistview);
        android.widget.ExpandableListAdapter rows = list.getExpandableListAdapter();
        assertEquals(2, rows.getChildrenCount(0));
        rows.getChildView(0, 0, false, null, list).findViewById(R.id.log_container).performClick();
        rows.getChildView(0, 1, true, null, list).findViewById(R.id.log_container).performClick();
        screen.findViewById(R.id.block_button_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.findViewById(R.id.block_button_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        final boolean[] blocked = new boolean[2];
        BlockApi.checkBlocked("12125550100", b -> blocked[0] = b);
        BlockApi.checkBlocked("14155550123", b -> blocked[1] = b);
        assertTrue(blocked[0] && blocked[1]);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOverlayGrantedInItsSettingsOpensTheScanOnTheMainThread() throws Exception {
        LauncherActivity launcher = introUpToPermissionDialog();
        answerPermissionDialog(launcher, true);
        Intent tips = shadowOf(launcher).getNextStartedActivity();
        ShadowSettings.setCanDrawOverlays(false);
        EZGuideTipsActivity guide = Robolectric.buildActivity(EZGuideTipsActivity.class, tips).setup().get();
        for (int page = 0; page < 3; page++) {
            guide.findViewById(R.id.btn_page_tips_next).performClick();
        }
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(guide).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // the polling timer sees the grant on its own thread and hands the next screen to the main thread
        Thread.sleep(1500);
        assertNull(shadowOf(guide).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ScanCallLogActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLookupThatAnswersNothingAfterTheFiveSecondsStillOpensTheResultOnce() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // a lookup server that takes the request and keeps silent
            System.setProperty(HttpClient.SERVER_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
            silent.setSoTimeout(20);
            ScanCallLogActivity scanner = Robolectric.buildActivity(ScanCallLogActivity.class).setup().get();
            Socket lookup = null;
            for (int i = 0; i < 400 && lookup == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                try {
                    lookup = silent.accept();
                } catch (SocketTimeoutException notYet) {
                }
            }
            assertNotNull(lookup);
            // the five seconds pass while the lookup waits; then the server hangs up without an answer
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertNull(shadowOf(scanner).getNextStartedActivity());
            silent.close();
            lookup.close();
            Intent result = waitForNext(scanner);
            assertNotNull("the result screen opens", result);
            assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertNull(shadowOf(scanner).getNextStartedActivity());
        }
    }

    @Test
    public void deniedPermissionsKeepTheIntro() {
        LauncherActivity launcher = introUpToPermissionDialog();
        answerPermissionDialog(launcher, false);
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertFalse(launcher.isFinishing());
    }
}
