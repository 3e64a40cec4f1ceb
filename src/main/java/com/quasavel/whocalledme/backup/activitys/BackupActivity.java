package com.quasavel.whocalledme.backup.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quasavel.cloudbackup.CloudDrive;
import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.util.BlockRecordStore;
import com.quasavel.whocalledme.util.ConfigManager;
import com.quasavel.whocalledme.util.ExecutorSingleton;
import com.quasavel.whocalledme.util.NetworkUtil;
import com.quasavel.whocalledme.util.QuasaVelPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.callerid.BlockEntry;
import model.DefaultCcItem;

/**
 * Backs up the app's own data, the block list and the settings, to the online storage of the
 * account the user gives, and restores it from there. It asks for the account the first time,
 * and for a network when there is none.
 */
public class BackupActivity extends NormalBaseActivity implements View.OnClickListener {
    static final String BACKUP_NAME = "whocalledme_backup.json";
    private static final String PREFS = "backup";

    private TextView accountText;
    private TextView timeText;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        LImageButton back = (LImageButton) findViewById(R.id.backup_back);
        back.setOnClickListener(this);
        accountText = (TextView) findViewById(R.id.backup_account_text);
        timeText = (TextView) findViewById(R.id.backup_time_text);
        findViewById(R.id.backup_change_account).setOnClickListener(this);
        findViewById(R.id.backup_now).setOnClickListener(this);
        findViewById(R.id.backup_restore).setOnClickListener(this);
        showState();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backup_back) {
            finish();
        } else if (id == R.id.backup_change_account) {
            showChangeAccountDialog();
        } else if (id == R.id.backup_now) {
            startBackup();
        } else if (id == R.id.backup_restore) {
            startRestore();
        }
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String getAccount() {
        return prefs().getString("account", null);
    }

    private void showState() {
        String account = getAccount();
        accountText.setText(account == null ? getString(R.string.backup_no_account) : account);
        long time = prefs().getLong("last_time", 0L);
        timeText.setText(time == 0L ? getString(R.string.backup_never)
                : getString(R.string.backup_last_time, DateFormat.getDateFormat(this).format(time) + " "
                + DateFormat.getTimeFormat(this).format(time)));
    }

    /** Runs the action once there is an account and a network, asking for what is missing. */
    private void withAccountAndNetwork(final Runnable action) {
        if (getAccount() == null) {
            final View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_backup_ask, null);
            new AlertDialog.Builder(this).setView(view)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String account = ((EditText) view.findViewById(R.id.backup_ask_account)).getText().toString().trim();
                            if (account.length() > 0) {
                                prefs().edit().putString("account", account).apply();
                                showState();
                                withAccountAndNetwork(action);
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null).show();
            return;
        }
        if (!NetworkUtil.isNetworkConnected(this)) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_backup_net, null);
            new AlertDialog.Builder(this).setView(view)
                    .setPositiveButton(R.string.backup_retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            withAccountAndNetwork(action);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null).show();
            return;
        }
        action.run();
    }

    private void showChangeAccountDialog() {
        final View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_backup_change_account, null);
        final EditText edit = (EditText) view.findViewById(R.id.backup_new_account);
        edit.setText(getAccount());
        new AlertDialog.Builder(this).setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String account = edit.getText().toString().trim();
                        if (account.length() > 0) {
                            prefs().edit().putString("account", account).putLong("last_time", 0L).apply();
                            showState();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    private void startBackup() {
        withAccountAndNetwork(new Runnable() {
            @Override
            public void run() {
                final String account = getAccount();
                final Context context = getApplicationContext();
                ExecutorSingleton.getInstance().executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        boolean ok;
                        try {
                            CloudDrive.forAccount(account).upload(BACKUP_NAME,
                                    buildBackup(context).toString().getBytes(StandardCharsets.UTF_8));
                            prefs().edit().putLong("last_time", System.currentTimeMillis()).apply();
                            ok = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            ok = false;
                        }
                        final boolean done = ok;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showState();
                                Toast.makeText(context, done ? R.string.backup_done : R.string.backup_failed, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });
    }

    private void startRestore() {
        withAccountAndNetwork(new Runnable() {
            @Override
            public void run() {
                final String account = getAccount();
                final Context context = getApplicationContext();
                ExecutorSingleton.getInstance().executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject backup = null;
                        boolean failed = false;
                        try {
                            byte[] data = CloudDrive.forAccount(account).download(BACKUP_NAME);
                            if (data != null) {
                                backup = new JSONObject(new String(data, StandardCharsets.UTF_8));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            failed = true;
                        }
                        final JSONObject found = backup;
                        final boolean error = failed;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (error) {
                                    Toast.makeText(context, R.string.backup_failed, Toast.LENGTH_SHORT).show();
                                } else if (found == null) {
                                    Toast.makeText(context, R.string.backup_none, Toast.LENGTH_SHORT).show();
                                } else if (!isFinishing()) {
                                    confirmRestore(found);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    private void confirmRestore(final JSONObject backup) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_backup_restore, null);
        long time = backup.optLong("time");
        ((TextView) view.findViewById(R.id.backup_restore_text)).setText(getString(R.string.backup_restore_confirm,
                DateFormat.getDateFormat(this).format(time) + " " + DateFormat.getTimeFormat(this).format(time)));
        new AlertDialog.Builder(this).setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            restoreBackup(getApplicationContext(), backup);
                            Toast.makeText(BackupActivity.this, R.string.backup_restored, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(BackupActivity.this, R.string.backup_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /** The block list and the settings, as one JSON object. */
    static JSONObject buildBackup(Context context) throws Exception {
        JSONObject root = new JSONObject();
        root.put("time", System.currentTimeMillis());
        JSONArray blocks = new JSONArray();
        for (BlockEntry entry : new BlockRecordStore(context).getBlackList()) {
            JSONObject o = new JSONObject();
            o.put("number", entry.getNumber());
            o.put("format_number", entry.getFormattedNumber());
            o.put("name", entry.getName());
            o.put("type", entry.getType());
            o.put("source", entry.getSource());
            o.put("date", entry.getDate());
            blocks.put(o);
        }
        root.put("blocklist", blocks);
        JSONObject settings = new JSONObject();
        settings.put("block", QuasaVelPrefs.isEnableBlockBlacklist(context));
        settings.put("block_unknown", QuasaVelPrefs.isEnableUnknownBlockBlacklist(context));
        settings.put("block_unknown_number", QuasaVelPrefs.isEnableUnknownNumberBlacklist(context));
        settings.put("copy_number", QuasaVelPrefs.isCopyNumberBlacklist(context));
        settings.put("language", QuasaVelPrefs.getSwitchLanguage(context));
        settings.put("caller_style", QuasaVelPrefs.getXuanFuStyleBlacklist(context));
        settings.put("offline_update", QuasaVelPrefs.isEnableUpdateBlacklist(context));
        DefaultCcItem country = ConfigManager.getSavedCountry(context);
        if (country != null) {
            JSONObject cc = new JSONObject();
            cc.put("name", country.getName());
            cc.put("calling_code", country.getCallingCode());
            cc.put("iso", country.getIso());
            cc.put("locale", country.getLocale());
            settings.put("country", cc);
        }
        root.put("settings", settings);
        return root;
    }

    /** Replaces the block list and the settings with the backup's. */
    static void restoreBackup(Context context, JSONObject backup) throws Exception {
        BlockRecordStore store = new BlockRecordStore(context);
        for (BlockEntry entry : new ArrayList<>(store.getBlackList())) {
            store.deleteBlack(entry);
        }
        JSONArray blocks = backup.optJSONArray("blocklist");
        for (int i = 0; blocks != null && i < blocks.length(); i++) {
            JSONObject o = blocks.getJSONObject(i);
            BlockEntry entry = new BlockEntry();
            entry.setNumber(o.optString("number"));
            entry.setFormatNumber(o.optString("format_number"));
            entry.setName(o.optString("name"));
            entry.setType(o.optString("type"));
            entry.setSource(o.optString("source"));
            entry.setDate(o.optLong("date"));
            store.addBlack(entry);
        }
        JSONObject settings = backup.optJSONObject("settings");
        if (settings == null) {
            return;
        }
        QuasaVelPrefs.setEnableBlockBlacklist(context, settings.optBoolean("block", true));
        QuasaVelPrefs.setEnableUnknownBlockBlacklist(context, settings.optBoolean("block_unknown"));
        QuasaVelPrefs.setEnableUnknownNumberBlacklist(context, settings.optBoolean("block_unknown_number"));
        QuasaVelPrefs.setCopyNumberBlacklist(context, settings.optBoolean("copy_number"));
        QuasaVelPrefs.setSwitchLanguage(context, settings.optString("language"));
        QuasaVelPrefs.setXuanFuStyleBlacklist(context, settings.optInt("caller_style"));
        QuasaVelPrefs.setEnableUpdateBlacklist(context, settings.optBoolean("offline_update"));
        JSONObject cc = settings.optJSONObject("country");
        if (cc != null) {
            ConfigManager.saveDefault(context, new DefaultCcItem(cc.optString("name"), cc.optString("calling_code"),
                    cc.optString("iso"), cc.optString("locale")));
        }
    }
}
