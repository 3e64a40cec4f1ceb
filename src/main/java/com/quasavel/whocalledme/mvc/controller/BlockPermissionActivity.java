/*
 * Shows a permission prompt and reports the outcome through the activity result. Cancel and the
 * back key set result code 111. The grant button, when AppUtils.needsPermission holds, opens the
 * app settings and requests the permission, then closes without setting a result.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quasavel.whocalledme.util.AppLog;
import com.quasavel.whocalledme.util.FontUtil;
import com.quasavel.whocalledme.util.AppUtils;

import com.quasavel.whocalledme.R;

public class BlockPermissionActivity extends Activity {

    private Typeface typeface;
    private FrameLayout cancelButton;
    private FrameLayout grantButton;

    /**
     * Any exception, such as a missing view, ends setup at that point; it is printed and the
     * remaining typefaces and listeners stay unset.
     */
    private void initViews() {
        try {
            ((TextView) this.findViewById(com.quasavel.whocalledme.R.id.permission_popup_theLongTextView1)).setTypeface(typeface);
            ((TextView) this.findViewById(com.quasavel.whocalledme.R.id.permission_popup_theLongTextView2)).setTypeface(typeface);
            ((TextView) this.findViewById(com.quasavel.whocalledme.R.id.permission_popup_theLongTextView3)).setTypeface(typeface);
            ((TextView) this.findViewById(com.quasavel.whocalledme.R.id.permission_popup_theLongTextView5)).setTypeface(typeface);
            ((TextView) this.findViewById(com.quasavel.whocalledme.R.id.permission_popup_theLongTextView6)).setTypeface(typeface);
            cancelButton = this.findViewById(com.quasavel.whocalledme.R.id.permission_popup_cancelbtn);
            grantButton = this.findViewById(com.quasavel.whocalledme.R.id.permission_popup_grantbtn);
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    // 111 marks a declined prompt for the caller; the back key sets the same code.
                    setResult(111);
                    finish();
                }
            });
            grantButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // When permission is already granted this only closes the screen. Either way
                    // no result code is set, so the caller sees the default result rather than
                    // 111.
                    if (AppUtils.needsPermission()) {
                        if (AppLog.debugEnabled) {
                            Log.e("testtop", "没有权限");
                        }
                        AppUtils.openAppSettings(BlockPermissionActivity.this);
                        AppUtils.requestPermission(BlockPermissionActivity.this);
                    }
                    overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            this.setContentView(com.quasavel.whocalledme.R.layout.waincallerid_permission_layout);
            // The typeface is fetched before initViews, which applies it to the five text views.
            typeface = FontUtil.getTypeface();
            this.initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the result code is set here; returning super's value keeps the platform's own back
        // handling, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(111);
        }
        return super.onKeyDown(keyCode, event);
    }
}
