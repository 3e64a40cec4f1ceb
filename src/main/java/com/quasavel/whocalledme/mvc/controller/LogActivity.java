package com.quasavel.whocalledme.mvc.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.util.ExecutorSingleton;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The hidden log table of the main screen's drawer: the lines the app itself has written to the
 * device log (AppLog and the rest), newest last, as the system keeps them for the app's process.
 */
public class LogActivity extends NormalBaseActivity {

    private ListView logList;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        LImageButton back = (LImageButton) findViewById(R.id.log_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        logList = (ListView) findViewById(R.id.log_list);
        emptyText = (TextView) findViewById(R.id.log_empty);
        loadLog();
    }

    private void loadLog() {
        final Handler handler = new Handler(Looper.getMainLooper());
        ExecutorSingleton.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<String> lines = readOwnLog();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        logList.setAdapter(new ArrayAdapter<>(LogActivity.this, android.R.layout.simple_list_item_1, lines));
                        emptyText.setVisibility(lines.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
    }

    /** The app process's lines of the device log; empty when the log can't be read. */
    static List<String> readOwnLog() {
        List<String> lines = new ArrayList<>();
        try {
            java.lang.Process logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time", "--pid=" + Process.myPid()});
            BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lines;
    }
}
