/*
 * Shows a dialog explaining the call-log and contacts permissions and reports the user's choice to
 * the activity that started it. OK sets result code 888 before finishing. The close button and
 * touching outside finish with no result set, which the caller receives as RESULT_CANCELED. Both
 * buttons apply the exit animation after finish.
 */
package com.quasavel.whocalledme.main;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.util.FontLoader;

public class PermissionGuideActivity extends NormalBaseActivity {

    private Typeface typeface;

    private void setupViews() {
        typeface = FontLoader.load();
        TextView mTitleText = (TextView) findViewById(R.id.dialog_title_text);
        TextView mSubTitleText = (TextView) findViewById(R.id.dialog_content_text);
        // Declared as ImageView; the cast compiles because LImageButton is an ImageView subtype.
        ImageView mCloseButton = (LImageButton) findViewById(R.id.permission_dialog_close_button);
        FrameLayout mOkButton = (FrameLayout) findViewById(R.id.ok_button);
        mTitleText.setTypeface(typeface);
        mSubTitleText.setTypeface(typeface);
        TextView mCancelText = (TextView) findViewById(R.id.ok_text);
        mCancelText.setTypeface(typeface);
        TextView phoneText = (TextView) findViewById(R.id.call_log_text);
        phoneText.setTypeface(typeface);
        TextView contactText = (TextView) findViewById(R.id.contact_text);
        contactText.setTypeface(typeface);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no setResult call, so LauncherActivity sees RESULT_CANCELED and
                // requests nothing.
                finish();
                overridePendingTransition(R.anim.static_anim, R.anim.bottom_out);
            }
        });
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Result code checked by the launcher before requesting permissions
                    setResult(888);
                    // setResult must come before finish, since the result is delivered once the
                    // activity finishes.
                    finish();
                    overridePendingTransition(R.anim.static_anim, R.anim.bottom_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the dialog also finishes it without a result, like the close button.
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_permission_guide);
        setupViews();
    }
}
