package com.quasavel.whocalledme.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quasavel.lookupserver.LookupServer;
import com.quasavel.whocalledme.PhoneProvider;
import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.backup.activitys.BackupActivity;
import com.quasavel.whocalledme.customview.CustomViewPager;
import com.quasavel.whocalledme.mvc.controller.ContactActivity;
import com.quasavel.whocalledme.mvc.controller.LogActivity;
import com.quasavel.whocalledme.mvc.controller.NotifiManagePerActivity;
import com.quasavel.whocalledme.mvc.controller.OverAppActivity;
import com.quasavel.whocalledme.mvc.controller.RateActivity;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.search.EZSearchNumberActivity;
import com.quasavel.whocalledme.start.BlockSettingActivity;
import com.quasavel.whocalledme.start.SettingActivity;
import com.quasavel.whocalledme.start.SimulateCallActivity;
import com.quasavel.whocalledme.util.BlockRecordStore;
import com.quasavel.whocalledme.util.HttpClient;
import com.quasavel.whocalledme.util.QuasaVelPrefs;
import com.rey.material.app.DialogFragment;
import com.rey.material.widget.Switch;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app.callerid.BlockEntry;
import app.database.EzSearchContactsDao;

/** The main screen's jobs: its drawer, the extras it is opened with, its prompts, the clipboard lookup, backup. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private EZCallApplication app;
    private LookupServer server;

    /** A user of a later run: the lifecycle-process provider is up, the intro's permissions are given, the server answers. */
    @Before
    public void setUp() throws Exception {
        forgetActivitiesOfEarlierTests();
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);
        app = (EZCallApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        File data = tmp.newFile("numbers.properties");
        Files.write(data.toPath(), String.join("\n",
                "n.12025550143.number=12025550143", "n.12025550143.name=Capitol Dental", "n.12025550143.cc=1",
                "n.13125550177.number=13125550177", "n.13125550177.name=Windy Loans", "n.13125550177.cc=1", "n.13125550177.report.Scam=4",
                "app.version=99.0", "app.update_url=https://play.example/whocalledme", "").getBytes(StandardCharsets.UTF_8));
        server = new LookupServer(0, data);
        server.start();
        System.setProperty(HttpClient.SERVER_PROPERTY, server.getUrl());
        System.setProperty("whocalledme.backup.dir", tmp.newFolder("drive").getPath());
    }

    /**
     * A new process has no activities: AppCompat's static list of live screens would still name the
     * screens of earlier tests here, and a day/night change recreates everything on that list.
     */
    private static void forgetActivitiesOfEarlierTests() throws Exception {
        java.lang.reflect.Field delegates = androidx.appcompat.app.AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((java.util.Collection<?>) delegates.get(null)).clear();
    }

    @After
    public void tearDown() throws Exception {
        forgetActivitiesOfEarlierTests();
        server.stop();
        System.clearProperty(HttpClient.SERVER_PROPERTY);
        System.clearProperty("whocalledme.backup.dir");
    }

    private ActivityController<MainActivity> startMain(Intent intent) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The class of the next screen started; it is set up too, so it must run. */
    private String nextScreen(Activity from) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        if (next.getComponent() != null) {
            try {
                Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            return next.getComponent().getClassName();
        }
        return next.getAction();
    }

    @Test
    public void drawerItemsOpenWhatTheyName() {
        MainActivity main = startMain(new Intent(app, MainActivity.class)).get();
        shadowOf(app).clearNextStartedActivities();
        Object[][] items = {{R.id.search_include, EZSearchNumberActivity.class}, {R.id.backup, BackupActivity.class},
                {R.id.simulate_call, SimulateCallActivity.class}};
        for (Object[] item : items) {
            main.findViewById((Integer) item[0]).performClick();
            assertEquals(((Class<?>) item[1]).getName(), nextScreen(main));
        }
        // share: the chooser over the share text
        main.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));
        // settings: opened once the drawer has closed
        main.findViewById(R.id.shop_management_iconfont_group_management).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.setting).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SettingActivity.class.getName(), nextScreen(main));
        // the log table shows after four quick taps on the version text, and opens the log
        View logTable = main.findViewById(R.id.log_table);
        for (int i = 0; i < 4; i++) {
            main.findViewById(R.id.bottom_version_code).performClick();
        }
        assertEquals(View.VISIBLE, logTable.getVisibility());
        logTable.performClick();
        assertEquals(LogActivity.class.getName(), nextScreen(main));
    }

    @Test
    public void updateCheckAsksTheServerAndOpensTheStore() throws Exception {
        MainActivity main = startMain(new Intent(app, MainActivity.class)).get();
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.my_bakcup).performClick();
        Intent store = null;
        for (int i = 0; i < 100 && store == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            store = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(store);
        assertTrue(store.getDataString(), store.getDataString().contains(app.getPackageName()));
    }

    @Test
    public void dayNightFlipsTheThemeAndRecreates() {
        assertEquals(0, QuasaVelPrefs.getCurrentTheme());
        MainActivity main = startMain(new Intent(app, MainActivity.class)).get();
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.status).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, QuasaVelPrefs.getCurrentTheme());
        assertEquals(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES, androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode());
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), nextScreen(main));
    }

    @Test
    public void extrasChooseTheTab() {
        ActivityController<MainActivity> main = startMain(new Intent(app, MainActivity.class).putExtra("offline_notifi", "open_offline"));
        CustomViewPager pager = main.get().findViewById(R.id.viewpager);
        assertEquals(2, pager.getCurrentItem());
        main.newIntent(new Intent(app, MainActivity.class).putExtra("missedcall", true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, pager.getCurrentItem());
        main.newIntent(new Intent(app, MainActivity.class).putExtra("blockenable", true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void contactsTabListsTheContactsByNameAndOpensOne() throws Exception {
        Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
        PhoneProvider.add("content://com.android.contacts/data/phones", "display_name", "Bea Lane", "contact_id", 8, "data1", "+1 206-555-0111");
        PhoneProvider.add("content://com.android.contacts/data/phones", "display_name", "Al Moss", "contact_id", 9, "data1", "+1 206-555-0122");
        MainActivity main = startMain(new Intent(app, MainActivity.class)).get();
        ListView list = main.findViewById(R.id.contact_list);
        for (int i = 0; i < 100 && list.getAdapter().getCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Al Moss", ((TextView) first.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("A", ((TextView) first.findViewById(R.id.letter_view)).getText().toString());
        assertEquals("Bea Lane", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name_tv)).getText().toString());
        shadowOf(app).clearNextStartedActivities();
        first.findViewById(R.id.item_layout).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("+1 206-555-0122", ((CallLogBean) opened.getParcelableExtra("contact_alex")).getNumber());
    }

    @Test
    public void blockReminderOpensTheBlockTabOfTheRunningScreen() throws Exception {
        BlockSettingActivity settings = Robolectric.buildActivity(BlockSettingActivity.class).setup().get();
        ((Switch) settings.findViewById(R.id.block_call_switch)).setChecked(false);
        ActivityController<MainActivity> main = startMain(new Intent(app, MainActivity.class));
        CustomViewPager pager = main.get().findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        Notification reminder = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2);
        assertNotNull(reminder);
        shadowOf(app).clearNextStartedActivities();
        reminder.contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        // Robolectric applies no launch mode: the manifest's decides whether the running screen gets the tap
        int launchMode = app.getPackageManager().getActivityInfo(tapped.getComponent(), 0).launchMode;
        if (launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
            main.newIntent(tapped);
        } else {
            pager = startMain(tapped).get().findViewById(R.id.viewpager);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void copiedNumberIsLookedUpAndOfferedForSearch() throws Exception {
        ActivityController<MainActivity> main = startMain(new Intent(app, MainActivity.class));
        shadowOf(app).clearNextStartedActivities();
        ClipboardManager clipboard = (ClipboardManager) main.get().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("number", "+1 202 555 0143"));
        for (int i = 0; i < 100 && EzSearchContactsDao.get().findByOldTelNumber("+12025550143") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Capitol Dental", EzSearchContactsDao.get().findByOldTelNumber("+12025550143").getName());
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment offer = (DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("MainActivity");
        assertNotNull(offer);
        offer.getDialog().findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(EZSearchNumberActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("+12025550143", search.getStringExtra("searchnumber"));
        assertFalse(QuasaVelPrefs.hasCopiedNumber(app));
    }

    @Test
    public void promptsOpenWhereMainActivityOpensThem() {
        // the first visit asks for the notification permission; a caller already identified brings the rate prompt
        QuasaVelPrefs.setSpamNameCounts(app, 1);
        com.quasavel.whocalledme.util.AppUtils.firstLaunch = true; // a new process
        MainActivity main = startMain(new Intent(app, MainActivity.class)).get();
        assertEquals(NotifiManagePerActivity.class.getName(), nextScreen(main));
        assertEquals(RateActivity.class.getName(), nextScreen(main));
        // back, without the overlay permission, explains it once
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(OverAppActivity.class.getName(), nextScreen(main));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Intent.ACTION_MAIN, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void backupThenRestoreBringsBackBlockListAndSettings() throws Exception {
        BlockRecordStore store = new BlockRecordStore(app);
        BlockEntry entry = new BlockEntry();
        entry.setNumber("+12025550143");
        entry.setName("Capitol Dental");
        store.addBlack(entry);
        QuasaVelPrefs.setCopyNumberBlacklist(app, false);
        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class).setup().get();
        backup.findViewById(R.id.backup_now).performClick();
        // the first backup asks for the account
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.backup_ask_account)).setText("ann@example.com");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(backup, R.string.backup_done);

        store.deleteBlackByNumber("+12025550143");
        QuasaVelPrefs.setCopyNumberBlacklist(app, true);
        backup.findViewById(R.id.backup_restore).performClick();
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == ask; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Capitol Dental", store.getBlackList().get(0).getName());
        assertFalse(QuasaVelPrefs.isCopyNumberBlacklist(app));
    }

    @Test
    public void startKeepsTheCountrysMostReportedNumbers() throws Exception {
        startMain(new Intent(app, MainActivity.class));
        com.quasavel.whocalledme.model.EZSearchContacts kept = null;
        for (int i = 0; i < 100 && kept == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            kept = EzSearchContactsDao.get().findByOldTelNumber("13125550177");
        }
        assertNotNull(kept);
        assertEquals("Scam", kept.getType_label());
        assertEquals(null, EzSearchContactsDao.get().findByOldTelNumber("12025550143")); // not reported
    }

    private void waitForToast(Activity activity, int text) throws InterruptedException {
        for (int i = 0; i < 100 && !activity.getString(text).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(text), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
