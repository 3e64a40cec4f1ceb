package com.quasavel.whocalledme.mvc.controller;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.util.CallLogUris;
import com.quasavel.whocalledme.util.DateFormatUtil;
import com.quasavel.whocalledme.util.FontUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.adapters.CallHistoryAdapter;

/**
 * "Call records" of one number, opened from the contact and unknown-number screens with the
 * number in the extra "call_log_number": every call with that number in the device call log,
 * newest first (type, time, duration). Tapping a row calls the number.
 */
public class CallLogActivity extends NormalBaseActivity {
    private final List<CallLogBean> calls = new ArrayList<>();
    private CallHistoryAdapter adapter;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_log);
        String number = getIntent().getStringExtra("call_log_number");

        LImageButton backButton = (LImageButton) findViewById(R.id.call_log_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleText = (TextView) findViewById(R.id.call_log_title);
        titleText.setTypeface(FontUtil.getTypeface());
        titleText.setText(number == null ? "" : number);
        emptyText = (TextView) findViewById(R.id.call_log_empty);
        emptyText.setTypeface(FontUtil.getTypeface());

        ListView listView = (ListView) findViewById(R.id.call_log_list);
        adapter = new CallHistoryAdapter(this, calls, listView);
        listView.setAdapter(adapter);

        if (number != null && !"".equals(number)) {
            new LoadCallsTask(this, number).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    private void showLoadFailed() {
        emptyText.setText(R.string.call_log_permission_title);
        emptyText.setVisibility(View.VISIBLE);
    }

    private void showCalls(List<CallLogBean> result) {
        calls.clear();
        calls.addAll(result);
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(calls.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Reads the number's calls off the main thread. */
    private static class LoadCallsTask extends AsyncTask<Void, Void, List<CallLogBean>> {
        private final WeakReference<CallLogActivity> activityRef;
        private final String number;

        LoadCallsTask(CallLogActivity activity, String number) {
            this.activityRef = new WeakReference<>(activity);
            this.number = number;
        }

        @Override
        protected List<CallLogBean> doInBackground(Void... voids) {
            List<CallLogBean> result = new ArrayList<>();
            CallLogActivity activity = activityRef.get();
            if (activity == null) {
                return result;
            }
            Cursor cursor = null;
            try {
                cursor = activity.getContentResolver().query(CallLogUris.getCallLogUri(), null,
                        CallLog.Calls.NUMBER + "=?", new String[]{number}, CallLog.Calls.DATE + " DESC");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        CallLogBean call = new CallLogBean();
                        call.setNumber(cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.NUMBER)));
                        call.setType(cursor.getInt(cursor.getColumnIndexOrThrow(CallLog.Calls.TYPE)));
                        call.setDate(new Date(cursor.getLong(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE))));
                        call.setRelativeDate(DateFormatUtil.formatRelativeDate(call.getDate()));
                        int durationIndex = cursor.getColumnIndex(CallLog.Calls.DURATION);
                        if (durationIndex >= 0) {
                            call.setDuration(String.valueOf(cursor.getLong(durationIndex)));
                        }
                        int nameIndex = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
                        if (nameIndex >= 0) {
                            call.setName(cursor.getString(nameIndex));
                        }
                        result.add(call);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<CallLogBean> result) {
            CallLogActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                if (result == null) {
                    activity.showLoadFailed();
                } else {
                    activity.showCalls(result);
                }
            }
        }
    }
}
