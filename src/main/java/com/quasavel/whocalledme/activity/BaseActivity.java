/*
 * Base activity whose onCreate applies the saved language, has the subclass build its views in
 * initView, then reads the RTL state and, on API 17 and up, forces the window's decor view
 * right-to-left. It then calls the onViewsReady and loadIntentData hooks in that order. onResume
 * and onPause report to Umeng's MobclickAgent.
 */
package com.quasavel.whocalledme.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.quasavel.whocalledme.util.AppUtil;
import com.quasavel.whocalledme.util.Prefs;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity {

    protected boolean rtl;

    protected void applyLanguage(String lang) {
        AppUtil.setLanguage(this, lang);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initView, so the language is set before any subclass view is created.
        applyLanguage(Prefs.getLanguage(getApplicationContext()));
        initView();
        rtl = AppUtil.isRtl(this);
        if (rtl && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        onViewsReady();
        loadIntentData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected abstract void initView();

    protected void onViewsReady() {
    }

    protected void loadIntentData() {
    }
}
