/*
 * Shows a five-star rating prompt. onCreate loads the font first, because initViews uses it to
 * style the texts. initViews then wires the clicks and fills in the intro text, and initAnimations
 * plays a staggered star intro. Stars ignore taps until star5's out-animation ends and sets
 * animationDone. Tapping a star colors it and every star before it. The fifth star logs an event,
 * opens rating through AppUtil.rateApp and closes; a lower pick waits for a tap on the layout,
 * which opens FeedBackActivity. The close button, the back key and the feedback path all call
 * recordRateShown first.
 */
package com.quasavel.whocalledme.main;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.util.AppUtil;
import com.quasavel.whocalledme.util.DebugLog;
import com.quasavel.whocalledme.util.EventLogger;
import com.quasavel.whocalledme.util.FontLoader;
import com.quasavel.whocalledme.util.NotificationSettingsUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;

public class RateActivity extends NormalBaseActivity implements
		OnClickListener {
	/**
	 * Created with the activity, so the delayed star starts it posts run on that thread's looper.
	 */
	private Handler handler = new Handler();
	private ImageView star1, star2, star3, star4, star5;
	private Typeface typeface;
	/**
	 * Gate for the star clicks. Only star5OutAnim's end sets it, so taps during the intro are
	 * ignored.
	 */
	private boolean animationDone = false;
	/**
	 * Set by any star pick, including the fifth. The layout click also checks selectedIndex to
	 * tell the two apart.
	 */
	private boolean lowRatingChosen = false;
	/**
	 * Zero-based star index from 0 to 4. It matches positions in starViews.
	 */
	private int selectedIndex=0;
	/**
	 * Holds star1 to star5 in that order, so index i is star i+1. It is filled once in initViews.
	 */
	private ArrayList<ImageView> starViews = new ArrayList<ImageView>();

	/**
	 * Expects typeface to be set already. onCreate assigns it before calling here.
	 */
	private void initViews() {
		FrameLayout rateLayout= (FrameLayout) findViewById(R.id.rate_layout);
		star1 = (ImageView) findViewById(R.id.star1);
		star2 = (ImageView) findViewById(R.id.star2);
		star3 = (ImageView) findViewById(R.id.star3);
		star4 = (ImageView) findViewById(R.id.star4);
		star5 = (ImageView) findViewById(R.id.star5);
		TextView rateIntroTextView = (TextView) findViewById(R.id.rate_intro_txt);
		LImageButton closeBtn = (LImageButton) findViewById(R.id.close_btn);

		rateIntroTextView.setTypeface(typeface);
		TextView rateText = (TextView) findViewById(R.id.rate_txt);
		rateText.setTypeface(FontLoader.getBoldTypeface());

		TextView explainText = (TextView) findViewById(R.id.explain_txt);
		explainText.setTypeface(typeface);

		final int countdownDays = NotificationSettingsUtils
				.getCountdownDays(EZCallApplication.getInstance());
		// Replaces every "X" in the layout string. For example, with 7 countdown days each X
		// becomes 7.
		String txt = rateIntroTextView.getText().toString();
		txt = txt.replace("X", countdownDays + "");
		rateIntroTextView.setText(txt);

		star1.setOnClickListener(this);
		star2.setOnClickListener(this);
		star3.setOnClickListener(this);
		star4.setOnClickListener(this);
		star5.setOnClickListener(this);

		// This order drives highlightStars, which colors starViews entries 0..position.
		starViews.add(star1);
		starViews.add(star2);
		starViews.add(star3);
		starViews.add(star4);
		starViews.add(star5);
		
		rateLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Before any pick lowRatingChosen is false, so taps do nothing. selectedIndex 4 is
				// excluded because the five-star path has already finished the activity.
				if(lowRatingChosen && selectedIndex < 4){
					MobclickAgent.onEvent(EZCallApplication.getInstance(), "rate_click_nonfive_star");
					EventLogger.logEvent("rate_click_nonfive_star");
					if(DebugLog.enabled){
						DebugLog.log("testtongji", "点击非五星");
					}
					// Counts this showing before leaving for feedback.
					recordRateShown();
					
					Intent i = new Intent(RateActivity.this, FeedBackActivity.class);
					startActivity(i);
					finish();
					overridePendingTransition(R.anim.left_to_center, R.anim.activity_hold);
				}
			}
		});
		
		closeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				recordRateShown();
				finish();
				overridePendingTransition(R.anim.left_to_center, R.anim.activity_hold);
			}
		});
	}

	/**
	 * Greys all five stars. It is used before each recolor and once after the intro so the stars
	 * start empty.
	 */
	private void resetStars() {
		star1.setImageResource(R.drawable.rate_icon_gray);
		star2.setImageResource(R.drawable.rate_icon_gray);
		star3.setImageResource(R.drawable.rate_icon_gray);
		star4.setImageResource(R.drawable.rate_icon_gray);
		star5.setImageResource(R.drawable.rate_icon_gray);
	}

	/**
	 * Kept as fields because the listeners below reach them. star1's in-animation is only needed
	 * inside initAnimations.
	 */
	private Animation star2InAnim, star3InAnim, star4InAnim, star5InAnim,
			star1OutAnim, star2OutAnim, star3OutAnim, star4OutAnim,
			star5OutAnim;

	/**
	 * Must run after initViews, since it attaches animations to the star views found there.
	 */
	private void initAnimations() {
		Animation star1InAnim = AnimationUtils.loadAnimation(this,
				R.anim.rate_star_in);
		star2InAnim = AnimationUtils.loadAnimation(this, R.anim.rate_star_in);
		star3InAnim = AnimationUtils.loadAnimation(this, R.anim.rate_star_in);
		star4InAnim = AnimationUtils.loadAnimation(this, R.anim.rate_star_in);
		star5InAnim = AnimationUtils.loadAnimation(this, R.anim.rate_star_in);
		star1OutAnim = AnimationUtils.loadAnimation(this,
				R.anim.rate_star_out);
		star2OutAnim = AnimationUtils.loadAnimation(this,
				R.anim.rate_star_out);
		star3OutAnim = AnimationUtils.loadAnimation(this,
				R.anim.rate_star_out);
		star4OutAnim = AnimationUtils.loadAnimation(this,
				R.anim.rate_star_out);
		star5OutAnim = AnimationUtils.loadAnimation(this,
				R.anim.rate_star_out);

		// setAnimation attaches rather than starts, so the animation runs when star1 is next
		// drawn. Its start then schedules the other stars.
		star1.setAnimation(star1InAnim);
		star1InAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Offsets count from star1's start: 200, 400, 500 and 600 ms for stars 2 to 5.
				handler.postDelayed(new Runnable() {
					public void run() {
						star2.startAnimation(star2InAnim);
					}
				}, 200L);
				handler.postDelayed(new Runnable() {
					public void run() {
						star3.startAnimation(star3InAnim);
					}
				}, 400L);
				handler.postDelayed(new Runnable() {
					public void run() {
						star4.startAnimation(star4InAnim);
					}
				}, 500L);
				handler.postDelayed(new Runnable() {
					public void run() {
						star5.startAnimation(star5InAnim);
					}
				}, 600L);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// star1's out-animation is only attached here, while stars 2 to 5 start theirs
				// directly.
				star1.setAnimation(star1OutAnim);
			}
		});

		star2InAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Each of stars 2 to 5 chains its out-animation straight off the end of its
				// in-animation.
				star2.startAnimation(star2OutAnim);
			}
		});

		star3InAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				star3.startAnimation(star3OutAnim);
			}
		});

		star4InAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				star4.startAnimation(star4OutAnim);
			}
		});

		star5InAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				star5.startAnimation(star5OutAnim);
			}
		});

		star5OutAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// star5 starts last, so its out-animation ending marks the end of the intro. The
				// stars are left grey and tappable.
				animationDone = true;
				resetStars();
			}
		});
	}

	/**
	 * For example, position 2 greys everything, then colors indices 0, 1 and 2, which are the
	 * first three stars.
	 */
	private void highlightStars(int position) {
		lowRatingChosen = true;
		resetStars();
		for (int i = 0; i <= position; i++) {
			starViews.get(i).setImageResource(R.drawable.rate_icon_red);
		}
	}

	/**
	 * Saves today's day-of-year (1 to 366) and stores the read count plus one, so 2 becomes 3.
	 */
	void recordRateShown() {
		Calendar c = Calendar.getInstance();
		int dayOfYear = c.get(Calendar.DAY_OF_YEAR);
		NotificationSettingsUtils.saveRateShownDay(getApplicationContext(), dayOfYear);
		int count = NotificationSettingsUtils.getRateClickCount(EZCallApplication.getInstance());
		NotificationSettingsUtils.setRateClickCount(EZCallApplication.getInstance(), ++count);
	}

	@Override
	public void onClick(View v) {
		// Every star case is a no-op until animationDone is true.
		switch (v.getId()) {
		case R.id.star1:
			if (animationDone) {
				selectedIndex = 0;
				highlightStars(0);
			}
			break;
		case R.id.star2:
			if (animationDone) {
				selectedIndex = 1;
				highlightStars(1);
			}
			break;
		case R.id.star3:
			if (animationDone) {
				selectedIndex = 2;
				highlightStars(2);
			}
			break;
		case R.id.star4:
			if (animationDone) {
				selectedIndex = 3;
				highlightStars(3);
			}
			break;
		case R.id.star5:
			if (animationDone) {
				MobclickAgent.onEvent(EZCallApplication.getInstance(), "rate_click_five_star");
				EventLogger.logEvent("rate_click_five_star");
				if(DebugLog.enabled){
					DebugLog.log("testtongji", "点击五星");
				}
				selectedIndex = 4;
				highlightStars(4);
				AppUtil.rateApp(getApplicationContext(), this.getPackageName());
				// Sets the count straight to 3 instead of calling recordRateShown, so no day is
				// saved on this path.
				NotificationSettingsUtils.setRateClickCount(EZCallApplication.getInstance(), 3);
				finish();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rate);
		typeface = FontLoader.getRegularTypeface();
		if (AppUtil.isRtlLayout(getApplicationContext())) {
			// setLayoutDirection exists only from API 17, so older devices keep the default
			// direction.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				getWindow().getDecorView().setLayoutDirection(
						View.LAYOUT_DIRECTION_RTL);
			}
		}
		// Views must exist before initAnimations attaches animations to the stars.
		initViews();
		initAnimations();
		MobclickAgent.onEvent(EZCallApplication.getInstance(), "rate_show");
		EventLogger.logEvent("rate_show");
		if(DebugLog.enabled){
			DebugLog.log("testtongji", "五星好评页面");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back records and finishes here. super.onKeyDown still runs afterwards and supplies
			// the return value.
			recordRateShown();
			finish();
			overridePendingTransition(R.anim.left_to_center, R.anim.activity_hold);
		}
		return super.onKeyDown(keyCode, event);
	}
}
