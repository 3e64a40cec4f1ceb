/*
 * Shows three blocking switches, each with a status label, and keeps both in step with one stored
 * QuasaVelPrefs flag. onCreate looks up the views, applies the shared font and right-to-left
 * handling, and attaches a listener to each switch. It then calls the three sync methods to load
 * the stored flags into the switches. Leaving by the on-screen back button or the hardware back
 * key both go through finish, which also raises AppUtils.refreshOnReturn.
 */
package com.quasavel.whocalledme.start;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.util.AppUtils;
import com.quasavel.whocalledme.util.QuasaVelPrefs;
import com.quasavel.whocalledme.util.FontUtil;
import com.rey.material.widget.Switch;

import com.quasavel.whocalledme.R;

/**
 * Settings screen with three switches, each bound to one QuasaVelPrefs flag. Every switch
 * change is written to prefs at once, so there is no save step.
 */
public class BlockSettingActivity extends NormalBaseActivity {

    private LImageButton backButton;
    private TextView titleText;
    private Typeface typeface;
    /**
     * Switches pair with flags as follows: the call switch with isEnableBlockBlacklist, the sms
     * switch with isEnableUnknownBlockBlacklist, and the contact switch with
     * isEnableUnknownNumberBlacklist. All stay null until onCreate looks them up, so the sync
     * methods must not run before that.
     */
    private Switch callHistory_switch;
    private TextView callHistory_switch_status;
    private Switch smsHistory_switch;
    private TextView smsHistory_switch_status;
    private Switch contactBlock_switch;
    private TextView contactBlock_switch_status;

    /**
     * Loads the blacklist flag into the call switch and picks its label, the enabled text for true
     * or the disabled text shared by all three switches for false.
     */
    public void syncSwitch() {
        if (QuasaVelPrefs.isEnableBlockBlacklist(getApplicationContext())) {
            callHistory_switch.setChecked(true);
            callHistory_switch_status.setText(getResources().getString(R.string.setting_block_enabled));

        } else {
            callHistory_switch.setChecked(false);
            callHistory_switch_status.setText(getResources().getString(R.string.setting_block_disabled));
        }
    }

    /**
     * Works like syncSwitch, but the enabled case uses the sms-specific label rather than the call
     * switch's text.
     */
    public void syncHiddenSwitch() {
        if (QuasaVelPrefs.isEnableUnknownBlockBlacklist(getApplicationContext())) {
            smsHistory_switch.setChecked(true);
            smsHistory_switch_status.setText(getResources().getString(R.string.setting_block_enabled_sms));
        } else {
            smsHistory_switch.setChecked(false);
            smsHistory_switch_status.setText(getResources().getString(R.string.setting_block_disabled));
        }
    }

