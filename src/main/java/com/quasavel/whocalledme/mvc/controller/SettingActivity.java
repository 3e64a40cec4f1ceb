/*
 * Settings screen that shows the current country, language, last backup time and app info, and
 * opens further screens through a shared onClick dispatcher. onCreate resolves theme values, loads
 * the country codes and font, and sets up the back button, then bindViews wires the views and
 * showLanguageName fills in the language label. Two switches live here. One asks to make the app
 * the default dialer, using RoleManager on Android Q and later or a TelecomManager intent before
 * that. onActivityResult for request 970 then syncs that switch with the real state. The back
 * button and back key share one rule: the static AppUtils.openMainOnBack flag is consumed once to
 * route back to MainActivity, and finish sets AppUtils.settingsClosed.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.annotation.SuppressLint;
import android.app.role.RoleManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quasavel.whocalledme.backup.activitys.BackupActivity;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

import i4.Analytics;
import i4.AppUtils;
import i4.CountryCodeHelper;
import i4.DebugLog;
import i4.FontManager;
import i4.PrefsStore;
import i4.ThemeUtils;
import i4.TimeFormatter;

import j4.ConnectivityHelper;

import java.util.ArrayList;
import java.util.List;

import com.quasavel.whocalledme.R;

public class SettingActivity extends NormalBaseActivity implements View.OnClickListener {
    private Typeface typeface;
    /**
     * Country code list loaded by loadList in onCreate.
     */
    private List callerList;
    private TextView countryView;
    private TextView languageView;
    /**
     * Status bar color resolved from the theme in onCreate.
     */
    private int statusBarCllor;
    private TextView versionView;
    private TextView feedbackView;
    /**
     * Kept as a field so onActivityResult can resync it after the dialer request returns.
     */
    private MaterialSwitch dialerSwitch;

    /**
     * Theme-resolved icon that replaces the back button icon in right-to-left layouts.
     */
    private int iconResId;

    private void goToMain() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        finish();
    }

    /**
     * Looks up the settings rows, sets up both switches and the backup-time and country labels,
     * and routes row clicks either to this activity's onClick or to an inline listener. Must run
     * after typeface is loaded in onCreate, because it applies that font.
     */
    private void bindViews() {
        View manage = findViewById(R.id.manage_profiles);

        TextView settingsText = findViewById(R.id.menu_settings_text);
        TextView callerSettingsLabel = findViewById(R.id.caller_settings_textview);
        TextView manage_profilesLabel = findViewById(R.id.manage_profiles_text);
        countryView = findViewById(R.id.country_textview);
        TextView dialerText = findViewById(R.id.default_dialer_text);
        TextView myBlockListText = findViewById(R.id.myblocklist_text);

        TextView aboutText = findViewById(R.id.about_textview);

        TextView feedbackText = findViewById(R.id.feedback_textview);
        TextView backUp = findViewById(R.id.backup_textview);
        TextView backupTime = findViewById(R.id.backup_time_textview);
        TextView languageLabel = findViewById(R.id.language_textview);
        languageView = findViewById(R.id.language_label);
        TextView rateRext = findViewById(R.id.rate_app_textview);
        versionView = findViewById(R.id.app_version_label);
        feedbackView = findViewById(R.id.app_feedback_label);
        dialerSwitch = findViewById(R.id.default_dialer_switcher);


        // When the app is already the default dialer, the switch is locked on by making it
        // unclickable; otherwise it starts unchecked.
        if (ConnectivityHelper.isDefaultDialer(getApplicationContext())) {
            dialerSwitch.setChecked(true);
            dialerSwitch.setClickable(false);
        } else {
            dialerSwitch.setChecked(false);
        }
        // Only turning the switch on acts. Turning it off, including the setChecked(false) resets
        // below, re-enters this listener with isChecked false and does nothing.
        dialerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!ConnectivityHelper.isDefaultDialer(getApplicationContext())) {
                        try {
                            // On Q and later the dialer role is requested through RoleManager;
                            // older versions fall back to the TelecomManager change-default-dialer
                            // intent carrying this package name.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                RoleManager roleManager = getSystemService(RoleManager.class);
                                // Request the dialer role only if it exists on this device
                                // and isn't held yet.
                                if (roleManager != null && roleManager.isRoleAvailable(
                                        RoleManager.ROLE_DIALER)) {
                                    // When the role is already held, this only logs and the switch
                                    // stays checked.
                                    if (roleManager.isRoleHeld(RoleManager.ROLE_DIALER)) {
                                        if (DebugLog.enabled)
                                            DebugLog.log("default_dialer", "This app is the default dialer app");

                                    } else {
                                        if (DebugLog.enabled)
                                            DebugLog.log("default_dialer", "This app isn't the default dialer app");

                                        // Request code 970 must match the case in
                                        // onActivityResult, which reads the dialer state back into
                                        // the switch.
                                        Intent roleManagerIntent = roleManager
                                                .createRequestRoleIntent(RoleManager.ROLE_DIALER);
                                        startActivityForResult(roleManagerIntent,
                                                970);
                                    }
                                } else {
                                    // When the device has no dialer role, the switch is reverted
                                    // because no request can be made.
                                    dialerSwitch.setChecked(false);
                                }
                            } else {
                                Intent setDefaultDialerIntent =
                                        new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
                                setDefaultDialerIntent.putExtra(
                                        TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME,
                                        getPackageName());
                                startActivityForResult(setDefaultDialerIntent, 970);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            dialerSwitch.setChecked(false);
                        }

                    }
                }
            }
        });

        TextView label = findViewById(R.id.spam_calls_label);
        label.setTypeface(FontManager.getTypeface());
        // A stored time of 0 means no backup is recorded, so the current time is formatted in its
        // place. Either way the label is a fixed prefix string, a space and the formatted time.
        long scanTime = PrefsStore.getLastBackupTime(getApplicationContext());
        if (scanTime == 0L) {
            backupTime.setText(getResources().getString(2131952039) + " "
                    + TimeFormatter.format(System.currentTimeMillis()));
        } else {
            backupTime.setText(getResources().getString(2131952039) + " "
                    + TimeFormatter.format(scanTime));
        }
        TextView privacyPolicy = findViewById(R.id.privacy_textview);

        View countryCode = findViewById(R.id.country_code);
        View about = findViewById(R.id.about);
        View callSettings = findViewById(R.id.caller_settings);
        View rate = findViewById(R.id.rate_app);
        View feedback = findViewById(R.id.feedback);
        View language = findViewById(R.id.language);
        View backup = findViewById(R.id.backup);


        // These rows share this activity's onClick; the country row below gets its own listener
        // instead.
        manage.setOnClickListener(this);
        about.setOnClickListener(this);
        callSettings.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);
        rate.setOnClickListener(this);
        feedback.setOnClickListener(this);
        language.setOnClickListener(this);
        backup.setOnClickListener(this);

        countryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, SwitchCCActivity.class));
                Analytics.getInstance().logEvent("defaults_cc_click");
            }
        });

        // A null or empty country name falls back to a fixed string resource; onResume repeats
        // this check on every return to the screen.
        String countyName = CountryCodeHelper.getCountryInfo(this).getCountry_name();
        if (countyName != null && !"".equals(countyName)) {
            countryView.setText(CountryCodeHelper.getCountryInfo(this).getCountry_name());
        } else {
            countryView.setText(getResources().getString(2131952337));
        }
        // The switch mirrors PrefsStore's spam switch and writes each toggle straight back to it,
        // so no separate save step is needed.
        MaterialSwitch removeAds = findViewById(R.id.remove_ads_switcher);
        if (PrefsStore.isSpamSwitchOn(this)) {
            removeAds.setChecked(true);
        } else {
            removeAds.setChecked(false);
        }
        removeAds.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefsStore.setSpamSwitchOn(getApplicationContext(), true);

                } else {
                    PrefsStore.setSpamSwitchOn(getApplicationContext(), false);
                }
            }
        });

        // typeface is null when the asset failed to load in onCreate; the labels are still set,
        // and any exception here is printed and ignored.
        try {
            settingsText.setTypeface(typeface);
            dialerText.setTypeface(typeface);
            myBlockListText.setTypeface(typeface);
            callerSettingsLabel.setTypeface(typeface);
            countryView.setTypeface(typeface);
            manage_profilesLabel.setTypeface(typeface);
            privacyPolicy.setTypeface(typeface);
            feedbackText.setTypeface(typeface);
            aboutText.setTypeface(typeface);

            backUp.setTypeface(typeface);
            backupTime.setTypeface(typeface);

            languageLabel.setTypeface(typeface);
            languageView.setTypeface(typeface);
            rateRext.setTypeface(typeface);
            versionView.setTypeface(typeface);
            feedbackView.setTypeface(typeface);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the stored language code to a fixed display name for 19 codes; any other code leaves
     * languageView unchanged. "in" and "iw" are the older codes that java.util.Locale has used for
     * Indonesian and Hebrew, so the stored value is matched against those. Needs bindViews to have
     * assigned languageView first.
     */
    private void showLanguageName() {
        String code = PrefsStore.getLanguage(getApplicationContext());
        if ("en".equals(code)) {
            languageView.setText("English");
        } else if ("ar".equals(code)) {
            languageView.setText("\u0627\u0644\u0639\u0631\u0628\u064a\u0629");
        } else if ("tr".equals(code)) {
            languageView.setText("T\u00fcrk");
        } else if ("es".equals(code)) {
            languageView.setText("Espanol");
        } else if ("pt".equals(code)) {
            languageView.setText("Portugu\u00eas");
        } else if ("hi".equals(code)) {
            languageView.setText("\u0939\u093f\u0928\u094d\u0926\u0940");
        } else if ("in".equals(code)) {
            languageView.setText("Indonesia");
        } else if ("fr".equals(code)) {
            languageView.setText("Fran\u00e7ais");
        } else if ("de".equals(code)) {
            languageView.setText("Deutsch");
        } else if ("it".equals(code)) {
            languageView.setText("Italiano");
        } else if ("ru".equals(code)) {
            languageView.setText("\u0440\u0443\u0441\u0441\u043a\u0438\u0439");
        } else if ("iw".equals(code)) {
            languageView.setText("\u05e2\u05b4\u05d1\u05b0\u05e8\u05b4\u05d9\u05ea");
        } else if ("fa".equals(code)) {
            languageView.setText("\u0641\u0627\u0631\u0633\u06cc");
        } else if ("ur".equals(code)) {
            languageView.setText("\u0627\u0631\u062f\u0648");
        } else if ("uz".equals(code)) {
            languageView.setText("O\u2019zbek");
        } else if ("ms".equals(code)) {
            languageView.setText("Melayu");
        } else if ("mr".equals(code)) {
            languageView.setText("\u092e\u0930\u093e\u0920\u0940");
        } else if ("gu".equals(code)) {
            languageView.setText("\u0a97\u0ac1\u0a9c\u0ab0\u0abe\u0aa4\u0ac0");
        } else if ("bn".equals(code)) {
            languageView.setText("\u09ac\u09be\u0982\u09b2\u09be \u09ad\u09be\u09b7\u09be");
        }

    }

    /**
     * Returns the helper's country codes, or an empty list when loading throws, so callers never
     * get an exception from here.
     */
    public List loadList() {

        List list = new ArrayList();
        try {
            list = CountryCodeHelper.getCountryCodes(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Every path that closes this screen through finish, including the back handling and the
     * language row, sets AppUtils.settingsClosed.
     */
    @Override
    public void finish() {
        super.finish();

        AppUtils.settingsClosed = true;
    }

    /**
     * The result code is ignored; for request 970 the switch is set from the actual default-dialer
     * state, since that is what decides whether the request worked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 970:
                if (ConnectivityHelper.isDefaultDialer(getApplicationContext())) {
                    dialerSwitch.setChecked(true);
                } else {
                    dialerSwitch.setChecked(false);
                }

                break;


            default:
                break;
        }
    }

    @SuppressLint("PrivateResource")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.manage_profiles: {
                Intent mIntent = new Intent(this, ManageActivity.class);
                startActivity(mIntent);
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                break;
            }
            case R.id.about: {
                Intent mIntent = new Intent(this, AboutActivity.class);
                startActivity(mIntent);
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                break;
            }
            case R.id.caller_settings: {
                Intent mIntent = new Intent(this, CallerActivity.class);
                startActivity(mIntent);
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                break;
            }
            case R.id.privacy_textview: {
                Intent viewIntent;
                try {
                    viewIntent = new Intent();
                    viewIntent.setAction("android.intent.action.VIEW");
                    viewIntent.setData(Uri.parse("https://www.app.example/privacy.html"));
                    // The browser intent is started only when some activity can handle it, so a
                    // device without one does nothing here.
                    if (viewIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(viewIntent);
                        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.backup: {
                Intent mIntent = new Intent(getApplicationContext(), BackupActivity.class);
                startActivity(mIntent);
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                break;
            }

            case R.id.feedback: {
                try {
                    // First tries a mailto SENDTO intent with subject, body and recipient. If
                    // starting it throws, an ACTION_SEND intent with type message/rfc822 is
                    // offered through a chooser instead. The fade is applied after either attempt.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Caller ID-Feedback");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, AppUtils.getFeedbackBody());
                    String[] emails = {"feedback@app.example"};
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, emails);
                    startActivity(emailIntent);
                } catch (Exception ex) {
                    try {
                        String[] emails = {"feedback@app.example"};
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("message/rfc822");
                        intent.putExtra(Intent.EXTRA_EMAIL, emails);
                        intent.putExtra(Intent.EXTRA_SUBJECT,
                                "Caller ID-Feedback");
                        intent.putExtra(Intent.EXTRA_TEXT,
                                AppUtils.getFeedbackBody());
                        intent = Intent.createChooser(intent, "E-mail");
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                break;
            }
            case R.id.language: {
                Intent mIntent = new Intent(getApplicationContext(), SwitchLanguageActivity.class);
                startActivity(mIntent);
                // Settings finishes after opening the language screen, so it does not stay on the
                // back stack.
                finish();
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558466);
        statusBarCllor = ThemeUtils.getThemeColor(SettingActivity.this, 2130969088, 2131099797);
        iconResId = ThemeUtils.getThemeResId(SettingActivity.this, 2130968661, 2131230904);
        try {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarCllor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isRTL = AppUtils.isRtl(getApplicationContext());
        if (isRTL) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        callerList = loadList();
        try {
            // A font that fails to load leaves typeface null; the error is printed and setup
            // carries on.
            typeface = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }
        MaterialButton backButton = findViewById(R.id.back_btn);
        if (AppUtils.isRtl(getApplicationContext())) {
            backButton.setIconResource(iconResId);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // openMainOnBack is cleared before use, so only the first back after it was set
                // returns to MainActivity; later backs just finish.
                if (AppUtils.openMainOnBack) {
                    AppUtils.openMainOnBack = false;
                    goToMain();
                } else {
                    finish();
                }
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            }
        });
        bindViews();
        showLanguageName();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Unlike the back button, every back key event is consumed here, including repeats, and
        // routed through the same openMainOnBack rule.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (AppUtils.openMainOnBack) {
                AppUtils.openMainOnBack = false;
                goToMain();
            } else {
                finish();
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {

        // The country label is refreshed on each resume, so a change made on the country screen
        // shows when the user comes back. The same fallback as bindViews applies.
        super.onResume();
        String name = CountryCodeHelper.getCountryInfo(this).getCountry_name();
        countryView.setText(name != null && !"".equals(name) ? name
                : getResources().getString(2131952337));
    }

}
