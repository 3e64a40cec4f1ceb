/*
 * Builds the settings screen and keeps it in step with stored preferences. onCreate loads the
 * calling-code country list into ccList and a typeface, then initViews binds views, reads
 * preferences and attaches listeners, and updateLanguageText shows the language name. Picking a
 * country in the dialog saves it through ConfigManager. If the shown name changed and the network
 * is up, it starts CcLookupTask. When the dialog is dismissed it runs ReloadSpamListTask, which
 * clears EzSearchContactsDao in the background, sends a local reload broadcast and issues a server
 * request. ccList is shared by the dialog, its adapter, the click handler and the height rule.
 */
package com.quasavel.whocalledme.start;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.backup.activitys.BackupActivity;
import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.util.AppLog;
import com.quasavel.whocalledme.util.DateFormatUtil;
import com.quasavel.whocalledme.util.ViewUtil;
import com.quasavel.whocalledme.util.ConfigManager;
import com.quasavel.whocalledme.util.AnalyticsManager;
import com.quasavel.whocalledme.util.QuasaVelPrefs;
import com.quasavel.whocalledme.util.ServerRequestUtil;
import com.quasavel.whocalledme.util.FontUtil;
import com.quasavel.whocalledme.util.LibraryFonts;
import com.quasavel.whocalledme.util.AppUtils;
import app.database.EzSearchContactsDao;
import task.CcLookupTask;
import model.DefaultCcItem;
import com.rey.material.app.Dialog;
import com.rey.material.widget.ImageButton;
import com.rey.material.widget.Switch;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Settings screen: default calling-code country, the copy-number switch, language, backup and
 * links to other screens. Back and the back key return to MainActivity when AppUtils.languageChanged
 * is set; otherwise they just finish.
 */
