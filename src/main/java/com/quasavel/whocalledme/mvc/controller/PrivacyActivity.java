/*
 * Shows the privacy notice as three collapsible sections and leads on to the permission screen.
 * onCreate sets the layout, tints the status bar on older releases and applies right-to-left
 * direction when needed. It then calls initViews, which binds views, fonts and listeners and runs
 * AppInitializer. Tapping a section's arrow toggles its items in onClick, and the bottom button
 * logs an event, opens RequestPermissionActivity and closes this screen. The back key is
 * swallowed, so back does not leave it.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.main.NormalBaseActivity;

import k4.AppInitializer;
import k4.Analytics;
import k4.CommonUtils;
import k4.FontManager;
import k4.ThemeAttrUtils;

public class PrivacyActivity extends NormalBaseActivity implements View.OnClickListener {


    /**
     * Each section keeps an arrow, a title and its items; onClick treats the first item's
     * visibility as the state of the whole group, so all items of a section must be shown or
     * hidden together.
     */
    private ImageView dataUseArrow;
    private TextView dataUseTitle,dataUseItem1, dataUseItem2, dataUseItem3, dataUseItem4;

    private ImageView dataAnalyseArrow;
    private TextView dataAnalyseTitle,dataAnalyseItem1, dataAnalyseItem2, dataAnalyseItem3, dataAnalyseItem4, dataAnalyseItem5;

    private ImageView dataPermissionArrow;
    private TextView dataPermissionTitle,dataPermissionItem1, dataPermissionItem2;

    /**
     * Resolved in onCreate from the theme's color_main_bg attribute, with a color resource as
     * fallback, and applied to the status bar only below API 35.
     */
    private int statusBarColor;

    /**
     * Needs setContentView to have run first, since every lookup reads the inflated layout. Only
     * the arrow icons get the click listener, so tapping a section title does not toggle it.
     */
    private void initViews() {
        Typeface bodyTypeface = FontManager.getBodyTypeface();
        Typeface titleTypeface = FontManager.getTitleTypeface();
        TextView tv_privacy_title = findViewById(R.id.tv_privacy_title);
        TextView content1 = findViewById(R.id.content_1);
        TextView tv_privacy = findViewById(R.id.tv_privacy);
        FrameLayout btn_layout = findViewById(R.id.flayout_btn);
        TextView tv_btn = findViewById(R.id.tv_btn);

        dataUseTitle = findViewById(R.id.tv_data_use);
        dataUseArrow = findViewById(R.id.iv_data_arrow);
        dataUseItem1 = findViewById(R.id.tv_data_use_1);
        dataUseItem2 = findViewById(R.id.tv_data_use_2);
        dataUseItem3 = findViewById(R.id.tv_data_use_3);
        dataUseItem4 = findViewById(R.id.tv_data_use_4);

        dataAnalyseTitle = findViewById(R.id.tv_data_analyse);
        dataAnalyseArrow = findViewById(R.id.iv_data_analyse_arrow);
        dataAnalyseItem1 = findViewById(R.id.tv_data_analyse_1);
        dataAnalyseItem2 = findViewById(R.id.tv_data_analyse_2);
        dataAnalyseItem3 = findViewById(R.id.tv_data_analyse_3);
        dataAnalyseItem4 = findViewById(R.id.tv_data_analyse_4);
        dataAnalyseItem5 = findViewById(R.id.tv_data_analyse_5);

        dataPermissionTitle = findViewById(R.id.tv_data_per);
        dataPermissionArrow = findViewById(R.id.iv_data_per_arrow);
        dataPermissionItem1 = findViewById(R.id.tv_data_per_1);
        dataPermissionItem2 = findViewById(R.id.tv_data_per_2);

        dataUseArrow.setOnClickListener(this);
        dataAnalyseArrow.setOnClickListener(this);
        dataPermissionArrow.setOnClickListener(this);

        // 为 SpannableString 设置 ClickableSpan
        content1.setMovementMethod(LinkMovementMethod.getInstance());
        // Both texts get a link movement method so their spans react to taps, but only content1
        // gets the shared link styling.
        tv_privacy.setMovementMethod(LinkMovementMethod.getInstance());
        CommonUtils.applyLinkStyle(content1);

        btn_layout.setOnClickListener(v -> goToPermissionRequest(v));

        tv_privacy_title.setTypeface(titleTypeface);
        content1.setTypeface(bodyTypeface);
        dataUseTitle.setTypeface(bodyTypeface);
        dataUseItem1.setTypeface(bodyTypeface);
        dataUseItem2.setTypeface(bodyTypeface);
        dataUseItem3.setTypeface(bodyTypeface);
        dataUseItem4.setTypeface(bodyTypeface);

        dataAnalyseTitle.setTypeface(bodyTypeface);
        dataAnalyseItem1.setTypeface(bodyTypeface);
        dataAnalyseItem2.setTypeface(bodyTypeface);
        dataAnalyseItem3.setTypeface(bodyTypeface);
        dataAnalyseItem4.setTypeface(bodyTypeface);
        dataAnalyseItem4.setTypeface(bodyTypeface);
        dataAnalyseItem5.setTypeface(bodyTypeface);

        dataPermissionTitle.setTypeface(bodyTypeface);
        dataPermissionItem1.setTypeface(bodyTypeface);
        dataPermissionItem2.setTypeface(bodyTypeface);

        tv_privacy.setTypeface(bodyTypeface);
        tv_btn.setTypeface(titleTypeface);

        // Runs after all views are bound, on each creation of this screen, with the application
        // context rather than the activity.
        AppInitializer.init(getApplicationContext());
    }

    /**
     * Logs the click, starts RequestPermissionActivity with a fade, then finishes, so going back
     * from the permission screen does not return here.
     */
    private void goToPermissionRequest(View view){
        Analytics.getInstance().logEvent("privacy_button_click");
        Intent intent = new Intent();
        intent.setClass(this, RequestPermissionActivity.class);
        this.startActivity(intent);
        // The transition override comes right after startActivity so it applies to this switch.
        this.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        finish();
    }

    /**
     * Toggles one section per arrow id; any other view is ignored. Example: if the data-use items
     * are GONE, the first tap shows all four and sets the up arrow, and the next tap hides them
     * and restores the down arrow.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_data_arrow) {
            if (dataUseItem1.getVisibility() == View.GONE) {
                dataUseItem1.setVisibility(View.VISIBLE);
                dataUseItem2.setVisibility(View.VISIBLE);
                dataUseItem3.setVisibility(View.VISIBLE);
                dataUseItem4.setVisibility(View.VISIBLE);
                dataUseArrow.setImageResource(R.drawable.ic_per_up);
            } else {
                dataUseItem1.setVisibility(View.GONE);
                dataUseItem2.setVisibility(View.GONE);
                dataUseItem3.setVisibility(View.GONE);
                dataUseItem4.setVisibility(View.GONE);
                dataUseArrow.setImageResource(R.drawable.ic_per_down);
            }
        } else if (id == R.id.iv_data_analyse_arrow) {
            // This section has five items against four in the data-use one; an added item needs a
            // line in both branches.
            if (dataAnalyseItem1.getVisibility() == View.GONE) {
                dataAnalyseItem1.setVisibility(View.VISIBLE);
                dataAnalyseItem2.setVisibility(View.VISIBLE);
                dataAnalyseItem3.setVisibility(View.VISIBLE);
                dataAnalyseItem4.setVisibility(View.VISIBLE);
                dataAnalyseItem5.setVisibility(View.VISIBLE);
                dataAnalyseArrow.setImageResource(R.drawable.ic_per_up);
            } else {
                dataAnalyseItem1.setVisibility(View.GONE);
                dataAnalyseItem2.setVisibility(View.GONE);
                dataAnalyseItem3.setVisibility(View.GONE);
                dataAnalyseItem4.setVisibility(View.GONE);
                dataAnalyseItem5.setVisibility(View.GONE);
                dataAnalyseArrow.setImageResource(R.drawable.ic_per_down);
            }
        } else if (id == R.id.iv_data_per_arrow) {
            if (dataPermissionItem1.getVisibility() == View.GONE) {
                dataPermissionItem1.setVisibility(View.VISIBLE);
                dataPermissionItem2.setVisibility(View.VISIBLE);
                dataPermissionArrow.setImageResource(R.drawable.ic_per_up);
            } else {
                dataPermissionItem1.setVisibility(View.GONE);
                dataPermissionItem2.setVisibility(View.GONE);
                dataPermissionArrow.setImageResource(R.drawable.ic_per_down);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        statusBarColor = ThemeAttrUtils.resolveColor(this, R.attr.color_main_bg, R.color.color_ffffff);
        try {
            // From API 35 apps are drawn edge to edge and the status bar color is not applied, so
            // the tint is only set below that; a failure here is printed and creation goes on.
            if (Build.VERSION.SDK_INT < 35) {
                Window window = getWindow();
                window.addFlags(Integer.MIN_VALUE);
                window.setStatusBarColor(statusBarColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When CommonUtils.isRtl is true for the application context, the decor view is laid out
        // right to left, mirroring the whole screen.
        if (CommonUtils.isRtl(getApplicationContext())) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // Called last so the layout and window settings are in place when views are looked up and
        // styled.
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                Analytics.getInstance().logEvent("privacy_back_click");
            }catch (Exception e){
                e.printStackTrace();
            }
            return true;
        }
        // Every other key keeps the default handling.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Both lifecycle overrides only call the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
