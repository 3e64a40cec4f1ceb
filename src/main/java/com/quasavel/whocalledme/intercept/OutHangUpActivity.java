/*
 * Shows a popup after an outgoing call ends. onCreate inflates the layout, logs the show event and
 * mirrors the window for right-to-left languages. It then reads the "hangupnum" extra and wires
 * the close and call-screen buttons to listener classes that receive this activity. loadContact
 * passes the number to CallLogInfoLoader with a CallLogLoadCallback bound to this activity. On
 * destroy the activity saves the current day of the year through PrefsUtil and leaves
 * ActivityTrackerUtil.
 */
package com.quasavel.whocalledme.intercept;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.customview.RoundImageView;
import com.quasavel.whocalledme.data.async.loader.CallLogInfoLoader;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.util.ActivityTrackerUtil;
import com.quasavel.whocalledme.util.DeviceUtil;
import com.quasavel.whocalledme.util.EventTracker;
import com.quasavel.whocalledme.util.PrefsUtil;
import com.quasavel.whocalledme.util.TypefaceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * 去电结束后弹窗
 */
public class OutHangUpActivity extends NormalBaseActivity {
    private Typeface typeface;

    private LImageButton closeButton;
    private FrameLayout callScreenButton;

    RoundImageView avatarView;
    TextView numberView;

    /**
     * Stays null when the intent lacks the "hangupnum" extra; loadContact passes it on unchanged.
     */
    String hangupNumber;
    public CallLogBean callLog;


    private void initViews() {
        TextView mainView = (TextView) findViewById(2131296995);
        mainView.setTypeface(typeface);

        TextView addPlanButton = (TextView) findViewById(2131296919);
        addPlanButton.setTypeface(typeface);

        TextView miniPlanButton = (TextView) findViewById(2131296954);
        miniPlanButton.setTypeface(typeface);

        numberView = (TextView) findViewById(2131297007);
        numberView.setTypeface(typeface);

        avatarView = findViewById(2131296552);
        closeButton = findViewById(2131296604);
        closeButton.setOnClickListener(new CloseClickListener(this));

        callScreenButton = findViewById(2131296463);
        callScreenButton.setOnClickListener(new CallScreenClickListener(this));
    }

    /**
     * onCreate calls this after initViews, so avatarView and numberView are already bound when
     * loading starts.
     */
    public void loadContact() {
        CallLogInfoLoader.load(hangupNumber, new CallLogLoadCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427375);

        MobclickAgent.onEvent(EZCallApplication.getContext(), "out_hangup_show");
        EventTracker.logEvent("out_hangup_show");

        if (DeviceUtil.isRtlLanguage(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        }

        typeface = TypefaceUtil.getPrimaryTypeface();

        if (getIntent() != null) {
            hangupNumber = getIntent().getStringExtra("hangupnum");
        }

        initViews();
        loadContact();
        ActivityTrackerUtil.add(this);
    }

    /**
     * Saves Calendar.DAY_OF_YEAR, a value from 1 to 366 with no year in it, so the same day next
     * year yields the same number.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        PrefsUtil.setOutHangUpDay(EZCallApplication.getContext(), day);
        ActivityTrackerUtil.remove(this);
    }
}