public class SettingActivity extends NormalBaseActivity implements
        View.OnClickListener {

    private LImageButton backButton;
    /**
     * Loaded from assets in onCreate before initViews runs; it stays null if loading throws, and
     * initViews still applies it to every label.
     */
    private Typeface robotoTypeface;
    private TextView spamMessageText;
    private TextView defaultCcText;
    private ImageButton defaultCcButton;
    /**
     * Filled once in onCreate and never replaced; positions in this list are the row positions in
     * the country dialog, so the adapter and the click handler index it the same way.
     */
    private List<DefaultCcItem> ccList;
    /**
     * A new dialog is built on every showCcDialog call, and this field always holds the latest
     * one.
     */
    private Dialog ccDialog;
    private ListView ccListView;
    private TextView defaultCcLabel;
    private ImageButton aboutButton, callerButton, shareButton, rateButton, languageButton, backupButton;
    private com.rey.material.widget.TextView privacyPolicyText;
    private TextView copyNumberText, copyNumberDescText, settingTitleText, aboutText, aboutDescText, noticeTimeText, lastUpdatedText;
    private Switch copyNumberSwitch;
    private TextView languageText, languageDescText, backupText;
    private ImageButton manageButton;

    /**
     * Must run after setContentView and after robotoTypeface is set, since it reads both. The
     * navigation rows get this activity as their listener, so their clicks go to the onClick
     * switch. The country row and the copy switch get their own anonymous listeners.
     */
    private void initViews() {
        manageButton = (ImageButton) findViewById(R.id.layout_manage_setting);
        settingTitleText = (TextView) findViewById(R.id.txt_growth_hackers_setting);
        spamMessageText = (TextView) findViewById(R.id.tv_spam_message_setting);
        defaultCcLabel = (TextView) findViewById(R.id.txt_default_cc);
        defaultCcText = (TextView) findViewById(R.id.tv_defualt_cc_setting);
        copyNumberText = (TextView) findViewById(R.id.txt_copy_number_setting);
        copyNumberDescText = (TextView) findViewById(R.id.txt_copy_number_desc_setting);
        aboutText = (TextView) findViewById(R.id.txt_about_preference);
        aboutDescText = (TextView) findViewById(R.id.txt_about_preference_desc);

        noticeTimeText = (TextView) findViewById(R.id.tv_notice_time_setting);
        lastUpdatedText = (TextView) findViewById(R.id.tv_notice_name_setting);
        // This title uses FontUtil's regular typeface rather than robotoTypeface.
        TextView txDefaultCCTitle = ((TextView) findViewById(R.id.tv_default_cc_title));
        txDefaultCCTitle.setTypeface(FontUtil.getRegularTypeface());
        // Fall back to the current time when the blacklist has never been updated
        long clickTime = QuasaVelPrefs.getClickTimeBlacklist(getApplicationContext());
        // A stored value of 0 is read as "never updated".
        if (clickTime == 0) {
            lastUpdatedText.setText(getResources().getString(R.string.setting_my_blacklist_last_updated) + " " + DateFormatUtil.formatDate(System.currentTimeMillis()));
        } else {
            lastUpdatedText.setText(getResources().getString(R.string.setting_my_blacklist_last_updated) + " " + DateFormatUtil.formatDate(clickTime));
        }
        privacyPolicyText = (com.rey.material.widget.TextView) findViewById(R.id.txt_privacy_policy_setting);
        defaultCcButton = (ImageButton) findViewById(R.id.layout_default_cc_dialog_list);
        aboutButton = (ImageButton) findViewById(R.id.layout_manage_about_preference);
        callerButton = (ImageButton) findViewById(R.id.layout_manage_caller_preference);
        shareButton = (ImageButton) findViewById(R.id.layout_manage_share_preference);
        rateButton = (ImageButton) findViewById(R.id.layout_manage_rate_preference);
        languageButton = (ImageButton) findViewById(R.id.layout_manage_language_preference);


        languageText = (TextView) findViewById(R.id.txt_choose_language_preference);
        languageDescText = (TextView) findViewById(R.id.txt_choose_language_preference_desc);
        backupButton = (ImageButton) findViewById(R.id.layout_manage_backup);
        backupText = (TextView) findViewById(R.id.txt_backup);
        manageButton.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
        callerButton.setOnClickListener(this);

        privacyPolicyText.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        languageButton.setOnClickListener(this);

        backupButton.setOnClickListener(this);

        // Kept out of the onClick switch; each tap opens a freshly built dialog and logs an
        // analytics event.
        defaultCcButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showCcDialog();
                AnalyticsManager.getInstance().logEvent("defaults_cc_click");
            }
        });

        String ccfromConfig = ConfigManager.getInstance(this).getName();
        // Both null and empty names fall back to the bundled default name string.
        if (ccfromConfig == null || "".equals(ccfromConfig)) {
            defaultCcText.setText(getResources().getString(R.string.default_cc_name));
        } else {
            defaultCcText.setText(ConfigManager.getInstance(this).getName());
        }
        copyNumberSwitch = findViewById(R.id.setting_number_copy_switch);
        // The initial state is set before the listener is attached, so this setChecked does not
        // write the same value back to preferences.
        if (QuasaVelPrefs.isCopyNumberBlacklist(this)) {
            copyNumberSwitch.setChecked(true);
        } else {
            copyNumberSwitch.setChecked(false);
        }
        copyNumberSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                // The preference simply mirrors the switch state; nothing else changes here.
                if (checked) {
                    QuasaVelPrefs.setCopyNumberBlacklist(getApplicationContext(), true);
                } else {
                    QuasaVelPrefs.setCopyNumberBlacklist(getApplicationContext(), false);
                }
            }
        });
        // A single try block means the first exception skips every remaining setTypeface call.
        try {
            settingTitleText.setTypeface(robotoTypeface);
            copyNumberText.setTypeface(robotoTypeface);
            copyNumberDescText.setTypeface(robotoTypeface);
            spamMessageText.setTypeface(robotoTypeface);
            defaultCcText.setTypeface(robotoTypeface);
            defaultCcLabel.setTypeface(robotoTypeface);
            privacyPolicyText.setTypeface(robotoTypeface);
            aboutDescText.setTypeface(robotoTypeface);
            aboutText.setTypeface(robotoTypeface);
            noticeTimeText.setTypeface(robotoTypeface);
            lastUpdatedText.setTypeface(robotoTypeface);
            languageText.setTypeface(robotoTypeface);
            languageDescText.setTypeface(robotoTypeface);
            backupText.setTypeface(robotoTypeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the stored language code to its native name. Codes outside this chain leave the text as
     * the layout set it. "in" and "iw" are the older ISO codes that Java's Locale uses for
     * Indonesian and Hebrew.
     */
    private void updateLanguageText() {
        String lang = QuasaVelPrefs.getSwitchLanguage(getApplicationContext());
        if (lang.equals("en")) {
            String text = "English";
            languageDescText.setText(text);
        } else if (lang.equals("ar")) {
            String text = "العربية";
            languageDescText.setText(text);
        } else if (lang.equals("tr")) {
            String text = "Türk";
            languageDescText.setText(text);
        } else if (lang.equals("es")) {
            String text = "Espanol";
            languageDescText.setText(text);
        } else if (lang.equals("pt")) {
            String text = "Português";
            languageDescText.setText(text);
        } else if (lang.equals("hi")) {
            String text = "हिन्दी";
            languageDescText.setText(text);
        } else if (lang.equals("in")) {
            String text = "Indonesia";
            languageDescText.setText(text);
        } else if (lang.equals("fr")) {
            String text = "Français";
            languageDescText.setText(text);
        } else if (lang.equals("de")) {
            String text = "Deutsch";
            languageDescText.setText(text);
        } else if (lang.equals("it")) {
            String text = "Italiano";
            languageDescText.setText(text);
        } else if (lang.equals("ru")) {
            String text = "русский";
            languageDescText.setText(text);
        } else if (lang.equals("iw")) {
            String text = "עִבְרִית";
            languageDescText.setText(text);
        } else if (lang.equals("fa")) {
            String text = "فارسی";
            languageDescText.setText(text);
        } else if (lang.equals("ur")) {
            String text = "اردو";
            languageDescText.setText(text);
        }

    }

    /**
     * Used only by the back paths when AppUtils.languageChanged is set; it starts MainActivity and
     * then finishes this screen through the overridden finish.
     */
    private void openMainActivity() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        finish();
    }

    /**
     * Shows the dialog, then sizes it to full width with no content margin and looks up its list
     * view. Selection logic lives in the item click listener, and the list height is capped last.
     */
    public void showCcDialog() {
        ccDialog = new Dialog(this, R.style.SetDialog_border);
        ccDialog.setCancelable(true);
        LibraryFonts.apply(ccDialog, FontUtil.getRegularTypeface());
        ccDialog.setContentView(R.layout.layout_spam_list_pop_sp);
        ccDialog.setTitle(R.string.dialog_list_cc_desc);
        ccDialog.show();
        ccDialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ccDialog.contentMargin(0);
        ccListView = (ListView) ccDialog.findViewById(R.id.lv_cc_dialog);
        ccListView.setAdapter(new CcAdapter(this));
        ccListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    final int arg2, long arg3) {
                // This is the name shown before saving. After setText writes ConfigManager's new
                // name, it is compared with the new text to decide whether the country really
                // changed.
                String a = defaultCcText.getText().toString();
                // arg2 is the tapped row position, which is also the index into ccList.
                DefaultCcItem cc = ccList.get(arg2);
                ConfigManager.saveDefault(getApplicationContext(), cc);
                defaultCcText.setText(ConfigManager.getInstance(SettingActivity.this).getName());
                // The lookup runs only when the name differs and a network is available. The
                // locale is cut at the first "/" and lowercased, so a locale of "EN/US" is sent as
                // "en".
                if (!(a.equals(defaultCcText.getText().toString())) && AppUtils.isNetworkAvailable(EZCallApplication.getInstance())) {
                    new CcLookupTask("android", AppUtils.getDeviceId(getApplicationContext()), ConfigManager.getInstance(getApplicationContext()).getCallingCode(), ConfigManager.getInstance(getApplicationContext()).getLocale().split("/")[0].toLowerCase()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // Reached both when the same country was picked and when the device is
                    // offline.
                    QuasaVelPrefs.setAcDownloadBlacklist(EZCallApplication.getInstance(), false);
                }
                ccDialog.dismiss();
                // The listener reuses the same captured name a and checks the network again at
                // dismiss time. A changed country picked offline therefore reloads nothing, even
                // if a connection is back by dismissal.
                ccDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!(a.equals(defaultCcText.getText().toString()))) {
                            if (AppUtils.isNetworkAvailable(EZCallApplication.getInstance())) {
                                new ReloadSpamListTask(SettingActivity.this).executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR);
                                AppLog.logError("dismiss", "弹窗消失了");
                            }

                        }
                    }
                });
            }
        });

        // Limit the list to three quarters of the screen height
        ViewGroup.LayoutParams params = ccListView.getLayoutParams();
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        // Example: a display height of 1920 gives a cap of 1440 pixels.
        int hight = (int) (display.getHeight() * 0.75);
        // With 20 items or fewer, the list is measured from its children and clamped only if it is
        // taller than the cap. Longer lists get the cap at once, without measuring.
        if (ccList.size() <= 20) {
            ViewUtil.setListViewHeightBasedOnChildren(ccListView);
            if (params.height > hight) {
                params.height = hight;
                ccListView.setLayoutParams(params);
            }
        } else {
            params.height = hight;
            ccListView.setLayoutParams(params);
        }

    }

    /**
     * Static and holding only a WeakReference, so a pending task does not keep a closed screen
     * alive. doInBackground deletes on a pool thread; onPostExecute runs on the main thread
     * afterwards.
     */
    private static class ReloadSpamListTask extends AsyncTask<Void, Void, Void> {

        WeakReference<SettingActivity> activityRef;

        ReloadSpamListTask(SettingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            SettingActivity activity = activityRef.get();
            // If the activity has already been collected, the delete is skipped, and onPostExecute
            // then skips the broadcast and the request too.
            if (activity != null) {
                EzSearchContactsDao.getInstance().deleteAll();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            SettingActivity activity = activityRef.get();
            if (activity != null) {
                Intent i = new Intent();
                // Sent through LocalBroadcastManager, so only receivers registered with it in this
                // process see the action.
                i.setAction("com.quasavel.whocalledme.RELOAD_DATA_BLACK");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
                AppLog.logError("dismiss", "DeleteAllAsyncTask-->更新spamlist");
                String defaut_cc = ConfigManager.getInstance(activity.getApplicationContext()).getCallingCode();
                String locale = ConfigManager.getInstance(activity.getApplicationContext()).getLocale();
                // The server request is skipped when no calling code is stored; the broadcast and
                // the delete have already happened.
                if (defaut_cc != null && !"".equals(defaut_cc)) {
                    ServerRequestUtil.sendRequest(activity.getApplicationContext(), "60", defaut_cc,
                            "android", AppUtils.getVersionCode(activity.getApplicationContext()), AppUtils.getDeviceId(activity.getApplicationContext()), locale.split("/")[0].toLowerCase());
                }

                AppLog.logError("dismiss", "DeleteAllAsyncTask-->defaut_cc:" + defaut_cc);
            }
        }
    }

    /**
     * An inner class, so it reads the activity's ccList and ccListView directly; the count and
     * item lookups always reflect ccList.
     */
    public class CcAdapter extends BaseAdapter {
        public Context context;

        private CcAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return ccList.size();
        }

        @Override
        public Object getItem(int position) {
            return ccList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id and is passed through performItemClick below.
            return position;
        }

        /**
         * Shared across getView calls and reassigned on each one, so it is valid only inside a
         * single getView call.
         */
        ViewHolder holder = null;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A new row is inflated only when there is no recycled view; the holder is stored
                // as the tag so recycled rows skip the lookups.
                convertView = View.inflate(context, R.layout.dialog_spam_list_item_sp, null);
                holder = new ViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.txt_name_item_sp);
                holder.numberText = (TextView) convertView.findViewById(R.id.txt_number_item_sp);
                holder.nameText.setTypeface(FontUtil.getRegularTypeface());
                holder.numberText.setTypeface(FontUtil.getRegularTypeface());
                holder.deleteButton = (com.rey.material.widget.Button) convertView
                        .findViewById(R.id.delete_button);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Tagging the button with the current position makes a recycled row report the row it
            // now shows. The click listener is also replaced on every bind.
            holder.deleteButton.setTag(Integer.valueOf(position));

            // Forward button clicks to the list's item click handler
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int position = (Integer) view.getTag();

                    // Routes the button tap through the list's item click listener, so tapping the
                    // button and tapping the row save the same country.
                    ccListView.performItemClick(ccListView,
                            position,
                            getItemId(position));
                }
            });
            DefaultCcItem cc = ccList.get(position);
            holder.nameText.setText(cc.getName());
            // For example, a calling code of "44" is shown as "(+44)".
            holder.numberText.setText("(+" + cc.getCallingCode() + ")");
            return convertView;
        }

        private class ViewHolder {
            private com.rey.material.widget.Button deleteButton;
            private TextView nameText;
            private TextView numberText;

        }
    }

    /**
     * Only the navigation rows registered in initViews arrive here. Each branch starts another
     * screen or an external view and applies a fade transition.
     */
    @SuppressLint("PrivateResource")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.layout_manage_rate_preference:
                Intent intentRate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                // The store listing opens only if some app can handle the intent; the transition
                // below is applied even when nothing starts.
                if (intentRate.resolveActivity(getPackageManager()) != null) {
                    startActivity(intentRate);
                }
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                break;
            case R.id.layout_manage_share_preference:
                AppUtils.shareApp(this);
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                break;
            case R.id.layout_manage_language_preference:
                Intent intent = new Intent(getApplicationContext(), SwitchLanguageActivity.class);
                startActivity(intent);
                // Unlike the other rows, the language row closes this screen after opening the
                // language picker.
                finish();
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                break;
            case R.id.layout_manage_caller_preference:
                startActivity(new Intent(this, CallerActivity.class));
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                break;

            case R.id.layout_manage_about_preference:
                startActivity(new Intent(this, AboutActivity.class));
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                break;

            case R.id.layout_manage_backup:
                Intent intentBackup = new Intent(getApplicationContext(), BackupActivity.class);
                startActivity(intentBackup);
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                break;

            case R.id.layout_manage_setting:
                startActivity(new Intent(this, ManageActivity.class));
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                break;
            case R.id.txt_privacy_policy_setting:
                try {
                    Intent intentPrivacy = new Intent();
                    intentPrivacy.setAction(Intent.ACTION_VIEW);
                    intentPrivacy.setData(Uri.parse("https://www.callerapp.example/privacy.html"));
                    // The browser opens only when an activity resolves the intent, and the try
                    // block catches any exception from starting it.
                    if (intentPrivacy.resolveActivity(getPackageManager()) != null) {
                        startActivity(intentPrivacy);
                        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Every close path runs through here, including the back button, the back key,
     * openMainActivity and the language row, so each one sets AppUtils.activityFinished.
     */
    @Override
    public void finish() {
        super.finish();
        AppUtils.activityFinished = true;
    }

    /**
     * Order matters: ccList must be loaded before the country dialog can open, and robotoTypeface
     * must be set before initViews applies it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_preference_activity_sp);
        if (AppUtils.isRtl(getApplicationContext())) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        ccList = loadDefaultCcList();
        try {
            robotoTypeface = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        } catch (Exception e) {
            e.printStackTrace();
        }

        backButton = (LImageButton) findViewById(R.id.btn_back_preference);

        if (AppUtils.isRtl(getApplicationContext())) {
            // In right-to-left layouts the back arrow is replaced with its mirrored drawable.
            backButton.setImageDrawable(getResources().getDrawable(R.drawable.abc_ic_ab_back_material_rtl));
        }
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // languageChanged is one-shot: it is cleared before MainActivity opens, so a later
                // back press only finishes.
                if (AppUtils.languageChanged) {
                    AppUtils.languageChanged = false;
                    openMainActivity();
                } else {
                    finish();
                }
                // Runs after either branch, even though openMainActivity has already set its own
                // transition.
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            }
        });
        initViews();
        updateLanguageText();

    }

    /**
     * Always consumes the back key and follows the same languageChanged rule as the back button.
     * When that flag is set, it relies on openMainActivity's transition.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (AppUtils.languageChanged) {
                AppUtils.languageChanged = false;
                openMainActivity();
            } else {
                finish();
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * On IOException or JSONException the initial empty list is returned, so the dialog then shows
     * no rows.
     */
    public List<DefaultCcItem> loadDefaultCcList() {
        List<DefaultCcItem> defCC = new ArrayList<>();
        try {
            defCC = ConfigManager.loadDefaults(this);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return defCC;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
