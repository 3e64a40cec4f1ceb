package com.quasavel.whocalledme.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telecom.Call;
import android.telephony.SmsManager;
import android.widget.ListView;
import android.widget.TextView;

import com.quasavel.lookupserver.LookupServer;
import com.quasavel.whocalledme.PhoneProvider;
import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.mvc.controller.EZDialActivity;
import com.quasavel.whocalledme.mvc.controller.PhoneCallActivity;
import com.quasavel.whocalledme.receiver.NotificationReceiver;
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
import org.robolectric.shadows.CallDetailsBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import dialer.CallController;

/** The dial pad, the in-call service and screen, and the call notification's actions. */
@RunWith(RobolectricTestRunner.class)
public class DialerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** What the calls asked telecom to do, e.g. "answerCall", "holdCall". */
    private final List<String> telecom = new ArrayList<>();
    private LookupServer server;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        CallController.firstCall = CallController.secondCall = CallController.conferenceCall = null;
        PhoneCallActivity.callInProgress = false;
        java.io.File data = tmp.newFile("numbers.properties");
        Files.write(data.toPath(), String.join("\n", "n.12025550143.number=12025550143", "n.12025550143.name=Capitol Dental",
                "n.12025550143.cc=1", "n.12025550143.report.Telemarketing=3", "").getBytes(StandardCharsets.UTF_8));
        server = new LookupServer(0, data);
        server.start();
        System.setProperty(HttpClient.SERVER_PROPERTY, server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(HttpClient.SERVER_PROPERTY);
    }

    private Call newCall(String number, int state) throws Exception {
        Class<?> adapterType = Class.forName("com.android.internal.telecom.IInCallAdapter");
        Object binder = Proxy.newProxyInstance(adapterType.getClassLoader(), new Class<?>[]{adapterType}, (p, m, args) -> {
            telecom.add(m.getName());
            return null;
        });
        Class<?> inCallAdapter = Class.forName("android.telecom.InCallAdapter");
        Object adapter = ReflectionHelpers.callConstructor(inCallAdapter, ClassParameter.from(adapterType, binder));
        Call call = ReflectionHelpers.callConstructor(Call.class,
                ClassParameter.from(Class.forName("android.telecom.Phone"), null), ClassParameter.from(String.class, "call1"),
                ClassParameter.from(inCallAdapter, adapter), ClassParameter.from(String.class, "pkg"), ClassParameter.from(int.class, 35));
        shadowOf(call).setState(state);
        shadowOf(call).setDetails(CallDetailsBuilder.newBuilder().setHandle(Uri.parse("tel:" + number)).setState(state).build());
        return call;
    }

    /** An incoming call given to the service; returns the call screen it opens, set up and looked up. */
    private PhoneCallActivity ring(PhoneCallService service, Call call) throws Exception {
        service.onCallAdded(call);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhoneCallActivity.class.getName(), next.getComponent().getClassName());
        PhoneCallActivity screen = Robolectric.buildActivity(PhoneCallActivity.class, next).setup().get();
        TextView name = screen.findViewById(R.id.name_text);
        for (int i = 0; i < 400 && !"Capitol Dental".contentEquals(name.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen;
    }

    @Test
    public void typedDigitsListMatchesAndCallPlacesTheCall() {
        Robolectric.setupContentProvider(PhoneProvider.class, "call_log");
        Robolectric.setupContentProvider(PhoneProvider.class, "com.android.contacts");
        PhoneProvider.add("content://call_log/calls", "number", "+12025550143", "name", "", "date", 2);
        PhoneProvider.add("content://call_log/calls", "number", "+14155550123", "name", "", "date", 1);
        PhoneProvider.add("content://com.android.contacts/data", "data1", "(202) 555-0199", "display_name", "Ann Lee");
        EZDialActivity pad = Robolectric.buildActivity(EZDialActivity.class).setup().get();
        pad.findViewById(R.id.key_2).performClick();
        pad.findViewById(R.id.key_0).performClick();
        pad.findViewById(R.id.key_2).performClick();
        ListView list = pad.findViewById(R.id.dial_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ann Lee", ((java.util.Map<?, ?>) list.getAdapter().getItem(1)).get("name"));
        pad.findViewById(R.id.dial_call).performClick();
        Intent call = shadowOf(pad).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:202", call.getDataString());
    }

    @Test
    public void tappedMatchIsCalledOnceCallPermissionIsGranted() {
        Robolectric.setupContentProvider(PhoneProvider.class, "call_log");
        PhoneProvider.add("content://call_log/calls", "number", "+14155550123", "name", "", "date", 1);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.CALL_PHONE);
        EZDialActivity pad = Robolectric.buildActivity(EZDialActivity.class).setup().get();
        pad.findViewById(R.id.key_4).performClick();
        pad.findViewById(R.id.key_1).performClick();
        pad.findViewById(R.id.key_5).performClick();
        ListView list = pad.findViewById(R.id.dial_list);
        shadowOf(list).performItemClick(0);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(pad).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        pad.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(pad).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("+14155550123", call.getData().getSchemeSpecificPart());
    }

    @Test
    public void padAnswersDialIntents() {
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5551234"));
        dial.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(EZDialActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(dial, 0).activityInfo.name);
        EZDialActivity pad = Robolectric.buildActivity(EZDialActivity.class, dial).setup().get();
        assertTrue(((TextView) pad.findViewById(R.id.phone_number_text)).getText().toString().replaceAll("\\D", "").equals("5551234"));
    }

    @Test
    public void incomingCallOpensTheScreenWithTheServerRecord() throws Exception {
        // the token lookup rests until its wait time has passed, so the first lookup's record stays shown
        util.PrefsStore.setTokenSearchTime(RuntimeEnvironment.getApplication(), Long.MAX_VALUE);
        PhoneCallService service = Robolectric.buildService(PhoneCallService.class).create().get();
        Call call = newCall("+12025550143", Call.STATE_RINGING);
        PhoneCallActivity screen = ring(service, call);
        assertEquals(call, CallController.firstCall);
        assertEquals("Capitol Dental", ((TextView) screen.findViewById(R.id.name_text)).getText().toString());
        assertEquals("Telemarketing", ((TextView) screen.findViewById(R.id.spam_type_text)).getText().toString());
        assertEquals("3 reports", ((TextView) screen.findViewById(R.id.report_count_text)).getText().toString());
    }

    @Test
    public void outgoingCallWhileDiallingOpensTheCallingScreen() throws Exception {
        PhoneCallService service = Robolectric.buildService(PhoneCallService.class).create().get();
        service.onCallAdded(newCall("+12025550143", Call.STATE_DIALING));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PhoneCallActivity.class.getName(), next.getComponent().getClassName());
        PhoneCallActivity screen = Robolectric.buildActivity(PhoneCallActivity.class, next).setup().get();
        assertEquals(screen.getString(R.string.call_calling), ((TextView) screen.findViewById(R.id.duration_text)).getText().toString());
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.end_call_button).getVisibility());
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.incoming_panel).getVisibility());
    }

    @Test
    public void answerHoldMuteSpeakerAndEndActOnTheCall() throws Exception {
        PhoneCallService service = Robolectric.buildService(PhoneCallService.class).create().get();
        PhoneCallActivity screen = ring(service, newCall("+12025550143", Call.STATE_RINGING));
        screen.findViewById(R.id.answer_button).performClick();
        screen.findViewById(R.id.hold_button).performClick();
        screen.findViewById(R.id.mute_button).performClick();
        screen.findViewById(R.id.speaker_button).performClick();
        assertTrue(service.getCallAudioState().isMuted());
        assertEquals(android.telecom.CallAudioState.ROUTE_SPEAKER, service.getCallAudioState().getRoute());
        shadowOf(CallController.firstCall).setState(Call.STATE_HOLDING);
        screen.findViewById(R.id.end_call_button).performClick();
        assertEquals(java.util.Arrays.asList("answerCall", "holdCall", "disconnectCall"), telecom);
    }

    @Test
    public void quickReplySendsItsSms() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.SEND_SMS);
        PhoneCallService service = Robolectric.buildService(PhoneCallService.class).create().get();
        PhoneCallActivity screen = ring(service, newCall("+12025550143", Call.STATE_RINGING));
        screen.findViewById(R.id.quick_reply_btn).performClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.quick_reply_sms_1).performClick();
        assertEquals("+12025550143", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(screen.getString(R.string.quick_sms_one), shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertTrue(telecom.contains("rejectCall"));
    }

    @Test
    public void notificationDeclineEndsTheCall() throws Exception {
        PhoneCallService service = Robolectric.buildService(PhoneCallService.class).create().get();
        ring(service, newCall("+12025550143", Call.STATE_RINGING));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification incoming = shadowOf(nm).getNotification(util.CallScreenHelper.INCOMING_ID);
        assertNotNull(incoming);
        Intent decline = shadowOf(incoming.actions[1].actionIntent).getSavedIntent();
        assertEquals("com.quasavel.whocalledme.DECLINE", decline.getAction());
        new NotificationReceiver().onReceive(RuntimeEnvironment.getApplication(), decline);
        assertTrue(telecom.contains("rejectCall"));
        assertEquals(null, shadowOf(nm).getNotification(util.CallScreenHelper.INCOMING_ID));
    }
}
