/*
 * Shows the details of a caller who is not a saved contact, and lets the user call, text, copy,
 * block or unblock, report, add or edit the number as a contact, or delete contact rows for it.
 * onCreate reads the CallLogBean, picks a theme from its report fields, finds views in initViews,
 * fills them in bindCallLogData, builds the overflow popup, asks BlockApi for block state and
 * starts a native ad load. Later async block and report callbacks, AsyncTasks and one Thread
 * update the same view fields and callLog. When a result comes back from the contact editor or the
 * report screen, the header is refreshed. The dataChanged flag makes closeActivity send a local
 * reload broadcast on exit.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.bean.CollectInfo;
import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.util.AdConfig;
import com.quasavel.whocalledme.util.AdViewUtil;
import com.quasavel.whocalledme.util.AppLog;
import com.quasavel.whocalledme.util.AppUtil;
import com.quasavel.whocalledme.util.AvatarLoader;
import com.quasavel.whocalledme.util.QuasaVelPrefs;
import com.quasavel.whocalledme.util.CallLogUris;
import com.quasavel.whocalledme.util.DateFormatUtil;
import com.quasavel.whocalledme.util.DialUtil;
import com.quasavel.whocalledme.util.FontUtil;
import com.quasavel.whocalledme.util.LibraryFonts;
import com.quasavel.whocalledme.util.LogTags;
import com.quasavel.whocalledme.util.NativeAdLoader;
import com.quasavel.whocalledme.util.AnalyticsManager;
import com.quasavel.whocalledme.util.ResourceUtil;
import com.quasavel.whocalledme.util.ViewUtil;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import blocklist.BlockApi;
import blocklist.BlockCallback;
import callback.ApiCallback;
import collect.CollectInfoUploader;
import app.callerid.BlockEntry;
import report.ReportStatusCallback;
import report.ReportStatusChecker;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Detail screen for a number that is not a saved contact. The CallLogBean arrives as the
 * "contact_alex" extra and may be absent, in which case most actions do nothing. The screen shows
 * report and block state, calls, SMS, add, edit and delete contact, reporting, a promo and a
 * native ad.
 */
public class UnknownContactActivity extends NormalBaseActivity implements View.OnClickListener {

    /**
     * Number and caller data from the "contact_alex" extra. It may be null, and most handlers
     * check it first; BlockStatusTask fills in its name once the number is found among the
     * contacts.
     */
    private CallLogBean callLog;

    private ImageView avatarView;

    private RelativeLayout headerLayout;
    private LinearLayout emptyLayout;

    private int primaryColor;

    private Typeface regularTypeface;
    private Typeface brandTypeface;

    private int reportedTextColor;

    private int normalTextColor;

    private TextView nameView;
    private TextView detailView;

    private TextView locationView;

    private TextView numberView;

    private TextView carrierView;

    private LImageButton closeButton;

    private LImageButton menuButton;

    private LImageButton editButton;

    private LImageButton callButton;

    private LImageButton callSimTwoButton;

    private ImageView simOneIcon;

    private ImageView simTwoIcon;

    private LImageButton smsButton;

    private FrameLayout bannerContainer;

    private FrameLayout callLogContainer;

    private FrameLayout addContactButton;
    private FrameLayout blockButton;
    private ImageView blockIcon;
    private TextView blockLabel;

    /**
     * Set by BlockStatusTask once the number resolves to a contact name. It makes the block and
     * delete dialogs apply the primary color.
     */
    private boolean themeApplied;

    private PopupWindow menuPopup;

    /**
     * Set when a finished add or edit turns the number into a named contact. closeActivity then
     * sends the reload broadcast before finishing.
     */
    private Boolean dataChanged = false;

    private TextView tagView;

    TelecomManager telecomManager;

    /**
     * True only when READ_PHONE_STATE is granted and CallLogUris reports two SIMs. It controls the
     * SIM icons and the per-account dialing branches.
     */
    private boolean dualSimSupported;

    /**
     * Call-capable accounts from TelecomManager, read only on API 23+ with READ_PHONE_STATE. Index
     * 0 feeds the first call button and index 1 the second.
     */
    List<PhoneAccountHandle> phoneAccounts;

    private TextView blockedLabel;

    private TextView blockedHint;

    private com.rey.material.widget.TextView blockMenuItem;

    /**
     * Created in showBlockDialog before the block-state check. The async callback then sets its
     * buttons and message and shows it.
     */
    private SimpleDialog.Builder blockDialogBuilder;

    private FrameLayout adContainer;

    private TextView brandView;

    private Animation promoAnimation;

    /**
     * Target height that LayoutHandler applies to adContainer on message 2018. This activity sets
     * no value for it itself.
     */
    private int adLayoutHeight;

    private LinearLayout.LayoutParams adLayoutParams;

    private View promoView;

    private LinearLayout promoContainer;

    private ImageView promoImage;

    private TextView promoTitleView;

    private TextView promoDescView;

    private ImageView promoCloseButton;

    private RelativeLayout fullInfoLayout;

    /**
     * Holds 11 dp converted to pixels, stored by loadAd.
     */
    private int adMarginPx;

    private com.rey.material.widget.TextView copyMenuItem;

    private int reportedColor;

    private com.rey.material.widget.TextView reportButton;

    /**
     * Filled by OpenContactThread from the first phone-lookup row. It is read on the UI thread to
     * build the contact edit URI.
     */
    private int contactId;

    /**
     * Bound to the thread that builds the activity, the main thread, so handleMessage can touch
     * views directly.
     */
    LayoutHandler layoutHandler = new LayoutHandler(this);

    private com.rey.material.widget.TextView spamMenuItem;


    /**
     * Handles layout messages for the ad container. The activity is held weakly, so messages that
     * arrive after it is collected are ignored.
     */
    private static class LayoutHandler extends Handler {

        private final WeakReference<UnknownContactActivity> activityRef;

        LayoutHandler(UnknownContactActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            // activityRef is set in the constructor, so this guard only matters if that changes.
            if (activityRef == null) {
                return;
            }

            UnknownContactActivity activity = activityRef.get();

            if (activity != null) {
                switch (msg.what) {
                    // Code 2018 copies adLayoutHeight into the shared adLayoutParams and reapplies
                    // them to adContainer. adLayoutParams must already exist, or this throws.
                    case 2018:
                        activity.adLayoutParams.height = activity.adLayoutHeight;
                        activity.adContainer.setLayoutParams(activity.adLayoutParams);
                        break;
                }
            }
        }
    }


