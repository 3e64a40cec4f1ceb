/*
 * Shows a static about screen whose version line is a resource string followed by the installed
 * version name. All four texts use the app typeface. For right-to-left locales the layout and the
 * back arrow are mirrored. The toolbar back button and the hardware back key both finish the
 * screen with the same fade transition.
 */
package com.quasavel.whocalledme.start;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.util.FontUtil;
import com.quasavel.whocalledme.util.AppUtils;

public class AboutActivity extends NormalBaseActivity {

    private TextView appNameText;
    private TextView descriptionText;
    private TextView copyrightText;
    private TextView versionText;
    private LImageButton backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_about_us_dialog);
        // The layout direction is forced on the decor view when AppUtils reports right-to-left, so
        // the whole screen mirrors and not just text alignment.
        if (AppUtils.isRtl(getApplicationContext())) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        initViews();
    }

    private void initViews() {
        appNameText = (TextView) findViewById(R.id.app_name);
        descriptionText = (TextView) findViewById(R.id.description);
        copyrightText = (TextView) findViewById(R.id.copyright);
        versionText = (TextView) findViewById(R.id.verion);
        // The label and the version name are joined with a colon, e.g. a label "V" and version
        // "1.0" give "V:1.0".
        versionText.setText(getResources().getString(R.string.verification_status_failure_message_validation_invalid_version)+":"+AppUtils.getVersionName(this));
        backButton = (LImageButton) findViewById(R.id.back_button);
        if (AppUtils.isRtl(getApplicationContext())) {
            // In right-to-left mode the arrow is swapped for a mirrored drawable so it points
            // toward the leading edge.
            backButton.setImageDrawable(getResources().getDrawable(R.drawable.arrow_back_grey600_48dp_rtl));
        }
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            }
        });

        descriptionText.setTypeface(FontUtil.getTypeface());
        copyrightText.setTypeface(FontUtil.getTypeface());
        versionText.setTypeface(FontUtil.getTypeface());
        appNameText.setTypeface(FontUtil.getTypeface());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so the default back handling does not run in
        // addition to this finish and fade.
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
