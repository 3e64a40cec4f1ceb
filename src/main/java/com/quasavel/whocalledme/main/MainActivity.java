/*
 * Runs the app's main screen: a three-page fragment pager with a floating button that changes per
 * page, a side drawer of shortcuts, an overflow popup, an ad-gated gift icon, and several
 * background checks for updates, copied numbers and whether the app's service kept running.
 * onCreate only sets the layout and resolves two theme icons. initAfterLayout posts one runnable
 * that finds the views, wires the listeners and queues loadTabsTask, so most view fields stay null
 * until that runnable has run. Two ping threads read a server status and pass an UpdateInfo to
 * handlers on the main thread, which choose between a blocking update dialog, a dismissible one
 * and the store page. A clipboard listener looks up copied numbers in the background and sets a
 * preference flag, which onResume turns into a search prompt; onDestroy unregisters that listener.
 */
package com.quasavel.whocalledme.main;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.android.boom.PhoneNumberCipher;
import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.backup.activitys.BackupActivity;
import com.quasavel.whocalledme.customview.CustomViewPager;
import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.fragment.ContactsFragment;
import com.quasavel.whocalledme.fragment.EZInterceptFragment;
import com.quasavel.whocalledme.fragment.EzCallLogFragment;
import com.quasavel.whocalledme.mvc.controller.EZDialActivity;
import com.quasavel.whocalledme.search.EZSearchNumberActivity;
import com.quasavel.whocalledme.mvc.controller.LogActivity;
import com.quasavel.whocalledme.mvc.controller.NotifiManagePerActivity;
import com.quasavel.whocalledme.mvc.controller.OverAppActivity;
import com.quasavel.whocalledme.mvc.controller.RateActivity;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.start.SettingActivity;
import com.quasavel.whocalledme.start.SimulateCallActivity;
import com.quasavel.whocalledme.util.AnalyticsManager;
import com.quasavel.whocalledme.util.AppLog;
import com.quasavel.whocalledme.util.AppUtils;
import com.quasavel.whocalledme.util.QuasaVelPrefs;
import com.quasavel.whocalledme.util.Codec;
import com.quasavel.whocalledme.util.ConfigManager;
import com.quasavel.whocalledme.util.DampedOscillationInterpolator;
import com.quasavel.whocalledme.util.DateFormatUtil;
import com.quasavel.whocalledme.util.LibraryFonts;
import com.quasavel.whocalledme.util.EventStats;
import com.quasavel.whocalledme.util.FontUtil;
import com.quasavel.whocalledme.util.NativeAdStore;
import com.quasavel.whocalledme.util.NetworkUtil;
import com.quasavel.whocalledme.util.ResourceUtil;
import com.quasavel.whocalledme.util.SearchResultSaver;
import com.quasavel.whocalledme.util.ServerRequestUtil;
import com.quasavel.whocalledme.util.ViewUtil;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.nativead.NativeAd;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.LTabIndicator;
import com.rey.material.widget.ProgressView;

import app.adapters.FragmentTabAdapter;
import lookup.CcLookupTask;
import offline.OfflineDbLoader;
import blocklog.BlockLogConfig;
import app.blocklog.BlockLogStorage;
import app.system.PermissionHelper;
import callerid.CallerIdManager;
import app.callerid.FloatWindowBase;
import promo.PromoDialog;
import update.UpdateInfo;
import calllog.CallRecordListener;
import calllog.CallRecordWatcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;

/**
 * One onClick switch serves the drawer rows, the toolbar buttons, the popup entries and the log
 * entry; every view registered with setOnClickListener(this) is routed by its id.
 */
public class MainActivity extends NormalBaseActivity implements View.OnClickListener {