    /**
     * Asks BlockApi for the number's block state and sets the banner, hint, block button and popup
     * menu item to match. It runs at start and after each block change. It needs the popup from
     * setupMenuPopup, because the callback writes to blockMenuItem.
     */
    private void refreshBlockStatus() {
        if (callLog != null && callLog.getNumber() != null && !"".equals(callLog.getNumber())) {
            // Dashes are stripped so the lookup key matches what showBlockDialog stores. For
            // example "555-0100" becomes "5550100". An empty or missing number skips the check, so
            // the layout defaults stay.
            BlockApi.checkBlocked(callLog.getNumber().replace("-", ""), new BlockCallback() {
                @Override
                public void onResult(boolean isBlocked) {
                    // Blocked state shows both blocked labels and switches the button to the
                    // unblock icon and text. The else branch hides them and offers block again.
                    if (isBlocked) {
                        blockedLabel.setVisibility(View.VISIBLE);
                        blockedHint.setVisibility(View.VISIBLE);
                        blockMenuItem.setText(getResources().getString(R.string.blocked_text));
                        blockIcon.setImageResource(R.drawable.blocked_icon);
                        blockLabel.setText(R.string.unblock);
                    } else {
                        blockedLabel.setVisibility(View.GONE);
                        blockedHint.setVisibility(View.GONE);
                        blockMenuItem.setText(getResources().getString(R.string.add_black_list_title));
                        blockIcon.setImageResource(R.drawable.block_icon);
                        blockLabel.setText(R.string.block);
                    }
                }
            });
        }
    }

    /**
     * Common exit for the close button and the Back key. It finishes the screen with a fade.
     */
    @SuppressLint("PrivateResource")
    private void closeActivity() {
        // The broadcast goes out only when BlockStatusTask has set dataChanged, so list screens
        // reload just after the number became a contact.
        if (dataChanged) {
            Intent intent = new Intent();
            intent.setAction("com.quasavel.whocalledme.RELOAD_DATA_BLACK");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
        finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }


    /**
     * Inflates the overflow menu and wires its copy, block, delete and report items to onClick. It
     * then wraps them in a PopupWindow half the display wide that can take focus.
     */
    private void setupMenuPopup() {
        View menuItemLayout = LayoutInflater.from(this).inflate(
                R.layout.search_item_menu, null);

        fullInfoLayout = (RelativeLayout) menuItemLayout.findViewById(R.id.item_menu);

        // The full-info section stays hidden until BlockStatusTask finds a contact name and shows
        // it.
        fullInfoLayout.setVisibility(View.GONE);

        RelativeLayout cancelMenuButton = (RelativeLayout) menuItemLayout.findViewById(R.id.cancel_menu_item);

        cancelMenuButton.setVisibility(View.VISIBLE);

        RelativeLayout reportMenuItem = (RelativeLayout) menuItemLayout.findViewById(R.id.reported_menu);

        reportMenuItem.setVisibility(View.VISIBLE);


        blockMenuItem = (com.rey.material.widget.TextView) menuItemLayout.findViewById(R.id.add_black_list_item);
        blockMenuItem.setTypeface(regularTypeface);

        // The block entry in the menu is hidden. Blocking is reached through the block button,
        // while refreshBlockStatus still keeps this item's text current.
        blockMenuItem.setVisibility(View.GONE);

        copyMenuItem = (com.rey.material.widget.TextView) menuItemLayout.findViewById(R.id.copy_menu_item);

        reportButton = (com.rey.material.widget.TextView) menuItemLayout.findViewById(R.id.report_menu_item);
        reportButton.setTypeface(regularTypeface);
        copyMenuItem.setTypeface(regularTypeface);

        spamMenuItem = (com.rey.material.widget.TextView) menuItemLayout.findViewById(R.id.spam_menu_item);
        spamMenuItem.setTypeface(regularTypeface);

        copyMenuItem.setOnClickListener(this);
        blockMenuItem.setOnClickListener(this);
        spamMenuItem.setOnClickListener(this);
        reportButton.setOnClickListener(this);

        menuPopup = new PopupWindow(menuItemLayout);
        // Half the display width in pixels. For example, a 1080 px wide display gives a 540 px
        // popup.
        int popup_width = getWindowManager().getDefaultDisplay()
                .getWidth() / 2;

        menuPopup.setWidth(popup_width);
        menuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus lets the popup receive key and touch events, so Back and the items work while it
        // is open.
        menuPopup.setFocusable(true);

        int animateTheme = R.style.Animation_PopupMenu;

        menuPopup.setAnimationStyle(animateTheme);

        // need a PopupWindow background in order for the menu to be dismissed when clicking outside it
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);

        menuPopup.setBackgroundDrawable(dw);

    }

    /**
     * Resolves theme colors, finds and styles every view, wires click listeners and decides
     * whether the promo card shows. It must run after the typefaces are loaded in onCreate and
     * before bindCallLogData, which writes into these views.
     */
    private void initViews() {

        promoAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_scalebig_rotation_recommend);

        promoAnimation.setInterpolator(new LinearInterpolator());

        // Each color comes from a theme attribute with a color resource as fallback. Because of
        // this the values follow whichever theme onCreate chose.
        reportedColor = ResourceUtil.getThemeColor(this,
                R.attr.colorReport, R.color.colorReport);

        primaryColor = ResourceUtil.getThemeColor(this,
                R.attr.colorPrimary, R.color.colorPrimary);

        reportedTextColor = ResourceUtil.getThemeColor(this,
                R.attr.textColorReport, R.color.colorReport);

        normalTextColor = ResourceUtil.getThemeColor(this,
                R.attr.textColorSecondary, R.color.secondary_text);

        headerLayout = (RelativeLayout) findViewById(R.id.unknown_header);

        emptyLayout = (LinearLayout) findViewById(R.id.contact_bottom_empty);

        closeButton = (LImageButton) findViewById(R.id.close_button);

        menuButton = (LImageButton) findViewById(R.id.menu_button);

        avatarView = (ImageView) findViewById(R.id.avatar);

        editButton = (LImageButton) findViewById(R.id.edit_button);

        bannerContainer = (FrameLayout) findViewById(R.id.banner_container);

        callLogContainer = (FrameLayout) findViewById(R.id.call_records_container);

        addContactButton = (FrameLayout) findViewById(R.id.add_number_contact_btn);

        blockButton = (FrameLayout) findViewById(R.id.block_btn);

        blockIcon = (ImageView) findViewById(R.id.block_icon);

        blockLabel = (TextView) findViewById(R.id.block_txt);

