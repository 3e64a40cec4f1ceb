package com.quasavel.whocalledme.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quasavel.lookupserver.LookupServer;
import com.quasavel.whocalledme.PhoneProvider;
import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.bean.SMSBean;
import com.quasavel.whocalledme.util.HttpClient;
import com.quasavel.whocalledme.util.Utils;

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
import java.util.concurrent.Callable;

/** The SMS jobs, from an SMS_RECEIVED broadcast on, against the stand-in lookup server. */
@RunWith(RobolectricTestRunner.class)
public class SmsJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LookupServer server;
    private File data;
    private Application app;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);
        Robolectric.setupContentProvider(PhoneProvider.class, "com.android.contacts");
        Robolectric.setupContentProvider(PhoneProvider.class, "sms");
        // thread 7: two messages with +12125550100
        PhoneProvider.add("content://sms", "thread_id", 7, "address", "+12125550100", "body", "Hello?", "type", 2, "date", 1000);
        PhoneProvider.add("content://sms", "thread_id", 7, "address", "+12125550100", "body", "You won", "type", 1, "date", 2000);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS);
        // the version the searches and reports send (the manifest names none)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        data = tmp.newFile("numbers.properties");
        Files.write(data.toPath(), String.join("\n",
                "n.12125550100.number=12125550100", "n.12125550100.cc=1", "n.12125550100.report.Scam=3",
                "n.14155550123.number=14155550123", "n.14155550123.cc=1", "").getBytes(StandardCharsets.UTF_8));
        server = new LookupServer(0, data);
        server.start();
        System.setProperty(HttpClient.SERVER_PROPERTY, server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(HttpClient.SERVER_PROPERTY);
    }

    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return true;
            Thread.sleep(25);
        }
        return false;
    }

    /** An SMS from +12125550100 ("Hi") arrives: the receiver's broadcast, then the service it starts. */
    private void receiveSms() throws Exception {
        byte[] pdu = hex("00040B912121550501F000006221610100000002C834");
        Intent sms = new Intent(SmsReceiver.SMS_RECEIVED).putExtra("pdus", new Object[]{pdu}).putExtra("format", "3gpp");
        app.sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
        Intent service;
        do service = shadowOf(app).getNextStartedService();
        while (!SmsSceneService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(SmsSceneService.class, service).create().startCommand(0, 1);
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    @Test
    public void spamSenderBringsPopupAndNotification() throws Exception {
        receiveSms();
        final Intent[] popup = new Intent[1];
        assertTrue(waitFor(() -> (popup[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(SmsReceiveActivity.class.getName(), popup[0].getComponent().getClassName());
        assertEquals("+12125550100", popup[0].getStringExtra("number"));
        assertEquals("Scam", popup[0].getStringExtra("type_lable"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void savedContactGetsNoPopup() throws Exception {
        PhoneProvider.add("content://com.android.contacts/data", "display_name", "Dentist", "data1", "+12125550100");
        receiveSms();
        assertTrue(!waitFor(() -> shadowOf(app).getNextStartedActivity() != null));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void viewOpensTheThreadWithItsTagAndItsCorrection() throws Exception {
        receiveSms();
        final Intent[] in = new Intent[1];
        assertTrue(waitFor(() -> (in[0] = shadowOf(app).getNextStartedActivity()) != null));
        org.robolectric.android.controller.ActivityController<SmsReceiveActivity> c = Robolectric.buildActivity(SmsReceiveActivity.class, in[0]).setup();
        SmsReceiveActivity popup = c.get();
        popup.findViewById(R.id.fl_more).performClick();
        Intent more = shadowOf(popup).getNextStartedActivity();
        assertEquals(MessageBoxListActivity.class.getName(), more.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<MessageBoxListActivity> b = Robolectric.buildActivity(MessageBoxListActivity.class, more).setup();
        MessageBoxListActivity box = b.get();
        ListView list = box.findViewById(R.id.message_list);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        assertEquals("Scam", ((TextView) box.findViewById(R.id.tv_sms_number_tip)).getText().toString());
        assertEquals("Not Scam", ((TextView) box.findViewById(R.id.tv_report_or_error)).getText().toString());

        box.findViewById(R.id.fl_report_or_error).performClick();
        Intent report = shadowOf(box).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<ReportNumberActivity> r = Robolectric.buildActivity(ReportNumberActivity.class, report).setup();
        View correction = r.get().findViewById(R.id.btn_normal);
        assertEquals(View.VISIBLE, correction.getVisibility());
        assertEquals("Not Scam", ((TextView) correction.findViewById(R.id.tv_tag_normal)).getText().toString());
        correction.performClick();
        assertTrue(waitFor(() -> new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)
                .contains("n.12125550100.report.Normal=1")));
        c.pause().stop().destroy();
        b.pause().stop().destroy();
        r.pause().stop().destroy();
    }

    @Test
    public void reportingTheSenderUpdatesTheServer() throws Exception {
        SMSBean bean = new SMSBean();
        bean.setAddress("+14155550123");
        Intent in = new Intent(app, ReportNumberActivity.class).putExtra("smsbean", bean);
        org.robolectric.android.controller.ActivityController<ReportNumberActivity> c = Robolectric.buildActivity(ReportNumberActivity.class, in).setup();
        c.get().findViewById(R.id.btn_scam).performClick();
        assertTrue(waitFor(() -> new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)
                .contains("n.14155550123.report.Scam=1")));
        assertTrue(waitFor(() -> Utils.checkReport("+14155550123")));
        assertTrue(waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "report_ok".equals(i.getAction()))));
        c.pause().stop().destroy();
    }
}