    /**
     * Message what codes: 970 is handled only by UpdateMessageHandler after a user-started check,
     * and 564 only by DelayedUpdateHandler after the startup ping.
     */
    public static final int MSG_WHAT_REQ_SUCCESS = 970;
    public static final int MSG_WHAT_DELAYED_REQ_SUCCESS = 564;
    private CustomViewPager viewPager;
    private LTabIndicator tabIndicator;
    private ImageView statusIcon;
    private TextView statusText;
    private LImageButton drawerToggleButton;
    private View anchorView;
    private PopupWindow moreMenuPopup;
    private Typeface iconTypeface;
    private Typeface textTypeface;
    private LImageButton moreButton;
    /**
     * The ping threads write status and inControl from their background threads, using the server
     * JSON; an update is considered only when status is 1 and inControl is 0.
     */
    public int status;
    public int inControl;
    /**
     * Set by DelayedUpdateHandler to the last UpdateInfo it received from the startup ping.
     */
    UpdateInfo updateInfo;
    private DrawerLayout drawerLayout;
    private View drawerContent;
    /**
     * Set by the settings drawer row and cleared by the drawer listener, which opens
     * SettingActivity only once the drawer has finished closing.
     */
    private boolean settingsPending;
    private FrameLayout logContainer;
    private TextView logCountText;
    /**
     * lastTapTime and tapCount drive the four-tap gesture in iconClickListener; tapCount restarts
     * at 1 after any gap of 600 ms or more.
     */
    private long lastTapTime;
    private FloatingActionButton fab;
    private FloatingActionMenu fabMenu;
    private ProgressView progressView;
    /**
     * The three dialog fields are filled in each builder's onBuildDone, so that the button
     * callbacks can dismiss the dialog instance that was actually built.
     */
    Dialog updateDialog;
    private Dialog searchDialog;
    private Dialog forcedUpdateDialog;
    private Animation giftAnimation;
    private ImageView giftIcon;
    private PromoDialog promoDialog;
    private final String hangupTag = "hangup";
    /**
     * Starts empty and is replaced by both update handlers; the positive actions of the update
     * dialogs open this address, so it must be set before those dialogs are shown.
     */
    private String updateUrl = "";
    /**
     * Both handlers are created during field initialisation, which happens on the main thread, so
     * their messages run there; each holds the activity only through a WeakReference.
     */
    private DelayedUpdateHandler delayedUpdateHandler = new DelayedUpdateHandler(this);
    private UpdateMessageHandler updateHandler = new UpdateMessageHandler(this);
    /**
     * Tracks whether logContainer is currently hidden, so each completed four-tap gesture flips
     * it.
     */
    private boolean logHidden = true;
    private TextView footerText;
    /**
     * Once true, the shake animation's end callback stops restarting itself.
     */
    private boolean giftClicked = false;
    private int tapCount = 0;
    /**
     * Kept so onDestroy can unregister the listener from the clipboard service, which would
     * otherwise keep a reference to this activity.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipListener;
    /**
     * Passed into every PromoDialog; it acts only on the promo_close view, so clicks on other
     * views in the dialog do not dismiss it.
     */
    private View.OnClickListener promoCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.promo_close) {
                promoDialog.dismiss();
            }
        }
    };

    /**
     * Sets up the single FAB, whose click depends on the pager page at click time, and styles the
     * three buttons of the FAB menu used on page 2. It runs inside the initAfterLayout runnable,
     * after viewPager has been found.
     */
    private void initFabs() {
        fab = (FloatingActionButton) this.findViewById(R.id.fab);
        // firstTabIconRes is resolved in onCreate before initAfterLayout is posted, so it holds
        // the theme's icon by now.
        fab.setImageResource(firstTabIconRes);
        fab.setShowAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_show));
        fab.setHideAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_hide));
        fab.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("PrivateResource")
            @Override
            public void onClick(View v) {
                int currentPosition = viewPager.getCurrentItem();
                // Only pages 0 and 1 act; on page 2 the page listener hides this FAB and shows the
                // FAB menu instead.
                switch (currentPosition) {
                    case 0:
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, EZDialActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.abc_grow_fade_in_from_bottom,
                                R.anim.abc_slide_out_top);
                        break;
                    case 1:
                        try {
                            // If no app can handle the insert intent, the exception is caught and
                            // printed, and the add-contact event below is still logged.
                            Intent addcont = new Intent(Intent.ACTION_INSERT);
                            addcont.setType("vnd.android.cursor.dir/person");
                            addcont.setType("vnd.android.cursor.dir/contact");
                            addcont.setType("vnd.android.cursor.dir/raw_contact");
                            addcont.putExtra("phone_type", 2);
                            MainActivity.this.startActivity(addcont);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AnalyticsManager.getInstance().logEvent("button_add_contact");
                        break;
                }
            }
        });

        fabMenu = (FloatingActionMenu) this.findViewById(R.id.fab_menu);
        // Tapping outside the expanded menu collapses it.
        fabMenu.setClosedOnTouchOutside(true);
        final FloatingActionButton addBtn = (FloatingActionButton) findViewById(R.id.add_btn);
        final FloatingActionButton importBtn = (FloatingActionButton) findViewById(R.id.import_btn);
        final FloatingActionButton export_btn = (FloatingActionButton) findViewById(R.id.export_btn);
        LibraryFonts.apply(addBtn, textTypeface);
        LibraryFonts.apply(importBtn, textTypeface);
        LibraryFonts.apply(export_btn, textTypeface);
    }

    /**
     * Builds the overflow popup once; onClick shows it for the more button, and its two entries
     * come back through onClick, where each one dismisses it.
     */
    private void initPopupMenu() {
        View settingsLayout = LayoutInflater.from(this).inflate(R.layout.shop_manage_pop_more_function, null);
        com.rey.material.widget.TextView deliverBtn = (com.rey.material.widget.TextView) settingsLayout.findViewById(R.id.shop_management_pop_menu_overall);
        com.rey.material.widget.TextView exitBtn = (com.rey.material.widget.TextView) settingsLayout.findViewById(R.id.shop_management_pop_menu_feedback);
        deliverBtn.setTypeface(textTypeface);
        exitBtn.setTypeface(textTypeface);
        deliverBtn.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
        moreMenuPopup = new PopupWindow(settingsLayout);
        // The width is in pixels from the default display, so the popup takes half the screen; for
        // example, a 1080-pixel-wide display gives a 540-pixel popup.
        int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
        moreMenuPopup.setWidth(windowWidth / 2);
        moreMenuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes key and touch focus while it is open, so the back key closes it
        // before it reaches the activity.
        moreMenuPopup.setFocusable(true);
        moreMenuPopup.setAnimationStyle(R.style.PopupWindowRightToLeftAnimation);
        // A fully transparent background drawable, so only the inflated layout shows.
        ColorDrawable dw = new ColorDrawable(0);
        moreMenuPopup.setBackgroundDrawable(dw);
    }

    /**
     * Wires the drawer rows and the status row to onClick and applies the icon or text typefaces.
     * It must run after initAfterLayout has loaded iconTypeface and textTypeface, because every
     * setTypeface call here uses them.
     */
    private void initMainViews() {

        FrameLayout searchNumber = (FrameLayout) findViewById(R.id.search_include);
        searchNumber.setOnClickListener(this);
        FrameLayout recentLog = (FrameLayout) findViewById(R.id.recent_log);
        recentLog.setOnClickListener(this);
        FrameLayout backup = (FrameLayout) findViewById(R.id.backup);
        backup.setOnClickListener(this);
        FrameLayout simulate = (FrameLayout) findViewById(R.id.simulate_call);
        simulate.setOnClickListener(this);
        FrameLayout share = (FrameLayout) findViewById(R.id.share);
        share.setOnClickListener(this);
        FrameLayout setting = (FrameLayout) findViewById(R.id.setting);
        setting.setOnClickListener(this);
        FrameLayout myBackup = (FrameLayout) findViewById(R.id.my_bakcup);
        myBackup.setOnClickListener(this);
        FrameLayout statusFrame = (FrameLayout) findViewById(R.id.status);
        statusFrame.setOnClickListener(this);
        statusIcon = (ImageView) findViewById(R.id.status_icon);
        statusText = (TextView) findViewById(R.id.status_text);

        TextView slogan = (TextView) findViewById(R.id.slogan);
        TextView versionCode = (TextView) findViewById(R.id.bottom_version_code);

        // If the version name cannot be read, the exception is printed and the version view keeps
        // the text it has in the layout.
        try {
            versionCode.setText(AppUtils.getVersionName(MainActivity.this) + " ver");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A night-mode value of 1 shows the protected icon and text; every other value shows the
        // reminder variant. Tapping the status row toggles the value through onClick.
        if (QuasaVelPrefs.getNightMode() == 1) {
            statusIcon.setImageResource(R.drawable.ic_protected);
            statusText.setText(getResources().getString(R.string.main_page_protectexplain));
        } else {
            statusIcon.setImageResource(R.drawable.main_page_remind);
            statusText.setText(getResources().getString(R.string.main_page_countexplain_moon));
        }
        // 设置底部字体
        slogan.setTypeface(textTypeface);
        versionCode.setTypeface(textTypeface);
        TextView search_include_text = (TextView) findViewById(R.id.search_include_text);
        TextView recent_log_text = (TextView) findViewById(R.id.recent_log_text);
        TextView backup_text = (TextView) findViewById(R.id.backup_text);
        TextView simulate_call = (TextView) findViewById(R.id.simulate_call_text);
        TextView share_textview = (TextView) findViewById(R.id.share_textview);
        TextView setting_text = (TextView) findViewById(R.id.setting_text);
        TextView my_bakcup_text = (TextView) findViewById(R.id.my_bakcup_text);
        search_include_text.setTypeface(iconTypeface);
        recent_log_text.setTypeface(iconTypeface);
        backup_text.setTypeface(iconTypeface);
        simulate_call.setTypeface(iconTypeface);
        share_textview.setTypeface(iconTypeface);
        setting_text.setTypeface(iconTypeface);
        my_bakcup_text.setTypeface(iconTypeface);
        statusText.setTypeface(iconTypeface);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_main);

            // Resolves the FAB icons for pages 0 and 1 from the current theme, falling back to the
            // given drawables; the page listener swaps between these two ids.
            firstTabIconRes = ResourceUtil.getThemeResourceId(this, R.attr.inbox_1, R.drawable.ic_inbox_1);
            secondTabIconRes = ResourceUtil.getThemeResourceId(this, R.attr.active_person, R.drawable.ic_active_person);

            // Any exception from inflation or from posting the initialisation is only printed, so
            // the activity stays open with whatever content it has.
            initAfterLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the update message that StatusPingThread may have scheduled 10 seconds ahead, so
        // DelayedUpdateHandler does not run its dialogs after the activity is gone.
        delayedUpdateHandler.removeCallbacksAndMessages(null);
        // The listener exists only if loadTabsTask got as far as registering it.
        if (clipListener != null) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.removePrimaryClipChangedListener(clipListener);
            }
            clipListener = null;
        }
    }

    private int firstTabIconRes;
    private int secondTabIconRes;

    @SuppressLint("PrivateResource")
    private void maybeShowRate() {
        int firstRateTime = QuasaVelPrefs.getRateDay(EZCallApplication.getInstance());
        int currentDate = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int callCount = QuasaVelPrefs.getCallCount(getApplicationContext());
        int rateCount = QuasaVelPrefs.getRateShowTimes(EZCallApplication.getInstance());
        if (rateCount < 2) {
            if (firstRateTime != -1) {
                // The comparison is on raw day-of-year numbers, so the offset never wraps into the
                // next year.
                firstRateTime = firstRateTime + 3;
                if (firstRateTime != currentDate) {
                    return;
                }
            }
            if (callCount > 0) {
                Intent intent = new Intent(MainActivity.this, RateActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.abc_fade_in,
                        R.anim.abc_fade_out);
            }
        }
    }

    private void initGiftAndAds() {
        // The gift icon is only shown by onAdLoaded, which also starts the shake animation, so
        // giftAnimation is already set by the time this click handler can run.
        giftIcon = (ImageView) this.findViewById(R.id.im_gift);

        giftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().logEvent("main_liwuhe");

                promoDialog = new PromoDialog(MainActivity.this, R.style.dialog_promo, promoCloseListener);
                promoDialog.setCanceledOnTouchOutside(true);
                promoDialog.show();
                Window window = promoDialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    window.setGravity(Gravity.CENTER);
                    WindowManager windowManger = (WindowManager) getSystemService(WINDOW_SERVICE);
                    if (windowManger != null) {
                        Display display = windowManger.getDefaultDisplay();
                        lp.width = display.getWidth();
                        window.setAttributes(lp);
                    }
                }
                // giftClicked is set before the animation is cancelled, so the end callback fired
                // by the cancel does not restart the shake.
                giftClicked = true;
                giftAnimation.cancel();
                giftIcon.clearAnimation();
                giftIcon.setVisibility(View.GONE);
            }
        });

        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(this.getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // Keeps the last loaded native ad in the shared NativeAdStore holder; this screen only
        // uses the load result to decide whether the gift icon is shown.
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                // Show the ad.
                NativeAdStore.get().nativeAd = unifiedNativeAd;
            }
        });

        // Video native ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true).build();

        com.google.android.gms.ads.nativead.NativeAdOptions o = new com.google.android.gms.ads.nativead.NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(o);

        com.google.android.gms.ads.AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError errorCode) {

                super.onAdFailedToLoad(errorCode);
                // On a failed load the icon is hidden; it stays hidden unless a later load
                // succeeds.
                if (giftIcon != null) {
                    giftIcon.setVisibility(View.GONE);
                }

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                giftIcon.setVisibility(View.VISIBLE);
                startGiftAnimation();
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        AppLog.logError(hangupTag, "code:" + keyCode);

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (progressView.isShown()) {
                    progressView.stop();
                }
                // The overlay-permission screen is shown at most once: the flag is cleared before
                // OverAppActivity opens, so the next back press goes home.
                if (PermissionHelper.canDrawOverlays() || !QuasaVelPrefs.isShowOverApp()) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                } else {
                    QuasaVelPrefs.setShowOverApp(false);
                    startActivity(new Intent(MainActivity.this, OverAppActivity.class));
                    overridePendingTransition(R.anim.abc_fade_in,
                            R.anim.abc_fade_out);
                }
                return true;
            } catch (Exception exception) {
                exception.printStackTrace();
                AppLog.logError(hangupTag, "error:" + exception.getMessage());

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private Intent newIntent;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            newIntent = intent;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // newIntent is cleared after use, so the intent is acted on once. When it is
                    // already null, the fallback reads getIntent(), which stays the launch intent
                    // because setIntent is never called here.
                    if (newIntent != null && viewPager != null) {
                        if (newIntent.getBooleanExtra("missedcall", false)) {
                            viewPager.setCurrentItem(0);
                        } else if (newIntent.getBooleanExtra("blockenable", false)) {
                            viewPager.setCurrentItem(2);
                        }
                        newIntent = null;
                    } else if (viewPager != null && getIntent().getBooleanExtra("blockenable", false)) {
                        viewPager.setCurrentItem(2);
                    }

                }
            }, 800);
            if ("open_offline".equals(intent.getStringExtra("offline_notifi"))) {
                if (AppLog.debugEnabled) {
                    AppLog.logError("fcm", "open_offline");
                }
                if (viewPager != null) {
                    viewPager.setCurrentItem(2);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    @SuppressLint("PrivateResource")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recent_log:
                viewPager.setCurrentItem(2);
                drawerLayout.closeDrawer(Gravity.START);
                break;
            case R.id.my_bakcup:
                // Starts the spinner and asks the server for update info on a background thread;
                // UpdateMessageHandler stops the spinner when it gets a result message.
                progressView.start();
                drawerLayout.closeDrawer(Gravity.START);
                startUpdatePing();
                break;
            case R.id.search_include:
                startActivity(new Intent(MainActivity.this, EZSearchNumberActivity.class));
                overridePendingTransition(R.anim.abc_fade_in,
                        R.anim.abc_fade_out);
                drawerLayout.closeDrawer(Gravity.START);
                break;
            case R.id.log_table:
                drawerLayout.closeDrawer(Gravity.START);
                startActivity(new Intent(MainActivity.this, LogActivity.class));
                overridePendingTransition(R.anim.abc_fade_in,
                        R.anim.abc_fade_out);
                break;
            case R.id.status:
                // Toggles between 0 and 1; any stored value other than 0 becomes 0.
                if (QuasaVelPrefs.getNightMode() == 0) {
                    QuasaVelPrefs.setNightMode(1);
                } else {
                    QuasaVelPrefs.setNightMode(0);
                }
                // After 350 ms the activity finishes, the application applies the new night mode
                // and a fresh MainActivity is started, so its views are inflated with the new
                // theme.
                statusText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        EZCallApplication.getInstance().applyNightMode();
                        startActivity(new Intent(MainActivity.this, MainActivity.class));
                    }
                }, 350);
                break;
            case R.id.shop_management_iconfont_group_management:
                // Toggles the start drawer, first closing the end drawer if it is open, so only
                // one drawer is open at a time.
                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawer(Gravity.END);
                }
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
                break;
            case R.id.backup:
                drawerLayout.closeDrawer(Gravity.START);
                startActivity(new Intent(MainActivity.this, BackupActivity.class));
                overridePendingTransition(R.anim.abc_fade_in,
                        R.anim.abc_fade_out);
                break;
            case R.id.setting:
                // Settings is not opened here; the drawer listener opens it once the closing
                // drawer reaches the idle state, so the new screen does not start mid-animation.
                settingsPending = true;
                drawerLayout.closeDrawer(Gravity.START);
                break;
            case R.id.shop_manage_iconfont_more_text:
                if (AppUtils.isRtl(MainActivity.this.getApplicationContext())) {
                    // The popup is placed at the top corner matching the reading direction (START
                    // for right-to-left, END otherwise), 5 px from the side and 14 dp plus 25 px
                    // from the top of the root view.
                    moreMenuPopup.showAtLocation(anchorView, Gravity.TOP | Gravity.START, 5, ViewUtil.dpToPx(getApplicationContext(), 14) + 25);
                } else {
                    moreMenuPopup.showAtLocation(anchorView, Gravity.TOP | Gravity.END, 5, ViewUtil.dpToPx(getApplicationContext(), 14) + 25);
                }
                break;
            case R.id.share:

                AnalyticsManager.getInstance().logEvent("share");
                // If starting the chooser fails, the exception is caught and the drawer stays
                // open, because closeDrawer comes after startActivity.
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, MainActivity.this.getResources().getString(R.string.share_subject));
                    intent.putExtra(Intent.EXTRA_TEXT, MainActivity.this.getResources().getString(R.string.share_text));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, MainActivity.this.getString(R.string.share_content)));
                    overridePendingTransition(R.anim.abc_fade_in,
                            R.anim.abc_fade_out);
                    drawerLayout.closeDrawer(Gravity.START);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.simulate_call:
                drawerLayout.closeDrawer(Gravity.START);
                startActivity(new Intent(MainActivity.this, SimulateCallActivity.class));
                overridePendingTransition(R.anim.abc_fade_in,
                        R.anim.abc_fade_out);
                break;
            case R.id.shop_management_pop_menu_feedback:
                AnalyticsManager.getInstance().logEvent("rate");
                // Opens this app's own store listing, found by its package name, then closes the
                // popup.
                AppUtils.openAppInStore(MainActivity.this, MainActivity.this.getPackageName());
                moreMenuPopup.dismiss();
                break;
            case R.id.shop_management_pop_menu_overall:
                AppUtils.openOverallPage(MainActivity.this);
                overridePendingTransition(R.anim.abc_fade_in,
                        R.anim.abc_fade_out);
                moreMenuPopup.dismiss();
                break;
            default:
                break;
        }
    }

    public void iconClickListener(View view) {
        // Meant for the version label. For example, taps at 0, 300, 500 and 900 ms give gaps of
        // 300, 200 and 400 ms, so tapCount goes 1, 2, 3, 4 and the log container toggles. A fifth
        // quick tap makes it 5, so each streak toggles only once, and a pause of 600 ms or more
        // restarts at 1. logContainer is set in initAfterLayout, so this depends on that having
        // run.
        if (view.getId() == R.id.bottom_version_code) {
            // Four quick taps on the version text show or hide the log entry.
            long currentTime = SystemClock.uptimeMillis();
            long intervalTime = currentTime - lastTapTime;
            lastTapTime = currentTime;
            if (intervalTime < 600) {
                tapCount++;
            } else {
                tapCount = 1;
            }

            if (tapCount == 4) {
                if (logHidden) {
                    logContainer.setVisibility(View.VISIBLE);
                    logHidden = false;
                } else {
                    logContainer.setVisibility(View.GONE);
                    logHidden = true;
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (QuasaVelPrefs.hasCopiedNumber(getApplicationContext())) {
            try {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null && clipboard.getText() != null && clipboard.getText().toString() != null
                        && !"".equals(clipboard.getText().toString())) {
                    String numbers = clipboard.getText().toString();
                    // Spaces and dashes are removed before checking, so "12 34-56" becomes
                    // "123456" and passes the all-digits test.
                    String number = numbers.replace(" ", "").replace("-", "");
                    // The two checks cannot both pass: a digits-only string never starts with '+'.
                    // A number with a leading plus such as "+4412" is tested without the '+'
                    // ("4412") but searched with it.
                    if (number.matches("[0-9]+")) {
                        if (QuasaVelPrefs.isCopySearchEnabled(getApplicationContext())) {
                            showSearchDialog(number);
                            // The flag is cleared only when the dialog is shown; if copy search
                            // has since been turned off, the flag stays set and is checked again
                            // on the next resume.
                            QuasaVelPrefs.setCopiedNumber(getApplicationContext(), false);
                        }
                    }

                    if(number.startsWith("+")) {
                        String nnnm = number.substring(1, number.length());
                        if (nnnm.matches("[0-9]+")) {
                            if (QuasaVelPrefs.isCopySearchEnabled(getApplicationContext())) {
                                showSearchDialog(number);
                                QuasaVelPrefs.setCopiedNumber(getApplicationContext(), false);
                            }
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // AppUtils.firstLaunch is cleared on the first resume where rating is enabled, so the rate
        // prompt is considered at most once while that flag stays false.
        if (QuasaVelPrefs.isRateEnabled(EZCallApplication.getInstance())) {
            if (AppUtils.firstLaunch) {
                maybeShowRate();
            }
            AppUtils.firstLaunch = false;
        }
    }

    /**
     * Created on the main thread. Posting loadTabsTask from inside the initAfterLayout runnable
     * makes the tab setup run after that runnable ends, when fab, fabMenu and viewPager are all
     * assigned.
     */
    private Handler mainHandler = new Handler();
    private Runnable loadTabsTask = new Runnable() {
        @Override
        public void run() {
            try {
                // The order in which fragments are added fixes the page indices used elsewhere:
                // page 2, the third fragment, is the one selected by recent_log, blockenable and
                // the offline notification, and the one that shows the FAB menu.
                FragmentTabAdapter tabAdapter = new FragmentTabAdapter(getSupportFragmentManager());
                tabAdapter.addFragment(EzCallLogFragment.newInstance(), MainActivity.this.getString(R.string.phone));
                tabAdapter.addFragment(ContactsFragment.newInstance(), MainActivity.this.getString(R.string.contact_tab));
                tabAdapter.addFragment(EZInterceptFragment.newInstance(), MainActivity.this.getString(R.string.sms));
                viewPager.setAdapter(tabAdapter);

                tabIndicator.setViewPager(viewPager);
                // With three pages, a limit of 3 keeps every fragment alive, so switching pages
                // never recreates a fragment's view.
                viewPager.setOffscreenPageLimit(3);// 一次性加载3个条目

                // 设置初始条目
                viewPager.setCurrentItem(0);
                // 监听条目的变化
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrollStateChanged(int position) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Keeps the FAB in step with the page: pages 0 and 1 show it with their
                        // own icon, and page 2 hides it in favour of the FAB menu.
                        switch (position) {
                            case 0:
                                try {
                                    fab.setImageResource(firstTabIconRes);
                                    fab.setVisibility(View.VISIBLE);
                                    fabMenu.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 1:
                                try {
                                    fab.setImageResource(secondTabIconRes);
                                    fab.setVisibility(View.VISIBLE);
                                    fabMenu.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 2:
                                try {
                                    fab.setVisibility(View.GONE);
                                    fabMenu.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 3:
                                try {
                                    fab.setVisibility(View.GONE);
                                    fabMenu.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;

                            default:
                                break;
                        }
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                });
                // This listener only logs an event when page 2 is selected; the FAB switching is
                // done by the pager listener above.
                tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }

                    @Override
                    public void onPageSelected(int index) {
                        if (index == 2) {
                            AnalyticsManager.getInstance().logEvent("click_sms_tab");
                        }
                    }
                });

                // The local clipboard is captured by the anonymous listener below. The listener is
                // registered only here, after the adapter is set.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {

                    clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
                        @Override
                        public void onPrimaryClipChanged() {
                            try {
                                if (clipboard != null && clipboard.hasPrimaryClip()) {
                                    ClipData clip = clipboard.getPrimaryClip();
                                    if (clip != null && clip.getItemCount() > 0) {
                                        // For a clip with no text, getText() returns null and the
                                        // toString call throws; the catch below absorbs it, so
                                        // such clips are ignored.
                                        String numbers = clip.getItemAt(0).getText().toString();
                                        if (numbers != null && !"".equals(numbers)) {

                                            String number = numbers.replace(" ", "").replace("-", "");
                                            if (number.matches("[0-9]+")) {
                                                if (QuasaVelPrefs.isCopySearchEnabled(getApplicationContext())) {
                                                    // The flag is set before the background lookup
                                                    // starts, so the next onResume asks the user even if
                                                    // the lookup itself fails or finds nothing.
                                                    QuasaVelPrefs.setCopiedNumber(getApplicationContext(), true);
                                                    searchNumber(number);
                                                }
                                            }
                                            if(number.startsWith("+")) {
                                                String nnnm = number.substring(1, number.length());
                                                if (nnnm.matches("[0-9]+")) {
                                                    if (QuasaVelPrefs.isCopySearchEnabled(getApplicationContext())) {
                                                        QuasaVelPrefs.setCopiedNumber(getApplicationContext(), true);
                                                        searchNumber(number);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    };
                    clipboard.addPrimaryClipChangedListener(clipListener);
                }

                // Handles the offline notification when it launched the activity; onNewIntent
                // handles it when the activity already exists.
                if (getIntent() != null && "open_offline".equals(getIntent().getStringExtra("offline_notifi"))) {
                    if (AppLog.debugEnabled) {
                        AppLog.logError("fcm", "open_offline");
                    }
                    if (viewPager != null) {
                        viewPager.setCurrentItem(2);
                    }

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Starts a background lookup only when the network is up and the number, version name, app id
     * and stamp are all non-empty. Any exception while collecting them leaves the remaining values
     * null, so the checks below skip the request. The thread pool executor lets the task run
     * alongside other AsyncTasks instead of waiting in the default serial queue.
     */
    private void searchNumber(final String numbers) {
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            String uid = null;
            String version = null;
            String stamp = null;
            try {
                version = AppUtils.getVersionName(EZCallApplication.getInstance());
                uid = ConfigManager.load(EZCallApplication.getInstance()).getAppId();
                stamp = AppUtils.getStamp(EZCallApplication.getInstance(), numbers);
            } catch (Exception exception) {
                AppLog.logError("uiderror", "去查询号码的uid出错啦" + exception.getMessage());
            }
            if (numbers != null && !"".equals(numbers)) {
                if (version != null && !"".equals(version)) {
                    if (uid != null && !"".equals(uid)) {
                        if (stamp != null && !"".equals(stamp)) {
                            new SearchNumberTask(numbers, "android", version, uid, stamp).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }
            }

        }
    }

    /**
     * A static nested task, so it holds no reference to the activity; it reaches context through
     * EZCallApplication.getInstance().
     */
    static class SearchNumberTask extends AsyncTask {
        String number;
        String device;
        String version;
        String uid;
        String defaultCc;
        String stamp;


        SearchNumberTask(String number, String device, String version, String uid, String stamp) {
            this.number = number;
            this.device = device;
            this.version = version;
            this.defaultCc = uid;
            this.stamp = stamp;
        }

        @Override
        protected String doInBackground(Object[] params) {
            String result = "";
            try {
                uid = AppUtils.getUid(EZCallApplication.getInstance());
                AppLog.logError("searchCopy", "所有参数：" + "number:" + number + "\n" + "device:" + device + "\n" + "uid:" + uid + "\n" + "version:" + version + "\n" + "default_cc:" + defaultCc + "\n" + "stamp:" + stamp + "\n");
            } catch (Exception exception) {
                exception.printStackTrace();
                return null;
            }
            try {
                String searchURL = "https://app.service.example/api/v1/sea.php";
                HashMap<String, String> requestParams = new HashMap<String, String>();
                // The number is encoded with Codec before sending, and a non-empty reply is
                // decoded with the same Codec before it is parsed as JSON.
                requestParams.put("tel_number", Codec.encode(number));
                requestParams.put("device", device);
                requestParams.put("uid", uid);
                requestParams.put("version", version);
                requestParams.put("default_cc", defaultCc);
                requestParams.put("cc", defaultCc);
                requestParams.put("stamp", stamp);
                requestParams.put("cid", "1");

                String content = com.quasavel.whocalledme.util.HttpClient.post(searchURL,
                        requestParams, "utf-8");
                if (content != null && !"".equals(content)) {
                    result = Codec.decode(content);
                }
                return result;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (o != null && !"".equals(o.toString())) {
                CallLogBean callLogBean = new CallLogBean();

                callLogBean.setNumber(number);

                try {
                    JSONObject response = new JSONObject(o.toString());
                    if (AppLog.debugEnabled) {
                        AppLog.logError("searchCopy", "object:" + response.toString());
                    }
                    int status = response.getInt("status");
                    if (status == 1) {
                        // 如果请求成功，保存搜索记录
                        SearchResultSaver.save(response, number);
                        // 解析数据
                        String type = response.getString("type_label");
                        callLogBean.setTypeLabel(type);

                        String name = response.getString("name");
                        // An empty name is stored as "" in both name fields, so the bean never
                        // carries a null name.
                        if (name != null && !"".equals(name)) {
                            callLogBean.setName(name);
                            callLogBean.setSearchName(name);
                        } else {
                            callLogBean.setName("");
                            callLogBean.setSearchName("");
                        }
                        String detailCount = response.getString("report_count");
                        callLogBean.setReportCount(detailCount);
                        String oldTelNumber = response.getString("old_tel_number");
                        if (oldTelNumber != null && !"".equals(oldTelNumber)) {
                            callLogBean.setOldTelNumber(oldTelNumber);
                        }
                        String format_tel_number = response.getString("format_tel_number");
                        if (format_tel_number != null && !format_tel_number.equals("")) {
                            callLogBean.setFormatNumber(format_tel_number);
                        }
                        String image = response.getString("avatar");
                        if (image != null && !"".equals(image)) {
                            callLogBean.setAvatar(image);
                        }

                        String operator = response.getString("operator");
                        callLogBean.setOperator(operator);

                        String classify = response.getString("type");
                        callLogBean.setSearchType(classify);

                        String address = response.getString("address");
                        callLogBean.setAddress(address);

                        String location = response.getString("belong_area");
                        if (location != null && !"".equals(location)) {
                            callLogBean.setBelongArea(location);
                        } else {
                            callLogBean.setBelongArea("");
                        }

                        // Only the value 1 shows the caller-ID window; 0 and every other value do
                        // nothing.
                        int faild_error_log = response.getInt("faild_error_log");
                        if (faild_error_log != 0) {
                            if (faild_error_log == 1) {
                                CallerIdManager.show(EZCallApplication.getInstance(), callLogBean);
                                // This Handler is created inside onPostExecute on the main thread,
                                // so the dismissal runs there 6 seconds later, and only if the
                                // floating container is still showing.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (FloatWindowBase.container != null && FloatWindowBase.container.isShown()) {
                                            CallerIdManager.dismiss(EZCallApplication.getInstance());
                                        }
                                    }
                                }, 6000);
                            }

                        }

                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

        }
    }

    /**
     * Does all view and service setup after onCreate returns. The runnable is posted to the decor
     * view, so it runs on the main thread once the window's views are attached. Its order matters:
     * the typefaces come before every init method that uses them, and viewPager and tabIndicator
     * are found before loadTabsTask is queued.
     */
    private void initAfterLayout() {

        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {

                try {
                    // The ads SDK is initialised in this same runnable before initGiftAndAds
                    // builds its loader; the completion callback is empty.
                    com.google.android.gms.ads.MobileAds.initialize(MainActivity.this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {
                        }
                    });

                    iconTypeface = FontUtil.getIconTypeface();
                    textTypeface = FontUtil.getTextTypeface();
                    // Only on the first entry to this screen: logs the event and, when
                    // notifications need permission, opens the permission screen on top.
                    if (AppUtils.isFirstEnterMain(MainActivity.this.getApplicationContext())) {
                        AnalyticsManager.getInstance().logEvent("first_enter_main");
                        if (AppLog.debugEnabled) {
                            AppLog.logError("first_enter", "首页首次展示次数");
                        }

                        if (AppUtils.needNotificationPermission()) {
                            Intent intent = new Intent(MainActivity.this, NotifiManagePerActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.abc_fade_in,
                                    R.anim.abc_fade_out);
                        }
                    }
                    QuasaVelPrefs.setVersionName(MainActivity.this, AppUtils.getVersionName(MainActivity.this));

                    if (AppUtils.isRtl(MainActivity.this.getApplicationContext())) {
                        MainActivity.this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    }
                    // Initialize footer
                    anchorView = MainActivity.this.findViewById(R.id.root);
                    footerText = (TextView) MainActivity.this.findViewById(R.id.footer_text);
                    footerText.setTypeface(FontUtil.getFooterTypeface());
                    footerText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Tapping the footer exports the block log.
                            BlockLogStorage.exportBlockLog(MainActivity.this.getApplicationContext());
                        }
                    });
                    // Initialize viewPager

                    viewPager = (CustomViewPager) MainActivity.this.findViewById(R.id.viewpager);
                    tabIndicator = (LTabIndicator) MainActivity.this.findViewById(R.id.main_indicator);
                    tabIndicator.z = ResourceUtil.getThemeColor(MainActivity.this, R.attr.colorIndicatorSelected, R.color.colorIndicatorSelected);
                    tabIndicator.A = ResourceUtil.getThemeColor(MainActivity.this, R.attr.colorIndicator, R.color.colorIndicator);
                    tabIndicator.setIndicatorColor(ResourceUtil.getThemeColor(MainActivity.this, R.attr.colorIndicator, R.color.colorIndicator));
                    tabIndicator.K = 16;
                    tabIndicator.B = 0;
                    AnalyticsManager.getInstance().logEvent("main_create_num");
                    // The gift icon stays hidden until the ad callback shows it.
                    initGiftAndAds();
                    mainHandler.post(loadTabsTask);

                    initPopupMenu();

                    progressView = (ProgressView) MainActivity.this.findViewById(R.id.pb_progress);
                    // Initialize clicking listener for more action button
                    moreButton = (LImageButton) MainActivity.this.findViewById(R.id.shop_manage_iconfont_more_text);
                    moreButton.setOnClickListener(MainActivity.this);
                    initFabs();
                    initMainViews();
                    drawerToggleButton = (LImageButton) MainActivity.this.findViewById(R.id.shop_management_iconfont_group_management);
                    drawerToggleButton.setOnClickListener(MainActivity.this);
                    drawerContent = MainActivity.this.findViewById(R.id.drawer_content);
                    drawerLayout = (DrawerLayout) MainActivity.this.findViewById(R.id.drawer_layout);
                    drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

                        @Override
                        public void onDrawerClosed(View drawerView) {
                        }

                        @Override
                        public void onDrawerStateChanged(int newState) {
                            // STATE_IDLE is reported when the drawer has settled, so a settings
                            // request from the drawer row starts only after the close animation
                            // ends; settingsPending is cleared first, so it starts once.
                            if (newState == DrawerLayout.STATE_IDLE) {
                                if (settingsPending) {
                                    settingsPending = false;
                                    Intent intent = new Intent();
                                    intent.setClass(MainActivity.this, SettingActivity.class);
                                    startActivity(intent);
                                    MainActivity.this.overridePendingTransition(R.anim.abc_fade_in,
                                            R.anim.abc_fade_out);
                                }
                            }
                        }

                        @Override
                        public void onDrawerSlide(View drawerView, float slideOffset) {
                            if (drawerView == drawerContent) {
                                drawerLayout.isDrawerOpen(Gravity.START);
                            }
                        }

                        @Override
                        public void onDrawerOpened(View drawerView) {

                        }
                    });

                    // The config is cached in ConfigManager.current before the status ping and the
                    // delayed lookups below read from it.
                    saveAppInfo();
                    startStatusPing();

                    // Five seconds later, if the network is connected, an app id is set and no
                    // country code is stored, a country-code lookup is started. The user agent is
                    // cut at its first '/' and lowercased, so "Agent/5.0 (x)" becomes "agent". Any
                    // exception while building the task leaves it null and nothing runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String userAgent = ConfigManager.load(MainActivity.this.getApplicationContext()).getUserAgent();
                            if(NetworkUtil.isNetworkConnected(EZCallApplication.getInstance())){
                                if(ConfigManager.load(MainActivity.this.getApplicationContext()).getAppId() != null && !"".equals(ConfigManager.load(MainActivity.this.getApplicationContext()).getAppId())){
                                    if(!QuasaVelPrefs.hasCountryCode(EZCallApplication.getInstance())){
                                        CcLookupTask task = null;
                                        try {
                                            task  = new CcLookupTask("android", AppUtils.getVersionName(MainActivity.this.getApplicationContext()), ConfigManager.load(MainActivity.this.getApplicationContext()).getAppId(), userAgent.split("/")[0].toLowerCase());

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        if(task !=null){
                                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        }
                                    }
                                }
                            }
                        }
                    }, 5000);



                    // A stored value of 1 marks the share dialog as already shown. Otherwise, once
                    // the stored time has passed, the dialog is shown if more than one number has
                    // been identified; if not, it is put off by 86,400,000 ms (24 hours). For
                    // example, with an identify count of 1 it is checked again a day later.
                    if (QuasaVelPrefs.getShareDialogTime(MainActivity.this.getApplicationContext()) != 1) {
                        if (System.currentTimeMillis() > QuasaVelPrefs.getShareDialogTime(MainActivity.this.getApplicationContext())) {
                            if (QuasaVelPrefs.getIdentifyCount(MainActivity.this.getApplicationContext()) > 1) {
                                QuasaVelPrefs.setShareDialogTime(MainActivity.this.getApplicationContext(), 1);
                                showShareDialog();
                            } else {
                                QuasaVelPrefs.setShareDialogTime(MainActivity.this.getApplicationContext(), System.currentTimeMillis() + 86400000);
                            }
                        }
                    }

                    // Initialize call log table fragment
                    logContainer = (FrameLayout) findViewById(R.id.log_table);
                    logCountText = (TextView) findViewById(R.id.log_text);
                    logCountText.setTypeface(iconTypeface);
                    logContainer.setOnClickListener(MainActivity.this);

                    // When the block log is enabled, the offline database reloads once the time
                    // since the last load passes the mode's interval: mode 2 after 24 hours
                    // (86,400,000 ms), mode 3 after 7 days (604,800,000 ms), mode 4 after 30 days
                    // (2,592,000,000 ms); other modes never reload here.
                    if (BlockLogConfig.isEnabled()) {
                        int mode = BlockLogConfig.getMode();
                        if (mode == 2) {

                            if (System.currentTimeMillis() - BlockLogConfig.getLastTime() > 86400000L) {
                                OfflineDbLoader.load(MainActivity.this.getApplicationContext());
                            }
                        } else if (mode == 3) {
                            if (System.currentTimeMillis() - BlockLogConfig.getLastTime() > 604800000L) {
                                OfflineDbLoader.load(MainActivity.this.getApplicationContext());
                            }

                        } else if (mode == 4) {
                            if (System.currentTimeMillis() - BlockLogConfig.getLastTime() > 2592000000L) {
                                OfflineDbLoader.load(MainActivity.this.getApplicationContext());
                            }

                        }
                    }

                    // 监听用户最后一次的电话记录
                    try {
                        if (QuasaVelPrefs.isAliveCheckEnabled(MainActivity.this.getApplicationContext())) {
                            // The listener compares the newest call-log time with the one saved in
                            // preferences. A difference means the service stopped recording, so
                            // the app is marked not alive and analytics events classify how long
                            // after the first entry this happened.
                            CallRecordWatcher.watch(getApplicationContext(), new CallRecordListener() {
                                @Override
                                public void onLatestCallTime(long lastCallRecordDate) {

                                    // A zero latest time means no call record was found, and a
                                    // zero saved time means nothing has been recorded yet; neither
                                    // case can show a gap, so both return.
                                    if (lastCallRecordDate == 0)
                                        return;
                                    // 先取出保存的日期
                                    long lastSaveCallRecordDate = QuasaVelPrefs.getLastCallTime(
                                            MainActivity.this.getApplicationContext());

                                    if (AppLog.debugEnabled) {
                                        AppLog.logError("calllog_debug", "最新通话记录时间:" + DateFormatUtil.formatDateTime(lastCallRecordDate));
                                        AppLog.logError("calllog_debug", "保存的最新通话记录时间:" + DateFormatUtil.formatDateTime(lastSaveCallRecordDate));
                                    }

                                    if (lastSaveCallRecordDate == 0 ||
                                            lastSaveCallRecordDate == lastCallRecordDate)
                                        return;

                                    // 如果两个日期不一样，说明我们的服务被清理了，这个时候，看是24小时内的，还
                                    // 是超过24小时的
                                    QuasaVelPrefs.setAlive(MainActivity.this.getApplicationContext(), false);
                                    AnalyticsManager.getInstance().logEvent("not_alive");

                                    long firstEnterDate = QuasaVelPrefs.getFirstEnterTime(MainActivity.this.getApplicationContext());
                                    if (firstEnterDate != 0) {

                                        // 1 判断是不是当天

                                        Date nowDate = new Date(System.currentTimeMillis());
                                        Date firstEnterDateDate = new Date(firstEnterDate);
                                        if (DateFormatUtil.isSameDay(nowDate, firstEnterDateDate)) {
                                            AnalyticsManager.getInstance().logEvent("not_alive_current_day_date");
                                        } else if (DateFormatUtil.isYesterday(firstEnterDate)) {
                                            AnalyticsManager.getInstance().logEvent("not_alive_next_day_date");
                                        }

                                        // 2 分析起来被清理的时间
                                        long currentTime = System.currentTimeMillis();
                                        long firstEnterTime = QuasaVelPrefs.getFirstEnterTime(MainActivity.this.getApplicationContext());
                                        // Measured from the stored first-entry time. For example,
                                        // 30 hours gives deltaTime between one and two days, so
                                        // next_day_time is logged. A gap of exactly one day
                                        // matches neither of the first two tests and falls to
                                        // more_day_time.
                                        long deltaTime = currentTime - firstEnterTime;
                                        long day = 24 * 3600 * 1000L;
                                        if (deltaTime < day) {
                                            AnalyticsManager.getInstance().logEvent("not_alive_current_day_time");
                                        } else if (deltaTime > day && deltaTime < 2 * day) {
                                            AnalyticsManager.getInstance().logEvent("not_alive_next_day_time");
                                        } else {
                                            AnalyticsManager.getInstance().logEvent("not_alive_more_day_time");
                                        }
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Sends the periodic report once the stored next-report time has passed, and
                    // only when an app id is set; the user agent is trimmed the same way as for
                    // the country-code lookup.
                    long from = QuasaVelPrefs.getNextReportTime(MainActivity.this.getApplicationContext());
                    if (System.currentTimeMillis() > from) {
                        String appId = ConfigManager.load(MainActivity.this.getApplicationContext()).getAppId();
                        String userAgent = ConfigManager.load(MainActivity.this.getApplicationContext()).getUserAgent();
                        // Send request
                        if (appId != null && !"".equals(appId)) {
                            try {
                                ServerRequestUtil.sendRequest(MainActivity.this.getApplicationContext(), "60", appId, "android", AppUtils.getAppPackageName(MainActivity.this.getApplicationContext()), AppUtils.getVersionName(MainActivity.this.getApplicationContext()), userAgent.split("/")[0].toLowerCase());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }


                    // While blocking is off, the block notification is shown once after its stored
                    // time has passed; storing 1 afterwards stops it from being shown again.
                    if (!QuasaVelPrefs.isBlockEnabled(MainActivity.this.getApplicationContext())) {
                        if (QuasaVelPrefs.getBlockNotifyTime(MainActivity.this.getApplicationContext()) != 1) {
                            if (System.currentTimeMillis() > QuasaVelPrefs.getBlockNotifyTime(MainActivity.this.getApplicationContext())) {
                                showBlockNotification(MainActivity.this.getApplicationContext());
                                QuasaVelPrefs.setBlockNotifyTime(MainActivity.this.getApplicationContext(), 1);
                            }
                        }
                    }


                    // Runs once: the flag is cleared first, then call-end usability and device
                    // details are logged.
                    boolean firstFrom = QuasaVelPrefs.isFirstCallEndCheck(MainActivity.this.getApplicationContext());
                    if (firstFrom) {
                        QuasaVelPrefs.setFirstCallEndCheck(MainActivity.this.getApplicationContext(), Boolean.FALSE);
                        if (AppUtils.isCallEndUsable(MainActivity.this.getApplicationContext())) {
                            AnalyticsManager.getInstance().logEvent("old_call_end_usable");
                        } else {
                            AnalyticsManager.getInstance().logEvent("old_call_end_unusable");
                        }

                        EventStats.checkSamsungDevice(MainActivity.this.getApplicationContext());
                        EventStats.logSmartManagerVersion(MainActivity.this.getApplicationContext());
                    }
                    // PhoneNumberCipher.start runs only when AppUtils reports that it has not been
                    // started.
                    if (!AppUtils.isCipherStarted(MainActivity.this.getApplicationContext())) {
                        PhoneNumberCipher.start(MainActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Both ping threads request the same status address. The startup ping replies to
     * DelayedUpdateHandler after 10 seconds; the drawer-started ping replies to
     * UpdateMessageHandler at once.
     */
    private void startStatusPing() {
        (new StatusPingThread(this)).start();
    }

    private void startUpdatePing() {
        (new UpdatePingThread(this)).start();
    }

    /**
     * Stores a freshly loaded config in the ConfigManager singleton so that later readers of
     * current see the values loaded now.
     */
    public void saveAppInfo() {
        ConfigManager.instance().current = ConfigManager.load(getApplicationContext());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs the startup status request on its own thread. It holds the activity weakly, but the
     * local strong reference taken in run keeps the activity reachable until the request ends.
     */
    private static class StatusPingThread extends Thread {

        WeakReference<MainActivity> activityRef;

        StatusPingThread(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            super.run();
            if (activityRef == null) {
                return;
            }

            MainActivity mainActivity = activityRef.get();
            if (mainActivity != null) {
                try {
                    String id = AppUtils.getAppPackageName(mainActivity);
                    String version = AppUtils.getVersionName(mainActivity);
                    String urlStr = "https://info.service.example/gonglue_xilie/ping.php?"
                            + "id=" + id + "&version=" + version + "&is_android=1";

                    AppLog.logError("wwwww", urlStr);

                    // The address passes through HttpClient.rewrite before the connection is
                    // opened.
                    URL url = new URL(com.quasavel.whocalledme.util.HttpClient.rewrite(urlStr));
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    try {
                    conn.setConnectTimeout(15 * 1000);
                    conn.setRequestMethod("GET");

                    int code = conn.getResponseCode();
                    // A response code other than 200 is ignored, so the activity's status fields
                    // keep their previous values and no message is sent.
                    if (code == 200) {
                        StringBuilder sb = new StringBuilder();
                        try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                        String line;
                        while ((line = in.readLine()) != null) {
                            sb.append(line);
                        }
                        }

                        String content = sb.toString();
                        JSONObject jsonObject = new JSONObject(content);
                        // These writes happen on this background thread. getInt throws when a key
                        // is missing, and the outer catch then ends the thread without sending a
                        // message.
                        mainActivity.status = jsonObject.getInt("status");
                        mainActivity.inControl = jsonObject.getInt("in_control");

                        if (mainActivity.status == 1 && mainActivity.inControl == 0) {
                            //正常状态下，服务器也认为可用，才去检测更新
                            UpdateInfo info = new UpdateInfo();
                            info.setUpdateUrl(jsonObject.getString("update_url"));
                            info.setMinVersion(jsonObject.getString("min_version_in_maintenance"));
                            // Delivered to the main thread 10 seconds later; onDestroy removes it
                            // if the activity goes away first.
                            mainActivity.delayedUpdateHandler.sendMessageDelayed(
                                    mainActivity.delayedUpdateHandler.obtainMessage(MSG_WHAT_DELAYED_REQ_SUCCESS, info),
                                    10 * 1000);
                        }
                    }
                    } finally {
                        // The finally block disconnects on every path after the connection is
                        // opened, including a parse failure.
                        conn.disconnect();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    /**
     * Same request and parsing as StatusPingThread, started from the drawer row. The result goes
     * at once to UpdateMessageHandler, which stops the spinner and reacts for the user.
     */
    private static class UpdatePingThread extends Thread {

        WeakReference<MainActivity> activityRef;

        UpdatePingThread(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            super.run();
            if (activityRef == null) {
                return;
            }

            MainActivity mainActivity = activityRef.get();
            if (mainActivity != null) {
                try {
                    String id = AppUtils.getAppPackageName(mainActivity);
                    String version = AppUtils.getVersionName(mainActivity);
                    String urlStr = "https://info.service.example/gonglue_xilie/ping.php?"
                            + "id=" + id + "&version=" + version + "&is_android=1";
                    URL url = new URL(com.quasavel.whocalledme.util.HttpClient.rewrite(urlStr));
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    try {
                    conn.setConnectTimeout(15 * 1000);
                    conn.setRequestMethod("GET");

                    int code = conn.getResponseCode();
                    if (code == 200) {
                        StringBuffer sb = new StringBuffer();
                        try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                        String line = "";
                        while ((line = in.readLine()) != null) {
                            sb.append(line);
                        }
                        }

                        String content = sb.toString();
                        JSONObject jsonObject = new JSONObject(content);
                        mainActivity.status = jsonObject.getInt("status");
                        mainActivity.inControl = jsonObject.getInt("in_control");

                        if (mainActivity.status == 1 && mainActivity.inControl == 0) {
                            //正常状态下，服务器也认为可用，才去检测更新
                            UpdateInfo info = new UpdateInfo();
                            info.setUpdateUrl(jsonObject.getString("update_url"));
                            info.setMinVersion(jsonObject.getString("min_version_in_maintenance"));

                            mainActivity.updateHandler.sendMessage(
                                    mainActivity.updateHandler.obtainMessage(MainActivity.MSG_WHAT_REQ_SUCCESS, info));
                        }
                    }
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    /**
     * Turns message 911 into a local broadcast sent through the activity's LocalBroadcastManager;
     * other what codes are ignored, and nothing is sent once the activity has been collected.
     */
    private static class ReloadDataHandler extends Handler {
        WeakReference<MainActivity> activityRef;

        ReloadDataHandler(MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity mainActivity = activityRef.get();
            if (mainActivity != null) {
                switch (msg.what) {
                    case 911:
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction("com.quasavel.whocalledme.RELOAD_DATA_BLACK");
                        broadcastIntent.setAction("com.quasavel.whocalledme.STARRED_DATA");
                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(mainActivity).sendBroadcast(broadcastIntent);
                        break;
                }
            }
        }
    }

    private ReloadDataHandler reloadHandler = new ReloadDataHandler(this);

    /**
     * Decides, for the startup ping, whether to show an update dialog and which kind. An empty
     * update address clears the force-update preference and shows nothing.
     */
    private static class DelayedUpdateHandler extends Handler {
        WeakReference<MainActivity> activityRef;

        DelayedUpdateHandler(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null) {
                return;
            }

            MainActivity mainActivity = activityRef.get();
            if (mainActivity != null) {
                switch (msg.what) {
                    case MainActivity.MSG_WHAT_DELAYED_REQ_SUCCESS:
                        UpdateInfo info = (UpdateInfo) msg.obj;

                        mainActivity.updateInfo = info;
                        mainActivity.updateUrl = info.getUpdateUrl();
                        String minVersion = info.getMinVersion();


                        if (mainActivity.updateUrl != null && !"".equals(mainActivity.updateUrl)) {
                            if (AppUtils.needForceUpdate(minVersion)) {
                                // The first time a forced update is needed is recorded once and
                                // kept on later runs, so the one-week grace period counts from the
                                // first detection.
                                if (QuasaVelPrefs.getForceUpdateFirstTime(mainActivity) == 0L) {
                                    QuasaVelPrefs.setForceUpdateFirstTime(mainActivity, System.currentTimeMillis());
                                }
                                long firstTime = QuasaVelPrefs.getForceUpdateFirstTime(mainActivity);
                                long currentTime = System.currentTimeMillis();

                                final long WEEK = 86400L * 7L * 1000L;
                                // Inside the first week, showForcedUpdateDialog(true) gives a
                                // dialog with a later button; after that, force-update is stored
                                // and showForcedUpdateDialog(false) shows the one that cannot be
                                // dismissed. For example, detected at T: at T+3 days the user may
                                // postpone, at T+8 days they cannot.
                                if (currentTime - firstTime < WEEK) {
                                    try {
                                        mainActivity.showForcedUpdateDialog(true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    QuasaVelPrefs.setForceUpdate(true);

                                    try {
                                        mainActivity.showForcedUpdateDialog(false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // For an optional update, the dialog appears the first time and
                                // then at most once every 12 hours (43,200 s). For example, last
                                // shown at T: at T+11 h it is skipped, at T+13 h it is shown and T
                                // is updated.
                                QuasaVelPrefs.setForceUpdate(false);
                                // get last shown update dialog
                                long lastShownTime = QuasaVelPrefs.getUpdateDialogTime(mainActivity);
                                long currentTime = System.currentTimeMillis();
                                final long HALF_DAY = 43200L * 1000L;
                                if (lastShownTime == 0) {
                                    try {
                                        mainActivity.showUpdateDialog();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    QuasaVelPrefs.setUpdateDialogTime(mainActivity, currentTime);
                                } else {
                                    if (currentTime - lastShownTime > HALF_DAY) {
                                        try {
                                            mainActivity.showUpdateDialog();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        QuasaVelPrefs.setUpdateDialogTime(mainActivity, currentTime);
                                    }
                                }
                            }
                        } else {
                            QuasaVelPrefs.setForceUpdate(false);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Handles the result of an update check the user started from the drawer: it stops the
     * spinner, then shows the dismissible forced dialog when the installed version is below the
     * minimum, and otherwise opens the store listing. An empty address shows a toast.
     */
    private static class UpdateMessageHandler extends Handler {

        private final WeakReference<MainActivity> activityRef;

        UpdateMessageHandler(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null) {
                return;
            }

            MainActivity mainActivity = activityRef.get();

            super.handleMessage(msg);
            if (mainActivity != null) {
                if (msg.what == MSG_WHAT_REQ_SUCCESS) {
                    UpdateInfo info = (UpdateInfo) msg.obj;
                    // A message with no UpdateInfo is dropped, and the spinner keeps running.
                    if (info == null) {
                        return;
                    }
                    mainActivity.updateUrl = info.getUpdateUrl();
                    String minVersion = info.getMinVersion();
                    if (mainActivity.updateUrl != null && !mainActivity.updateUrl.equals("")) {

                        AppLog.logError("testupdate", "minVersion:" + minVersion);
                        mainActivity.progressView.stop();
                        AppLog.logError("testupdate", "Utils.getTestRest==" + AppUtils.needForceUpdate(minVersion));
                        if (AppUtils.needForceUpdate(minVersion)) {
                            // 小于低版本了,需要强制更新
                            mainActivity.showForcedUpdateDialog(true);
                        } else {
                            try {
                                // 只是去更新App Store
                                AppUtils.openAppInStore(mainActivity, mainActivity.getPackageName());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        mainActivity.progressView.stop();
                        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.no_address_prompt), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }
    }

    /**
     * Asks whether to search a number found on the clipboard; the positive action opens the search
     * screen with the number in the searchnumber extra. The dialog is added as a fragment with
     * commitAllowingStateLoss, so it can be shown after the state has been saved, though it may
     * then be lost on recreation.
     */
    public void showSearchDialog(final String number) {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onNegativeActionClicked(DialogFragment dialog) {
                super.onNegativeActionClicked(dialog);
                searchDialog.dismiss();
            }

            @Override
            public void onPositiveActionClicked(DialogFragment dialog) {
                super.onPositiveActionClicked(dialog);
                searchDialog.dismiss();
                Intent intent = new Intent(MainActivity.this, EZSearchNumberActivity.class);
                intent.putExtra("searchnumber", number);
                startActivity(intent);
            }

            @Override
            protected void onBuildDone(Dialog dialog) {
                // The builder's button callbacks dismiss through searchDialog, so it is captured
                // here when the dialog is built.
                searchDialog = dialog;
                LibraryFonts.apply(dialog, textTypeface);
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };

        builder.message(getResources().getString(R.string.searchnumber) + " " + number + "?").positiveAction(getResources().getString(R.string.search_main)).negativeAction(getResources().getString(R.string.later_deal)).title(getResources().getString(R.string.search_include));
        LibraryFonts.apply(builder, textTypeface);
        DialogFragment fragment = DialogFragment.newInstance(builder);
        FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
        manager.add(fragment, getClass().getSimpleName());
        manager.commitAllowingStateLoss();
    }


    /**
     * Posts a one-time notification suggesting that blocking be turned on; tapping it opens this
     * activity with blockenable set, which selects page 2. Any Throwable is caught, so a failure
     * only skips the notification.
     */
    private void showBlockNotification(Context context) {
        try {
            NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent i = new Intent(context, MainActivity.class);
            i.putExtra("blockenable", true);
            // Request code 1, combined with the flags from AppUtils, identifies this
            // PendingIntent; notification id 2 below means a repeat post replaces the earlier one.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, i, AppUtils.getPendingIntentFlags());
            androidx.core.app.NotificationCompat.Builder notificationBuilder = new androidx.core.app.NotificationCompat.Builder(context, "com.quasavel.whocalledme_notfication_N");
            notificationBuilder.setContentTitle(context.getResources().getString(R.string.block_notification_title));
            notificationBuilder.setContentText(context.getResources().getString(R.string.block_notification_detail)).
                    setContentIntent(pendingIntent).setTicker(context.getResources().getString(R.string.copy_getcode)).
                    setWhen(System.currentTimeMillis()).
                    setOngoing(false).
                    setDefaults(Color.WHITE).
                    setAutoCancel(true);

            int sdk = android.os.Build.VERSION.SDK_INT;
            // Priority 0 is the default priority.
            notificationBuilder.setPriority(0);
            int resId = R.drawable.ic_push_message;
            try {
                // Checks that the small icon can be loaded; if that throws, the method returns
                // without posting.
                context.getDrawable(resId);
            } catch (Exception e) {

                e.printStackTrace();
                return;
            }
            notificationBuilder.setSmallIcon(R.drawable.ic_push_message);
            notificationBuilder.setColor(context.getResources().getColor(R.color.mdtp_accent_color));

                // From Android O onward a channel is required; the channel is created, or left as
                // it is if it already exists, before the builder is bound to it.
                if (sdk >= android.os.Build.VERSION_CODES.O) {

                    NotificationChannel mChannel = new NotificationChannel("com.quasavel.whocalledme_notfication_N", "Call ID", NotificationManager.IMPORTANCE_DEFAULT);
                    if (nManager != null) {
                        nManager.createNotificationChannel(mChannel);
                        notificationBuilder.setChannelId("com.quasavel.whocalledme_notfication_N");
                    }
                }

                if (nManager != null) {
                    nManager.notify(2, notificationBuilder.build());
                }



        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the share prompt built from a custom layout, with the identified-number count in its
     * text. The view with id share_close opens the share chooser, and the cancel button only
     * dismisses. Both default actions get empty labels.
     */
    private void showShareDialog() {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            protected void onBuildDone(final Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LibraryFonts.apply(dialog, textTypeface);
                // A negative bottom margin of 25 dp pulls the content down into the action area.
                dialog.contentMargin(0, 0, 0, ViewUtil.dpToPx(EZCallApplication.getInstance(), -25));
                com.rey.material.widget.TextView close = (com.rey.material.widget.TextView) dialog.findViewById(R.id.share_close);
                close.setTypeface(textTypeface);
                TextView shareTv = (TextView) dialog.findViewById(R.id.share_tv);
                TextView shareText = (TextView) dialog.findViewById(R.id.share_text);
                shareTv.setTypeface(textTypeface);
                shareText.setTypeface(textTypeface);
                String text = getResources().getString(R.string.share_four_en) + " " + QuasaVelPrefs.getIdentifyCount(getApplicationContext()) + " " + getResources().getString(R.string.share_four_main);
                shareText.setText(text);

                close.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("PrivateResource")
                    @Override
                    public void onClick(View view) {

                        AnalyticsManager.getInstance().logEvent("dialog_share");
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, MainActivity.this.getResources().getString(R.string.share_subject));
                        intent.putExtra(Intent.EXTRA_TEXT, MainActivity.this.getResources().getString(R.string.share_text));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(intent, MainActivity.this.getResources().getString(R.string.share_content)));
                        overridePendingTransition(R.anim.abc_fade_in,
                                R.anim.abc_fade_out);
                        dialog.dismiss();


                    }
                });

                LImageButton cancel = (LImageButton) dialog.findViewById(R.id.cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                    }
                });

            }

            @Override
            public void onNegativeActionClicked(DialogFragment dialog) {
                super.onNegativeActionClicked(dialog);

            }

            @Override
            public void onPositiveActionClicked(DialogFragment dialog) {
                super.onPositiveActionClicked(dialog);

            }
        };
        builder.contentView(R.layout.dialog_share_multiple_content).positiveAction("").negativeAction("");
        DialogFragment fragment = DialogFragment.newInstance(builder);
        FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
        manager.add(fragment, getClass().getSimpleName());
        manager.commitAllowingStateLoss();
        AnalyticsManager.getInstance().logEvent("share_dialog");

    }

    /**
     * Loads a shake animation lasting 2.6 s with a damped-oscillation interpolator. The end
     * listener restarts it each time until giftClicked is set, so the icon keeps shaking until the
     * user taps it.
     */
    void startGiftAnimation() {
        giftAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        giftAnimation.setDuration(2600);
        DampedOscillationInterpolator interpolator = new DampedOscillationInterpolator(0.2, 20);
        giftAnimation.setInterpolator(interpolator);
        giftIcon.startAnimation(giftAnimation);
        giftAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!giftClicked) {
                    giftAnimation.setDuration(2600);
                    giftAnimation.setInterpolator(interpolator);
                    giftIcon.startAnimation(giftAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * When force is true the dialog has a later button and the positive action dismisses it after
     * opening the update address. When force is false there is no later button, an outside touch
     * does not cancel it, back sends the user home, and the positive action leaves it open, so the
     * dialog stays until the app is updated.
     */
    public void showForcedUpdateDialog(final boolean force) {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onNegativeActionClicked(DialogFragment dialog) {
                super.onNegativeActionClicked(dialog);
                forcedUpdateDialog.dismiss();
            }

            @Override
            public void onPositiveActionClicked(DialogFragment dialog) {
                AnalyticsManager.getInstance().logEvent("forced_update_dialog_click");
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(updateUrl));
                MainActivity.this.startActivity(intent);
                if (force) {
                    forcedUpdateDialog.dismiss();
                }
            }

            @Override
            protected void onBuildDone(Dialog dialog) {
                forcedUpdateDialog = dialog;

                LibraryFonts.apply(dialog, FontUtil.getTextTypeface());
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (!force) {
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Only the first back event acts; repeat events from a held key return
                            // false and are left to the default handling.
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                startActivity(intent);
                                return true;
                            }
                            return false;
                        }
                    });
                }
            }
        };
        builder.message(getResources().getString(R.string.plz_backup_data)).positiveAction(getResources().getString(R.string.shop_keep_abandoned_great)).title(getResources().getString(R.string.last_version));
        if (force) {
            builder.negativeAction(getResources().getString(R.string.update_later));
        }
        LibraryFonts.apply(builder, FontUtil.getTextTypeface());
        try {
            DialogFragment fragment = DialogFragment.newInstance(builder);
            FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
            manager.add(fragment, getClass().getSimpleName());
            manager.commitAllowingStateLoss();
            AnalyticsManager.getInstance().logEvent("forced_update_dialog_show");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers an optional update with a later button. The positive action opens the store app's
     * listing when the market_name string is GooglePlay or the store package is installed, falling
     * back to the update address if that launch throws; otherwise it opens the store web page in a
     * browser.
     */
    public void showUpdateDialog() {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onNegativeActionClicked(DialogFragment dialog) {
                super.onNegativeActionClicked(dialog);
                updateDialog.dismiss();
            }

            @Override
            public void onPositiveActionClicked(DialogFragment dialog) {
                super.onPositiveActionClicked(dialog);
                if (getResources().getString(R.string.market_name).equals("GooglePlay") || AppUtils.isAppInstalled(EZCallApplication.getInstance(), "com.android.vending")) {
                    try {
                        PackageManager pm = EZCallApplication.getInstance().getPackageManager();
                        Intent intent = pm.getLaunchIntentForPackage("com.android.vending");
                        // Sends the launch intent straight to the store's URL-handler activity,
                        // carrying a market URI for this app's package.
                        ComponentName cn = new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity");// 这是Google Market的包名
                        // If the store package has no launch intent, nothing starts, but the click
                        // event is still logged and the dialog dismissed.
                        if (intent != null) {
                            intent.setComponent(cn);
                            intent.setData(Uri.parse("market://details?id=" + AppUtils.getAppPackageName(MainActivity.this.getApplicationContext())));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        Uri uri = Uri.parse(updateUrl);
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        startActivity(intent);
                    }
                } else {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.quasavel.whocalledme");
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    startActivity(intent);
                }

                AnalyticsManager.getInstance().logEvent("update_dialog_click");
                updateDialog.dismiss();
            }

            @Override
            protected void onBuildDone(Dialog dialog) {
                updateDialog = dialog;

                LibraryFonts.apply(dialog, textTypeface);
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        builder.message(getResources().getString(R.string.game_boss_new_version)).positiveAction(getResources().getString(R.string.shop_keep_abandoned_great)).negativeAction(getResources().getString(R.string.update_later)).title(getResources().getString(R.string.last_version));
        LibraryFonts.apply(builder, textTypeface);
        try {
            DialogFragment fragment = DialogFragment.newInstance(builder);
            FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
            manager.add(fragment, getClass().getSimpleName());
            manager.commitAllowingStateLoss();
            AnalyticsManager.getInstance().logEvent("update_dialog_show");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
