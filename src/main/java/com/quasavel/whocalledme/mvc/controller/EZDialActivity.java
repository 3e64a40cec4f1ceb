package com.quasavel.whocalledme.mvc.controller;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.main.NormalBaseActivity;

/**
 * The dial pad the call-log tab's button opens: type a number and call it (directly with the call
 * permission, otherwise through the phone app's dialer). A long press on delete clears the number.
 */
public class EZDialActivity extends NormalBaseActivity implements View.OnClickListener {
    private static final int[] KEY_IDS = {R.id.dial_key_0, R.id.dial_key_1, R.id.dial_key_2, R.id.dial_key_3,
            R.id.dial_key_4, R.id.dial_key_5, R.id.dial_key_6, R.id.dial_key_7, R.id.dial_key_8,
            R.id.dial_key_9, R.id.dial_key_star, R.id.dial_key_pound};
    private static final String KEYS = "0123456789*#";

    private TextView digits;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dial);
        digits = (TextView) findViewById(R.id.dial_digits);
        for (int id : KEY_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.dial_back).setOnClickListener(this);
        findViewById(R.id.dial_call).setOnClickListener(this);
        View delete = findViewById(R.id.dial_delete);
        delete.setOnClickListener(this);
        delete.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                digits.setText("");
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        for (int i = 0; i < KEY_IDS.length; i++) {
            if (id == KEY_IDS[i]) {
                digits.append(String.valueOf(KEYS.charAt(i)));
                return;
            }
        }
        if (id == R.id.dial_delete) {
            CharSequence text = digits.getText();
            if (text.length() > 0) {
                digits.setText(text.subSequence(0, text.length() - 1));
            }
        } else if (id == R.id.dial_call) {
            String number = digits.getText().toString();
            if (number.length() == 0) {
                return;
            }
            boolean canCall = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED;
            Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.dial_back) {
            finish();
        }
    }
}
