/*
 * Rating prompt that states how many calls the app has identified, with that number shown in red
 * between two localized strings. Both the score and cancel buttons log an event, finish, and set
 * the rate-us count to -1; score also opens the store page. onDestroy sets -1 as well, so any
 * exit, including back, stores that value.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.NormalBaseActivity;

import utils.Analytics;
import utils.DebugLog;
import utils.FontManager;
import utils.PrefsStore;
import utils.ThemeUtils;
import utils.AppUtils;

public class RateUsActivity extends NormalBaseActivity {

    private Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_us);

        int statusBarColor = ThemeUtils.resolveColor(this, R.attr.gradient_color_start, R.color.colorPrimaryDark);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);

        FrameLayout cancel = (FrameLayout) findViewById(R.id.action_cancle);
        FrameLayout score = (FrameLayout) findViewById(R.id.action_score);

        TextView messageTextView = (TextView) findViewById(R.id.message);
        TextView tipTitleTextView = (TextView) findViewById(R.id.rate_tip_title);
        TextView tipTextView = (TextView) findViewById(R.id.rate_tip);

        DebugLog.log("devlog", "保存的集合1111:" + PrefsStore.getIdentifiedCount(EZCallApplication.getInstance()));

        // Example: a count of 5 gives "<rating_number_prefix> 5 <phone_calls>", with only "5"
        // colored red.
        String v = String.valueOf(PrefsStore.getIdentifiedCount(EZCallApplication.getInstance()));
        String minuteStr = getString(R.string.rating_number_prefix);
        String second = getString(R.string.phone_calls);
        String redStr = v;
        SpannableString sp = new SpannableString(redStr);
        // The span covers the whole number string, from 0 to its length.
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 0, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(minuteStr);
        builder.append(" ");
        builder.append(sp);
        builder.append(" ");
        builder.append(second);

        Typeface tfb = FontManager.getBoldTypeface();

        messageTextView.setText(builder);
        // Reads the view's current typeface and sets it back, so the message keeps the font it
        // already had; only the tip texts get the bold face.
        typeface = messageTextView.getTypeface();
        messageTextView.setTypeface(typeface);
        tipTitleTextView.setTypeface(tfb);
        tipTextView.setTypeface(tfb);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is handled before finish so that the store page is opened while this
                // activity is still active.
                handleActionClick(v);

                finish();
                PrefsStore.setRateUsCount(EZCallApplication.getInstance(), -1);
            }
        };

        cancel.setOnClickListener(listener);
        score.setOnClickListener(listener);
    }

    private void handleActionClick(View v) {
        switch (v.getId()) {
            case R.id.action_score:
                // An exception from logging or opening the store page is printed here, so the
                // listener still finishes the screen and resets the count.
                try {
                    Analytics.getInstance().logEvent("click_score");
                    AppUtils.openStorePage(this, getPackageName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.action_cancle:
                Analytics.getInstance().logEvent("click_cancle");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including a back press, so the count ends at -1 even without a
        // button click.
        PrefsStore.setRateUsCount(EZCallApplication.getInstance(), -1);
    }

}
