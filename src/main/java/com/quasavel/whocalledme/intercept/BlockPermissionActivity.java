/*
 * Shows a permission prompt for call blocking. onCreate inflates the layout and loads the primary
 * typeface, then initViews applies it to the text views and attaches AllowClickListener and
 * DenyClickListener, each given this activity. Pressing Back sets result code 111 before default
 * key handling, so a caller that started this for a result can tell a Back dismissal apart.
 */
package com.quasavel.whocalledme.intercept;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quasavel.whocalledme.util.TypefaceUtil;

/**
 * 拦截弹窗提醒程序权限
 */
public class BlockPermissionActivity extends Activity {
    private Typeface typeface;

    private FrameLayout allowButton;
    private FrameLayout denyButton;


    /**
     * onCreate loads typeface before calling this; every lookup needs the layout already set.
     */
    private void initViews() {
        TextView sampleWarningTitle = (TextView) findViewById(2131297103);
        sampleWarningTitle.setTypeface(typeface);

        TextView allowButtonTv = (TextView) findViewById(2131296951);
        allowButtonTv.setTypeface(typeface);
        TextView denyButtonTv = (TextView) findViewById(2131296986);
        denyButtonTv.setTypeface(typeface);

        TextView messageTitle = (TextView) findViewById(2131297012);
        messageTitle.setTypeface(typeface);

        TextView description = (TextView) findViewById(2131297028);
        description.setTypeface(typeface);

        allowButton = (FrameLayout) findViewById(2131296468);
        denyButton = (FrameLayout) findViewById(2131296469);

        allowButton.setOnClickListener(new AllowClickListener(this));
        denyButton.setOnClickListener(new DenyClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        setContentView(2131427362);

        typeface = TypefaceUtil.getPrimaryTypeface();

        initViews();
    }

    /**
     * Back only records result 111 and then still lets the default handling run; other keys go
     * straight to the default.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(111);
        }
        return super.onKeyDown(keyCode, event);
    }

}
