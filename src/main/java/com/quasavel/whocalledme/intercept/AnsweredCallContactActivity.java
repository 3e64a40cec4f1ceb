/*
 * Shows a popup after an answered call. onCreate reads an EZSearchResult from the "misseddata"
 * extra, builds the views and fills in the name and number text. It then passes the number to
 * ContactInfoLoader with an AnsweredContactLoadCallback to get the avatar. The activity adds
 * itself to ActivityTrackerUtil and listens for the local FINISH_ALL broadcast, and onDestroy
 * undoes both. A click either opens MainActivity in call-screen mode or sends the task to the
 * back, and hardware keys are swallowed.
 */
package com.quasavel.whocalledme.intercept;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.R;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.customview.RoundImageView;
import com.quasavel.whocalledme.data.async.loader.ContactInfoLoader;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.search.EZSearchResult;
import com.quasavel.whocalledme.util.ActivityTrackerUtil;
import com.quasavel.whocalledme.util.AppConstants;
import com.quasavel.whocalledme.util.DeviceUtil;
import com.quasavel.whocalledme.util.EventTracker;
import com.quasavel.whocalledme.util.LogUtil;
import com.quasavel.whocalledme.util.TypefaceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 已接来电联系人弹窗
 */

public class AnsweredCallContactActivity extends NormalBaseActivity implements View.OnClickListener {
    private List<EZSearchResult> searchResults = new ArrayList<>();

    private LinearLayout adContainer;

    private Typeface primaryTypeface;
    private Typeface secondaryTypeface;
    private Context appContext;
    /**
     * Kept so onDestroy can unregister the same instance that onCreate registered; it is null
     * until onCreate reaches the registration.
     */
    private FinishAllReceiver finishReceiver;
    private TextView locationView;
    private FrameLayout callScreenButton;
    /**
     * Caller record from the "misseddata" extra; it stays null when the intent has no extras or
     * lacks that extra.
     */
    private EZSearchResult missedData;
    /**
     * Starts as an empty string, not null, and is replaced by missedData's number when a record
     * exists; the avatar lookup is keyed on this value.
     */
    private String phoneNumber = "";
    RoundImageView avatarView;
    private TextView nameView;
    private boolean active = true;

    /**
     * Registered in onCreate for the local FINISH_ALL action. It clears active and asks
     * ActivityTrackerUtil to finish its tracked activities, which include this one because
     * onCreate adds it.
     */
    class FinishAllReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            active = false;
            ActivityTrackerUtil.finishAll();
        }
    }

    /**
     * Must run after setContentView, because every lookup searches the inflated layout. Only the
     * cancel button and the call-screen frame get click handlers, both routed to onClick; the
     * other text views only receive a typeface.
     */
    private void initViews() {
        primaryTypeface = TypefaceUtil.getPrimaryTypeface();
        secondaryTypeface = TypefaceUtil.getSecondaryTypeface();

        if (LogUtil.DEBUG) {
            LogUtil.d("devtag", "已接来电联系人弹窗");
        }

        avatarView = findViewById(2131296358);

        LImageButton cancelButton = findViewById(2131296608);

        locationView = findViewById(2131296995);
        locationView.setTypeface(secondaryTypeface);

        nameView = findViewById(2131297007);
        nameView.setTypeface(primaryTypeface);

        TextView autoBlockHintView = findViewById(2131297098);
        autoBlockHintView.setTypeface(primaryTypeface);

        TextView sendSmsButton = findViewById(2131296954);
        sendSmsButton.setTypeface(primaryTypeface);

        TextView callScreenButtonTv = findViewById(2131296926);
        callScreenButtonTv.setTypeface(primaryTypeface);

        callScreenButton = findViewById(2131296463);
        adContainer = findViewById(2131296672);
        cancelButton.setOnClickListener(this);
        callScreenButton.setOnClickListener(this);
    }

    /**
     * Passes the current phoneNumber, possibly the empty default, with a callback holding this
     * activity. Any exception while starting the load is printed and ignored.
     */
    private void loadContactAvatar() {
        try {
            ContactInfoLoader.load(phoneNumber, new AnsweredContactLoadCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * nameView shows the caller name, or the raw number when the name is null or empty; for
     * example, name "" and number "555" shows "555". locationView changes only when a formatted
     * number exists and otherwise keeps its layout text. Any exception, such as missedData being
     * null, is printed and skips the remaining steps, including the avatar load.
     */
    private void showContactInfo() {
        try {
            if (missedData.getName() != null && !"".equals(missedData.getName())) {
                nameView.setText(missedData.getName());
            } else {
                nameView.setText(missedData.getNumber());
            }

            if (missedData.getFormattedNumber() != null && !"".equals(missedData.getFormattedNumber())) {
                locationView.setText(missedData.getFormattedNumber());
            }

            loadContactAvatar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the clicked view's id; the ids match the two views wired in initViews.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                // Call-screen button: logs the click to both analytics trackers, opens
                // MainActivity with callscreen=true, fades across and finishes this popup.
                case 2131296463:
                    MobclickAgent.onEvent(EZCallApplication.getContext(), "answered_call_contact_callscreen");
                    EventTracker.logEvent("answered_call_contact_callscreen");
                    LogUtil.d(AppConstants.LOG_TAG, "已接联系人弹窗来电秀点击数");
                    Intent intent = new Intent(AnsweredCallContactActivity.this, MainActivity.class);
                    intent.putExtra("callscreen", true);
                    AnsweredCallContactActivity.this.startActivity(intent);
                    AnsweredCallContactActivity.this.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    AnsweredCallContactActivity.this.finish();
                    break;
                // Cancel button: moves the whole task behind other tasks before finishing, so
                // closing the popup does not leave the app's other screens in front.
                case 2131296608:
                    AnsweredCallContactActivity.this.moveTaskToBack(true);
                    AnsweredCallContactActivity.this.finish();
                    // Placed after finish() so the fade applies to this activity's exit.
                    AnsweredCallContactActivity.this.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here. The extras are read before setContentView and initViews, and
     * showContactInfo needs both the bound views and missedData.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        MobclickAgent.onEvent(EZCallApplication.getContext(), "answered_contact_activity");
        EventTracker.logEvent("answered_contact_activity");
        // Mirrors the whole window for right-to-left languages. setLayoutDirection exists only
        // from API 17, hence the version check.
        if (DeviceUtil.isRtlLanguage(
                getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        }

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            missedData = intent.getParcelableExtra("misseddata");
            if (missedData != null) {
                phoneNumber = missedData.getNumber();
            }
        }

        setContentView(2131427425);

        initViews();

        showContactInfo();
        // Registered so the finish-all broadcast can close this popup; onDestroy removes it again.
        ActivityTrackerUtil.add(this);

        finishReceiver = new FinishAllReceiver();
        LocalBroadcastManager.getInstance(
                getApplicationContext()).registerReceiver(finishReceiver, new IntentFilter("com.quasavel.whocalledme.FINISH_ALL"));
    }

    /**
     * Undoes both registrations made in onCreate. Failures are printed rather than thrown because
     * the activity is already going away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            ActivityTrackerUtil.remove(this);
            if (finishReceiver != null) {
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(finishReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Consumes every key, Back included, so the popup can only be left through its buttons or the
     * finish-all broadcast.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
}