        smsButton = (LImageButton) findViewById(R.id.message_btn);

        tagView = (TextView) findViewById(R.id.tag_layout);

        // In right-to-left layouts the close button gets a mirrored back icon.
        if(AppUtil.isRtl(getApplicationContext())){
            closeButton.setImageDrawable(getResources().getDrawable(R.drawable.rtl_back_icon));
        }

        promoView = findViewById(R.id.promo_layout);

        promoImage = (ImageView) promoView.findViewById(R.id.promo_image);

        promoContainer = (LinearLayout) promoView.findViewById(R.id.promo_v2_container);

        promoCloseButton = (ImageView) findViewById(R.id.promo_close);

        // Closing the promo hides it and clears the preference checked below. It then stays hidden
        // on later visits.
        promoCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promoView.setVisibility(View.GONE);
                QuasaVelPrefs.setShowNewTui(getApplicationContext(), false);
            }
        });

        promoTitleView = (TextView) promoView.findViewById(R.id.promo_title);

        promoTitleView.setTypeface(regularTypeface);

        promoDescView = (TextView) promoView.findViewById(R.id.promo_desc);

        promoDescView.setTypeface(regularTypeface);

        blockLabel.setTypeface(regularTypeface);

        // The promo shows only when the ad config enables it, the stored preference still allows
        // it, and recommendations are enabled. Otherwise it is hidden.
        if (AdConfig.isPromoEnabled() && QuasaVelPrefs.isShowNewTui(getApplicationContext())
                && AppUtil.isRecommendEnabled()) {

            AnalyticsManager.getInstance().logEvent("pdt_recommend_show");
            // Each promo field overrides the layout default only when the config value is
            // non-empty. A missing image URL leaves the layout's image in place.
            if (AdConfig.getPromoImageUrl() != null && !"".equals(AdConfig.getPromoImageUrl())) {

                Glide.with(getApplicationContext()).load(AdConfig.getPromoImageUrl()).into(promoImage);

            }
            if (AdConfig.getPromoTitle() != null && !"".equals(AdConfig.getPromoTitle())) {
                promoTitleView.setText(AdConfig.getPromoTitle());
            }
            if (AdConfig.getPromoDesc() != null && !"".equals(AdConfig.getPromoDesc())) {
                promoDescView.setText(AdConfig.getPromoDesc());
            }

            // The scale and rotate animation loaded earlier runs on the promo image. It uses the
            // linear interpolator set on it.
            promoImage.startAnimation(promoAnimation);
            promoView.setVisibility(View.VISIBLE);
        } else {
            promoView.setVisibility(View.GONE);
        }
        promoView.setOnClickListener(this);

        simOneIcon = (ImageView) findViewById(R.id.sim_one_icon);

        simTwoIcon = (ImageView) findViewById(R.id.sim_two_icon);

        callButton = (LImageButton) findViewById(R.id.call_button_one);

        callSimTwoButton = (LImageButton) findViewById(R.id.call_button_two);

        // Both SIM icons and the second call button start hidden. bindCallLogData shows them only
        // on dual-SIM devices.
        simOneIcon.setVisibility(View.GONE);

        simTwoIcon.setVisibility(View.GONE);

        callSimTwoButton.setVisibility(View.GONE);

        closeButton.setOnClickListener(this);

        menuButton.setOnClickListener(this);

        editButton.setOnClickListener(this);

        smsButton.setOnClickListener(this);

        callLogContainer.setOnClickListener(this);

        addContactButton.setOnClickListener(this);

        blockButton.setOnClickListener(this);

        callButton.setOnClickListener(this);

        callSimTwoButton.setOnClickListener(this);

        nameView = (TextView) findViewById(R.id.contact_name);

        blockedLabel = (TextView) findViewById(R.id.blocked_text);

        detailView = (TextView) findViewById(R.id.times_reported_blocked);

        locationView = (TextView) findViewById(R.id.region_text);

        numberView = (TextView) findViewById(R.id.phone_number);

        carrierView = (TextView) findViewById(R.id.sim_text);

        brandView = (TextView) findViewById(R.id.blocker_text);

        blockedHint = (TextView) findViewById(R.id.blocked_hint);

        nameView.setTypeface(regularTypeface);

        blockedHint.setTypeface(regularTypeface);

        detailView.setTypeface(regularTypeface);

        locationView.setTypeface(regularTypeface);

        numberView.setTypeface(regularTypeface);

        carrierView.setTypeface(regularTypeface);

        tagView.setTypeface(regularTypeface);

        brandView.setTypeface(brandTypeface);

        TextView numberLabel = (TextView) findViewById(R.id.phone_number_label);

        numberLabel.setTypeface(regularTypeface);

    }

    /**
     * Receives native ad results. It keeps the activity weakly, so a load still pending after the
     * screen closes does not hold it, and later callbacks do nothing.
     */
    private static class AdLoadListener implements NativeAdLoader.AdLoadCallback {

        WeakReference<UnknownContactActivity> activityRef;

        AdLoadListener(UnknownContactActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Inflates the contact ad layout, fills it from the loaded ad and makes it the container's
         * only child. Only then does the container become visible.
         */
        @Override
        public void onAdLoaded(NativeAd ad) {
            if (activityRef != null) {
                UnknownContactActivity activity = activityRef.get();
                if (activity != null) {
                    NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_contact_layout, null);
                    AdViewUtil.populateAdView(ad, adView);
                    // Clearing first keeps a single ad in the container if more than one load
                    // completes.
                    activity.adContainer.removeAllViews();
                    activity.adContainer.addView(adView);
                    activity.adContainer.setVisibility(View.VISIBLE);

                }
            }
        }
        /**
         * After a click the ad container is hidden.
         */
        @Override
        public void onAdClicked() {
            if (activityRef != null) {
                UnknownContactActivity activity = activityRef.get();
                if (activity != null) {
                    activity.adContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Finds and hides the ad container before requesting a native ad. The listener reveals the
     * container only when an ad arrives. This must run before anything that touches adContainer,
     * such as LayoutHandler.
     */
    private void loadAd() {

        adContainer = (FrameLayout) findViewById(R.id.ad_container);

        adContainer.setVisibility(View.GONE);

        // 11 dp in pixels, stored in adMarginPx.
        adMarginPx = ViewUtil.dpToPx(getApplicationContext(), 11.0F);

        AnalyticsManager.getInstance().logEvent("detail_page_request_ad");

        AppLog.logError("detailad", "UnknowContact页请求广告");

        // The request goes through the application instance rather than the activity. Only
        // AdLoadListener's weak reference links the result back to this screen.
        NativeAdLoader.getInstance().load(EZCallApplication.getInstance(),
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new AdLoadListener(UnknownContactActivity.this));
    }

    /**
     * Shows a confirm dialog that blocks or unblocks the number, whichever is the opposite of its
     * current state. Without a callLog or number it does nothing.
     */
    private void showBlockDialog() {

        if (callLog == null || callLog.getNumber() == null) {
            return;
        }

        // The builder is created first so the async state check below can set its button labels
        // and message before it is shown.
        blockDialogBuilder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                // The same dash-stripped number is used for the check, removal and new entry. For
                // example "555-0100" is stored as "5550100".
                final String number = callLog.getNumber().replace("-", "");
                // Block state is checked again at confirm time, so the action always toggles the
                // current state. A change made elsewhere since the dialog opened is honored.
                BlockApi.checkBlocked(number, new BlockCallback() {
                    @Override
                    public void onResult(boolean isBlocked) {
                        if (isBlocked) {
                            BlockApi.removeBlocked(number, new ApiCallback() {
                                @Override
                                public void onSuccess() {
                                    refreshBlockStatus();
                                }
                            });
                        } else {
                            // New entry name: callLog name first, then search name, otherwise an
                            // empty string. The number is stored without dashes.
                            BlockEntry entry = new BlockEntry();

                            if (callLog.getName() != null && !"".equals(callLog.getName())) {
                                entry.setName(callLog.getName());
                            } else if (callLog.getSearchName() != null && !"".equals(callLog.getSearchName())) {
                                entry.setName(callLog.getSearchName());
                            } else {
                                entry.setName("");
                            }

                            entry.setNumber(number);

                            // Type "myblock" marks entries added by the user from this screen.
                            entry.setType("myblock");

                            BlockApi.addBlocked(entry, new ApiCallback() {
                                @Override
                                public void onSuccess() {
                                    refreshBlockStatus();

                                    // After a block succeeds, an info record with the original
                                    // (undashed-stripped) number is uploaded with only the blocked
                                    // flag set to "1". Then the block-permission screen opens if
                                    // AppUtil says a permission is still needed.
                                    CollectInfo info = new CollectInfo();
                                    info.setNumber(callLog.getNumber());
                                    info.setUser_blocked("1");
                                    info.setUser_commented("0");
                                    info.setUser_reported("0");
                                    info.setUser_upload_recording("0");
                                    CollectInfoUploader.upload(EZCallApplication.getInstance(), info);
                                    if (AppUtil.needsPermission()) {
                                        startActivity(new Intent(UnknownContactActivity.this, BlockPermissionActivity.class));
                                        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                                    }
                                }
                            });
                        }
                    }
                });
            }

            @Override
            protected void onBuildDone(Dialog dialog) {

                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the width and
                // wraps its height.
                dialog.layoutParams(-1, -2);

                ((TextView) dialog.findViewById(Dialog.TITLE)).setTypeface(regularTypeface);

                // The primary color is applied only once the number has a contact name, either
                // from BlockStatusTask (themeApplied) or from the original callLog. Otherwise the
                // library style stays.
                if (themeApplied || (callLog.getName() != null && !"".equals(callLog.getName()))) {
                    AppUtil.applyDialogColor(dialog, primaryColor);
                }

            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };

        // The dialog appears only after this check returns. Blocked numbers get unblock wording
        // and others get block wording, each followed by the raw number.
        BlockApi.checkBlocked(callLog.getNumber().replace("-", ""), new BlockCallback() {
            @Override
            public void onResult(boolean isBlocked) {
                if (isBlocked) {
                    blockDialogBuilder.positiveAction(getResources().getString(R.string.unblock))
                            .negativeAction(getResources().getString(R.string.cancel));
                    blockDialogBuilder.message(getResources().getString(R.string.blocked_text) + " " + callLog.getNumber());
                    LibraryFonts.apply(blockDialogBuilder, FontUtil.getRegularTypeface());
                } else {
                    blockDialogBuilder.positiveAction(getResources().getString(R.string.block))
                            .negativeAction(getResources().getString(R.string.cancel));
                    blockDialogBuilder.message(getResources().getString(R.string.add_black_list_title) + " " + callLog.getNumber());
                    LibraryFonts.apply(blockDialogBuilder, FontUtil.getRegularTypeface());
                }

                // The dialog is added as a tagged fragment with a plain commit, so it is managed
                // by the support fragment manager.
                DialogFragment fragment = DialogFragment.newInstance(blockDialogBuilder);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(fragment, getClass().getSimpleName());
                transaction.commit();

            }
        });

    }


    /**
     * Fills the header, avatar, number, location, carrier and report lines from callLog. It also
     * shows the SIM controls when two SIMs are present. It does nothing when callLog is null.
     */
    private void bindCallLogData() {

        if (callLog != null) {


            // On dual-SIM devices both call buttons show. SIM id "0" shows the first icon and "1"
            // the second; any other value hides both.
            if (dualSimSupported) {
                callButton.setVisibility(View.VISIBLE);
                callSimTwoButton.setVisibility(View.VISIBLE);

                // Switching on a null String throws. The catch logs that case and leaves both
                // icons hidden, as initViews set them.
                try {
                    String sim = callLog.getSimId();
                    switch (sim) {
                        case "0":
                            simOneIcon.setVisibility(View.VISIBLE);
                            break;
                        case "1":
                            simTwoIcon.setVisibility(View.VISIBLE);
                            break;
                        default:
                            simOneIcon.setVisibility(View.GONE);
                            simTwoIcon.setVisibility(View.GONE);
                            break;
                    }
                } catch (Exception e) {
                    AppLog.logError("doubSim", "出错啦--" + e.getMessage());
                }


            } else {

                // On single-SIM devices only the first button is used and gets the standard call
                // icon.
                callButton.setImageDrawable(getResources().getDrawable(R.drawable.call_button_icon));
                simOneIcon.setVisibility(View.GONE);
                simTwoIcon.setVisibility(View.GONE);
            }

            // A positive photo id loads the picture from the contacts provider in the background.
            // Otherwise a non-empty avatar value goes to AvatarLoader with the default contact
            // image as placeholder.
            if (callLog.getPhotoId() != null && !"".equals(callLog.getPhotoId()) && Long.parseLong(callLog.getPhotoId()) > 0) {

                new ContactPhotoTask(this, avatarView, Long.parseLong(callLog.getPhotoId()))
                        .execute();
            } else {
                if (callLog.getAvatar() != null && !"".equals(callLog.getAvatar())) {
                    AvatarLoader.load(getApplicationContext(), callLog.getAvatar(), R.drawable.contact_avatar, avatarView);
                }
            }
            if (callLog != null) {
                // The title is the search name when present, otherwise the formatted number.
                if (callLog.getSearchName() != null && !"".equals(callLog.getSearchName())) {
                    nameView.setText(callLog.getSearchName());
                } else {
                    String phoneNumber = DialUtil.formatNumber(callLog.getNumber());
                    nameView.setText(phoneNumber);
                }
            }

            // A date yields a "last update" line with relative time. The report block below then
            // decides detailView's final visibility, color and text.
            if (callLog.getDate() != null && !"".equals(callLog.getDate().toString())) {
                detailView.setVisibility(View.VISIBLE);
                detailView.setText(getResources().getString(R.string.last_update_time) + " "
                        + DateFormatUtil.formatRelativeTime(callLog.getDate()));
            } else {
                detailView.setVisibility(View.GONE);
            }

            // Both a type label and a report count are needed for the reported look. For example,
            // count "3" and label "spam" give the reports text, 3, the reported text and spam, on
            // the report color. Otherwise the header is primary and detailView is hidden.
            if (callLog.getTypeLabel() != null && !"".equals(callLog.getTypeLabel())
                    && callLog.getReportCount() != null && !"".equals(callLog.getReportCount())) {
                headerLayout.setBackgroundColor(reportedColor);
                detailView.setVisibility(View.VISIBLE);
                detailView.setTextColor(reportedTextColor);
                detailView.setText(getResources().getString(R.string.reports_text) + " " + callLog.getReportCount() + " "
                        + getResources().getString(R.string.reported_text) + " " + callLog.getTypeLabel());
            } else {
                headerLayout.setBackgroundColor(primaryColor);
                detailView.setVisibility(View.GONE);
                detailView.setTextColor(normalTextColor);
            }

            // Location is shown only when non-empty, and otherwise keeps its layout visibility.
            if (callLog.getLocation() != null && !"".equals(callLog.getLocation())) {
                locationView.setText(callLog.getLocation());
                locationView.setVisibility(View.VISIBLE);
            }
            String formatNumber = DialUtil.formatNumber(callLog.getNumber());
            if (callLog.getNumber() != null) {
                // An empty number or the values "-1", "-2" or "-3" show the no-number text instead
                // of digits. A null number leaves the field unchanged.
                if ("".equals(callLog.getNumber()) || "-1".equals(callLog.getNumber()) || "-2".equals(callLog.getNumber()) || "-3".equals(callLog.getNumber())) {
                    numberView.setText(getResources().getString(R.string.no_phone_number));
                } else {
                    numberView.setText(formatNumber);
                }
            }
            // Carrier is preferred. The operator name is used only when carrier is empty, and if
            // both are empty the view keeps its layout state.
            if(callLog.getCarrier()!=null && !"".equals(callLog.getCarrier())) {
                carrierView.setText(callLog.getCarrier());
                carrierView.setVisibility(View.VISIBLE);

            }else{
                if(callLog.getOperatorName()!=null && !"".equals(callLog.getOperatorName())){
                    carrierView.setText(callLog.getOperatorName());
                    carrierView.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Every exit path marks the contact screen as closed in AppUtil, including the promo click and
     * the delete task.
     */
    @Override
    public void finish() {
        super.finish();
        AppUtil.contactActivityClosed = true;
    }

    /**
     * Handles returns from the contact editor and the report screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 200 is the edit intent from OpenContactThread. After 500 ms the name lookup and
        // caller bitmap load rerun so the header reflects the edit.
        if (requestCode == 200) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new BlockStatusTask(UnknownContactActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    new CallerBitmapTask(UnknownContactActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }, 500);
        }

        // Code 100 is the add-contact intent and triggers the same delayed refresh as an edit.
        if (requestCode == 100) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new BlockStatusTask(UnknownContactActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    new CallerBitmapTask(UnknownContactActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }, 500);
        }

        // Code 369 is ReportContactActivity. Only result 963 with a non-empty "typelabel" extra
        // changes the header.
        if (requestCode == 369) {
            if (resultCode == 963 && data != null) {

                String typeLabel = data.getStringExtra("typelabel");

                if (typeLabel != null && !"".equals(typeLabel)) {

                    // The displayed count is the stored count plus one, or "1" when none is
                    // stored. For example, "4" becomes "5". callLog itself is not updated.
                    String count = "1";

                    if (callLog.getReportCount() != null && !"".equals(callLog.getReportCount())) {
                        int c = Integer.parseInt(callLog.getReportCount());
                        c = c + 1;
                        count = String.valueOf(c);
                    }

                    // The status bar is set to the report color to match the header. Any failure
                    // here is only printed and the header update still runs.
                    try {
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(reportedColor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    headerLayout.setBackgroundColor(reportedColor);
                    detailView.setText(getResources().getString(R.string.reports_text) + " " + count + " "
                            + getResources().getString(R.string.reported_text) + " "
                            + AppUtil.getTypeLabel(getApplicationContext(), typeLabel));
                    detailView.setVisibility(View.VISIBLE);

                }
            }
        }

    }

    /**
     * Dispatches clicks for the screen's buttons, the promo card and the popup menu items, all of
     * which use this activity as their listener.
     */
    @SuppressLint("PrivateResource")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_button:
                closeActivity();
                break;

            // The promo click works only while recommendations are enabled. It records the source
            // page, opens the configured target and finishes this screen.
            case R.id.promo_layout: {
                if (AppUtil.isRecommendEnabled()) {
                    AnalyticsManager.getInstance().logEvent("pdt_recommend_click");
                    QuasaVelPrefs.setPageNewNew(EZCallApplication.getInstance(), "unknown_detail");
                    AppUtil.openRecommendUrl(EZCallApplication.getInstance(), AdConfig.getPromoTarget());
                    finish();
                }
                break;
            }

            // The popup is anchored to the top corner on the reading-start side, 5 px in. The y
            // offset is 14 dp in pixels plus 25 px; if the conversion gives 42, y is 67.
            case R.id.menu_button: {
                if(AppUtil.isRtl(getApplicationContext())){
                    menuPopup.showAtLocation(menuButton, Gravity.START | Gravity.TOP, 5, ViewUtil.dpToPx(getApplicationContext(), 14.0F) + 25);
                }else{
                    menuPopup.showAtLocation(menuButton, Gravity.END | Gravity.TOP, 5, ViewUtil.dpToPx(getApplicationContext(), 14.0F) + 25);
                }
                break;
            }
            // The contact id lookup queries the provider, so it runs on its own thread before the
            // edit screen opens.
            case R.id.edit_button:
                new OpenContactThread(UnknownContactActivity.this).start();
                break;

            case R.id.block_btn:
                showBlockDialog();
                break;

            // Opens call history filtered to this number. It does nothing without a non-empty
            // number.
            case R.id.call_records_container:
                if (callLog != null) {
                    if (callLog.getNumber() != null && !"".equals(callLog.getNumber())) {
                        Intent callLogIntent = new Intent(this, CallLogActivity.class);
                        callLogIntent.putExtra("call_log_number", callLog.getNumber());
                        startActivity(callLogIntent);
                        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    }
                }
                break;

            // With no callLog the tap does nothing.
            case R.id.call_button_one:
                if (callLog != null) {

                    // The dual-SIM path dials through the first phone account. It needs
                    // CALL_PHONE, API 23+ and at least one account; otherwise the tap does
                    // nothing.
                    if (dualSimSupported) {

                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            Uri uri = Uri.parse("tel:" + Uri.encode(callLog.getNumber()));
                            Intent callIntent = new Intent(Intent.ACTION_CALL, uri);
                            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (phoneAccounts != null && phoneAccounts.size() > 0) {
                                    callIntent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", phoneAccounts.get(0));
                                    startActivity(callIntent);
                                }
                            }
                        }

                    } else {
                        // The single-SIM path dials directly. Any failure, such as a missing
                        // permission, shows the save-fail toast.
                        try {
                            Uri uri = Uri.parse("tel:" + Uri.encode(callLog.getNumber()));

                            Intent callIntent = new Intent(Intent.ACTION_CALL, uri);
                            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(callIntent);

                        } catch (Exception e) {
                            Toast.makeText(this, getResources().getString(R.string.save_fail), Toast.LENGTH_LONG).show();
                        }

                    }
                }
                break;

            case R.id.call_button_two:

                // The second button uses the second phone account, so it dials only when at least
                // two accounts are listed and CALL_PHONE is granted.
                if (dualSimSupported && ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    if (callLog != null) {

                        Uri uri = Uri.parse("tel:" + Uri.encode(callLog.getNumber()));
                        Intent callIntent = new Intent(Intent.ACTION_CALL, uri);
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (phoneAccounts != null && phoneAccounts.size() > 1) {
                                callIntent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", phoneAccounts.get(1));
                                startActivity(callIntent);
                            }
                        }

                    }
                }

                break;

            // Opens an SMS compose view addressed to the number. Failures are only printed.
            case R.id.message_btn:
                if (callLog != null) {
                    try {
                        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                        smsIntent.setType("vnd.android-dir/mms-sms");
                        smsIntent.setData(Uri.parse("smsto:" + callLog.getNumber()));
                        // NEW_TASK with CLEAR_TASK starts the messaging screen in a fresh task.
                        smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(smsIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Reporting needs reporting enabled and a non-empty number not already reported. A
            // null callLog throws inside the try and is only printed. The popup is dismissed on
            // every path.
            case R.id.report_menu_item:
                try {
                    if (AppUtil.isReportEnabled(getApplicationContext())) {
                        if (callLog.getNumber() != null && !"".equals(callLog.getNumber())
                                && !AppUtil.isAlreadyReported(callLog.getNumber())) {
                            // The server check decides whether the report screen opens or the
                            // report tip toast shows.
                            ReportStatusChecker.check(callLog.getNumber(), new ReportStatusCallback() {
                                @Override
                                public void onResult(boolean canReport) {

                                    if (canReport) {
                                        String formatNumber = DialUtil.formatNumber(callLog.getNumber());
                                        Intent reportIntent = new Intent(UnknownContactActivity.this, ReportContactActivity.class);
                                        reportIntent.putExtra("report_number", callLog.getNumber());
                                        reportIntent.putExtra("format_number", formatNumber);
                                        // Request code 369 routes the result to onActivityResult,
                                        // which updates the header count.
                                        startActivityForResult(reportIntent, 369);
                                        overridePendingTransition(R.anim.animation_report_enter, 0);

                                    } else {
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.report_tip2), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.no_phone_number), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.report_tip, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                menuPopup.dismiss();

                break;

            // Block from the menu closes the popup first, then uses the same dialog as the block
            // button.
            case R.id.add_black_list_item:
                menuPopup.dismiss();
                showBlockDialog();
                break;
            // Copies the number as plain text with no label and confirms with a toast. The popup
            // is closed first.
            case R.id.copy_menu_item:
                menuPopup.dismiss();
                try {
                    ClipboardManager manager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (callLog != null && manager != null) {
                        manager.setPrimaryClip(ClipData.newPlainText(null, callLog.getNumber()));
                        Toast.makeText(this, getResources().getString(R.string.copy_number_tip), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Opens the system insert-or-edit contact picker with the number and, if known, the
            // search name. Request code 100 refreshes the header on return.
            case R.id.add_number_contact_btn: {
                if (callLog != null) {
                    try {
                        Intent insertIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                        insertIntent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                        insertIntent.putExtra(ContactsContract.Intents.Insert.PHONE, callLog.getNumber());

                        if (callLog.getSearchName() != null && !"".equals(callLog.getSearchName())) {
                            insertIntent.putExtra(ContactsContract.Intents.Insert.NAME, callLog.getSearchName());
                        }
                        startActivityForResult(insertIntent, 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the first intent throws, a direct insert intent is tried with a
                        // mobile phone type. Each setType call replaces the last one, so the
                        // raw-contact directory type is what is sent.
                        try {
                            Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                            intent.setType("vnd.android.cursor.dir/person");
                            intent.setType("vnd.android.cursor.dir/contact");
                            intent.setType("vnd.android.cursor.dir/raw_contact");
                            intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                            if (callLog.getNumber() != null) {
                                intent.putExtra(ContactsContract.Intents.Insert.PHONE, callLog.getNumber());
                            }
                            if (callLog.getSearchName() != null && !"".equals(callLog.getSearchName())) {
                                intent.putExtra(ContactsContract.Intents.Insert.NAME, callLog.getSearchName());
                            }
                            startActivityForResult(intent, 100);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                break;
            }
            // This menu item confirms and then deletes contact rows for this number through
            // ContactDeleteTask. The dialog is themed like the block dialog.
            case R.id.spam_menu_item: {
                menuPopup.dismiss();
                SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {

                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        super.onPositiveActionClicked(fragment);
                        // Deletion runs on the thread pool. The task finishes the activity
                        // afterwards.
                        new ContactDeleteTask(UnknownContactActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    @Override
                    protected void onBuildDone(Dialog dialog) {
                        dialog.layoutParams(-1, -2);
                        ((TextView) dialog.findViewById(Dialog.TITLE)).setTypeface(FontUtil.getRegularTypeface());
                        // The primary color is read here from the resource rather than the theme.
                        // It is applied only when the number has a contact name.
                        if (themeApplied || (callLog.getName() != null && !"".equals(callLog.getName()))) {
                            AppUtil.applyDialogColor(dialog, getResources().getColor(R.color.colorPrimary));
                        }
                    }

                    @Override
                    public void onNegativeActionClicked(DialogFragment fragment) {
                        super.onNegativeActionClicked(fragment);
                    }
                };

                builder.positiveAction(getResources().getString(R.string.ok))
                        .negativeAction(getResources().getString(R.string.cancel));

                builder.message(getResources().getString(R.string.spam_dialog_title));

                LibraryFonts.apply(builder, FontUtil.getRegularTypeface());

                DialogFragment fragment = DialogFragment.newInstance(builder);

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(fragment, getClass().getSimpleName());
                transaction.commit();
                break;
            }
        }

    }

    /**
     * Looks up a contact name for the number off the UI thread. If one exists, it switches the
     * screen to saved-contact mode and sets dataChanged so closing triggers a reload.
     */
    private static class BlockStatusTask extends AsyncTask<Void, Void, String> {

        WeakReference<UnknownContactActivity> activityRef;

        private int primaryColor;

        private int primaryDarkColor;

        /**
         * activityRef is always null on entry, so the reference and both colors are always set
         * here. The colors are resolved on the constructing thread, not in the background.
         */
        BlockStatusTask(UnknownContactActivity activity) {

            if (activityRef == null) {
                activityRef = new WeakReference<>(activity);

                primaryColor = ResourceUtil.getThemeColor(activity,
                        R.attr.colorPrimary, R.color.colorPrimary);

                primaryDarkColor = ResourceUtil.getThemeColor(activity,
                        R.attr.colorPrimaryDark, R.color.colorPrimaryDark);
            }
        }

        @Override
        protected String doInBackground(Void... params) {

            // The lookup runs on a worker thread. A missing activity or callLog yields null, which
            // leaves the screen unchanged.
            UnknownContactActivity activity = activityRef.get();

            if (activity != null && activity.callLog != null) {
                return AppUtil.lookupName(EZCallApplication.getInstance(), activity.callLog.getNumber());
            }

            return null;
        }

        @Override
        protected void onPostExecute(String name) {
            super.onPostExecute(name);
            UnknownContactActivity activity = activityRef.get();
            // A found name means the number is now a contact. The edit button and full info
            // appear, the empty section hides, and the header and status bar switch to primary
            // colors.
            if (activity != null && name != null) {
                // Setting this makes closeActivity send the reload broadcast, so other screens see
                // the new contact.
                activity.dataChanged = true;
                activity.editButton.setVisibility(View.VISIBLE);
                activity.nameView.setText(name);
                activity.emptyLayout.setVisibility(View.GONE);
                activity.callLog.setName(name);
                activity.fullInfoLayout.setVisibility(View.VISIBLE);
                AppUtil.applyStatusBarColor(activity, primaryDarkColor);
                activity.headerLayout.setBackgroundColor(primaryColor);
                activity.themeApplied = true;
            }

        }
    }

    //从联系人数据库加载头像
    static class ContactPhotoTask extends AsyncTask<Void, Void, Bitmap> {

        /**
         * contactId here is the photo id passed from bindCallLogData, used as a Data row id.
         */
        WeakReference<UnknownContactActivity> activityRef;
        Long contactId;
        ImageView avatarView;
        Context context;

        ContactPhotoTask(UnknownContactActivity activity, ImageView avatar, Long id) {
            activityRef = new WeakReference<>(activity);
            contactId = id;
            avatarView = avatar;
            context = activity;

        }

        /**
         * Reads the PHOTO blob from the Data row with that id and decodes it. A missing row, a
         * null blob or any error returns null.
         */
        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap photo = null;

            if (activityRef != null) {
                UnknownContactActivity activity = activityRef.get();
                if (activity != null) {

                    Cursor cursor = null;

                    try {

                        // The id is appended to Data.CONTENT_URI, so the query targets one data
                        // row. Its only column is the photo bytes.
                        Uri photoUri = ContactsContract.Data.CONTENT_URI;
                        Uri contactUri = ContentUris.withAppendedId(photoUri, contactId);
                        String[] contactData = {ContactsContract.CommonDataKinds.Photo.PHOTO};
                        cursor = context.getContentResolver().query(contactUri, contactData, null, null, null);

                        if (cursor != null) {
                            // Only a first row with a non-null blob is decoded. Otherwise photo
                            // stays null and the avatar is untouched.
                            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                                byte[] imgByte = cursor.getBlob(0);
                                photo = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length, null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The cursor is closed whether or not the read failed.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            return photo;
        }

        /**
         * A decoded bitmap replaces the avatar only while the activity is still reachable.
         */
        @Override
        protected void onPostExecute(Bitmap photo) {
            super.onPostExecute(photo);
            if (activityRef != null) {
                UnknownContactActivity activity = activityRef.get();
                if (activity != null && photo != null) {
                    avatarView.setImageBitmap(photo);

                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

    /**
     * 修改联系人
     */

    private static class OpenContactThread extends Thread {

        /**
         * Finds the contact id for the number off the UI thread, then opens the system contact
         * editor on the UI thread.
         */
        WeakReference<UnknownContactActivity> activityRef;

        OpenContactThread(UnknownContactActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Runs the phone filter query and then posts the edit intent back to the main thread.
         */
        @Override
        public void run() {
            super.run();

            if (activityRef == null) {
                return;
            }

            final UnknownContactActivity activity = activityRef.get();

            if (activity != null) {

                // The phone filter URI matches the encoded number against stored phone numbers.
                // Only the first row's CONTACT_ID is used.
                Cursor cursor = EZCallApplication.getInstance().getContentResolver().query(
                        Uri.parse("content://com.android.contacts/data/phones/filter/"
                                + Uri.encode(activity.callLog.getNumber())), null, null, null, null);

                // With no matching row, contactId keeps its previous value, 0 on first use, and
                // the edit intent is still sent.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    activity.contactId = cursor.getInt(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                }
                if (cursor != null) {
                    cursor.close();
                }

                // startActivityForResult must run on the main thread. Request code 200 triggers
                // the refresh in onActivityResult.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            Intent intent = new Intent(Intent.ACTION_EDIT, Uri
                                    .parse("content://com.android.contacts/contacts/" + activity.contactId));
                            activity.startActivityForResult(intent,200);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Loads a caller picture for the number in the background. It replaces the avatar only when a
     * bitmap is found.
     */
    private static class CallerBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        WeakReference<UnknownContactActivity> activityRef;

        CallerBitmapTask(UnknownContactActivity activity) {
            if (activityRef == null) {
                activityRef = new WeakReference<>(activity);
            }

        }

        /**
         * Returns null when the activity or callLog is gone, which leaves the avatar as is.
         */
        @Override
        protected Bitmap doInBackground(Void... params) {

            Bitmap callerPhoto = null;

            UnknownContactActivity activity = activityRef.get();

            if (activity != null && activity.callLog != null) {
                callerPhoto = AppUtil.loadCallerBitmap(EZCallApplication.getInstance(), activity.callLog.getNumber());
            }


            return callerPhoto;
        }

        @Override
        protected void onPostExecute(Bitmap photo) {
            super.onPostExecute(photo);

            UnknownContactActivity activity = activityRef.get();
            if (activity != null) {
                if (photo != null) {
                    activity.avatarView.setImageBitmap(photo);
                }
            }

        }
    }

    /**
     * Deletes contact data tied to this caller, then reports success, broadcasts a reload and
     * closes the screen.
     */
    private static class ContactDeleteTask extends AsyncTask<Void, Void, Void> {

        WeakReference<UnknownContactActivity> activityRef;

        ContactDeleteTask(UnknownContactActivity activity) {
            if (activityRef == null) {
                activityRef = new WeakReference<>(activity);
            }

        }

        /**
         * All three deletes share one try, so an exception skips the remaining ones. The post step
         * still runs either way.
         */
        @Override
        protected Void doInBackground(Void... params) {
            UnknownContactActivity activity = activityRef.get();
            if (activity != null) {
                try {
                    Uri dataUri = Uri.parse("content://com.android.contacts/data");
                    Uri rawContactUri = Uri.parse("content://com.android.contacts/raw_contacts");
                    ContentResolver resolver = activity.getContentResolver();
                    // Removes raw contacts whose display name equals callLog's name.
                    resolver.delete(rawContactUri, ContactsContract.Data.DISPLAY_NAME +
                            "=?", new String[]{activity.callLog.getName()});
                    // Removes data rows of callLog's raw contact id, converted to a string for the
                    // selection argument.
                    resolver.delete(dataUri, ContactsContract.Data.RAW_CONTACT_ID +
                            "=?", new String[]{"" + activity.callLog.getRawContactId()});
                    // Removes data rows whose phone number exactly equals the stored number
                    // string, with no dash stripping.
                    resolver.delete(dataUri, ContactsContract.CommonDataKinds.Phone.NUMBER +
                            "=?", new String[]{activity.callLog.getNumber()});

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        /**
         * The success toast shows even when a delete failed, since failures are only printed in
         * the background step.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            final UnknownContactActivity activity = activityRef.get();
            if (activity != null) {
                // After 300 ms it shows the toast, sends the same reload broadcast as
                // closeActivity, and finishes with a fade.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, activity.getResources().getString(R.string.delete_success_tip), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setAction("com.quasavel.whocalledme.RELOAD_DATA_BLACK");
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                        activity.finish();
                        activity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    }
                }, 300);
            }

        }
    }

    /**
     * Back is consumed and routed through closeActivity so the reload broadcast and fade apply.
     * Other keys get default handling.
     */
    @Override
    @SuppressLint("PrivateResource")
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets up the screen in a fixed order. The typefaces come before initViews; the theme comes
     * before setContentView; dual-SIM data comes before bindCallLogData; the popup comes before
     * refreshBlockStatus, whose callback writes to the popup's menu item.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsManager.getInstance().logEvent("stange_detail_show");
        AppLog.logError(LogTags.UNKNOWN_DETAIL,"陌生号码详情页展示数");

        // Loaded first because initViews and setupMenuPopup apply these typefaces to their views.
        regularTypeface = FontUtil.getRegularTypeface();

        brandTypeface = FontUtil.getBrandTypeface();

        Intent intent = getIntent();

        if (intent != null) {
            // callLog stays null if the extra is absent, and most actions then do nothing.
            callLog = intent.getParcelableExtra("contact_alex");

            // A number with both a type label and a report count gets a translucent theme, with a
            // background only when it has no name. Other numbers keep the manifest theme. setTheme
            // must come before setContentView to take effect.
            if (callLog != null && callLog.getTypeLabel() != null && !"".equals(callLog.getTypeLabel())
                    && callLog.getReportCount() != null && !"".equals(callLog.getReportCount())) {
                if (callLog.getName() != null && !"".equals(callLog.getName())) {
                    setTheme(R.style.AppTheme_Translucent_Theme);
                } else {
                    setTheme(R.style.AppTheme_Translucent_WithBackground_Theme);
                }
            }
        }

        // The layout is shared with the contact screen, which is why this code hides or shows its
        // contact-only sections.
        setContentView(R.layout.activity_contact_window);

        if (AppUtil.isRtl(getApplicationContext())) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        // Dual-SIM detection and phone accounts need READ_PHONE_STATE. Without it dualSimSupported
        // stays false and phoneAccounts null, so calls use the single-SIM path.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            dualSimSupported = CallLogUris.isDualSim(this);

            // TelecomManager phone accounts require API 23. On older versions phoneAccounts stays
            // null and the dual-SIM buttons do not dial.
            if (Build.VERSION.SDK_INT >= 23) {
                telecomManager = (TelecomManager) getApplicationContext().getSystemService(Context.TELECOM_SERVICE);
                if (telecomManager != null) {
                    phoneAccounts = telecomManager.getCallCapablePhoneAccounts();
                }
            }
        }


        // The views must exist before binding data and before the block-state callback writes to
        // them.
        initViews();

        bindCallLogData();

        // Must come before refreshBlockStatus, whose callback sets the text of blockMenuItem
        // created here.
        setupMenuPopup();

        // Runs after the views and popup exist, so both outcomes of the check can update them.
        refreshBlockStatus();

        // Started last, so the ad container is found and hidden after the rest of the screen is
        // built.
        loadAd();
        AnalyticsManager.getInstance().logEvent("arrive_nocontacts_pdt");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
