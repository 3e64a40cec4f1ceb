/*
 * Shows a permission guide in a window that closes on an outside touch. Its only action, the OK
 * button, hands result code 888 back to the caller and closes the screen with a fade.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.util.FontUtil;

public class PermissionGuideActivity extends NormalBaseActivity {

    private Typeface typeface;


    /**
     * 初始化界面。
     * 
     */
    private void assignViews() {
        // The same default typeface is applied to the title, the content, the OK label and both
        // extra text lines.
        typeface = FontUtil.getDefaultTypeface();
        TextView titleTxt = (TextView) findViewById(R.id.title_txt);
        TextView contentTxt = (TextView) findViewById(R.id.content_txt);

        FrameLayout okButton = (FrameLayout) findViewById(R.id.button_ok);

        titleTxt.setTypeface(typeface);
        contentTxt.setTypeface(typeface);

        TextView okBtnText = (TextView) findViewById(R.id.button_ok_text);
        okBtnText.setTypeface(typeface);

        TextView txt1 = (TextView) findViewById(R.id.txt1);
        txt1.setTypeface(typeface);
        
        TextView txt2 = (TextView) findViewById(R.id.txt2);
        txt2.setTypeface(typeface);// 初始化字体


        okButton.setOnClickListener(new View.OnClickListener() {
            /**
             * 点击操作。
             * 
             * @param v
             */
            public void onClick(View v) {
                try {
                    // Code 888 reaches the caller's onActivityResult only if it was started for a
                    // result; an outside touch or the back key leaves the default cancelled
                    // result.
                    setResult(888);
                    finish();
                    // Called right after finish so the fade replaces the default closing
                    // animation.
                    overridePendingTransition(R.anim.abc_fade_in,
                            R.anim.abc_fade_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_permission_guide_black);
	    // Runs after setContentView because every lookup in assignViews needs the inflated layout.
	    assignViews();
	}

}
