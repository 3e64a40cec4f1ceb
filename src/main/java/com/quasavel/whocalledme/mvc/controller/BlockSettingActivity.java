/*
 * Lets the user turn call, SMS, stranger and automatic blocking on or off, each stored as a
 * boolean in PrefsStore. onCreate binds the views, attaches the toggle listeners and then calls
 * the three refresh methods, which read the stored flags back into the switches and their status
 * texts. Each of the call, SMS and stranger handlers writes its flag and sets the matching status
 * string. The auto switch only writes its flag and has no status text. Both exit paths go through
 * finish, which also raises the static AppUtils.activityFinished flag.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.main.NormalBaseActivity;

import utils.AppUtils;
import utils.FontManager;
import utils.PrefsStore;
import utils.ThemeUtils;

import com.quasavel.whocalledme.R;

public class BlockSettingActivity extends NormalBaseActivity {


    private int statusBarColor;
    /**
     * The call, SMS and stranger switches are fields because their handlers and refresh methods
     * use them after onCreate. The auto switch stays local.
     */
    private Switch callSwitch, smsSwitch, strangerSwitch;
    private TextView callStatusText, smsStatusText,strangerStatusText;
    private void onBackClicked(View view) {
        finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    /**
     * Runs both on a user tap and when refreshCallState's setChecked changes the switch. In the
     * second case the preference write stores the value that was just read.
     */
    private void onCallToggled(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            callStatusText.setText(getResources().getString(R.string.setting_block_enabled));
            PrefsStore.setCallBlocked(getApplicationContext(), true);

        } else {
            callStatusText.setText(getResources().getString(R.string.setting_block_disabled));
            PrefsStore.setCallBlocked(getApplicationContext(), false);
        }
        // The switch already holds isChecked here. setChecked with an unchanged value does not
        // notify the listener again, so this does not recurse.
        callSwitch.setChecked(isChecked);

    }


    private void onSmsToggled(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            // Only SMS has its own enabled text. All three rows share setting_block_disabled for
            // the off state.
            smsStatusText.setText(getResources().getString(R.string.setting_block_enabled_sms));
            PrefsStore.setSmsBlocked(getApplicationContext(), true);

        } else {
            smsStatusText.setText(getResources().getString(R.string.setting_block_disabled));
            PrefsStore.setSmsBlocked(getApplicationContext(), false);
        }
        smsSwitch.setChecked(isChecked);

    }
    private void onStrangerToggled(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            strangerStatusText.setText(getResources().getString(R.string.setting_block_stranger_enabled));
            PrefsStore.setStrangerBlocked(getApplicationContext(), true);

        } else {
            strangerStatusText.setText(getResources().getString(R.string.setting_block_disabled));
            PrefsStore.setStrangerBlocked(getApplicationContext(), false);
        }
        strangerSwitch.setChecked(isChecked);

    }

    /**
     * Stores the flag without touching any text, because no status view is bound for automatic
     * blocking.
     */
    private void onAutoToggled(CompoundButton button, boolean isChecked) {
        PrefsStore.setAutoBlock(BlockSettingActivity.this, isChecked);
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish, so it is raised by both the back button and the back key, since
        // each of them calls this method.
        AppUtils.activityFinished = true;
    }

    /**
     * Needs onCreate to have bound callSwitch and callStatusText first, because before that the
     * fields are null. The text is set in both branches even when setChecked has already fired
     * onCallToggled, and both give the same text.
     */
    public void refreshCallState() {
        boolean isCallBlocked = PrefsStore.isCallBlocked(getApplicationContext());
        callSwitch.setChecked(isCallBlocked);
        if(isCallBlocked)
            callStatusText.setText(getResources().getString(R.string.setting_block_enabled));
        else
            callStatusText.setText(getResources().getString(R.string.setting_block_disabled));
    }

    public void refreshSmsState() {
        boolean isSmsBlocked = PrefsStore.isSmsBlocked(getApplicationContext());
        smsSwitch.setChecked(isSmsBlocked);
        if(isSmsBlocked)
            smsStatusText.setText(getResources().getString(R.string.setting_block_enabled_sms));
        else
            smsStatusText.setText(getResources().getString(R.string.setting_block_disabled));
    }

    public void refreshStrangerState() {
        boolean isStrangerBlocked = PrefsStore.isStrangerBlocked(getApplicationContext());
        strangerSwitch.setChecked(isStrangerBlocked);
        if(isStrangerBlocked)
            strangerStatusText.setText(getResources().getString(R.string.setting_block_stranger_enabled));
        else
            strangerStatusText.setText(getResources().getString(R.string.setting_block_disabled));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_block_setting);
        if (AppUtils.isRtl(getApplicationContext())) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        statusBarColor = ThemeUtils.getThemeColor(BlockSettingActivity.this, R.attr.colorPrimaryDark, R.color.colorPrimaryDarkDefault);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);

        Typeface typeface = FontManager.getTypeface();
        TextView titleTxt, desc1Txt, desc2Txt, desc3Txt, desc4Txt,desc5Txt,desc6Txt;
        titleTxt = findViewById(R.id.block_title_txt);
        desc1Txt = findViewById(R.id.block_desc1_txt);
        desc2Txt = findViewById(R.id.block_desc2_txt);
        desc3Txt = findViewById(R.id.block_desc3_txt);
        desc4Txt = findViewById(R.id.block_desc4_txt);
        desc5Txt = findViewById(R.id.block_desc5_txt);
        desc6Txt = findViewById(R.id.block_desc6_txt);
        callStatusText = findViewById(R.id.block_call_status_txt);
        strangerStatusText = findViewById(R.id.block_stranger_status_txt);
        callSwitch = findViewById(R.id.block_call_switch);
        smsStatusText = findViewById(R.id.block_sms_status_txt);
        smsSwitch = findViewById(R.id.block_sms_switch);
        strangerSwitch = findViewById(R.id.block_stranger_switch);
        Switch autoSwitch = findViewById(R.id.block_auto_switch);

        LImageButton mBackButton = findViewById(R.id.back_button);
        if (AppUtils.isRtl(getApplicationContext())) {
            // In right-to-left layouts the back button shows the forward arrow, which points
            // toward the start edge there.
            mBackButton.setImageResource(R.drawable.ic_arrow_forward_black_24dp);
        }
        mBackButton.setOnClickListener(view -> onBackClicked(view));
        titleTxt.setTypeface(typeface);
        desc1Txt.setTypeface(typeface);
        desc2Txt.setTypeface(typeface);
        desc3Txt.setTypeface(typeface);
        desc4Txt.setTypeface(typeface);
        desc5Txt.setTypeface(typeface);
        desc6Txt.setTypeface(typeface);
        callStatusText.setTypeface(typeface);
        strangerStatusText.setTypeface(typeface);
        smsStatusText.setTypeface(typeface);
        callSwitch.setOnCheckedChangeListener((view, isChecked) -> onCallToggled(view, isChecked));
        smsSwitch.setOnCheckedChangeListener((view, isChecked) -> onSmsToggled(view, isChecked));
        strangerSwitch.setOnCheckedChangeListener((view, isChecked) -> onStrangerToggled(view, isChecked));
        // The auto switch gets its stored value before its listener is attached, so this first
        // setChecked writes nothing back to PrefsStore.
        autoSwitch.setChecked(PrefsStore.isAutoBlockEnabled(this));
        autoSwitch.setOnCheckedChangeListener((view, isChecked) -> onAutoToggled(view, isChecked));

        // These run after the toggle listeners are attached. For a flag stored as true on a switch
        // that starts unchecked, setChecked triggers the handler, which writes true again and sets
        // the same status text.
        refreshCallState();
        refreshSmsState();
        refreshStrangerState();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default handling does not run and the fade
        // transition applies; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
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
        super.onResume();
    }

}
