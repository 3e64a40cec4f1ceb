/*
 * Shows a static about screen: onCreate inflates the layout, tints the status bar from the theme,
 * mirrors the window for right-to-left locales, fills in the app version and applies one shared
 * typeface to the four text views. The user can leave through the back button or the hardware back
 * key, and both finish the activity with the same fade transition.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.google.android.material.button.MaterialButton;

import utils.AppUtils;
import utils.FontManager;
import utils.ThemeUtils;

import com.quasavel.whocalledme.R;

public class AboutActivity extends NormalBaseActivity {

    private int statusBarColor;

    MaterialButton mBackButton;

    private int backRes;

    private void onBackClicked(View view) {
        finish();
        overridePendingTransition(R.anim.abc_fade_in,R.anim.abc_fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        statusBarColor = ThemeUtils.getThemeColor(AboutActivity.this, R.attr.colorPrimaryDark, R.color.colorPrimaryDarkDefault);
        // Looked up through ThemeUtils with the sd_back attribute and a default drawable, and used
        // only in right-to-left layouts, where it replaces the back button's icon.
        backRes = ThemeUtils.getThemeResourceId(EZCallApplication.getAppContext(), R.attr.sd_back, R.drawable.ic_arrow_back_black_24dp);
        Window window = this.getWindow();
        // The status bar color set next only shows when the window draws the system bar
        // backgrounds itself.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        if (AppUtils.isRtl(getApplicationContext())) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        TextView titleTxt, descTxt, copyrightTxt, versionTxt;
        titleTxt = findViewById(R.id.about_title_txt);
        descTxt = findViewById(R.id.about_desc_txt);
        copyrightTxt = findViewById(R.id.about_copyright_txt);
        versionTxt = findViewById(R.id.about_version_txt);

        Resources resources = getResources();

        // Label and version are joined with a bare colon, so a label "Version" and version "2.1"
        // display as "Version:2.1".
        versionTxt.setText(resources.getString(R.string.app_version) +":" + AppUtils.getAppVersion(this));
        mBackButton = findViewById(R.id.back_button);
        if (AppUtils.isRtl(getApplicationContext())) {
            mBackButton.setIconResource(backRes);
        }
        mBackButton.setOnClickListener(view -> onBackClicked(view));
        descTxt.setTypeface(FontManager.getTypeface());
        copyrightTxt.setTypeface(FontManager.getTypeface());
        versionTxt.setTypeface(FontManager.getTypeface());
        titleTxt.setTypeface(FontManager.getTypeface());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling does not run and the
        // fade transition is applied instead; other keys go to the superclass.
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
