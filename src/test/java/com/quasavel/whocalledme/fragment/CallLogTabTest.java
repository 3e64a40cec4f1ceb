package com.quasavel.whocalledme.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quasavel.lookupserver.LookupServer;
import com.quasavel.whocalledme.PhoneProvider;
import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.mvc.controller.BlockPermissionActivity;
import com.quasavel.whocalledme.mvc.controller.CallLogActivity;
import com.quasavel.whocalledme.mvc.controller.ContactActivity;
import com.quasavel.whocalledme.mvc.controller.ReportContactActivity;
import com.quasavel.whocalledme.mvc.controller.UnknownContactActivity;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.start.PermissionManageActivity;
import com.quasavel.whocalledme.util.DateFormatUtil;
import com.quasavel.whocalledme.util.EZSingletonHelper;
import com.quasavel.whocalledme.util.HappyBase64;
import com.quasavel.whocalledme.util.HttpClient;
import com.quasavel.whocalledme.util.QuasaVelPrefs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import block.BlockApi;

/**
 * The call-log tab (MainActivity tab 0) over the phone's call log (PhoneProvider) with a saved contact, a number
 * the lookup server knows and one it doesn't, and the number screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogTabTest {
    private static final String CONTACT = "5550001", KNOWN = "12125550100", UNKNOWN = "14155550999";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LookupServer server;
    private EZCallApplication app;
    private MainActivity main;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);
        app = (EZCallApplication) RuntimeEnvironment.getApplication();
        File data = tmp.newFile("numbers.properties");
        Files.write(data.toPath(), String.join("\n", "n.12125550100.number=12125550100", "n.12125550100.name=Acme Dental",
                "n.12125550100.cc=1", "n.12125550100.report.Telemarketing=2", "").getBytes(StandardCharsets.UTF_8));
        server = new LookupServer(0, data);
        server.start();
        System.setProperty(HttpClient.SERVER_PROPERTY, server.getUrl());
        Robolectric.setupContentProvider(PhoneProvider.class, "call_log");
        Robolectric.setupContentProvider(PhoneProvider.class, "com.android.contacts");
        call(CONTACT, CallLog.Calls.INCOMING_TYPE, 3000);
        call(KNOWN, CallLog.Calls.MISSED_TYPE, 2000);
        call(UNKNOWN, CallLog.Calls.OUTGOING_TYPE, 1000);
        ContentValues contact = new ContentValues();
        contact.put("contact_id", 7);
        contact.put("display_name", "Mom");
        contact.put("data1", CONTACT);
        app.getContentResolver().insert(Uri.parse("content://com.android.contacts/data"), contact);
        QuasaVelPrefs.setEnteredMain(app, true);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(HttpClient.SERVER_PROPERTY);
    }

    private void call(String number, int type, long ago) {
        ContentValues v = new ContentValues();
        v.put("number", number);
        v.put("type", type);
        v.put("date", System.currentTimeMillis() - ago);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
    }

    /** Lets the worker threads (query, lookup, contact names) and the main looper run. */
    private static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Starts the program's main screen with the phone permissions granted; tab 0 lists the calls. */
    private void startTab() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CALL_LOG);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        list = main.findViewById(R.id.call_log_listview);
    }

    /** Adds a second missed call from KNOWN today and an answered one two days ago, then starts the tab. */
    private void startTabWithRepeatedCalls() throws Exception {
        call(KNOWN, CallLog.Calls.MISSED_TYPE, 4000);
        call(KNOWN, CallLog.Calls.INCOMING_TYPE, 2 * 86400000L);
        startTab();
    }

    private int rows() {
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private String rowText(int index) {
        View row = list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
        return ((TextView) row.findViewById(R.id.name_tv)).getText() + " | " + ((TextView) row.findViewById(R.id.number_tv)).getText();
    }

    /** A row's call type, time or date, and count of calls (empty when it stands for one call). */
    private String rowCall(int index) {
        View row = list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
        TextView count = row.findViewById(R.id.call_count_tv);
        return ((TextView) row.findViewById(R.id.call_type_tv)).getText() + " | " + ((TextView) row.findViewById(R.id.call_time_tv)).getText()
                + " | " + (count.getVisibility() == View.VISIBLE ? count.getText() : "");
    }

    /** Taps row index (the header row not counted) and returns the screen it starts. */
    private Intent tapRow(int index) {
        int position = index + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    private int callsOf(String number) {
        try (Cursor c = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, "number=?", new String[]{number}, null)) {
            return c.getCount();
        }
    }

    private UnknownContactActivity openKnownNumber() throws Exception {
        startTab();
        Intent intent = tapRow(1);
        UnknownContactActivity screen = Robolectric.buildActivity(UnknownContactActivity.class, intent).setup().get();
        settle();
        return screen;
    }

    @Test
    public void callsOfOneNumberTypeAndDayShareARowWithTheirTypeTimeAndCount() throws Exception {
        startTabWithRepeatedCalls();
        assertEquals(4, rows());
        // newest first; a number with no contact and no record shows as itself
        assertEquals(UNKNOWN + " | " + UNKNOWN, rowText(0));
        String missed = app.getString(R.string.missed), incoming = app.getString(R.string.call_type_incoming);
        // today's calls show their time (seconds old: "0 Minute"), older ones their date
        String now = "0 " + app.getString(R.string.minute);
        assertEquals("Acme Dental | " + KNOWN + " · Telemarketing · 2 reports", rowText(1));
        assertEquals(missed + " | " + now + " | (2)", rowCall(1));
        assertEquals("Mom | " + CONTACT, rowText(2));
        assertEquals(incoming + " | " + now + " | ", rowCall(2));
        assertEquals("Acme Dental | " + KNOWN + " · Telemarketing · 2 reports", rowText(3));
        assertEquals(incoming + " | " + DateFormatUtil.formatRelativeDate(new Date(System.currentTimeMillis() - 2 * 86400000L)) + " | ",
                rowCall(3));
    }

    @Test
    public void missedFilterKeepsOnlyMissedCalls() throws Exception {
        startTab();
        main.findViewById(R.id.calllog_menu_button).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.filter_missed).performClick();
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals(KNOWN, ((CallLogBean) list.getAdapter().getItem(list.getHeaderViewsCount())).getNumber());
        assertEquals(3, QuasaVelPrefs.getCallType(app));
    }

    /** The repeated calls with the first row long-pressed into selection mode; deleting needs the default dialer. */
    private void selectingAmongRepeatedCalls() throws Exception {
        startTabWithRepeatedCalls();
        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(app.getPackageName());
        int first = list.getHeaderViewsCount();
        list.getOnItemLongClickListener().onItemLongClick(list, null, first, first);
    }

    @Test
    public void editModeDeleteRemovesTheCallFromTheProvider() throws Exception {
        selectingAmongRepeatedCalls();
        assertEquals(View.VISIBLE, main.findViewById(R.id.list_layout).getVisibility());
        tapRow(0);
        assertEquals("1/4", ((TextView) main.findViewById(R.id.selected_count_text)).getText().toString());
        main.findViewById(R.id.calllog_delete_button).performClick();
        // the other rows stay, and no empty row takes the deleted one's place
        assertEquals("0/3", ((TextView) main.findViewById(R.id.selected_count_text)).getText().toString());
        assertEquals(3, rows());
        assertEquals("Mom | " + CONTACT, rowText(1));
        settle();
        assertEquals(0, callsOf(UNKNOWN));
        assertEquals(3, callsOf(KNOWN));
        assertEquals(3, rows());
    }

    @Test
    public void aFilterAfterDeletingInSelectionModeDoesNotBringTheCallBack() throws Exception {
        selectingAmongRepeatedCalls();
        // Mom's incoming call goes; the incoming call from KNOWN two days ago stays
        tapRow(2);
        main.findViewById(R.id.calllog_delete_button).performClick();
        settle();
        main.findViewById(R.id.calllog_menu_button).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.filter_incoming).performClick();
        assertEquals(1, rows());
        assertEquals(KNOWN, ((CallLogBean) list.getAdapter().getItem(list.getHeaderViewsCount())).getNumber());
    }

    @Test
    public void deletingAContactKeepsAnotherContactOfTheSameName() throws Exception {
        PhoneProvider.add("content://com.android.contacts/data", "contact_id", 8, "display_name", "Mom", "data1", "5550002");
        startTab();
        ContactActivity screen = Robolectric.buildActivity(ContactActivity.class, tapRow(2)).setup().get();
        screen.findViewById(R.id.button_menu).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.menu_entry_delete).performClick();
        settle();
        com.rey.material.app.DialogFragment dialog = (com.rey.material.app.DialogFragment)
                screen.getSupportFragmentManager().getFragments().get(0);
        dialog.getDialog().findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        settle();
        Uri data = Uri.parse("content://com.android.contacts/data");
        try (Cursor deleted = app.getContentResolver().query(data, null, "data1=?", new String[]{CONTACT}, null);
             Cursor namesake = app.getContentResolver().query(data, null, "data1=?", new String[]{"5550002"}, null)) {
            assertEquals(0, deleted.getCount());
            assertEquals(1, namesake.getCount());
        }
    }

    @Test
    public void rowTapOpensContactOrUnknownNumberScreen() throws Exception {
        startTab();
        Intent unknown = tapRow(0);
        assertEquals(UnknownContactActivity.class.getName(), unknown.getComponent().getClassName());
        assertEquals(UNKNOWN, ((CallLogBean) unknown.getParcelableExtra("contact_alex")).getNumber());
        Intent contact = tapRow(2);
        assertEquals(ContactActivity.class.getName(), contact.getComponent().getClassName());
        ContactActivity screen = Robolectric.buildActivity(ContactActivity.class, contact).setup().get();
        assertEquals("Mom", ((TextView) screen.findViewById(R.id.nameText)).getText().toString());
    }

    @Test
    public void unknownNumberScreenShowsTheServersRecord() throws Exception {
        UnknownContactActivity screen = openKnownNumber();
        assertEquals("Acme Dental", ((TextView) screen.findViewById(R.id.contact_name)).getText().toString());
        assertEquals(app.getString(R.string.reports_text) + " 2 " + app.getString(R.string.reported_text) + " Telemarketing",
                ((TextView) screen.findViewById(R.id.times_reported_blocked)).getText().toString());
    }

    @Test
    public void reportFilesAReportOnTheServer() throws Exception {
        UnknownContactActivity screen = openKnownNumber();
        screen.findViewById(R.id.menu_button).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.report_menu_item).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReportContactActivity.class.getName(), intent.getComponent().getClassName());
        ReportContactActivity report = Robolectric.buildActivity(ReportContactActivity.class, intent).setup().get();
        report.findViewById(R.id.scam_option).performClick();
        settle();
        assertTrue(report.isFinishing());
        JSONObject record = new JSONObject(HappyBase64.happy_base64_decode(
                EZSingletonHelper.SearchNumber(KNOWN, "android", "uid", "1.0", "1", "1", "stamp", "1")));
        assertEquals("3", record.getString("report_count"));
    }

    @Test
    public void blockPutsTheNumberOnTheBlockList() throws Exception {
        UnknownContactActivity screen = openKnownNumber();
        screen.findViewById(R.id.block_btn).performClick();
        settle();
        com.rey.material.app.DialogFragment dialog = (com.rey.material.app.DialogFragment)
                screen.getSupportFragmentManager().getFragments().get(0);
        dialog.getDialog().findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        settle();
        boolean[] blocked = {false};
        BlockApi.checkBlocked(KNOWN, b -> blocked[0] = b);
        assertTrue(blocked[0]);
        // the block permission screen follows while the block permissions are missing
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BlockPermissionActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(BlockPermissionActivity.class, next).setup();
    }

    @Test
    public void callRecordsListsTheNumbersCalls() throws Exception {
        call(KNOWN, CallLog.Calls.INCOMING_TYPE, 5 * 86400000L);
        UnknownContactActivity screen = openKnownNumber();
        screen.findViewById(R.id.call_records_container).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(CallLogActivity.class.getName(), intent.getComponent().getClassName());
        CallLogActivity records = Robolectric.buildActivity(CallLogActivity.class, intent).setup().get();
        settle();
        ListView list = records.findViewById(R.id.call_log_list);
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            String shown = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_call_date)).getText().toString();
            assertFalse(shown.isEmpty());
            assertEquals(DateFormatUtil.formatRelativeDate(((CallLogBean) list.getAdapter().getItem(i)).getDate()), shown);
        }
    }

    @Test
    public void withoutCallLogPermissionTheHeaderOpensPermissionManage() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.permission_layout).getVisibility());
        main.findViewById(R.id.callog_permission_tip).performClick();
        Intent next;
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next != null && !PermissionManageActivity.class.getName().equals(next.getComponent().getClassName()));
        assertEquals(PermissionManageActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(PermissionManageActivity.class, next).setup();
    }
}
