package com.quasavel.whocalledme.mvc.controller;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.core.app.ActivityCompat;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.customview.CallKeyboardView;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.util.DialUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The dial pad: the call-log tab's button, the in-call "add call" and DIAL / tel: intents open it.
 * The typed digits list the call-log and contact numbers that contain them (name and number as
 * DialUtil formats it); tapping one, or the call button, calls through DialUtil.
 */
public class EZDialActivity extends NormalBaseActivity implements View.OnClickListener {
    private static final int REQUEST_CALL = 1;

    private CallKeyboardView keyboard;
    private ListView list;
    private View empty;
    /** Number -> name ("" when none) of every call-log and contact number, read once. */
    private final Map<String, String> entries = new LinkedHashMap<>();
    private final List<Map<String, String>> matches = new ArrayList<>();
    /** Number waiting for the call permission. */
    private String pendingNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dial);
        keyboard = (CallKeyboardView) findViewById(R.id.dial_keyboard);
        list = (ListView) findViewById(R.id.dial_list);
        empty = findViewById(R.id.dial_empty);
        findViewById(R.id.dial_back).setOnClickListener(this);
        findViewById(R.id.dial_call).setOnClickListener(this);
        loadEntries();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                call(matches.get(position).get("number"));
            }
        });
        keyboard.setNumberCallBack(new CallKeyboardView.NumberCallBack() {
            @Override
            public void onNumberChanged(CharSequence str) {
                showMatches(str.toString());
            }

            @Override
            public void onKeyClick(String str, String formatKeyNum) {
            }
        });
        Uri data = getIntent().getData();
        if (data != null && "tel".equals(data.getScheme())) {
            keyboard.setNumber(data.getSchemeSpecificPart());
        }
    }

    private void loadEntries() {
        read(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.DEFAULT_SORT_ORDER);
        read(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, null);
    }

    private void read(Uri uri, String numberColumn, String nameColumn, String order) {
        try (Cursor cursor = getContentResolver().query(uri, new String[]{numberColumn, nameColumn}, null, null, order)) {
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(0);
                String name = cursor.getString(1);
                if (number != null && (!entries.containsKey(number) || "".equals(entries.get(number)))) {
                    entries.put(number, name == null ? "" : name);
                }
            }
        } catch (Exception e) {
            // no permission to read this source: it adds nothing
            e.printStackTrace();
        }
    }

    private void showMatches(String digits) {
        matches.clear();
        if (digits.length() > 0) {
            for (Map.Entry<String, String> entry : entries.entrySet()) {
                if (entry.getKey().replaceAll("[^0-9*#+]", "").contains(digits)) {
                    Map<String, String> row = new HashMap<>();
                    row.put("number", entry.getKey());
                    row.put("name", "".equals(entry.getValue()) ? DialUtil.formatNumber(entry.getKey()) : entry.getValue());
                    row.put("shown", DialUtil.formatNumber(entry.getKey()));
                    matches.add(row);
                }
            }
        }
        list.setAdapter(new SimpleAdapter(this, matches, android.R.layout.simple_list_item_2,
                new String[]{"name", "shown"}, new int[]{android.R.id.text1, android.R.id.text2}));
        empty.setVisibility(digits.length() > 0 && matches.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Places the call; without the call permission it is asked for first. */
    private void call(String number) {
        if (number == null || number.length() == 0) {
            return;
        }
        if (DialUtil.hasPermission(this)) {
            DialUtil.dial(this, number);
        } else {
            pendingNumber = number;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CALL && DialUtil.hasPermission(this)) {
            call(pendingNumber != null ? pendingNumber : keyboard.getNumber());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dial_call) {
            call(keyboard.getNumber());
        } else if (id == R.id.dial_back) {
            finish();
        }
    }
}