    /**
     * Works like syncSwitch, but the enabled case uses the stranger label; the disabled case
     * shares the common disabled text.
     */
    public void syncPrivateSwitch() {
        if (QuasaVelPrefs.isEnableUnknownNumberBlacklist(getApplicationContext())) {
            contactBlock_switch.setChecked(true);
            contactBlock_switch_status.setText(getResources().getString(R.string.setting_block_stranger_enabled));
        } else {
            contactBlock_switch.setChecked(false);
            contactBlock_switch_status.setText(getResources().getString(R.string.setting_block_disabled));
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish on every exit through this method, from the back button and the
        // back key alike; nothing in this class reads it back.
        AppUtils.refreshOnReturn = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_setting);
        // Forces right-to-left direction on the whole window's decor view, not only on the content
        // layout.
        if (AppUtils.isRtlLayout(getApplicationContext())) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // One typeface is reused for the title, the four description labels and the three status
        // labels; the switches themselves are not given it.
        typeface = FontUtil.getTypeface();

        titleText = (TextView)findViewById(R.id.block_title_txt);
        backButton = (LImageButton)findViewById(R.id.back_button);
        if (AppUtils.isRtlLayout(getApplicationContext())) {
            // mirrored back arrow for right-to-left layouts
            backButton.setImageDrawable(getResources().getDrawable(R.drawable.rtl_back_icon));
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition is called right after finish so the fade pair replaces
                // the default exit animation.
                finish();
                overridePendingTransition(R.anim.abc_fade_in,
                        R.anim.abc_fade_out);
            }
        });
        titleText.setTypeface(typeface);

        ((TextView) findViewById(R.id.block_desc1_txt)).setTypeface(typeface);
        ((TextView) findViewById(R.id.block_desc2_txt)).setTypeface(typeface);
        ((TextView) findViewById(R.id.block_desc3_txt)).setTypeface(typeface);
        ((TextView) findViewById(R.id.block_desc4_txt)).setTypeface(typeface);

        callHistory_switch_status = (TextView)findViewById(R.id.block_call_status_txt);
        callHistory_switch_status.setTypeface(typeface);

        contactBlock_switch_status = (TextView) findViewById(R.id.block_stranger_status_txt);
        contactBlock_switch_status.setTypeface(typeface);

        callHistory_switch = (Switch) findViewById(R.id.block_call_switch);

        smsHistory_switch_status = (TextView) findViewById(R.id.block_sms_status_txt);
        smsHistory_switch_status.setTypeface(typeface);

        smsHistory_switch = (Switch) findViewById(R.id.block_sms_switch);

        contactBlock_switch = (Switch) findViewById(R.id.block_stranger_switch);

        // Each change updates the label and the stored flag in the same call, so after a toggle
        // the screen and prefs agree; for example, turning the switch off shows the disabled text
        // and stores false.
        callHistory_switch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch aSwitch, boolean b) {
                if (b) {
                    callHistory_switch_status.setText(getResources().getString(R.string.setting_block_enabled));
                    QuasaVelPrefs.setEnableBlockBlacklist(getApplicationContext(), true);
                } else {
                    callHistory_switch_status.setText(getResources().getString(R.string.setting_block_disabled));
                    QuasaVelPrefs.setEnableBlockBlacklist(getApplicationContext(), false);
                }

                callHistory_switch.setChecked(b);
            }
        });

        // Writes the flag read by syncHiddenSwitch, so the value a user sets here is what that
        // method shows next time the screen opens.
        smsHistory_switch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch aSwitch, boolean b) {
                if (b) {
                    smsHistory_switch_status.setText(getResources().getString(R.string.setting_block_enabled_sms));
                    QuasaVelPrefs.setEnableUnknownBlockBlacklist(getApplicationContext(), true);
                } else {
                    smsHistory_switch_status.setText(getResources().getString(R.string.setting_block_disabled));
                    QuasaVelPrefs.setEnableUnknownBlockBlacklist(getApplicationContext(), false);
                }

                smsHistory_switch.setChecked(b);
            }
        });

        // Writes the flag read by syncPrivateSwitch, keeping the stranger label and stored flag
        // paired the same way as the other two switches.
        contactBlock_switch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch aSwitch, boolean b) {
                if (b) {
                    contactBlock_switch_status.setText(getResources().getString(R.string.setting_block_stranger_enabled));
                    QuasaVelPrefs.setEnableUnknownNumberBlacklist(getApplicationContext(), true);
                } else {
                    contactBlock_switch_status.setText(getResources().getString(R.string.setting_block_disabled));
                    QuasaVelPrefs.setEnableUnknownNumberBlacklist(getApplicationContext(), false);
                }

                contactBlock_switch.setChecked(b);
            }
        });

        // Runs last, after every lookup and listener, so the switches start from the stored
        // values; the three calls touch separate views and flags, so their order does not matter.
        syncSwitch();
        syncHiddenSwitch();
        syncPrivateSwitch();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key takes the same path as the back button, and returning true consumes the
            // event so the default back handling does not run as well.
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.abc_fade_in,
                        R.anim.abc_fade_out);
                return true;
            default:
                // Any other key goes to the base class unchanged.
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        // Only defers to the base class; no switch state needs saving here because each change is
        // already written to prefs.
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
