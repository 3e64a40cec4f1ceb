/*
 * Shows a recommendation screen whose title, body text and image come from AdConfig. The layout's
 * own text and image stay when a value is null or empty. The action button logs a click, stores a
 * page marker, opens the configured target and finishes, while the back arrow only finishes.
 * recommendClicked records which path closed the screen, so onDestroy logs a close event only when
 * the button was not used. The typeface must be loaded in onCreate before initViews applies it.
 */
package com.quasavel.whocalledme.recommend;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.util.AppLog;
import com.quasavel.whocalledme.util.AdConfig;
import com.quasavel.whocalledme.util.AnalyticsManager;
import com.quasavel.whocalledme.util.QuasaVelPrefs;
import com.quasavel.whocalledme.util.FontUtil;
import com.quasavel.whocalledme.util.AppUtils;

public class RecommendActivity extends NormalBaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private TextView contentView;
    private Button recommendButton;

    private Typeface typeface;
    /**
     * Starts false and is set only by the action button, never reset.
     */
    private Boolean recommendClicked = false;

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.title_recommend);
        recommendButton = (Button) findViewById(R.id.btn_recommend);
        contentView = (TextView) findViewById(R.id.tv_content);
        ImageView imageView = (ImageView) findViewById(R.id.iv_recommen);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RecommendActivity.this.finish();
            }
        });
        recommendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().logEvent("dialog_recommend_click");
                QuasaVelPrefs.setPageNewNewNew(EZCallApplication.getInstance(), "hanguppage");
                // Set before finish() so that onDestroy sees it and skips the close event.
                recommendClicked = true;
                AppUtils.openRecommendTarget(EZCallApplication.getInstance(), AdConfig.getRecommendTarget());
                finish();
            }
        });
        // Glide is given the application context, so the load is not bound to this activity's
        // lifecycle.
        if (AdConfig.getRecommendImageUrl() != null && !AdConfig.getRecommendImageUrl().equals("")) {
            com.bumptech.glide.Glide.with(getApplicationContext()).load(AdConfig.getRecommendImageUrl()).into(imageView);
        }

        if (AdConfig.getRecommendTitle() != null && !AdConfig.getRecommendTitle().equals("")) {
            titleView.setText(AdConfig.getRecommendTitle());
        }
        if (AdConfig.getRecommendContent() != null && !AdConfig.getRecommendContent().equals("")) {
            contentView.setText(AdConfig.getRecommendContent());
        }
        // Fonts are applied to all three views whether or not the config text replaced the layout
        // text.
        contentView.setTypeface(typeface);
        titleView.setTypeface(typeface, Typeface.BOLD);
        recommendButton.setTypeface(typeface, Typeface.BOLD);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recommend);
        // Must run before initViews, which reads this field.
        typeface = FontUtil.getTypeface();
        initViews();

        // Forces right-to-left layout on the whole window when AppUtils reports an RTL locale.
        if (AppUtils.isRtl(getApplicationContext())) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    // Consumes every key, so the back key does not close this screen.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reached after the back arrow, or when the system destroys the screen without the button
        // being pressed.
        if (!recommendClicked){
            AnalyticsManager.getInstance().logEvent("dialog_recommend_close");
            AppLog.logError("testhanguprec", "非download退出啦");
        }
    }
}
