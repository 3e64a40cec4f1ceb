/*
 * Runs a first-launch guide as a swipeable pager of two or three inflated pages. A third page,
 * which sends the user to the system overlay-permission screen, is added only when that permission
 * is missing. The Next button, the skip area and the back key all either move through the pages or
 * leave for the next screen via goToMain, and most analytics events are logged only when
 * needsGuide is set. While the user is in the permission settings, a Timer runs PollTask every 500
 * ms, and onResume adds one delayed check, so either path can move on once permission is granted.
 * On first entry it also tries to detect and save a country code.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quasavel.whocalledme.bean.EZCountryCode;
import com.quasavel.whocalledme.customview.GuideViewPager;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.google.android.material.button.MaterialButton;

import i4.AdInitializer;
import i4.Analytics;
import i4.AppUtils;
import i4.CountryCodeHelper;
import i4.DebugLog;
import i4.FontManager;
import i4.ThemeUtils;

import j4.ConnectivityHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import com.quasavel.whocalledme.R;

public class EZGuideTipsActivity extends NormalBaseActivity {
    private MaterialButton nextButton;
    /**
     * The adapter is given this same list object, so initPages refills the list the adapter reads
     * rather than replacing it.
     */
    private List pageViews = new ArrayList();
    private GuideViewPager guideViewPager;
    /**
     * Created in onCreate and cancelled in onDestroy or once permission is detected. timerTask
     * holds the current PollTask so that a new request can cancel the old one.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Set from AppUtils.isFirstEnter in onCreate. It gates most analytics events and selects which
     * branch goToMain takes.
     */
    private boolean needsGuide;
    /**
     * Set just before leaving for the overlay settings screen and cleared in onResume, so only
     * that return triggers the delayed permission check.
     */
    private boolean awaitingOverlayResult;
    private int statusBarColor;
    private Typeface typeface;
    private List countryList;
    private EZCountryCode matchedCountry;
    private boolean firstGuide2Shown = true;
    /**
     * Number of pages initPages builds: 3 while overlay permission is missing, 2 otherwise. The
     * Next and skip logic both branch on it.
     */
    private int pageCount = 2;

    /**
     * Rebuilds pageViews from scratch, so it must run before the adapter is created. It reads
     * typeface, which onCreate sets before calling setupViewPager.
     */
    private void initPages() {
        int[] imageIds = new int[]{2131231686, 2131231556, 2131231666};

        if(pageViews==null){
            pageViews = new ArrayList();
        }else{
            pageViews.clear();
        }

        // Example: with permission already granted, pageCount is 2, so pages 0 and 1 are built and
        // Next on page 1 leaves the guide. Without it, a third page is added and Next on page 1
        // moves to it.
        if (!ConnectivityHelper.hasOverlayPermission()) {
            pageCount = 3;
        } else {
            pageCount = 2;
        }

        for (int page = 0; page < pageCount; ++page) {
            // Each page is a separate inflation of the same layout, so the holder's lookups find
            // that page's own views.
            View view = View.inflate(this, 2131558576, (ViewGroup) null);
            GuidePageHolder holder = new GuidePageHolder(view);

            // Only the first two pages get an image from imageIds. The permission page at index 2
            // instead shows bottomLayout alongside topLayout.
            if (page < 2) {
                TextView s1Text = (TextView)view.findViewById(2131362319);
                s1Text.setTypeface(this.typeface);
                holder.imageView.setImageResource(imageIds[page]);

                if (page == 0) {
                    holder.topLayout.setVisibility(View.VISIBLE);
                    holder.bottomLayout.setVisibility(View.GONE);
                } else {
                    holder.topLayout.setVisibility(View.VISIBLE);
                    holder.bottomLayout.setVisibility(View.GONE);
                }
            } else {
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.topLayout.setVisibility(View.VISIBLE);
            }

            pageViews.add(view);
        }
    }

    /**
     * Builds the pages and adapter, attaches a page listener, then wires the Next button. onCreate
     * calls this before timer and needsGuide are assigned, which works because both are read only
     * inside later callbacks.
     */
    private void setupViewPager() {
        this.initPages();
        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(this.pageViews);
        this.guideViewPager.setAdapter(pagerAdapter);

        // The listener's d method sets the title text and the Next label of the page at the given
        // position. Its other two methods only log or do nothing.
        this.guideViewPager.c(new ViewPager.OnPageChangeListener() {
            @Override
            public void c(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (DebugLog.enabled) {
                    DebugLog.log("first_enter", "当前页：" + position);
                }

            }

            @Override
            public void d(int position) {
                if (position == 0) {
                    ((TextView) ((View) pageViews.get(position)).findViewById(2131362319)).setText(getResources().getString(2131952008));
                    ((TextView) ((View) pageViews.get(position)).findViewById(2131362319)).setTypeface(typeface);
                    nextButton.setText(getResources().getString(2131952007));
                }

                if (position == 1) {
                    ((TextView) ((View) pageViews.get(position)).findViewById(2131362319)).setText(getResources().getString(2131952009));
                    ((TextView) ((View) pageViews.get(position)).findViewById(2131362319)).setTypeface(typeface);
                    nextButton.setText(getResources().getString(2131952007));
                    if (firstGuide2Shown) {
                        //点击上一步，统计不算
                        if (needsGuide) {
                            Analytics.getInstance().logEvent("first_enter_guide2_online");
                            if (DebugLog.enabled) {
                                DebugLog.log("first_enter", "进入引导页2");
                            }
                        }
                        //page[1]显示了一次，就不再统计了，无论用户怎么点上一步
                        firstGuide2Shown = false;
                    }
                }

                // Position 2 exists only when pageCount is 3. It reveals an extra text view and
                // relabels Next before the permission request.
                if (position == 2) {
                    if (needsGuide) {
                        Analytics.getInstance().logEvent("overlay_per_show");
                    }

                    if (DebugLog.enabled) {
                        DebugLog.log("first_enter", "悬浮窗权限页面");
                    }

                    ((TextView) ((View) pageViews.get(position)).findViewById(2131362319)).setText(getResources().getString(2131952010));
                    ((TextView) ((View) pageViews.get(position)).findViewById(2131362322)).setVisibility(View.VISIBLE);
                    ((TextView) ((View) pageViews.get(position)).findViewById(2131362319)).setTypeface(typeface);
                    nextButton.setText(2131951996);

                }

            }
        });
        (nextButton = (MaterialButton) this.findViewById(2131362320)).setTypeface(FontManager.getButtonTypeface());
        nextButton.setOnClickListener(v -> onNextClicked(v));
    }

    /**
     * Called by PollTask every 500 ms on the Timer's thread, not the main thread. Polling is
     * cancelled before the next screen opens on the main thread, so no later tick opens it again.
     * After timer.cancel() this Timer accepts no new tasks. The catch keeps an exception from
     * ending the Timer thread.
     */
    final void checkOverlayPermission() {
        try {
            if (ConnectivityHelper.hasOverlayPermission()) {

                // Calling timer.cancel() from inside the running task is allowed and makes this
                // the timer's last run.
                this.timerTask.cancel();
                timer.cancel();
                // goToMain starts activities and may finish this one, so it is posted to the UI
                // thread instead of running on the timer thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        goToMain();
                    }
                });
                if (DebugLog.enabled) {
                    DebugLog.log("first_enter", "开启了");
                }

                // Logged whether or not needsGuide is set, unlike the guide-step events.
                Analytics.getInstance().logEvent("first_enabled_overlay_per");

            } else if (DebugLog.enabled) {
                DebugLog.log("first_enter", "未开启");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Main-thread check run once after returning from settings. Unlike goToMain, it ignores
     * needsGuide and the keep-open flags: it picks ScanCallLogActivity or MainActivity by
     * shouldScanCallLog and always finishes.
     */
    private void goMainIfOverlayEnabled() {
        try {
            if (ConnectivityHelper.hasOverlayPermission()) {
                //开启了权限
                this.timerTask.cancel();
                timer.cancel();

                Intent intent = new Intent();
                if (AppUtils.shouldScanCallLog(EZGuideTipsActivity.this)) {
                    intent.setClass(EZGuideTipsActivity.this, ScanCallLogActivity.class);
                } else {
                    intent.setClass(EZGuideTipsActivity.this, MainActivity.class);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                finish();
                if (DebugLog.enabled) {
                    DebugLog.log("first_enter", "开启了");
                }

                Analytics.getInstance().logEvent("first_enabled_overlay_per");

            } else if (DebugLog.enabled) {
                DebugLog.log("first_enter", "未开启");
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, leaving the user on the guide.
            e.printStackTrace();
        }

    }

    /**
     * Advances one page, leaves the guide, or opens overlay settings, depending on the current
     * page and pageCount. Example: on page 1 with pageCount 2 it calls goToMain; with pageCount 3
     * it shows page 2.
     */
    private void onNextClicked(View view) {
        int cu = this.guideViewPager.getCurrentItem();
        if (cu == 0) {
            this.guideViewPager.setCurrentItem(1 + cu);
            if (needsGuide) {
                Analytics.getInstance().logEvent("guide_one_next_click");
            }

        } else if (cu == 1) {
            if (needsGuide) {
                Analytics.getInstance().logEvent("guide_two_next_click");
            }

            if (this.pageCount == 3) {
                this.guideViewPager.setCurrentItem(1 + cu);
            } else {
                this.goToMain();
            }
        } else if (cu == 2) {
            if (needsGuide) {
                Analytics.getInstance().logEvent("first_request_overlay_per");
            }

            try {
                // Set before startActivity so that onResume, when the user comes back, knows to
                // run the delayed check.
                awaitingOverlayResult = true;
                // Opens the system overlay-permission screen scoped to this app's package.
                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + this.getApplicationContext().getPackageName()));
                intent.setFlags(268435456);
                startActivity(intent);
                // Any earlier poller is cancelled so at most one PollTask runs. A fresh task is
                // built because a TimerTask cannot be scheduled twice.
                if (this.timerTask != null) {
                    this.timerTask.cancel();
                }

                this.timerTask = new PollTask(this);
                // The first check runs immediately, then every 500 ms until permission is found or
                // the task is cancelled.
                this.timer.schedule(this.timerTask, 0L, 500L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * On first entry, opens ScanCallLogActivity or MainActivity and finishes unless either
     * AppUtils keep flag is set, in which case the guide stays in the back stack. Otherwise it
     * always opens MainActivity and finishes.
     */
    private void goToMain() {
        if (this.needsGuide) {
            Intent intent1 = new Intent();

            if (AppUtils.shouldScanCallLog(EZGuideTipsActivity.this)) {
                intent1.setClass(EZGuideTipsActivity.this, ScanCallLogActivity.class);
            } else {
                intent1.setClass(EZGuideTipsActivity.this, MainActivity.class);
            }
            this.startActivity(intent1);
            this.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            if (AppUtils.shouldKeepGuideOpen() || AppUtils.shouldKeepGuideRunning()) {
                return;
            }

            this.finish();
            // Repeated after finish so the fade also applies to this activity's exit.
            this.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            this.startActivity(intent);
            this.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            this.finish();
        }

    }

    /**
     * Order matters here. The window feature is requested before setContentView, typeface and the
     * pager are set before setupViewPager uses them, and countryList is loaded before
     * detectCountry reads it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(2131558446);
        statusBarColor = ThemeUtils.resolveColor(this, 2130969088, 2131099797);
        Window window = getWindow();
        window.addFlags(0x80000000);
        window.setStatusBarColor(statusBarColor);
        this.typeface = FontManager.getTitleTypeface();
        this.guideViewPager = (GuideViewPager) this.findViewById(2131362488);
        this.setupViewPager();
        this.timer = new Timer();
        this.countryList = this.loadCountryList();
        needsGuide = AppUtils.isFirstEnter(getApplicationContext());

        if (needsGuide) {
            if (AppUtils.hasSimCard(getApplicationContext())) {
                Analytics.getInstance().logEvent("have_simcard");
            } else {
                Analytics.getInstance().logEvent("no_simcard");
            }

            //第一次进入引导1
            Analytics.getInstance().logEvent("first_enter_guide1_online");

            // Country detection runs only on first entry, and only when no country name is saved
            // yet.
            String countryName = CountryCodeHelper.getSavedCountry
                    (getApplicationContext()).getCountry_name();

            if (countryName == null || "".equals(countryName)) {
                int c = this.detectCountry();

                // The result is used only for analytics. What gets saved is matchedCountry, which
                // detectCountry sets only on a match (result 1).
                switch (c) {
                    case 0:
                        Analytics.getInstance().logEvent("not_get_countrycode");
                        break;
                    case 1:
                        Analytics.getInstance().logEvent("get_matched_countrycode");
                        break;
                    case 2:
                        Analytics.getInstance().logEvent("get_unmatched_countrycode");
                        break;
                }

                if (this.matchedCountry != null) {
                    CountryCodeHelper.saveCountry(getApplicationContext(),
                            this.matchedCountry);
                }
            }
        }

        // The skip area shares onSkipClicked with the back key.
        FrameLayout skipLayout = (FrameLayout) this.findViewById(2131362321);
        TextView skipText = (TextView) this.findViewById(2131363098);
        skipText.setTypeface(this.typeface);
        skipLayout.setOnClickListener(v -> onSkipButtonClicked(v));
        AdInitializer.init(getApplicationContext());
    }

    private void onSkipButtonClicked(View view) {
        this.onSkipClicked();
    }

    private void onOverlayReturn() {
        goMainIfOverlayEnabled();
    }

    /**
     * With three pages, skip never bypasses the permission page: it first jumps to page 2, and
     * only a skip on that page leaves. Example: pageCount 3 on page 0, skip shows page 2, and a
     * second skip calls goToMain.
     */
    private void onSkipClicked() {
        if (this.pageCount == 2) {
            this.goToMain();
            if (needsGuide) {
                Analytics.getInstance().logEvent("guide_click_skip");
            }
            if (DebugLog.enabled) {
                DebugLog.log("first_enter", "无需请求悬浮窗权限点击skip");
            }
        } else if (this.guideViewPager.getCurrentItem() == 2) {
            this.goToMain();
            if (needsGuide) {
                Analytics.getInstance().logEvent("overlay_per_click_skip");
            }
            if (DebugLog.enabled) {
                DebugLog.log("first_enter", "需请求悬浮窗权限权限页点击skip");
            }
        } else {
            this.guideViewPager.setCurrentItem(2);
            if (needsGuide) {
                //引导页1，引导页2点击skip
                Analytics.getInstance().logEvent("guide_click_skip");
            }
            if (DebugLog.enabled) {
                DebugLog.log("first_enter", "需请求悬浮窗权限引导页点击skip");
            }
        }

    }

    /**
     * Key code 4 is consumed and routed to the skip logic, so it moves toward the permission page
     * or leaves through goToMain rather than taking the default path.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            this.onSkipClicked();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Cancelling the timer stops its background thread and any pending PollTask that would call
     * into this activity.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (this.timer != null) {
            this.timer.cancel();
        }

    }

    protected void onPause() {
        super.onPause();

    }

    protected void onRestart() {
        super.onRestart();

    }

    /**
     * On return from the settings screen, the poller is cancelled and one check is posted 500 ms
     * later. That check moves on only if permission is now granted.
     */
    protected void onResume() {
        super.onResume();

        try {
            if (awaitingOverlayResult) {
                awaitingOverlayResult = false;

                // A Handler built with no arguments uses this thread's looper, so onOverlayReturn
                // runs on the main thread.
                new Handler().postDelayed(() -> onOverlayReturn(), 500L);

                if (this.timerTask != null) {
                    this.timerTask.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns 1 and sets matchedCountry when an ISO code matches a list entry; 2 when a code was
     * found but nothing matched, or when an exception occurs; and 0 only when every source is
     * empty. Sources are tried in order: CountryCodeHelper.getCountryIso, then the default
     * Locale's country, then AppUtils.getDeviceCountryIso, which is used only when the locale's
     * country is empty.
     */
    public int detectCountry() {
        try {
            String countryISO = CountryCodeHelper.getCountryIso(EZCallApplication.getContext());
            DebugLog.log("country", "countryISO=" + countryISO);
            String countryISO2;
            int i;
            // A non-empty first source is final: if it does not match, 2 is returned without
            // trying the locale.
            if (countryISO != null && !"".equals(countryISO)) {
                i = 0;

                while (i < this.countryList.size()) {
                    EZCountryCode tmpCountryCode = (EZCountryCode) this.countryList.get(i);
                    // Only the part before the first "/" is compared, case-sensitively, and the
                    // first matching entry wins. For an entry "AB/CD", only "AB" can match.
                    String tempISO = tmpCountryCode.getIso_code().split("/")[0];
                    if (countryISO.equals(tempISO)) {
                        DebugLog.log("country", "countryISO:" + countryISO + "    tempISO:" + tempISO);
                        this.matchedCountry = tmpCountryCode;
                        return 1;
                    }

                    ++i;
                }

                return 2;
            } else {
                countryISO2 = Locale.getDefault().getCountry();
                DebugLog.log("country", "country=" + countryISO2);
                if ("".equals(countryISO2)) {
                    String fallbackISO = AppUtils.getDeviceCountryIso(this.getApplicationContext());
                    if (fallbackISO == null || "".equals(fallbackISO)) {
                        return 0;
                    }

                    i = 0;

                    while (i < this.countryList.size()) {
                        EZCountryCode tmpCountryCode = (EZCountryCode) this.countryList.get(i);
                        String tempISO = tmpCountryCode.getIso_code().split("/")[0];

                        if (fallbackISO.equals(tempISO)) {
                            DebugLog.log("country", "countryISO:" + countryISO2 + "    tempISO:" + tempISO);
                            this.matchedCountry = tmpCountryCode;
                            return 1;
                        }

                        ++i;
                    }

                    return 2;
                } else {
                    i = 0;

                    while (i < this.countryList.size()) {
                        EZCountryCode tmpCountryCode = (EZCountryCode) this.countryList.get(i);
                        String tempISO = tmpCountryCode.getIso_code().split("/")[0];

                        if (countryISO2.equals(tempISO)) {
                            DebugLog.log("country", "countryISO:" + countryISO2 + "    tempISO:" + tempISO);
                            this.matchedCountry = tmpCountryCode;
                            return 1;
                        }

                        ++i;
                    }

                    return 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }
    }

    /**
     * Falls back to an empty list if loading throws. In that case detectCountry finds no match and
     * returns 2 for any non-empty code.
     */
    public List loadCountryList() {
        List countryCodeList = new ArrayList();

        try {
            countryCodeList = CountryCodeHelper.loadCountryCodes(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return countryCodeList;
    }

    /**
     * Looks up one page's views and sets its title to two resource strings joined by a space. It
     * reads the activity's typeface at construction time.
     */
    class GuidePageHolder {
        RelativeLayout topLayout;
        ImageView imageView;
        RelativeLayout bottomLayout;
        TextView titleView;

        GuidePageHolder(View view) {
            this.topLayout = (RelativeLayout) view.findViewById(2131362782);
            this.imageView = (ImageView) view.findViewById(2131362487);
            this.bottomLayout = (RelativeLayout) view.findViewById(2131362798);
            this.titleView = view.findViewById(2131363152);
            this.titleView.setText(EZGuideTipsActivity.this.getResources().getString(2131951877) + " " + EZGuideTipsActivity.this.getResources().getString(2131951801));
            this.titleView.setTypeface(EZGuideTipsActivity.this.typeface);
            TextView tv = view.findViewById(2131363150);
            tv.setTypeface(EZGuideTipsActivity.this.typeface);
        }
    }

    /**
     * Pages are pre-built views, so each item object is the view itself. That is why
     * isViewFromObject compares by identity.
     */
    class GuidePagerAdapter extends PagerAdapter {
        List pages;

        GuidePagerAdapter(List pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return this.pages.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try {
                // Adding a view that already has a parent throws, so the error is printed and the
                // same view is still returned as the item.
                container.addView((View) this.pages.get(position), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ((View) this.pages.get(position)).setOnClickListener(v -> ignoreClick(v));
            return this.pages.get(position);
        }

        /**
         * No-op handler. Setting it makes each page clickable, so taps on the page itself do
         * nothing.
         */
        private static void ignoreClick(View view) {
        }

        /**
         * Removes the page's view from the container, skipping out-of-range positions and null
         * entries.
         */
        @Override
        public void a(ViewGroup container, int position, Object object) {
            if (this.pages != null && this.pages.size() > position && this.pages.get(position) != null) {
                container.removeView((View) this.pages.get(position));
            }

        }

        /**
         * These overrides pass straight through to PagerAdapter.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            super.restoreState(state, loader);
        }

        @Override
        public Parcelable saveState() {
            return super.saveState();
        }

        @Override
        public void q(ViewGroup container) {
            super.q(container);
        }
    }
}
