/*
 * Runs a first-launch guide as a pager of two tip pages, plus a third overlay-permission page when
 * the app cannot yet draw overlays. The Next button, the Skip area and the Back key all move
 * through the same page logic. On creation it loads the country list and, when a SIM is reported
 * and no country code is saved, picks a country from the ISO, locale or network country and saves
 * it. Reaching the end of the guide calls openNextScreen, which picks the call-log scan or the
 * main screen. On the permission page, Next opens the system overlay settings and polls every 500
 * ms; onResume also checks once after returning, and a grant found by either path opens the next
 * screen.
 */
package com.quasavel.whocalledme.start;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

import app.system.PermissionHelper;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.customview.GuideViewPager;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.util.AccountReset;
import com.quasavel.whocalledme.util.AnalyticsManager;
import com.quasavel.whocalledme.util.AppLog;
import com.quasavel.whocalledme.util.AppUtils;
import com.quasavel.whocalledme.util.ConfigManager;
import com.quasavel.whocalledme.util.FontUtil;
import com.rey.material.widget.Button;

import model.DefaultCcItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class EZGuideTipsActivity extends NormalBaseActivity
{
    /**
     * Views built by initPages and handed by reference to the adapter, so clearing or refilling
     * this list changes what the pager shows.
     */
    private List<View> pages = new ArrayList<View>();
    private GuideViewPager viewPager;
    private Button nextButton;

    /**
     * Starts true and is cleared the first time page 1 is selected, so the guide2 event is logged
     * at most once per activity instance.
     */
    private boolean firstGuideShown = true;

    private Typeface typeface;

    private FrameLayout skipLayout;

    /**
     * Either 2 or 3, set by initPages; 3 means the overlay permission page exists at index 2.
     * Skip, Back and Next all branch on it.
     */
    private int pageCount = 2;

    /**
     * Raw list whose elements matchCountry casts to DefaultCcItem.
     */
    private List countryList;
    private DefaultCcItem matchedCountry;
    private boolean hasSimCard;

    /**
     * Created once in onCreate and cancelled by checkOverlayGranted, finishIfOverlayGranted or
     * onDestroy; a cancelled Timer cannot schedule again, so polling cannot restart afterwards.
     */
    private Timer timer;
    private TimerTask overlayCheckTask;
    /**
     * Set just before the settings screen opens and consumed by onResume, so the delayed check
     * runs once per trip to settings.
     */
    private boolean overlayRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ez_activity_guide_tips);

        typeface = FontUtil.getTypeface();

        viewPager = (GuideViewPager)findViewById(R.id.vp_guide_tips);
        // The page views and pager listeners are ready before any click; the timer below is only
        // used from the Next click on page 2.
        setupPager();
        timer=new Timer();


        // Must be loaded before matchCountry, which iterates over it.
        countryList = loadCountryList();

        hasSimCard = AppUtils.hasSimCard(getApplicationContext());

        if(hasSimCard)
        {
            if(AppUtils.isSimCardPresent(getApplicationContext())) {
                AnalyticsManager.getInstance().logEvent("have_simcard");
            }else{
                AnalyticsManager.getInstance().logEvent("no_simcard");
            }

            AnalyticsManager.getInstance().logEvent("first_enter_guide1_online");
            // Matching runs only when the saved code is null or empty, so a country already saved
            // is not overwritten.
            String code = ConfigManager.getSavedCountry(getApplicationContext()).getCode();
            if(code == null || "".equals(code))
            {
                // 0 means no ISO could be found from any source, 1 a matching entry, 2 an ISO with
                // no entry or an exception.
                int matchCode = matchCountry();
                switch (matchCode){
                    case 0:
                        AnalyticsManager.getInstance().logEvent("not_get_countrycode");
                        break;
                    case 1:
                        AnalyticsManager.getInstance().logEvent("get_matched_countrycode");
                        break;
                    case 2:
                        AnalyticsManager.getInstance().logEvent("get_unmatched_countrycode");
                        break;
                }

                // matchedCountry is only assigned on result 1, so results 0 and 2 save nothing.
                if(matchedCountry != null)
                    ConfigManager.saveSelectedCountry(getApplicationContext(), matchedCountry);
            }
        }

        skipLayout = (FrameLayout) findViewById(R.id.fl_guide_tips);

        TextView skipText = (TextView)findViewById(R.id.tv_guide_skip);
        skipText.setTypeface(typeface);
        skipLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onSkipClicked();
            }
        });

        // Runs on every creation of this activity, including recreation.
        AccountReset.reset(getApplicationContext());
    }
    /**
     * Rebuilds the page views in place and sets pageCount from the current overlay permission. For
     * example, with the permission missing, pageCount is 3: indexes 0 and 1 get a title and image,
     * and index 2 shows only its footer.
     */
    private void initPages(){
        // Indexed by page number and read only for i < 2, so two entries cover every tip page.
        int[] images = {R.mipmap.guide_pic_1, R.mipmap.guide_pic_2};

        if (pages == null)
            pages = new ArrayList<View>();
        else
            pages.clear();
        if(!PermissionHelper.canDrawOverlays()){
            pageCount=3;
        }else{
            pageCount=2;
        }
        for (int i = 0; i < pageCount; i++) {
            // Inflated without a parent; the adapter attaches each view to the pager when it is
            // instantiated.
            View view = getLayoutInflater().inflate(R.layout.ez_page_guide_tips_pager, null, false);
            PageHolder holder = new PageHolder(view);
            if(i<2){
                TextView title = (TextView) view.findViewById(R.id.tv_page_tips_title);
                title.setTypeface(typeface);
                // Page 0 gets later_visible and page 1 gets no_more_tips; onPageSelected sets the
                // same texts again on each selection.
                title.setText(i == 0 ? R.string.later_visible : R.string.no_more_tips);

                holder.image.setImageResource(images[i]);
                if (i == 0){
                    holder.container.setVisibility(View.VISIBLE);
                    holder.footer.setVisibility(View.GONE);
                }
                else {
                    holder.container.setVisibility(View.VISIBLE);
                    holder.footer.setVisibility(View.GONE);
                }
            }else{
                // The permission page hides the image container and shows only the footer.
                holder.footer.setVisibility(View.VISIBLE);
                holder.container.setVisibility(View.GONE);
            }
            pages.add(view);
        }
    }
    /**
     * With two pages, skipping leaves the guide at once. With three, a skip from a tip page jumps
     * to the permission page, and only a skip made there leaves. For example, with pageCount 3 on
     * page 0, the first skip goes to page 2 and a second skip calls openNextScreen. The Back key
     * also ends up here.
     */
    private void onSkipClicked(){
        if(pageCount == 2){
            openNextScreen();

            if(hasSimCard)
            {
                AnalyticsManager.getInstance().logEvent("guide_click_skip");
            }

            if(AppLog.debugEnabled)
                AppLog.logError("first_enter", "无需请求悬浮窗权限点击skip");
        }
        else
        {
            int currentPage = viewPager.getCurrentItem();
            if(currentPage == 2)
            {
                openNextScreen();

                if(hasSimCard)
                {
                    AnalyticsManager.getInstance().logEvent("overlay_per_click_skip");
                }

                if(AppLog.debugEnabled)
                    AppLog.logError("first_enter", "需请求悬浮窗权限权限页点击skip");
            }
            else {
                viewPager.setCurrentItem(2);

                if(hasSimCard)
                {
                    AnalyticsManager.getInstance().logEvent("guide_click_skip");
                }

                if(AppLog.debugEnabled)
                    AppLog.logError("first_enter", "需请求悬浮窗权限引导页点击skip");
            }

        }
    }

    /**
     * From API 23 with a SIM, the target is ScanCallLogActivity when call-log permission is held
     * and MainActivity otherwise, and this activity finishes only when AppUtils.isScanComplete()
     * is false. From API 23 without a SIM, it goes to MainActivity and finishes. Below API 23 it
     * goes to ScanCallLogActivity and finishes.
     */
    @SuppressLint("PrivateResource")
    private void openNextScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(hasSimCard){
                Intent newIntent = new Intent();
                if(AppUtils.hasCallLogPermission(this)){
                    newIntent.setClass(this, ScanCallLogActivity.class);
                }else {
                    newIntent.setClass(this, MainActivity.class);
                }
                startActivity(newIntent);
                // Must follow startActivity to replace the default transition with the fade pair.
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);

                if(!AppUtils.isScanComplete()){
                    finish();
                    overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                }
            }
            else{
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                finish();
            }
        }else{
            Intent intent = new Intent();
            intent.setClass(this, ScanCallLogActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
    /**
     * Needs viewPager to be assigned first. nextButton is looked up at the end, but the page
     * listener reads it only when a page is selected, which happens after this method returns.
     */
    private void setupPager()
    {
        initPages();
        viewPager.setAdapter(new GuidePagerAdapter(pages));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if(AppLog.debugEnabled)
                    AppLog.logError("first_enter", "当前页："+position);
            }

            @Override
            public void onPageSelected(int position){
                // Titles and button text are reset on every selection, so moving back from page 2
                // restores next_step.
                if(position == 0){
                    TextView title = (TextView) pages.get(position).findViewById(R.id.tv_page_tips_title);
                    title.setText(getResources().getString(R.string.later_visible));
                    nextButton.setText(getResources().getString(R.string.next_step));
                }
                if(position == 1){
                    // Page 1 hides its iv_drop view each time it is selected.
                    pages.get(position).findViewById(R.id.iv_drop).setVisibility(View.GONE);
                    TextView title = (TextView) pages.get(position).findViewById(R.id.tv_page_tips_title);
                    title.setText(getResources().getString(R.string.no_more_tips));
                    nextButton.setText(getResources().getString(R.string.next_step));

                    if(firstGuideShown)
                    {
                        if(hasSimCard)
                        {
                            AnalyticsManager.getInstance().logEvent("first_enter_guide2_online");

                            if(AppLog.debugEnabled)
                                AppLog.logError("first_enter", "进入引导页2");
                        }

                        firstGuideShown = false;
                    }
                }
                if(position == 2){
                    if(hasSimCard)
                    {
                        AnalyticsManager.getInstance().logEvent("overlay_per_show");
                    }

                    if(AppLog.debugEnabled)
                        AppLog.logError("first_enter", "悬浮窗权限页面");

                    // Only the permission page shows enabled_permission; pages 0 and 1 set the
                    // text back to next_step.
                    nextButton.setText(R.string.enabled_permission);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        nextButton = (Button) findViewById(R.id.btn_page_tips_next);
        nextButton.setTypeface(typeface);

        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Page 0 goes to page 1. Page 1 goes to page 2 when it exists and otherwise leaves
                // the guide. Page 2 opens the overlay settings.
                int currentPage =viewPager.getCurrentItem();
                if(currentPage == 0){
                    viewPager.setCurrentItem(currentPage+1);

                    if(hasSimCard)
                    {
                        AnalyticsManager.getInstance().logEvent("guide_one_next_click");
                    }
                }
                else if(currentPage == 1)
                {
                    if(hasSimCard)
                    {
                        AnalyticsManager.getInstance().logEvent("guide_two_next_click");
                    }

                    if(pageCount == 3){
                        viewPager.setCurrentItem(currentPage+1);
                    }else{
                        openNextScreen();
                    }
                }
                else if(currentPage == 2){

                    if(hasSimCard)
                    {
                        AnalyticsManager.getInstance().logEvent("first_request_overlay_per");
                    }

                    try {
                        // The overlay settings action is only opened from API 23; on older
                        // versions this click only logs the event.
                        if (Build.VERSION.SDK_INT >= 23) {
                            // Set before startActivity so that onResume, which runs after the user
                            // comes back, knows to check the permission.
                            overlayRequested = true;
                            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                                    Uri.parse("package:" + getApplicationContext().getPackageName()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                            // A poller from an earlier tap is cancelled, so repeated taps leave at
                            // most one task on the shared timer.
                            if (overlayCheckTask != null)
                                overlayCheckTask.cancel();

                            // poll until the overlay permission has been granted
                            overlayCheckTask = new TimerTask()
                            {
                                public void run()
                                {
                                    checkOverlayGranted();
                                }
                            };
                            // A delay of 0 and a period of 500 ms mean the first check runs at
                            // once and then every half second on the Timer's thread.
                            timer.schedule(overlayCheckTask, 0, 500);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Runs on the Timer's own thread. On success it cancels the task and the whole timer, so
     * polling stops for the life of this activity, and opens the next screen on the UI thread.
     */
    private void checkOverlayGranted()
    {
        try
        {
            if (PermissionHelper.canDrawOverlays())
            {
                overlayCheckTask.cancel();
                timer.cancel();

                // openNextScreen starts activities and touches the window, so it is posted to the
                // main thread instead of running on the Timer thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openNextScreen();
                    }
                });

                if(AppLog.debugEnabled)
                    AppLog.logError("first_enter", "开启了");

                // Unlike most events in this class, this one is logged whether or not a SIM is
                // present.
                AnalyticsManager.getInstance().logEvent("first_enabled_overlay_per");
            }
            else
            {
                if(AppLog.debugEnabled)
                    AppLog.logError("first_enter", "未开启");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Posted from onResume onto the main thread. Unlike openNextScreen, it ignores API level and
     * SIM, chooses its target only by call-log permission, and finishes this activity whenever the
     * permission is granted.
     */
    private void finishIfOverlayGranted()
    {
        try
        {
            if (PermissionHelper.canDrawOverlays())
            {
                // Stops the poller and timer so the grant is not acted on a second time from the
                // Timer thread.
                overlayCheckTask.cancel();
                timer.cancel();

                Intent intent = new Intent();
                if (AppUtils.hasCallLogPermission(this)) {
                    intent.setClass(this, ScanCallLogActivity.class);
                } else {
                    intent.setClass(this, MainActivity.class);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                finish();

                if(AppLog.debugEnabled)
                    AppLog.logError("first_enter", "开启了");

                AnalyticsManager.getInstance().logEvent("first_enabled_overlay_per");
            }
            else
            {
                if(AppLog.debugEnabled)
                    AppLog.logError("first_enter", "未开启");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Cancelling the timer ends its background thread and any task still polling once the activity
     * is gone.
     */
    protected void onDestroy()
    {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    protected void onPause()
    {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Cleared first so later resumes, for example after the screen is turned off, do not
            // repeat the check.
            if(overlayRequested) {
                overlayRequested = false;
                // The Handler is bound to the main thread; the 500 ms delay gives the system time
                // to report the new permission state.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finishIfOverlayGranted();
                    }
                }, 500);
                // From here the delayed check replaces polling; only the task is cancelled, so the
                // timer stays usable for another tap on Next.
                if (overlayCheckTask != null)
                    overlayCheckTask.cancel();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning true consumes Back, so the default finish never runs and Back acts as a skip.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            onSkipClicked();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finds the parts of one inflated page. Its constructor also sets the allow-call-log title and
     * typefaces on every page, whichever parts end up visible.
     */
    class PageHolder
    {
        RelativeLayout container;
        ImageView image;
        LinearLayout footer;
        TextView title;

        PageHolder(View view)
        {
            container = (RelativeLayout)view.findViewById(R.id.rl_page_guide_tips_pager_container);
            image = (ImageView)view.findViewById(R.id.iv_page_tips_image);
            footer = (LinearLayout) view.findViewById(R.id.ll_quit_activity);
            title = (TextView)view.findViewById(R.id.tv_guide_title);
            title.setText(getResources().getString(R.string.allow) + " " +
                    getResources().getString(R.string.calllog_permission));
            title.setTypeface(typeface);

            TextView description = (TextView)view.findViewById(R.id.tv_page_decsription);
            description.setTypeface(typeface);
        }
    }

    /**
     * The page View itself serves as the key object, so isViewFromObject is an identity check.
     */
    class GuidePagerAdapter extends PagerAdapter
    {
        List<View> pages;

        GuidePagerAdapter(List<View> pages)
        {
            this.pages = pages;
        }


        @Override
        public int getCount() {
            return pages.size(); // 返回数量
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            try {
                // Inserted at index 0; an exception here is caught and the view is still returned.
                container.addView(pages.get(position),0); // 添加页卡

            }catch (Exception e){
                e.printStackTrace();
            }
            // Setting a listener marks the page clickable, so taps on it are consumed with no
            // action.
            pages.get(position).setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {

                }
            });

            return pages.get(position); // 返回页卡
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Bounds and null checks keep removal from throwing if the list has been changed since
            // the page was added.
            if(pages!=null&&pages.size()>position&&pages.get(position)!=null){
                container.removeView(pages.get(position));// 删除页卡
            }
        }
        @Override
        public Parcelable saveState()
        {
            return super.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader)
        {
            super.restoreState(state, loader);
        }

        @Override
        public void startUpdate(ViewGroup container)
        {
            super.startUpdate(container);
        }
    }


    /**
     * Tries up to three sources in order: ConfigManager.getCountryIso, then the default locale's
     * country, then the network country. A source is skipped only when it is null or empty; a
     * non-empty source that matches nothing returns 2 without trying the next. Each item matches
     * on the text before the first "/" of its isoInfo, compared case-sensitively. For example, an
     * ISO of "IN" matches an isoInfo of "IN/IND", setting matchedCountry and returning 1.
     */
    public int matchCountry()
    {
        try
        {
            String countryISO=ConfigManager.getCountryIso(EZCallApplication.getInstance());
            AppLog.logError("country", "countryISO="+countryISO);
            if (countryISO != null && !"".equals(countryISO))
            {
                for (Object obj : countryList)
                {
                    DefaultCcItem cc = (DefaultCcItem) obj;
                    String tempISO = cc.getIsoInfo().split("/")[0];
                    if(countryISO.equals(tempISO))
                    {
                        AppLog.logError("country", "countryISO:"+countryISO+"    tempISO:"+tempISO);
                        matchedCountry = cc;
                        return 1;
                    }
                }

                return 2;
            }
            else
            {
                countryISO = Locale.getDefault().getCountry();
                AppLog.logError("country", "country="+countryISO);
                if(countryISO != null && !"".equals(countryISO)){
                    for (Object obj : countryList)
                    {
                        DefaultCcItem cc = (DefaultCcItem) obj;
                        String tempISO = cc.getIsoInfo().split("/")[0];
                        if(countryISO.equals(tempISO))
                        {
                            AppLog.logError("country", "countryISO:"+countryISO+"    tempISO:"+tempISO);
                            matchedCountry = cc;
                            return 1;
                        }
                    }

                    return 2;
                }else {
                    countryISO = AppUtils.getNetworkCountry(getApplicationContext());
                    if(countryISO == null || "".equals(countryISO)){
                        return 0;
                    }else{
                        for (Object obj : countryList)
                        {
                            DefaultCcItem cc = (DefaultCcItem) obj;
                            String tempISO = cc.getIsoInfo().split("/")[0];
                            if(countryISO.equals(tempISO))
                            {
                                AppLog.logError("country", "countryISO:"+countryISO+"    tempISO:"+tempISO);
                                matchedCountry = cc;
                                return 1;
                            }
                        }

                        return 2;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Reached only when an exception was thrown, which is reported the same way as no match.
        return 2;
    }

    /**
     * Falls back to an empty list when getCountryList throws, so matchCountry then finds no match.
     */
    public List loadCountryList()
    {
        List countryList = new ArrayList();
        try
        {
            countryList = ConfigManager.getCountryList(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return countryList;
    }
}
