package com.quasavel.whocalledme.start;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.util.QuasaVelPrefs;

/**
 * Caller-ID settings: whether the caller-ID window shows for calls from contacts and from numbers
 * not in the contacts, and its style (normal or simple). The phone-state service reads them.
 */
public class CallerActivity extends NormalBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caller_id);
        findViewById(R.id.caller_id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Switch contactsSwitch = (Switch) findViewById(R.id.caller_id_contacts_switch);
        contactsSwitch.setChecked(QuasaVelPrefs.isShowXuanFuCBlacklist(this));
        contactsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                QuasaVelPrefs.setShowXuanFuCBlacklist(getApplicationContext(), isChecked);
            }
        });
        Switch strangersSwitch = (Switch) findViewById(R.id.caller_id_strangers_switch);
        strangersSwitch.setChecked(QuasaVelPrefs.isShowXuanFuBlacklist(this));
        strangersSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                QuasaVelPrefs.setShowXuanFuBlacklist(getApplicationContext(), isChecked);
            }
        });
        RadioGroup styleGroup = (RadioGroup) findViewById(R.id.caller_id_style_group);
        styleGroup.check(QuasaVelPrefs.getXuanFuStyleBlacklist(this) == 1 ? R.id.caller_id_style_simple : R.id.caller_id_style_normal);
        styleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                QuasaVelPrefs.setXuanFuStyleBlacklist(getApplicationContext(), checkedId == R.id.caller_id_style_simple ? 1 : 0);
            }
        });
    }
}
