/*
 * Shows a five-star rating prompt whose stars play an intro animation before they accept taps.
 * setupAnimations chains these animations and sets ratingEnabled when the last one ends; until
 * then star taps are ignored. A tap on stars one to four lights them and arms the OK button, which
 * opens FeedBackActivity. A tap on the fifth star opens the store page and closes the screen. The
 * close button, the back key and the feedback path record the prompt through recordRatePrompt,
 * while the five-star path sets the stored prompt count to 3 instead.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.util.AnalyticsManager;
import com.quasavel.whocalledme.util.AppLog;
import com.quasavel.whocalledme.util.AppUtils;
import com.quasavel.whocalledme.util.QuasaVelPrefs;
import com.quasavel.whocalledme.util.FontUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class RateActivity extends NormalBaseActivity implements View.OnClickListener {

    private ImageView starView1;

    private ImageView starView2;

    private ImageView starView3;

    private ImageView starView4;

    private ImageView starView5;

    private Typeface typeface;

    /**
     * Created with the activity on the main thread, so the delayed star animations posted to it
     * run on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Stays false until settleAnim ends; onClick ignores every star tap while it is false.
     */
    private boolean ratingEnabled = false;

    /**
     * Set by highlightStars; the OK button does nothing until a star has been chosen.
     */
    private boolean rated = false;

    /**
     * Zero-based index of the chosen star: 0 for one star up to 4 for five stars.
     */
    private int selectedStars;

    /**
     * Star views in screen order, so index i used in highlightStars is star i+1.
     */
    private ArrayList<ImageView> starViews = new ArrayList<ImageView>();

    /**
     * In-animations for stars two to five, each started by a delayed post; each one's end starts
     * the same star's out-animation.
     */
    private Animation starInAnim1;
    
    private Animation starInAnim2;
    
    private Animation starInAnim3;
    private Animation starInAnim4;

    /**
     * Out-animations for stars one to four; settleAnim is the fifth star's, and its end is what
     * enables rating.
     */
    private Animation starOutAnim1;
    
    private Animation starOutAnim2;
    
    private Animation starOutAnim3;
    
    private Animation starOutAnim4;

    private Animation settleAnim;

    /**
     * 初始化按钮等控件。
     */
    private void initViews() {
        // The OK button view; its listener acts only after a rating below five stars.
        FrameLayout laterLayout = (FrameLayout) findViewById(R.id.button_ok);
        starView1 = (ImageView) findViewById(R.id.star_view_1);
        starView2 = (ImageView) findViewById(R.id.star_view_2);
        starView3 = (ImageView) findViewById(R.id.star_view_3);
        starView4 = (ImageView) findViewById(R.id.star_view_4);
        starView5 = (ImageView) findViewById(R.id.star_view_5);
        TextView rayTitle = (TextView) findViewById(R.id.rate_title_2);
        LImageButton closeBtn = (LImageButton) findViewById(R.id.close_image);

        rayTitle.setTypeface(typeface);
        TextView rateTitle1 = (TextView) findViewById(R.id.rate_title_1);
        rateTitle1.setTypeface(FontUtil.getTitleTypeface());

        TextView okBtnText = (TextView) findViewById(R.id.button_ok_text);
        okBtnText.setTypeface(typeface);

        
        // Every "X" in the layout text is replaced by the stored count; for example, a count of 12
        // puts "12" where X stood.
        int count = QuasaVelPrefs.getCount(EZCallApplication.getInstance());
        String title = rayTitle.getText().toString();
        title = title.replace("X",count+"");
        rayTitle.setText(title);
        
        starView1.setOnClickListener(this);
        starView2.setOnClickListener(this);
        starView3.setOnClickListener(this);
        starView4.setOnClickListener(this);
        starView5.setOnClickListener(this);

        starViews.add(starView1);
        starViews.add(starView2);
        starViews.add(starView3);
        starViews.add(starView4);
        starViews.add(starView5);

        laterLayout.setOnClickListener(new View.OnClickListener() {
            /**
             * 点击操作。
             * 
             * @param v
             */
            public void onClick(View v) {
                // selectedStars below 4 means one to four stars; with no star chosen, rated is
                // false and the tap does nothing.
                if (rated && selectedStars < 4) {
                	AnalyticsManager.getInstance()
            		.logEvent("rate_click_nonfive_star");
            		if(AppLog.debugEnabled){
            			AppLog.logError("testtongji", "点击非五星");
            		}
                    recordRatePrompt();
                    Intent intent = new Intent(RateActivity.this, FeedBackActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.abc_fade_in,
                            R.anim.abc_fade_out);
                }
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            /**
             * 点击操作。
             * 
             * @param v
             *            View
             */
            public void onClick(View v) {
                // Closing without a rating still records the prompt as shown.
                recordRatePrompt();
                finish();
                overridePendingTransition(R.anim.abc_fade_in,
                        R.anim.abc_fade_out);
            }
        });
    }

    /**
     * 记录评分提示。
     */
    void recordRatePrompt() {
        // 今年的今天。
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // Only the day of the year, 1 to 366, is stored, so the same date in different years gives
        // the same value.
        QuasaVelPrefs.setLastRateDay(getApplicationContext(), today);
        // 增加提示统计。
        int timesPrompted = QuasaVelPrefs.getRateTimes(EZCallApplication.getInstance());
        // Increments the prompt counter; for example, a stored 2 becomes 3.
        QuasaVelPrefs.setRateTimes(EZCallApplication.getInstance(), (timesPrompted + 1));
    }

    /**
     * 还原所有星级图标为灰色状态。
     */
    private void resetStars() {
        starView1.setImageResource(R.drawable.star_gray);
        starView2.setImageResource(R.drawable.star_gray);
        starView3.setImageResource(R.drawable.star_gray);
        starView4.setImageResource(R.drawable.star_gray);
        starView5.setImageResource(R.drawable.star_gray);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.star_view_1:
                if (ratingEnabled) {
                    // Each star stores its zero-based index, so the second star gives
                    // selectedStars 1 and lights two stars.
                    selectedStars = 0;
                    highlightStars(0);
                }
                break;
            case R.id.star_view_2:
                if (ratingEnabled) {
                    selectedStars = 1;
                    highlightStars(1);
                }
                break;
            case R.id.star_view_3:
                if (ratingEnabled) {
                    selectedStars = 2;
                    highlightStars(2);
                }
                break;
            case R.id.star_view_4:
                if (ratingEnabled) {
                    selectedStars = 3;
                    highlightStars(3);
                }
                break;
            case R.id.star_view_5:
                if (ratingEnabled) {
                	AnalyticsManager.getInstance()
            		.logEvent("rate_click_five_star");
            		if(AppLog.debugEnabled){
            			AppLog.logError("testtongji", "点击五星");
            		}
            		
                    selectedStars = 4;
                    highlightStars(4);
                    // Opens the store listing for this app's own package.
                    AppUtils.openStore(getApplicationContext(), getPackageName());
                    // Overwrites the prompt counter with 3 rather than incrementing it;
                    // recordRatePrompt is not called here, so the stored rate day is left as it
                    // was.
                    QuasaVelPrefs.setRateTimes(EZCallApplication.getInstance(), 3);
                    // Closes without the fade used on the other exits.
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Highlight the stars
     * 
     * @param stars
     *            如果stars = 0，第一个星星高亮；如果stars = 1，第一个和第二个星星高亮，etc
     */
    private void highlightStars(int stars) {
        // Setting rated here is what lets the OK button act afterwards.
        rated = true;

        // 清空图标
        resetStars();

        // 根据stars的值进行动画操作
        for (int i = 0; i <= stars; i++) {
            // stars must be 0 to 4, the indices of starViews; for stars equal to 2 the loop fills
            // indices 0, 1 and 2.
            ImageView v = starViews.get(i);
            v.setImageResource(R.drawable.starfull);
        }
    }

    /**
     * 初始化动画。
     */
    private void setupAnimations() {
        // 加载动画资源
        Animation starPreAnim = AnimationUtils.loadAnimation(this, R.anim.star_in_first);
        // Each star gets its own loaded instance so each can carry its own listener and timing;
        // all in-animations share star_in_first and all out-animations share star_out_first.
        starInAnim1 = AnimationUtils.loadAnimation(this, R.anim.star_in_first);
        starInAnim2 = AnimationUtils.loadAnimation(this, R.anim.star_in_first);
        starInAnim3 = AnimationUtils.loadAnimation(this, R.anim.star_in_first);
        starInAnim4 = AnimationUtils.loadAnimation(this, R.anim.star_in_first);
        starOutAnim1 = AnimationUtils.loadAnimation(this, R.anim.star_out_first);
        starOutAnim2 = AnimationUtils.loadAnimation(this, R.anim.star_out_first);
        starOutAnim3 = AnimationUtils.loadAnimation(this, R.anim.star_out_first);
        starOutAnim4 = AnimationUtils.loadAnimation(this, R.anim.star_out_first);
        settleAnim = AnimationUtils.loadAnimation(this, R.anim.star_out_first);

        // 开始动画
        starView1.setAnimation(starPreAnim);

        // 为每个动画设置一个监听器
        starPreAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // starOutAnim1 has no listener, so nothing further is triggered from the first
                // star.
                starView1.setAnimation(starOutAnim1);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                // Once the first star starts, stars two to five start 200, 400, 500 and 600 ms
                // later, giving gaps of 200, 200, 100 and 100 ms.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        starView2.startAnimation(starInAnim1);
                    }
                }, 200);

                handler.postDelayed(new Runnable() {
                    public void run() {
                        starView3.startAnimation(starInAnim2);
                    }
                }, 400);

                handler.postDelayed(new Runnable() {
                    public void run() {
                        starView4.startAnimation(starInAnim3);
                    }
                }, 500);

                handler.postDelayed(new Runnable() {
                    public void run() {
                        starView5.startAnimation(starInAnim4);
                    }
                }, 600);
            }
        });

        starInAnim1.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // Each in-animation's end starts the same star's out-animation; the next two
                // listeners do the same for stars three and four.
                starView2.startAnimation(starOutAnim2);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });

        starInAnim2.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                starView3.startAnimation(starOutAnim3);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });

        starInAnim3.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                starView4.startAnimation(starOutAnim4);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        starInAnim4.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // The fifth star plays settleAnim, whose end is the only place rating gets
                // enabled.
                starView5.startAnimation(settleAnim);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });

        // 最后一个星星动画的监听器
        settleAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // 动画结束后启用评级按钮，允许用户选择星级。
                ratingEnabled = true;
                // Clears any star images so the user starts choosing from all gray.
                resetStars();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_layout);
        // Set before initViews, which applies it to the title and button text.
        typeface = FontUtil.getDefaultTypeface();

        if (AppUtils.isRtl(getApplicationContext())) {
            // 1 is View.LAYOUT_DIRECTION_RTL, which mirrors the layout for right-to-left
            // languages.
            getWindow().getDecorView().setLayoutDirection(1);
        }
        initViews();

        // Must follow initViews, since the animations are attached to the star views that
        // initViews looks up.
        setupAnimations();

        AnalyticsManager.getInstance()
                .logEvent("rate_show");
        if (AppLog.debugEnabled) {
            AppLog.logError("testtongji", "五星好评页面");
        }
    }

    // 按下返回键关闭View
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key records the prompt and closes with a fade, then the event still goes on to
        // the base handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            recordRatePrompt();
            finish();
            overridePendingTransition(R.anim.abc_fade_in,
                    R.anim.abc_fade_out);
        }

        return super.onKeyDown(keyCode, event);
    }
}
