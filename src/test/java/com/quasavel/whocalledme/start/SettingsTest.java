package com.quasavel.whocalledme.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.firebase.ui.auth.KickoffActivity;
import com.quasavel.lookupserver.LookupServer;
import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.mvc.controller.FeedBackActivity;
import com.quasavel.whocalledme.mvc.controller.RateActivity;
import com.quasavel.whocalledme.util.AppUtils;
import com.quasavel.whocalledme.util.ConfigManager;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Properties;

/** The settings screen and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LookupServer server;
    private File data;

    @Before
    public void setUp() throws Exception {
        // no lifecycle-process provider: the activities left started here must not hold ProcessLifecycleOwner
        // in "started" for later tests (its counters are static)
        data = tmp.newFile("numbers.properties");
        Files.write(data.toPath(), String.join("\n",
                "n.12125550100.number=12125550100", "n.12125550100.name=Acme Dental", "n.12125550100.cc=1",
                "n.442079460000.number=442079460000", "n.442079460000.name=London Cafe", "n.442079460000.cc=44",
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

    private static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String record(File data, String key) throws Exception {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(data)) {
            p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        }
        return p.getProperty(key, "");
    }

    /** Runs the main looper and the app's own threads until the condition holds. */
    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Settings, Language, the given row: the settings screen that the switch reopens. */
    private static SettingActivity pickLanguage(int row) {
        SettingActivity setting = settings();
        setting.findViewById(R.id.layout_manage_language_preference).performClick();
        SwitchLanguageActivity languages = next(setting, SwitchLanguageActivity.class);
        languages.findViewById(row).performClick();
        return next(languages, SettingActivity.class);
    }

    /**
     * Back from the changed settings starts the main screen. Robolectric applies no launch mode: the manifest's decides
     * whether the main screen running below Settings only gets the intent or a new one is built.
     */
    private static MainActivity backToMain(SettingActivity setting, ActivityController<MainActivity> running) throws Exception {
        setting.findViewById(R.id.btn_back_preference).performClick();
        Intent intent = shadowOf(setting).getNextStartedActivity();
        int launchMode = setting.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        MainActivity main;
        if (launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE) {
            running.newIntent(intent);
            main = running.get();
        } else {
            main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return main;
    }

    private static void assertMainReads(MainActivity main, String phoneTab, String settingsItem, int direction) {
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(phoneTab, pager.getAdapter().getPageTitle(0).toString());
        assertEquals(settingsItem, ((TextView) main.findViewById(R.id.setting_text)).getText().toString());
        assertEquals(direction, main.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void switchingLanguageChangesSettingsAndTheMainScreen() throws Exception {
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        SettingActivity setting = pickLanguage(R.id.fl_switch_language_arabic);
        assertTrue(((TextView) setting.findViewById(R.id.tv_notice_name_setting)).getText().toString().startsWith("آخر تحديث"));
        assertEquals("العربية", ((TextView) setting.findViewById(R.id.txt_choose_language_preference_desc)).getText().toString());
        assertEquals(View.LAYOUT_DIRECTION_RTL, setting.getWindow().getDecorView().getLayoutDirection());

        setting = pickLanguage(R.id.fl_switch_language_french);
        assertTrue(((TextView) setting.findViewById(R.id.tv_notice_name_setting)).getText().toString().startsWith("Dernière mise à jour"));
        assertEquals("Langue", ((TextView) setting.findViewById(R.id.txt_choose_language_preference)).getText().toString());
        assertEquals(View.LAYOUT_DIRECTION_LTR, setting.getWindow().getDecorView().getLayoutDirection());
        assertMainReads(backToMain(setting, running), "Téléphone", "Paramètres", View.LAYOUT_DIRECTION_LTR);
        assertMainReads(backToMain(pickLanguage(R.id.fl_switch_language_hebrew), running), "טלפון", "הגדרות", View.LAYOUT_DIRECTION_RTL);
        assertMainReads(backToMain(pickLanguage(R.id.fl_switch_language_english), running), "Phone", "Settings", View.LAYOUT_DIRECTION_LTR);
    }

    @Test
    public void chosenCountryCodeIsTheCcOfTheNextLookup() throws Exception {
        SettingActivity setting = settings();
        setting.findViewById(R.id.layout_default_cc_dialog_list).performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_cc_dialog);
        int uk = 2; // United Kingdom in assets/country_codes.json
        list.performItemClick(list.getChildAt(uk), uk, uk);
        assertEquals("United Kingdom", ((TextView) setting.findViewById(R.id.tv_defualt_cc_setting)).getText().toString());
        // the caller-ID window's lookup: default_cc and cc from the settings
        String cc = ConfigManager.getInstance(setting).getDefaultCc();
        JSONObject answer = new JSONObject(HappyBase64.happy_base64_decode(
                EZSingletonHelper.SearchNumber("020 7946 0000", "android", "uid1", "1.0", cc, cc, "stamp", "1")));
        assertEquals("London Cafe", answer.getString("name"));
    }

    @Test
    public void countryCodeScreenSavesTheTappedCountry() {
        com.quasavel.whocalledme.mvc.controller.SwitchCCActivity screen = Robolectric.buildActivity(
                com.quasavel.whocalledme.mvc.controller.SwitchCCActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listview_cc);
        shadowOf(list).populateItems();
        list.getChildAt(2).findViewById(R.id.layout_current_cc).performClick();
        assertEquals("United Kingdom", EZSingletonHelper.getCurrentCode(screen).getCountry_name());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void callerIdOffForContactsIsStoredForThePhoneStateService() {
        SettingActivity setting = settings();
        setting.findViewById(R.id.layout_manage_caller_preference).performClick();
        CallerActivity caller = next(setting, CallerActivity.class);
        assertTrue(QuasaVelPrefs.isShowXuanFuCBlacklist(caller));
        caller.findViewById(R.id.caller_id_contacts_switch).performClick();
        assertFalse(QuasaVelPrefs.isShowXuanFuCBlacklist(caller));
        assertTrue(QuasaVelPrefs.isShowXuanFuBlacklist(caller));
    }

    /** Manage my number: the row, then the phone sign-in stand-in with the number typed in. */
    private ManageActivity signIn(ManageActivity manage, int row) {
        manage.findViewById(row).performClick();
        Intent signIn = shadowOf(manage).getNextStartedActivity();
        KickoffActivity kickoff = Robolectric.buildActivity(KickoffActivity.class, new Intent(signIn)).setup().get();
        ((EditText) kickoff.findViewById(android.R.id.edit)).setText("+12125550100");
        kickoff.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(manage).receiveResult(signIn, shadowOf(kickoff).getResultCode(), shadowOf(kickoff).getResultIntent());
        return manage;
    }

    @Test
    public void manageMyNumberRenamesItAndDeletesIt() throws Exception {
        SettingActivity setting = settings();
        setting.findViewById(R.id.layout_manage_setting).performClick();
        ManageActivity manage = next(setting, ManageActivity.class);
        signIn(manage, R.id.ll_rectify);
        ManageDataActivity edit = next(manage, ManageDataActivity.class);
        ((EditText) edit.findViewById(R.id.et_phone)).setText("Acme Dental Clinic");
        ((EditText) edit.findViewById(R.id.et_email)).setText("desk@acme.example");
        edit.findViewById(R.id.layout_photo).performClick();
        waitUntil(() -> {
            try { return "Acme Dental Clinic".equals(record(data, "n.12125550100.name")); } catch (Exception e) { return false; }
        });

        QuasaVelPrefs.setVerifyPhoneTime(0);
        signIn(manage, R.id.ll_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> {
            try { return "".equals(record(data, "n.12125550100.name")); } catch (Exception e) { return false; }
        });
        waitUntil(() -> manage.getString(R.string.toast_delete_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aDeleteThatDoesNotReachTheServerIsNotReportedDone() throws Exception {
        SettingActivity setting = settings();
        setting.findViewById(R.id.layout_manage_setting).performClick();
        ManageActivity manage = next(setting, ManageActivity.class);
        server.stop();
        signIn(manage, R.id.ll_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertFalse(manage.getString(R.string.toast_delete_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pickedPhotoIsUploaded() throws Exception {
        File photo = tmp.newFile("me.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        ManageDataActivity edit = Robolectric.buildActivity(ManageDataActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManageDataActivity.class).putExtra("phone_number", "+12125550100")).setup().get();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        edit.findViewById(R.id.iv_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_select_photo).performClick();
        Intent gallery = shadowOf(edit).getNextStartedActivity();
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ((EditText) edit.findViewById(R.id.et_phone)).setText("Acme Dental");
        ((EditText) edit.findViewById(R.id.et_email)).setText("desk@acme.example");
        edit.findViewById(R.id.layout_photo).performClick();
        waitUntil(() -> {
            try { return record(data, "n.12125550100.avatar").endsWith("/avatar/12125550100.jpg"); } catch (Exception e) { return false; }
        });
    }

    @Test
    public void fiveStarsOpenTheStoreAndFewerLeadToFeedback() {
        RateActivity rate = Robolectric.buildActivity(RateActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        rate.findViewById(R.id.star_view_5).performClick();
        Intent store = shadowOf(rate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=" + rate.getPackageName()));
        assertTrue(rate.isFinishing());

        rate = Robolectric.buildActivity(RateActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        rate.findViewById(R.id.star_view_3).performClick();
        rate.findViewById(R.id.button_ok).performClick();
        FeedBackActivity feedback = next(rate, FeedBackActivity.class);
        feedback.findViewById(R.id.btn_ok).performClick();
        assertTrue(shadowOf(feedback).getNextStartedActivity().getDataString().endsWith("details?id=" + rate.getPackageName()));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutPrivacyPolicyAndCopyNumberSwitch() {
        SettingActivity setting = settings();
        setting.findViewById(R.id.layout_manage_about_preference).performClick();
        next(setting, AboutActivity.class);
        installViewer(setting, "org.example.browser", "https");
        setting.findViewById(R.id.txt_privacy_policy_setting).performClick();
        Intent browser = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.callerapp.example/privacy.html", browser.getDataString());

        boolean before = QuasaVelPrefs.isCopyNumberBlacklist(setting);
        ((com.rey.material.widget.Switch) setting.findViewById(R.id.setting_number_copy_switch)).setChecked(!before);
        assertEquals(!before, QuasaVelPrefs.isCopyNumberBlacklist(setting));
    }

    @Test
    public void shareOffersTheAppLinkAndRateOpensTheStorePage() {
        SettingActivity setting = settings();
        setting.findViewById(R.id.layout_manage_share_preference).performClick();
        Intent chooser = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + setting.getPackageName()));

        installViewer(setting, "org.example.store", "market");
        setting.findViewById(R.id.layout_manage_rate_preference).performClick();
        Intent store = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + setting.getPackageName(), store.getDataString());
    }

    /** Installs an app that opens links of the scheme, as a browser or a store does. */
    private static void installViewer(SettingActivity setting, String packageName, String scheme) {
        android.content.ComponentName app = new android.content.ComponentName(packageName, packageName + ".Main");
        shadowOf(setting.getPackageManager()).addActivityIfNotPresent(app);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(setting.getPackageManager()).addIntentFilterForActivity(app, filter);
    }
}
