/*
 * Promotion dialog for a recommended app. Its icon, title and description come from
 * AppInitializer; for any value that is null or empty, the layout's content stays in place. The
 * recommend button logs an event, stores "hanguppage" as the source, opens the target and
 * finishes. The close icon only finishes, onDestroy logs a close event unless the recommend button
 * was used, and the key handler swallows all keys.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.NormalBaseActivity;

import imageoptions.ImageRequestOptions;
import utils.AppInitializer;
import utils.Analytics;
import utils.AppUtils;
import utils.CornerTransformation;
import utils.DebugLog;
import utils.FontManager;
import utils.PrefsStore;

import org.xutils.common.util.DensityUtil;

public class RecommendActivity extends NormalBaseActivity {

    private Typeface typeface;
    /**
     * Set only by onRecommendClick before finish, so onDestroy can skip the close event for that
     * exit.
     */
    private Boolean clicked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recommend);

        typeface = FontManager.getRegularTypeface();

        initViews();

        // 从右到左的语言环境下反转布局方向
        if (AppUtils.isRtl(getApplicationContext())) {
            // Mirrors the whole window layout for right-to-left locales.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    private void initViews() {
        ImageView close = (ImageView) findViewById(R.id.iv_close);
        TextView title = (TextView) findViewById(R.id.recommend_title);
        FrameLayout recomBtn = (FrameLayout) findViewById(R.id.recom_btn);
        TextView recommend = (TextView) findViewById(R.id.recommend);
        TextView description = (TextView) findViewById(R.id.description);
        ImageView appIcon = (ImageView) findViewById(R.id.app_icon);

        close.setOnClickListener((View v) -> onCloseClick(v));

        recomBtn.setOnClickListener((View v) -> onRecommendClick(v));

        // 只对上方两个角做圆角处理
        CornerTransformation transformation = new CornerTransformation(this, DensityUtil.dip2px(12));
        transformation.setCorners(true, true, false, false);
        ImageRequestOptions options = (ImageRequestOptions) new ImageRequestOptions().transform(transformation);
        // The icon is loaded only for a non-null, non-empty URL; otherwise the layout's own image
        // remains.
        if (AppInitializer.getRecommendIconUrl() != null && !"".equals(AppInitializer.getRecommendIconUrl())) {
            Glide.with(getApplicationContext()).load(AppInitializer.getRecommendIconUrl()).apply(options).into(appIcon);
        }

        if (AppInitializer.getRecommendTitle() != null && !"".equals(AppInitializer.getRecommendTitle())) {
            title.setText(AppInitializer.getRecommendTitle());
        }

        if (AppInitializer.getRecommendDescription() != null && !"".equals(AppInitializer.getRecommendDescription())) {
            description.setText(AppInitializer.getRecommendDescription());
        }

        description.setTypeface(typeface);
        // Applies bold style on top of the regular typeface, so the title differs from the
        // description only in weight.
        title.setTypeface(typeface, Typeface.BOLD);
        recommend.setTypeface(FontManager.getTitleTypeface());
    }

    private void onRecommendClick(View v) {
        Analytics.getInstance().logEvent("dialog_recommend_click");
        PrefsStore.setRecommendSource(EZCallApplication.getInstance(), "hanguppage");

        // Must be set before finish, because onDestroy reads it to decide whether to log the close
        // event.
        clicked = true;
        AppUtils.openRecommendedApp(EZCallApplication.getInstance(), AppInitializer.getRecommendTarget());
        finish();
    }

    private void onCloseClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (!clicked) {
            Analytics.getInstance().logEvent("dialog_recommend_close");
            DebugLog.log("testhanguprec", "非download退出啦");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for every key event that reaches the activity means back never closes
        // this dialog; only the close icon and the recommend button end it.
        return true;
    }
}
