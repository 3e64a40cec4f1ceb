/*
 * Simple-mode preview page; only its tip title and footer get FontManager fonts, and the status
 * bar is colored image_bg. The close_btn control and the back key finish it with a fade;
 * close_btn1 finishes it with the default transition.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.google.android.material.button.MaterialButton;

import utils.FontManager;

public class PreviewSimpleActivity extends NormalBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_simple);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Same image_bg status bar color as the normal preview page.
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.image_bg));

        TextView tipTitleTextView = (TextView) findViewById(R.id.tip_title);
        TextView textFooter = (TextView) findViewById(R.id.text_footer);

        MaterialButton closeButton1 = (MaterialButton) findViewById(R.id.close_btn1);

        closeButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tipTitleTextView.setTypeface(FontManager.getBoldTypeface());
        textFooter.setTypeface(FontManager.getRegularTypeface());

        LImageButton lImageButton = (LImageButton) findViewById(R.id.close_btn);
        // The lambda passes the clicked view, but closeWithAnimation only finishes and sets the
        // fade.
        lImageButton.setOnClickListener((View v) -> closeWithAnimation(v));
    }

    private void closeWithAnimation(View v) {
        finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and ends the page with the same fade as close_btn; other keys go to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
