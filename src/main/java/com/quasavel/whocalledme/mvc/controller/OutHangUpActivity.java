/*
 * Shows a card after a hang-up for the number passed as the "hangupnum" extra, filled in
 * asynchronously from a contact lookup. onCreate binds the views, starts the lookup and registers
 * with ActivityTracker. The lookup callback stores the returned bean in callLog and sets the
 * displayed name and avatar, or closes the screen when no bean comes back. The detail button then
 * opens one of two contact screens depending on whether the bean has a name, and onDestroy records
 * the current day of the year in preferences.
 */
package com.quasavel.whocalledme.mvc.controller;

import app.lookup.CallLogBeanCallback;
import app.lookup.ContactSearcher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.util.ActivityTracker;
import com.quasavel.whocalledme.util.AnalyticsManager;
import com.quasavel.whocalledme.util.AppUtil;
import com.quasavel.whocalledme.util.AvatarLoader;
import com.quasavel.whocalledme.util.FontUtil;
import com.quasavel.whocalledme.util.PrefsUtil;

import java.util.Calendar;

public class OutHangUpActivity extends NormalBaseActivity {
    private Typeface typeface;
    private LImageButton closeButton;
    private TextView nameView;
    /**
     * Null when the intent lacks "hangupnum"; it is still passed to the lookup.
     */
    private String hangupNumber;
    private FrameLayout detailLayout;
    private ImageView avatarView;
    /**
     * Null until deliverBean stores a bean, so taps on the detail button before then do nothing.
     */
    public CallLogBean callLog;

    private void initViews() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setTypeface(typeface);
        TextView tv_hangup_title2 = (TextView) findViewById(R.id.tv_hangup_title2);
        tv_hangup_title2.setTypeface(typeface);
        TextView tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_detail.setTypeface(typeface);
        // Receives the display text chosen in queryCallLog: the name, the search name or the
        // number.
        nameView = (TextView) findViewById(R.id.tv_number);
        nameView.setTypeface(typeface);
        avatarView = (ImageView) findViewById(R.id.iv_hangup_avatar);
        closeButton = (LImageButton) findViewById(R.id.img_hangup_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsManager.getInstance().logEvent("out_hangup_click_close");
                finish();
            }
        });
        detailLayout = (FrameLayout) findViewById(R.id.detail_click);
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("PrivateResource")
            public void onClick(View v) {
                AnalyticsManager.getInstance().logEvent("out_hangup_click_detail");
                // Named beans open ContactActivity and unnamed ones open UnknownContactActivity;
                // both get the bean under "contact_alex".
                if (callLog != null) {
                    // 根据bean的信息跳转到对应的页面。
                    if (callLog.getName() != null && !"".equals(callLog.getName())) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("contact_alex", callLog);
                        intent.putExtras(bundle);
                        intent.setClass(EZCallApplication.getInstance(), ContactActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.abc_fade_in,
                                R.anim.abc_fade_out);
                    } else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("contact_alex", callLog);
                        intent.putExtras(bundle);
                        intent.setClass(EZCallApplication.getInstance(), UnknownContactActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.abc_fade_in,
                                R.anim.abc_fade_out);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hangup);
        AnalyticsManager.getInstance().logEvent("out_hangup_show");
        if (AppUtil.isRtl(getApplicationContext())) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        typeface = FontUtil.getRegularTypeface();
        if (getIntent() != null) {
            hangupNumber = getIntent().getStringExtra("hangupnum");
        }
        // initViews must run before queryCallLog, since the callback writes into nameView and
        // avatarView.
        initViews();
        queryCallLog();
        ActivityTracker.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // DAY_OF_YEAR runs from 1 to 366 and starts over each year; for example, 1 February gives
        // 32.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // Stored on every destroy, whichever way the screen was closed.
        PrefsUtil.setHangup(EZCallApplication.getInstance(), day);
        ActivityTracker.unregister(this);
    }

    public void queryCallLog()  {

        // Display order is getName(), then getSearchName(), then the raw number. A null bean closes the screen. The
        // avatar loads only when getAvatar() is non-empty.
        ContactSearcher.searchContact(hangupNumber, new CallLogBeanCallback(){

            @Override
            public void deliverBean(CallLogBean bean) {
                if(bean!=null){
                    // 如果有名字显示名字，
                    // 如果没名字，显示号码。
                    callLog = bean;
                    if(bean.getName()!=null&&!"".equals(callLog.getName())){
                        nameView.setText(callLog.getName());
                    } else if (callLog != null && callLog.getSearchName() != null && !"".equals(callLog.getSearchName())) {
                        nameView.setText(callLog.getSearchName());
                    } else {
                        // With a null number, the layout's own text stays.
                        if (hangupNumber != null) {
                            nameView.setText(hangupNumber);
                        }
                    }
                    if(callLog!=null && callLog.getAvatar()!=null && !"".equals(callLog.getAvatar())){
                        AvatarLoader.loadAvatar(getApplicationContext(), callLog.getAvatar(), R.drawable.default_avatar, avatarView);
                    }
                }else{
                    finish();
                }
            }
        });

    }
}
