/*
 * Runs the full-screen phone call screen. It reads the first number and its CallType from the
 * launching intent, builds the views, and drives a CallController for answer, hang-up, hold, mute,
 * speaker, swap, merge and keypad tones. A second call reaches the same instance through
 * onNewIntent, so most state comes in pairs (phoneNumber and newPhoneNumber, timer and
 * secondTimer, first-call views and their second* twins), and activeCallIndex, swapPending,
 * mergeMode and the static callInProgress decide which call a button acts on. Caller details
 * arrive in stages: a local name lookup, then ContactSearcher, then for numbers without a local
 * name a server search in an AsyncTask, which may be followed by a token search. Avatars are also
 * rounded and passed to CallScreenHelper for the incoming or ongoing notification, and local
 * broadcasts start the duration timers once an outgoing call is answered.
 */
package com.quasavel.whocalledme.mvc.controller;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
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
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.model.EZSearchContacts;
import com.quasavel.whocalledme.bean.EZSearchResult;
import com.quasavel.whocalledme.customview.CallKeyboardView;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.service.PhoneCallService;
import com.google.android.material.button.MaterialButton;
import com.skyfishjy.library.RippleBackground;

import call.CallController;
import contactid.ContactIdCallback;
import contactid.ContactIdLookup;
import contactname.NameLookupCallback;
import contactname.NumberNameLookup;
import network.HttpClient;
import search.ContactSearcher;
import search.SearchCallback;
import tokensearch.TokenSearch;
import tokensearch.TokenSearchCallback;
import util.AdInitializer;
import util.Analytics;
import util.AppUtils;
import util.CallListAdapter;
import util.CallScreenHelper;
import util.CountryInfo;
import util.DebugLog;
import util.ExecutorHolder;
import util.FontManager;
import util.ImageLoader;
import util.NetworkUtils;
import util.NumberEncoder;
import util.PrefsStore;
import util.SearchResultStore;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Every button in the layout and in the quick-reply popup registers this activity as its click
 * listener, and onClick dispatches on the view id, so a new button needs both a setOnClickListener
 * call and a case there.
 */
public class PhoneCallActivity extends NormalBaseActivity implements View.OnClickListener {
    /**
     * Public and static, so it outlives any one activity instance. onNewIntent sets it when a
     * second number arrives, and answerCall and endCall then act on the second call instead of the
     * first. This class only ever sets it to true.
     */
    public static boolean callInProgress = false;
    /**
     * Set in onCreate to the newest instance and not cleared in onDestroy, so getInstance can
     * still return an activity that has already been destroyed.
     */
    private static PhoneCallActivity instance;
    /**
     * Title passed to the CallScreenHelper notifications on most paths. loadPrimaryNumber starts
     * it as the formatted first number, and ContactSearcher or the server search replace it with a
     * name when one comes back; the local-name path uses searchedName instead.
     */
    private String avatarCacheKey;

    /**
     * Both typefaces are loaded in initViews and reused by setupQuickSmsPopup, so initViews has to
     * run first.
     */
    private Typeface regularFont;
    private Typeface boldFont;
    private FrameLayout rootFrame;

    // ==================== 通话中 UI ====================
    private LinearLayout callActionsLayout;
    /**
     * Ripple behind the caller info while a call rings. It is started in initViews or onNewIntent,
     * and stopped by endCall when a ringing second call is declined and by onDestroy.
     */
    private RippleBackground rippleBackground;
    // 上方信息
    private ImageView avatarImage;
    /**
     * Status, number, name, location, operator, spam tag, report count and duration views here all
     * belong to the first call; the second* fields further down are their twins for the second
     * call and are filled by the secondary lookups and SimpleNumberSearchTask.
     */
    private TextView statusLabel;
    private TextView numberText;
    private TextView nameText;
    private TextView locationText;
    private TextView operatorText;
    private TextView labelText;
    private LinearLayout spamTagLayout;
    private TextView spamTypeText;
    private TextView reportLabel;
    private TextView reportCountText;
    private TextView durationText;
    // 底部按钮
    private FrameLayout incomingPanel;
    /**
     * incomingPanel (answer and decline) and incomingActionsLayout (end call and call actions) are
     * switched in opposite directions on each layout change here: ringing shows the panel, while
     * dialing or a connected call shows the actions.
     */
    private LinearLayout incomingActionsLayout;
    private ImageView answerButton;
    private ImageView declineButton;
    private ImageView endCallButton;
    private FrameLayout quickSmsButton;
    private TextView addCallLabel;
    private TextView muteLabel;
    private TextView keypadLabel;
    private TextView holdLabel;
    private TextView speakerLabel;
    private TextView messageLabel;
    private TextView mergeLabel;
    private TextView swapLabel;
    private TextView nameLabel;
    /**
     * Each action button has a matching label, and every visibility or alpha change in this class
     * is applied to both, so a button and its label never get out of step.
     */
    private ImageView addCallButton;
    private ImageView muteButton;
    private ImageView keypadButton;
    private ImageView holdButton;
    private ImageView speakerButton;
    private ImageView messageButton;
    private ImageView mergeButton;
    private ImageView swapButton;

    // ==================== 键盘 ====================
    private LinearLayout keypadPanel;
    /**
     * Keys typed here are turned into DTMF tones by the callback that setupKeyboard installs; the
     * keyboard itself only shows the typed digits.
     */
    private CallKeyboardView callKeyboard;
    private MaterialButton closeKeypadButton;
    /**
     * Running time shown on the first call's card in the two-call layout; the first timer writes
     * it together with durationText on every tick.
     */
    private TextView swapDurationText;
    private TextView multiLabel;
    /**
     * slideOutAnimation's listener, set in initViews, hides keypadPanel when the slide finishes,
     * and toggleKeypad depends on that to remove the panel.
     */
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    /**
     * Created in readIntentExtras and released in onDestroy. Every telephony action goes through
     * it: plain method names act on the first call, and names ending in New act on the second.
     */
    private CallController callController;
    /**
     * Registered with LocalBroadcastManager at the end of onCreate and unregistered in onDestroy,
     * so only intents sent through the same local manager reach it.
     */
    private OutAnsweredReceiver outAnsweredReceiver;//动态广播
    /**
     * Panel for the second call. onNewIntent shows it in place of callActionsLayout, and the
     * endCall and multiple_* paths switch back to whichever call remains.
     */
    private LinearLayout inCallLayout;
    // ==================== 新来电数据 ====================
    private String newPhoneNumber;
    /**
     * Chooses the call that keypad tones, single-call hang-up and merge act on. Swap, answerCall,
     * startOutgoingTimerNew and the hang-up paths update it.
     */
    private int activeCallIndex; // 0=第一个通话, 1=第二个通话
    // UI 状态
    private boolean muted;
    /**
     * These toggle flags mirror the last command sent to callController. Each onClick case flips
     * its flag, calls the matching method and swaps the icon. All of them start false.
     */
    private boolean speakerOn;
    private boolean onHold;
    private boolean keypadVisible;
    /**
     * Name found by the local lookup in loadPrimaryNumber; the contact-photo paths in
     * loadContactAvatar and loadAvatar use it as the notification title.
     */
    private String searchedName;
    /**
     * Avatar URL from ContactSearcher or the server search. loadAvatar falls back to it when no
     * contact id is known.
     */
    private String avatarUrl;
    /**
     * First number exactly as it came in the launch intent. Formatting, lookups, the message
     * button and the first multiple button all start from this value.
     */
    private String phoneNumber;
    /**
     * Direction of the first call from the launch intent; newCallType below is the second call's
     * direction from onNewIntent. Both are only compared with CALL_IN and CALL_OUT, so null or any
     * other value leaves the layout at its defaults.
     */
    private PhoneCallService.CallType callType;
    private PhoneCallService.CallType newCallType;
    /**
     * One Timer per call. Each tick task runs on the Timer's own thread and posts the counter
     * increment to the UI thread, so the counters change only there. A cancelled Timer cannot
     * schedule again: after stopTimer any schedule call on it throws IllegalStateException, which
     * the callers' catch blocks print.
     */
    private Timer timer;
    private Timer secondTimer;
    /**
     * Elapsed seconds of the first call; secondSeconds counts the second call. Both go back to 0
     * only in stopTimer and stopSecondTimer, and formatDuration and formatSecondDuration render
     * them.
     */
    private int seconds;
    private int secondSeconds;
    /**
     * Row of call options that the merge button hides while the merge hint is shown; endCall and
     * the multiple_* buttons bring it back.
     */
    private LinearLayout callOptionsLayout;
    // 快速回复弹窗
    private PopupWindow quickSmsPopup;
    /**
     * Card inside the quick-reply popup, not in the main layout. applySpamStyle recolours it, so
     * setupQuickSmsPopup has to build the popup before any lookup result arrives; onCreate calls
     * them in that order.
     */
    private CardView spamCard;
    /**
     * The five reply frames use the ids quick_reply_sms_1 to quick_reply_sms_5, which are the
     * reply cases handled in onClick.
     */
    private FrameLayout quickSmsOneFrame;
    private TextView quickSmsOneText;
    private FrameLayout quickSmsTwoFrame;
    private TextView quickSmsTwoText;
    private FrameLayout quickSmsThreeFrame;
    private TextView quickSmsThreeText;
    private FrameLayout quickSmsFourFrame;
    private TextView quickSmsFourText;
    private FrameLayout quickSmsFiveFrame;
    private TextView quickSmsFiveText;
    /**
     * Loaded again each time a call starts ringing and shared by the answer and decline buttons,
     * so clearing one button's animation leaves the other running.
     */
    private Animation ringAnimation;
    /**
     * Contacts row id stored by loadContactAvatar. 0 means the contact lookup has not returned yet
     * or found no contact, and loadAvatar then uses avatarUrl instead.
     */
    private long contactId;
    /**
     * Drawable used as placeholder and fallback avatar. Each lookup resets it to the default and
     * switches it to the spam avatar once a type label comes back. The first-call and second-call
     * lookups share it, so whichever result arrives last decides its value.
     */
    private int avatarPlaceholderRes;
    /**
     * True after the merge button is tapped: keypad tones then go to the conference, and the
     * end-call button hangs up the conference. Only that end-call path sets it back to false.
     */
    private boolean mergeMode;
    /**
     * Second number formatted for the default country, shown in the name line when a search
     * returns no name; formattedNumber below does the same for the first number.
     */
    private String formattedSecondaryNumber;
    /**
     * True when the local name lookup found a name for the first number; loadAvatar then prefers
     * the contact photo over the searched avatar.
     */
    private boolean numberSearchOk;
    private String formattedNumber;

    // 广播接收
    private class OutAnsweredReceiver extends BroadcastReceiver {
        /**
         * Turns the two local broadcasts into timer starts. OUTANSWERED means the first outgoing
         * call connected, and OUTANSWEREDNEW means a second outgoing call connected. Both checks
         * run on every intent, but an intent carries a single action, so at most one branch fires.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.quasavel.whocalledme.OUTANSWERED".equals(intent.getAction())) {
                startOutgoingTimer();
            }
            if ("com.quasavel.whocalledme.OUTANSWEREDNEW".equals(intent.getAction())) {
                startOutgoingTimerNew();
            }
        }
    }

    /**
     * Swap icons mark the held card in the two-call layout: swapIcon sits on the first card and
     * secondSwapIcon on the second, and only the held call's icon is visible.
     */
    private ImageView swapIcon;
    /**
     * primaryCallFrame and secondaryCallFrame are the two cards in connectedLayout. The active
     * call's card gets alpha 1.0 and the held one 0.6; after merge both are set to 1.0.
     */
    private FrameLayout primaryCallFrame;

    /**
     * Two-card view shown once both calls are connected; answerCall and startOutgoingTimerNew show
     * it, and the hang-up paths hide it again.
     */
    private LinearLayout connectedLayout;
    private ImageView avatarImg;
    /**
     * This field is shared by both calls. onNewIntent overwrites it for the second call, so
     * callbacks for the first call that read it later, such as the ones in loadContactAvatar, see
     * the second call's direction.
     */
    private int callDirection; // 0表示呼叫, 1表示接收呼叫
    private TextView secondDurationLabel;
    private ImageView secondSwapIcon;
    private FrameLayout secondaryCallFrame;
    /**
     * The merge hint and the two multiple buttons appear only after merge. Each button hangs up
     * one party by number and leaves the other as a single call.
     */
    private TextView mergeHintText;
    private MaterialButton multipleNewButton;
    private MaterialButton multipleButton;
    private TextView secondReportLabel;
    private TextView secondNameText;
    private TextView secondSpamTypeText;
    private TextView secondReportCountText;
    private TextView secondNumberText;
    private TextView secondLocationText;
    private TextView secondOperatorText;
    private ImageView secondaryAvatarRight;
    private ImageView secondaryAvatar;
    private LinearLayout secondSpamTagLayout;
    private TextView secondFormattedNumberText;
    private boolean secondNumberSearchOk;
    /**
     * True while two calls are both connected. answerCall's second-call branch and
     * startOutgoingTimerNew set it, and dropping either call clears it. endCall reads it to tell a
     * connected second call from one that is still ringing or dialing.
     */
    private boolean swapPending;
    /**
     * Status line of the second call. onNewIntent writes the incoming or calling text, and the
     * second timer then replaces it with the running time.
     */
    private TextView secondDurationText;

    /**
     * Static access for other components. It returns null until the first onCreate has run.
     */
    public static PhoneCallActivity getInstance() {
        return instance;
    }

    /**
     * Must run after initViews has found callKeyboard. If it has not, the NullPointerException is
     * caught here and the keypad sends no tones.
     */
    private void setupKeyboard() {
        try {
            callKeyboard.setNumberCallBack(new CallKeyboardView.NumberCallBack() {
                @Override
                public void onNumberChanged(CharSequence str) {
                }

                @Override
                public void onKeyClick(String str, String formatKeyNum) {
                    try {
                        // Only real key characters become tones; the delete actions and an empty
                        // string only edit the digits on screen. In merge mode the tone goes to
                        // the conference; otherwise activeCallIndex picks the call, and any index
                        // other than 0 or 1 sends nothing.
                        if (!"del".equals(str) && !"del_all".equals(str) && !"".equals(str)) {
                            if (DebugLog.isDebug) {
                                DebugLog.log("default_dialer", "str:" + str);
                            }
                            if (mergeMode) {
                                callController.playConferenceDtmf(str);//合并模式
                            } else {
                                if (activeCallIndex == 0) {
                                    callController.playDtmf(str);//用户在第一个通话界面
                                } else if (activeCallIndex == 1) {
                                    callController.playDtmfNew(str);//用户在第二个通话界面
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First step after the window set-up in onCreate. It creates the controller and both timers
     * before any view code can start them, then reads the number and CallType under the same extra
     * keys that launch writes. Without an intent the fields stay null, and initViews then shows
     * neither the ringing nor the dialing layout.
     */
    private void readIntentExtras() {
        try {
            callController = new CallController(this);
            timer = new Timer();
            secondTimer = new Timer();
            // 从 Intent 中读取传入的参数
            if (getIntent() != null) {
                phoneNumber = getIntent().getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                // EXTRA_MIME_TYPES carries the CallType enum as a Serializable. A missing extra
                // gives null, which matches neither branch in initViews.
                callType = (PhoneCallService.CallType) getIntent().getSerializableExtra(Intent.EXTRA_MIME_TYPES);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on the OUTANSWERED broadcast when the first outgoing call connects. Counting starts,
     * and add-call and hold, which initViews dimmed to 0.3 and made unclickable, are enabled
     * again. Each call adds another repeating task to the same Timer, so a duplicate broadcast
     * would make seconds rise by two every second.
     */
    private void startOutgoingTimer() {
        try {
            // Delay 0 and period 1000 ms: the first tick runs at once, so the label reads 00:01
            // straight away and then advances once a second. seconds is changed only inside
            // runOnUiThread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            seconds++;
                            durationText.setText(formatDuration());
                            swapDurationText.setText(formatDuration());
                        }
                    });
                }
            }, 0, 1000);
            addCallButton.setClickable(true);
            addCallButton.setAlpha(1.0f);
            addCallLabel.setAlpha(1.0f);
            holdButton.setClickable(true);
            holdButton.setAlpha(1.0f);
            holdLabel.setAlpha(1.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on OUTANSWEREDNEW when a second outgoing call connects. It marks both calls as
     * connected with the second one active, starts the second timer, and switches to the two-card
     * layout in which merge and swap take the place of add-call and hold. answerCall builds the
     * same layout after answering a second incoming call, so changes here should be matched there.
     */
    private void startOutgoingTimerNew() {
        try {
            swapPending = true;
            activeCallIndex = 1;
            endCallButton.setVisibility(VISIBLE);
            incomingActionsLayout.setVisibility(VISIBLE);
            secondTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            secondSeconds++;
                            secondDurationText.setText(formatSecondDuration());
                            secondDurationLabel.setText(formatSecondDuration());
                        }
                    });
                }
            }, 0, 1000);
            addCallButton.setVisibility(GONE);
            addCallLabel.setVisibility(GONE);
            mergeButton.setVisibility(VISIBLE);
            mergeLabel.setVisibility(VISIBLE);
            holdButton.setVisibility(GONE);
            holdLabel.setVisibility(GONE);
            swapButton.setVisibility(VISIBLE);
            swapLabel.setVisibility(VISIBLE);
            callActionsLayout.setVisibility(GONE);
            inCallLayout.setVisibility(GONE);
            connectedLayout.setVisibility(VISIBLE);
            // The first card is dimmed to 0.6 and its running time is replaced by the swap icon,
            // which marks it as the held call.
            primaryCallFrame.setAlpha(0.6f);
            swapDurationText.setVisibility(GONE);
            swapIcon.setVisibility(VISIBLE);
            secondaryCallFrame.setAlpha(1.0f);
            secondDurationLabel.setVisibility(VISIBLE);
            secondSwapIcon.setVisibility(GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * messageIndex 1 to 4 sends a fixed reply string through AppUtils, 5 opens the messaging app,
     * and any other value does nothing. Without SEND_SMS permission this method only requests it
     * and sends nothing, but onClick still ends the call afterward, so that reply is not sent.
     */
    private void sendQuickSms(int messageIndex) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, 999);
        } else {
            // Replies go to the second caller whenever one has arrived, even when the first call
            // is the one on screen.
            String sendNumber = phoneNumber;
            if (newPhoneNumber != null && !newPhoneNumber.isEmpty()) {
                sendNumber = newPhoneNumber;
            }
            if (messageIndex == 1) {
                AppUtils.sendSms(this, sendNumber, getResources().getString(R.string.quick_sms_one));
            } else if (messageIndex == 2) {
                AppUtils.sendSms(this, sendNumber, getResources().getString(R.string.quick_sms_two));
            } else if (messageIndex == 3) {
                AppUtils.sendSms(this, sendNumber, getResources().getString(R.string.quick_sms_three));
            } else if (messageIndex == 4) {
                AppUtils.sendSms(this, sendNumber, getResources().getString(R.string.quick_sms_four));
            } else if (messageIndex == 5) {
                try {
                    //去短信界面
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse("smsto:" + sendNumber), "vnd.android-dir/mms-sms");
                    // NEW_TASK together with CLEAR_TASK starts the messaging screen in a task
                    // cleared of any earlier activities.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Recolours the status and navigation bars, the root background and the quick-reply card for
     * numbers that came back with a spam type label. Only the first-call paths call it
     * (lookupCallerInfo, NumberSearchTask and requestTokenSearch), and applyMergeStyle restores
     * the normal colours. Any exception, for example a null spamCard because the popup failed to
     * build, is printed and the remaining steps are skipped.
     */
    private void applySpamStyle() {
        try {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.spam_status_bar));
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.spam_navigation_bar));
            rootFrame.setBackgroundResource(R.drawable.call_bg_spam);
            spamCard.setCardBackgroundColor(ContextCompat.getColor(this, R.color.spam_card_bg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the formatted first number, then asks NumberNameLookup for a local name. The result
     * sets the status passed on: a name gives status 0, so the number is treated as known and its
     * avatar comes from contacts, while an empty name or a failure gives status 1, so
     * lookupCallerInfo also fills in name and avatar and may start a server search. It needs
     * callDirection from initViews, because that value is forwarded to the lookups.
     */
    private void loadPrimaryNumber() {
        try {
            if (phoneNumber != null && !"".equals(phoneNumber)) {
                String countryIsoCode = CountryInfo.getDefaultCountry(EZCallApplication.getInstance()).getIso_code();
                // The default country's iso code holds two codes joined by a slash, the same form
                // as the US/USA compared elsewhere in this class. Only the part before the slash
                // is passed to formatNumber, so US/USA formats with US; a value without a slash is
                // used whole.
                String[] parts = countryIsoCode.split("/");
                String finalIsoCode = parts[0];
                formattedNumber = PhoneNumberUtils.formatNumber(phoneNumber, finalIsoCode);
                numberText.setText(formattedNumber);
                nameLabel.setText(formattedNumber);
                // This formatted number serves as the notification title until a search returns a
                // name.
                avatarCacheKey = formattedNumber;
                NumberNameLookup.lookup(phoneNumber, new NameLookupCallback() {
                    @Override
                    public void onSuccess(String name) {
                        // Status 1 from here on means the number has no local name, which lets the
                        // search results overwrite the name line and the avatar.
                        if (name == null || "".equals(name)) {
                            numberSearchOk = false;
                            lookupCallerInfo(phoneNumber, callDirection, 1);
                        } else {
                            numberSearchOk = true;
                            nameText.setText(name);
                            nameLabel.setText(name);
                            // With a local name the separate number line is hidden and the name
                            // takes its place on the screen and on the first card.
                            numberText.setVisibility(GONE);
                            searchedName = name;
                            // loadContactAvatar finds the contact id, loads the photo and posts
                            // the incoming or ongoing notification titled with searchedName.
                            loadContactAvatar();
                            lookupCallerInfo(phoneNumber, callDirection, 0);
                        }
                    }

                    @Override
                    public void onFailure() {
                        // A failed local lookup is handled like a missing name, so ContactSearcher
                        // still runs with status 1.
                        lookupCallerInfo(phoneNumber, callDirection, 1);
                    }
                });
            } else {
                // Without a number no lookup runs, so the avatar stays as laid out and no
                // notification is posted from here.
                nameText.setText(getResources().getString(R.string.call_unknown_number));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Second-call version of loadPrimaryNumber, called from onNewIntent after newPhoneNumber and
     * callDirection are set. It writes to the second* views and the first-status result goes to
     * lookupSecondaryCallerInfo; the local name is not kept in a field the way searchedName is.
     */
    private void loadSecondaryNumber() {
        if (newPhoneNumber != null && !"".equals(newPhoneNumber)) {
            String countryIsoCode = CountryInfo.getDefaultCountry(EZCallApplication.getInstance()).getIso_code();
            String[] parts = countryIsoCode.split("/");
            String finalIsoCode = parts[0];
            formattedSecondaryNumber = PhoneNumberUtils.formatNumber(newPhoneNumber, finalIsoCode);
            secondNumberText.setText(formattedSecondaryNumber);
            secondFormattedNumberText.setText(formattedSecondaryNumber);
            NumberNameLookup.lookup(newPhoneNumber, new NameLookupCallback() {
                @Override
                public void onSuccess(String name) {
                    if (name == null || "".equals(name)) {
                        secondNumberSearchOk = false;
                        lookupSecondaryCallerInfo(newPhoneNumber, callDirection, 1);
                    } else {
                        secondNumberSearchOk = true;
                        secondNameText.setText(name);
                        secondFormattedNumberText.setText(name);
                        secondNumberText.setVisibility(GONE);
                        loadSecondContactAvatar();
                        lookupSecondaryCallerInfo(newPhoneNumber, callDirection, 0);
                    }
                }

                @Override
                public void onFailure() {
                    lookupSecondaryCallerInfo(newPhoneNumber, callDirection, 1);
                }
            });
        } else {
            secondNameText.setText(getResources().getString(R.string.call_unknown_number));
        }
    }

    /**
     * Puts back the bar colours and background that onCreate sets, which undoes applySpamStyle on
     * the main screen when calls are merged. The quick-reply card keeps any spam colour.
     */
    private void applyMergeStyle() {
        try {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.call_status_bar));
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.call_navigation_bar));
            rootFrame.setBackgroundResource(R.drawable.call_bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the ongoing-call notification after the first call is answered. The picture source is
     * chosen in order: the contact photo when a local name was found and loadContactAvatar has
     * stored a contact id, otherwise avatarUrl from a search, otherwise no picture. If the call is
     * answered before ContactIdLookup returns, contactId is still 0 and the URL or no-picture path
     * is taken.
     */
    private void loadAvatar() {
        try {
            if (numberSearchOk && contactId != 0) {
                // submit() loads into no view, so only the listener uses the bitmap. Returning
                // false from the callbacks leaves Glide's own handling of the request in place.
                Glide.with(getApplicationContext()).asBitmap()
                        .load(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId))
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                if (DebugLog.isDebug) {
                                    DebugLog.log("avatar_load", "resource:" + resource);
                                }
                                if (resource != null) {
                                    final Bitmap finadResource = resource;
                                    // Rounding runs on the shared executor. On this contact path
                                    // the notification call is made from that executor thread,
                                    // while the URL path below posts it back to the UI thread.
                                    ExecutorHolder.getInstance().executor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 裁成圆形
                                            Bitmap circleBitmap = roundBitmap(finadResource);
                                            // The contact path titles the notification with
                                            // searchedName, while the URL and no-picture paths use
                                            // avatarCacheKey.
                                            CallScreenHelper.showOngoing(getApplicationContext(), searchedName, circleBitmap);
                                        }
                                    });
                                } else {
                                    CallScreenHelper.showOngoing(getApplicationContext(), searchedName, null);
                                }
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                CallScreenHelper.showOngoing(getApplicationContext(), searchedName, null);
                                return false;
                            }
                        }).submit();
            } else {
                // Falls back to the avatar URL stored by lookupCallerInfo or NumberSearchTask; if
                // neither search has returned yet, the notification goes out without a picture.
                if (avatarUrl != null && !"".equals(avatarUrl)) {
                    Glide.with(getApplicationContext()).asBitmap()
                            .load(avatarUrl)
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    if (DebugLog.isDebug) {
                                        DebugLog.log("avatar_load", "resource:" + resource);
                                    }
                                    if (resource != null) {
                                        final Bitmap finadResource = resource;
                                        ExecutorHolder.getInstance().executor.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                // 裁成圆形
                                                Bitmap circleBitmap = roundBitmap(finadResource);
                                                // The rounded bitmap is created off the UI thread,
                                                // and only the notification call is moved back onto
                                                // it.
                                                PhoneCallActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        CallScreenHelper.showOngoing(getApplicationContext(), avatarCacheKey, circleBitmap);
                                                    }
                                                });
                                            }
                                        });
                                    } else {
                                        CallScreenHelper.showOngoing(getApplicationContext(), avatarCacheKey, null);
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    CallScreenHelper.showOngoing(getApplicationContext(), avatarCacheKey, null);
                                    return false;
                                }
                            }).submit();
                } else {
                    CallScreenHelper.showOngoing(getApplicationContext(), avatarCacheKey, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the first number with ContactSearcher when the device is online and applies
     * location, operator, spam tag and avatar to the first-call views, plus the name when
     * callStatus is 1. type is the call direction (1 incoming, 0 outgoing) and chooses between the
     * incoming and ongoing notification. A null result or one not marked as searched continues
     * with startSearchTask; offline, only analytics events keyed by status, direction and default
     * country are logged.
     */
    private void lookupCallerInfo(String etSearchText, int type, int callStatus) {
        // Reset before each lookup so a spam avatar left over from an earlier result does not
        // carry over to this one.
        avatarPlaceholderRes = R.drawable.ic_avatar_default;
        int finalType = type;
        // ContactSearcher receives the number as given, while the server search gets this cleaned
        // copy with spaces, dashes, asterisks and hashes removed: "555-0100 #" becomes "5550100".
        String finalEtSearchText = etSearchText.replace(" ", "").replace("-", "").replace("*", "").replace("#", "");
        if (NetworkUtils.isConnected(getApplicationContext())) {
            DebugLog.log("TestNet", "判断为有网");
            ContactSearcher.search(etSearchText, new SearchCallback() {
                @Override
                public void onResult(EZSearchContacts ezSearchContacts) {
                    if (ezSearchContacts != null) {
                        if (callStatus == 1) {
                            String name = ezSearchContacts.getName();
                            if (name != null && !"".equals(name)) {
                                nameText.setText(name);
                                nameLabel.setText(name);
                                avatarCacheKey = name;
                            } else {
                                // No name in the result: the formatted number moves into the name
                                // line and the separate number line is hidden, so it is not shown
                                // twice.
                                nameText.setText(formattedNumber);
                                numberText.setVisibility(GONE);
                            }
                        }
                        String resultAvatar = ezSearchContacts.getAvatar();
                        String resultReportCount = ezSearchContacts.getReport_count();
                        int reportCount;
                        // Null or empty report_count counts as 0; a value such as "5" becomes 5
                        // and decides which spam block below runs.
                        if (resultReportCount != null && !"".equals(resultReportCount)) {
                            reportCount = Integer.parseInt(resultReportCount);
                        } else {
                            reportCount = 0;
                        }

                        // Location and operator lines are shown only for non-empty values and
                        // hidden otherwise, so a later result fully replaces an earlier one.
                        String location = ezSearchContacts.getBelong_area();
                        String operator = ezSearchContacts.getOperator();
                        if (location != null && !"".equals(location)) {
                            locationText.setVisibility(VISIBLE);
                            locationText.setText(location);
                        } else {
                            locationText.setVisibility(GONE);
                        }
                        if (operator != null && !"".equals(operator)) {
                            operatorText.setText(operator);
                            operatorText.setVisibility(VISIBLE);
                        } else {
                            operatorText.setVisibility(GONE);
                        }
                        String resultType = ezSearchContacts.getType_label();
                        String resultTypeString;
                        // The two spam blocks split on the report count. With a type label and a
                        // count of 0 the tag is shown with a fixed count text, and the else branch
                        // below then stores the spam flag as false. With a label and a count of 5
                        // the tag reads "5 " followed by the reports string and the flag is stored
                        // as true. A negative count or no label leaves the tag hidden and stores
                        // false.
                        if (resultType != null && !"".equals(resultType) && reportCount == 0) {
                            applySpamStyle();
                            avatarPlaceholderRes = R.drawable.ic_avatar_spam;
                            spamTagLayout.setVisibility(VISIBLE);
                            resultTypeString = AppUtils.getTypeLabel(getApplicationContext(), resultType);
                            spamTypeText.setText(resultTypeString);
                            reportCountText.setText("23 " + getResources().getString(R.string.call_reports));
                        }
                        if (resultType != null && !"".equals(resultType) && reportCount > 0) {
                            applySpamStyle();
                            avatarPlaceholderRes = R.drawable.ic_avatar_spam;
                            spamTagLayout.setVisibility(VISIBLE);
                            resultTypeString = AppUtils.getTypeLabel(getApplicationContext(), resultType);
                            spamTypeText.setText(resultTypeString);
                            reportCountText.setText(reportCount + " " + getResources().getString(R.string.call_reports));
                            PrefsStore.setIsSpam(EZCallApplication.getInstance(), true);
                        } else {
                            PrefsStore.setIsSpam(EZCallApplication.getInstance(), false);
                        }
                        // Only numbers without a local name (status 1) take their avatar from the
                        // search; known contacts get theirs from loadContactAvatar. The URL is
                        // also kept in avatarUrl for loadAvatar.
                        if (callStatus == 1) {
                            if (resultAvatar != null && !"".equals(resultAvatar)) {
                                avatarUrl = resultAvatar;
                                ImageLoader.loadUrl(getApplicationContext(), resultAvatar, avatarPlaceholderRes, avatarImage);
                                ImageLoader.loadUrl(getApplicationContext(), resultAvatar, avatarPlaceholderRes, avatarImg);

                                // The avatar is loaded a second time as a Bitmap for the
                                // notification: an incoming call gets showIncoming, and an
                                // outgoing one gets showOngoing posted back to the UI thread.
                                if (finalType == 1) {
                                    Glide.with(getApplicationContext()).asBitmap()
                                            .load(resultAvatar)
                                            .listener(new RequestListener<Bitmap>() {
                                                @Override
                                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                                    if (DebugLog.isDebug) {
                                                        DebugLog.log("avatar_load", "resource:" + resource);
                                                    }
                                                    if (resource != null) {
                                                        final Bitmap finadResource = resource;
                                                        ExecutorHolder.getInstance().executor.execute(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // 裁成圆形
                                                                Bitmap circleBitmap = roundBitmap(finadResource);
                                                                CallScreenHelper.showIncoming(getApplicationContext(), avatarCacheKey, circleBitmap);
                                                            }
                                                        });
                                                    } else {
                                                        CallScreenHelper.showIncoming(getApplicationContext(), avatarCacheKey, null);
                                                    }
                                                    return false;
                                                }

                                                @Override
                                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                                    CallScreenHelper.showIncoming(getApplicationContext(), avatarCacheKey, null);
                                                    return false;
                                                }
                                            }).submit();
                                } else if (finalType == 0) {
                                    Glide.with(getApplicationContext()).asBitmap()
                                            .load(resultAvatar)
                                            .listener(new RequestListener<Bitmap>() {
                                                @Override
                                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                                    if (DebugLog.isDebug) {
                                                        DebugLog.log("avatar_load", "resource:" + resource);
                                                    }
                                                    if (resource != null) {
                                                        final Bitmap finadResource = resource;
                                                        ExecutorHolder.getInstance().executor.execute(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // 裁成圆形
                                                                Bitmap circleBitmap = roundBitmap(finadResource);
                                                                PhoneCallActivity.this.runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        CallScreenHelper.showOngoing(getApplicationContext(), avatarCacheKey, circleBitmap);
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    } else {
                                                        CallScreenHelper.showOngoing(getApplicationContext(), avatarCacheKey, null);
                                                    }
                                                    return false;
                                                }

                                                @Override
                                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                                    CallScreenHelper.showOngoing(getApplicationContext(), avatarCacheKey, null);
                                                    return false;
                                                }
                                            }).submit();
                                }

                            } else {
                                // No avatar URL: the placeholder chosen above (default or spam)
                                // goes on the main avatar, and the notification matching the
                                // direction is posted without a picture.
                                avatarImage.setImageResource(avatarPlaceholderRes);
                                if (finalType == 1) {
                                    CallScreenHelper.showIncoming(getApplicationContext(), avatarCacheKey, null);
                                } else if (finalType == 0) {
                                    CallScreenHelper.showOngoing(getApplicationContext(), avatarCacheKey, null);
                                }
                            }
                        }

                        // When the result is not marked as searched, a server search follows and
                        // isSearched_buyu is passed on; NumberSearchTask starts the token search
                        // only when that flag is false. Results already marked as searched only
                        // log success events.
                        boolean getSearchStatus = ezSearchContacts.isSearched();
                        boolean getSearchBuyuStatus = ezSearchContacts.isSearched_buyu();
                        if (!getSearchStatus) {
                            startSearchTask(finalEtSearchText, type, callStatus, getSearchBuyuStatus);
                        } else {
                            Analytics.getInstance().logEvent("searched_ok");
                            if (callStatus == 1) {
                                Analytics.getInstance().logEvent("unknow_searched_ok");
                                if (type == 1) {
                                    Analytics.getInstance().logEvent("unknow_incoming_searched_ok");
                                }
                            }
                        }

                    } else {
                        // A null result hides location and operator and goes straight to the
                        // server search with the token search allowed.
                        locationText.setVisibility(GONE);
                        operatorText.setVisibility(GONE);
                        startSearchTask(finalEtSearchText, type, callStatus, false);
                    }
                }
            });
        } else {
            // 没有网络
            Analytics.getInstance().logEvent("is_not_connected");
            if (callStatus == 1) {
                Analytics.getInstance().logEvent("unknow_not_connected");
                if (type == 1) {
                    Analytics.getInstance().logEvent("unknow_incoming_not_connected");
                }
            }
            // Offline, nothing is shown beyond the formatted number. The events below are keyed by
            // the full two-part iso code, such as IN/IND.
            String defaultCountryCode = CountryInfo.getDefaultCountry(EZCallApplication.getInstance()).getIso_code();
            // 美国
            if ("US/USA".equals(defaultCountryCode)) {
                Analytics.getInstance().logEvent("us_not_connected");
            }
            // 印度
            if ("IN/IND".equals(defaultCountryCode)) {
                Analytics.getInstance().logEvent("in_not_connected");
            }
            // 伊拉克
            if ("IQ/IRQ".equals(defaultCountryCode)) {
                Analytics.getInstance().logEvent("irq_not_connected");
            }
            // 埃及
            if ("EG/EGY".equals(defaultCountryCode)) {
                Analytics.getInstance().logEvent("egy_not_connected");
            }
            // 印尼
            if ("ID/IDN".equals(defaultCountryCode)) {
                Analytics.getInstance().logEvent("idn_not_connected");
            }
        }
    }

    /**
     * Second-call version of lookupCallerInfo with the same result handling, except that it writes
     * to the second* views, leaves the window colours alone, posts no notification and continues
     * with startSimpleSearchTask. It shares avatarPlaceholderRes and the stored spam flag with the
     * first-call lookups, so the latest result from either call wins.
     */
    private void lookupSecondaryCallerInfo(String etSearchText, int type, int callStatus) {
        avatarPlaceholderRes = R.drawable.ic_avatar_default;
        String finalEtSearchText = etSearchText.replace(" ", "").replace("-", "").replace("*", "").replace("#", "");
        if (NetworkUtils.isConnected(getApplicationContext())) {
            DebugLog.log("TestNet", "判断为有网");
            ContactSearcher.search(etSearchText, new SearchCallback() {
                @Override
                public void onResult(EZSearchContacts ezSearchContacts) {
                    if (ezSearchContacts != null) {
                        if (callStatus == 1) {
                            String name = ezSearchContacts.getName();
                            if (name != null && !"".equals(name)) {
                                secondNameText.setText(name);
                                secondFormattedNumberText.setText(name);
                            } else {
                                secondNameText.setText(formattedSecondaryNumber);
                                secondNumberText.setVisibility(GONE);
                            }
                        }
                        String resultAvatar = ezSearchContacts.getAvatar();
                        String resultReportCount = ezSearchContacts.getReport_count();
                        int reportCount;
                        if (resultReportCount != null && !"".equals(resultReportCount)) {
                            reportCount = Integer.parseInt(resultReportCount);
                        } else {
                            reportCount = 0;
                        }

                        String location = ezSearchContacts.getBelong_area();
                        String operator = ezSearchContacts.getOperator();
                        if (location != null && !"".equals(location)) {
                            secondLocationText.setVisibility(VISIBLE);
                            secondLocationText.setText(location);
                        } else {
                            secondLocationText.setVisibility(GONE);
                        }
                        if (operator != null && !"".equals(operator)) {
                            secondOperatorText.setText(operator);
                            secondOperatorText.setVisibility(VISIBLE);
                        } else {
                            secondOperatorText.setVisibility(GONE);
                        }
                        String resultType = ezSearchContacts.getType_label();
                        String resultTypeString;
                        // No applySpamStyle here: the screen keeps the first call's colours, and
                        // only the second call's tag, texts and placeholder change.
                        if (resultType != null && !"".equals(resultType) && reportCount == 0) {
                            avatarPlaceholderRes = R.drawable.ic_avatar_spam;
                            secondSpamTagLayout.setVisibility(VISIBLE);
                            resultTypeString = AppUtils.getTypeLabel(getApplicationContext(), resultType);
                            secondSpamTypeText.setText(resultTypeString);
                            secondReportCountText.setText("23 " + getResources().getString(R.string.call_reports));
                        }
                        if (resultType != null && !"".equals(resultType) && reportCount > 0) {
                            avatarPlaceholderRes = R.drawable.ic_avatar_spam;
                            secondSpamTagLayout.setVisibility(VISIBLE);
                            resultTypeString = AppUtils.getTypeLabel(getApplicationContext(), resultType);
                            secondSpamTypeText.setText(resultTypeString);
                            secondReportCountText.setText(reportCount + " " + getResources().getString(R.string.call_reports));
                            PrefsStore.setIsSpam(EZCallApplication.getInstance(), true);
                        } else {
                            PrefsStore.setIsSpam(EZCallApplication.getInstance(), false);
                        }
                        // Only the second call's main avatar is set here. Its card image on the
                        // two-call layout gets a picture from SimpleNumberSearchTask or
                        // loadSecondContactAvatar.
                        if (callStatus == 1) {
                            if (resultAvatar != null && !"".equals(resultAvatar)) {
                                ImageLoader.loadUrl(getApplicationContext(), resultAvatar, avatarPlaceholderRes, secondaryAvatar);
                            } else {
                                secondaryAvatar.setImageResource(avatarPlaceholderRes);
                            }
                        }

                        boolean getSearchStatus = ezSearchContacts.isSearched();
                        boolean getSearchBuyuStatus = ezSearchContacts.isSearched_buyu();
                        // The second call's server search uses the same not-searched rule as the
                        // first, but through the simple task, which never starts a token search.
                        if (!getSearchStatus) {
                            startSimpleSearchTask(finalEtSearchText, type, callStatus, getSearchBuyuStatus);
                        } else {
                            Analytics.getInstance().logEvent("searched_ok");
                            if (callStatus == 1) {
                                Analytics.getInstance().logEvent("unknow_searched_ok");
                                if (type == 1) {
                                    Analytics.getInstance().logEvent("unknow_incoming_searched_ok");
                                }
                            }
                        }

                    } else {
                        secondLocationText.setVisibility(GONE);
                        secondOperatorText.setVisibility(GONE);
                        startSimpleSearchTask(finalEtSearchText, type, callStatus, false);
                    }
                }
            });
        } else {
            // 没有网络
            Analytics.getInstance().logEvent("is_not_connected");
            if (callStatus == 1) {
                Analytics.getInstance().logEvent("unknow_not_connected");
                if (type == 1) {
                    Analytics.getInstance().logEvent("unknow_incoming_not_connected");
                }
            }
            String defaultCountryCode = CountryInfo.getDefaultCountry(EZCallApplication.getInstance()).getIso_code();
            // 美国
            if ("US/USA".equals(defaultCountryCode)) {
                Analytics.getInstance().logEvent("us_not_connected");
            }
            // 印度
            if ("IN/IND".equals(defaultCountryCode)) {
                Analytics.getInstance().logEvent("in_not_connected");
            }
            // 伊拉克
            if ("IQ/IRQ".equals(defaultCountryCode)) {
                Analytics.getInstance().logEvent("irq_not_connected");
            }
            // 埃及
            if ("EG/EGY".equals(defaultCountryCode)) {
                Analytics.getInstance().logEvent("egy_not_connected");
            }
            // 印尼
            if ("ID/IDN".equals(defaultCountryCode)) {
                Analytics.getInstance().logEvent("idn_not_connected");
            }
        }
    }

    /**
     * Starts the server search for the first call, and only for numbers without a local name
     * (status 1). The number, app version, default country code and stamp must all be non-empty;
     * each missing value logs its own event and the search is skipped. The arguments reach
     * NumberSearchTask in direction-then-status order.
     */
    private void startSearchTask(String mtel_number, int mcall_direction, int mcall_status, boolean searched_buyu) {
        // 只搜索未知号码
        if (mcall_status == 1) {
            try {
                String versionName = AppUtils.getVersionName(EZCallApplication.getInstance());
                // This sends getCountry_code, not the iso code that the formatting and analytics
                // code uses.
                String defaultCountryCode = CountryInfo.getDefaultCountry(EZCallApplication.getInstance()).getCountry_code();
                String stamp = AppUtils.getStamp(EZCallApplication.getInstance(), mtel_number);
                if (stamp == null || "".equals(stamp)) {
                    Analytics.getInstance().logEvent("search_stamp_null");
                }
                if (versionName == null || "".equals(versionName)) {
                    Analytics.getInstance().logEvent("search_version_null");
                }
                if (mtel_number == null || "".equals(mtel_number)) {
                    Analytics.getInstance().logEvent("search_number_null");
                }
                // 判断默认区号是否为空
                if (defaultCountryCode == null || "".equals(defaultCountryCode)) {
                    Analytics.getInstance().logEvent("search_defaut_cc_null");
                }
                // After this check search_param_not_null is logged even if the suspension flag
                // below then stops the search without any further event.
                if (mtel_number != null && !"".equals(mtel_number) && versionName != null && !"".equals(versionName) && defaultCountryCode != null && !"".equals(defaultCountryCode) && stamp != null && !"".equals(stamp)) {
                    // 查询参数不是空的
                    Analytics.getInstance().logEvent("search_param_not_null");
                    // 判断搜索是否被停权了
                    if (!PrefsStore.isSearchSuspended()) {
                        // Each search gets its own cached thread pool. doInBackground runs there,
                        // and onPostExecute comes back on the main thread, where it updates the
                        // views.
                        new NumberSearchTask(mtel_number, "android", versionName, defaultCountryCode, stamp, mcall_direction, mcall_status, searched_buyu)
                                .executeOnExecutor(Executors.newCachedThreadPool());
                    }
                } else {
                    // 查询参数有空的
                    Analytics.getInstance().logEvent("search_param_null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same checks as startSearchTask, but it launches SimpleNumberSearchTask so the result fills
     * the second-call views.
     */
    private void startSimpleSearchTask(String mtel_number, int mcall_direction, int mcall_status, boolean searched_buyu) {
        // 只搜索未知号码
        if (mcall_status == 1) {
            try {
                String versionName = AppUtils.getVersionName(EZCallApplication.getInstance());
                String defaultCountryCode = CountryInfo.getDefaultCountry(EZCallApplication.getInstance()).getCountry_code();
                String stamp = AppUtils.getStamp(EZCallApplication.getInstance(), mtel_number);
                if (stamp == null || "".equals(stamp)) {
                    Analytics.getInstance().logEvent("search_stamp_null");
                }
                if (versionName == null || "".equals(versionName)) {
                    Analytics.getInstance().logEvent("search_version_null");
                }
                if (mtel_number == null || "".equals(mtel_number)) {
                    Analytics.getInstance().logEvent("search_number_null");
                }
                // 判断默认区号是否为空
                if (defaultCountryCode == null || "".equals(defaultCountryCode)) {
                    Analytics.getInstance().logEvent("search_defaut_cc_null");
                }
                if (mtel_number != null && !"".equals(mtel_number) && versionName != null && !"".equals(versionName) && defaultCountryCode != null && !"".equals(defaultCountryCode) && stamp != null && !"".equals(stamp)) {
                    // 查询参数不是空的
                    Analytics.getInstance().logEvent("search_param_not_null");
                    // 判断搜索是否被停权了
                    if (!PrefsStore.isSearchSuspended()) {
                        // Arguments follow the same direction-then-status order as in
                        // startSearchTask.
                        new SimpleNumberSearchTask(mtel_number, "android", versionName, defaultCountryCode, stamp, mcall_direction, mcall_status, searched_buyu)
                                .executeOnExecutor(Executors.newCachedThreadPool());
                    }
                } else {
                    // 查询参数有空的
                    Analytics.getInstance().logEvent("search_param_null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Follow-up search for the first call, started by NumberSearchTask when the main search came
     * back with faild_error_log 0 and a non-empty e164 number. A stored time gates it: a success
     * resets it to 0 so the check passes, and a status 2 reply stores the server's time_stamp so
     * searches before that moment are skipped.
     */
    private void requestTokenSearch(String number, String cc, String e164Number, int isShow) {
        // The gate passes whenever the stored time is in the past, which includes the 0 stored
        // after a success.
        if (System.currentTimeMillis() - PrefsStore.getTokenSearchTime(getApplicationContext()) > 0L && isShow == 0
                && e164Number != null && !"".equals(e164Number)) {
            if (PrefsStore.isTokenSearchMax(getApplicationContext())) {
                Analytics.getInstance().logEvent("search_buyu_token_max");
            } else {
                // The max check only chooses between logging an event and counting this search;
                // the search below is sent either way.
                CallListAdapter.countTokenSearch(getApplicationContext());
            }
            TokenSearch.search(getApplicationContext(), cc, e164Number, new TokenSearchCallback() {
                @Override
                public void onResult(String resultJson) {
                    if (resultJson != null && !"".equals(resultJson)) {
                        try {
                            JSONObject jsonObj = new JSONObject(resultJson);
                            // status 1 is a result, 2 means the limit was reached, -30 is logged
                            // as an error, and any other status only clears the limit flag.
                            int status = jsonObj.getInt("status");
                            if (status == 1) {
                                PrefsStore.setTokenSearchLimited(getApplicationContext(), false);
                                // faild_error_log 1 in this reply counts one token-search success.
                                if (jsonObj.getInt("faild_error_log") == 1) {
                                    CallListAdapter.countTokenSearchSuccess(getApplicationContext());
                                }
                                // Resetting the stored time to 0 keeps the gate open for the next
                                // call.
                                PrefsStore.setTokenSearchTime(getApplicationContext(), 0L);
                                String type = jsonObj.getString("type_label");
                                String name = jsonObj.getString("name");
                                // The value is discarded, but getString throws JSONException for a
                                // missing key, so format_tel_number, operator and type must all be
                                // present for the rest of this block to run; otherwise the catch
                                // below prints the error.
                                jsonObj.getString("format_tel_number");
                                if (name != null && !"".equals(name)) {
                                    nameText.setText(name);
                                }
                                String avatar = jsonObj.getString("avatar");
                                jsonObj.getString("operator");
                                jsonObj.getString("type");
                                // A non-empty label recolours the screen and shows the tag with
                                // the fixed count text; the stored spam flag is left unchanged
                                // here.
                                if (type != null && !"".equals(type)) {
                                    applySpamStyle();
                                    avatarPlaceholderRes = R.drawable.ic_avatar_spam;
                                    spamTagLayout.setVisibility(VISIBLE);
                                    spamTypeText.setText(AppUtils.getTypeLabel(getApplicationContext(), type));
                                    reportCountText.setText("23 " + getResources().getString(R.string.call_reports));
                                }
                                if (avatar != null && !"".equals(avatar)) {
                                    ImageLoader.loadUrl(getApplicationContext(), avatar, avatarPlaceholderRes, avatarImage);
                                    ImageLoader.loadUrl(getApplicationContext(), avatar, avatarPlaceholderRes, avatarImg);
                                } else {
                                    avatarImage.setImageResource(avatarPlaceholderRes);
                                }
                                // Saved under the number as passed in, which is the cleaned form
                                // from lookupCallerInfo.
                                SearchResultStore.saveTokenResult(jsonObj, number);
                            } else if (status == 2) {
                                // 达到限制，记录下次可搜索的时间
                                PrefsStore.setTokenSearchLimited(getApplicationContext(), true);
                                // time_stamp is read as a decimal count of seconds; an empty value
                                // leaves the previous stored time unchanged.
                                String timeStamp = jsonObj.getString("time_stamp");
                                if (timeStamp != null && !"".equals(timeStamp)) {
                                    // Seconds become milliseconds for comparison with
                                    // currentTimeMillis: a time_stamp of "5000" stores 5000000,
                                    // and the gate stays closed until the clock passes that value.
                                    PrefsStore.setTokenSearchTime(getApplicationContext(), Long.parseLong(timeStamp) * 1000L);
                                }
                            } else if (status == -30) {
                                Analytics.getInstance().logEvent("search_buyu_error_30");
                                PrefsStore.setTokenSearchLimited(getApplicationContext(), false);
                            } else {
                                PrefsStore.setTokenSearchLimited(getApplicationContext(), false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Server lookup for the first call. doInBackground posts the encoded number with device
     * details and returns the raw response, or an empty string when the request throws;
     * onPostExecute parses it on the main thread and updates the first-call views, analytics
     * counters, stored spam flag, notification and saved result. It uses the raw AsyncTask types,
     * so the result arrives as an Object and is read through toString.
     */
    private class NumberSearchTask extends AsyncTask {
        String number;
        String device;
        String uid;
        String version;
        String defaultCc;
        String stamp;
        /**
         * The constructor stores its direction argument in callStatus and its status argument in
         * isContacts, so in this class callStatus == 1 means an incoming call and isContacts == 1
         * means the number had no local name.
         */
        int callStatus;
        int isContacts;
        boolean searchedBuyu;

        @Override
        protected String doInBackground(Object[] params) {
            // The uid is fetched here on the background thread rather than in the constructor.
            uid = AppUtils.getUid(EZCallApplication.getInstance());
            if (DebugLog.isDebug) {
                DebugLog.log("searchNumber", "所有参数：" + "number:" + number
                        + "\ndevice:" + device
                        + "\nuid:" + uid
                        + "\nversion:" + version
                        + "\ndefault_cc:" + defaultCc
                        + "\nstamp:" + stamp
                        + "\ncall_status:" + callStatus
                        + "\nis_contacts:" + isContacts
                        + "\n");
            }
            // Logged before the request is sent, so the count includes searches that fail later.
            Analytics.getInstance().logEvent("search_number_float");
            if (callStatus == 1) {
                Analytics.getInstance().logEvent("unknown_incoming_search");
            }
            String resultJson = "";

            try {
                HashMap<String, String> params_find = new HashMap<>();
                // Only the number goes through NumberEncoder; cc and default_cc both carry the
                // same default country code.
                params_find.put("tel_number", NumberEncoder.encode(number));
                params_find.put("device", device);
                params_find.put("uid", uid);
                params_find.put("version", version);
                params_find.put("default_cc", defaultCc);
                params_find.put("cc", defaultCc);
                params_find.put("stamp", stamp);
                params_find.put("cid", "1");
                // If this request throws, resultJson stays empty, which onPostExecute treats as no
                // result.
                resultJson = HttpClient.post("https://app.lookup-service.example/api/v1/sea.php", params_find);
                if (resultJson != null && !"".equals(resultJson)) {
                    Analytics.getInstance().logEvent("search_result_ok");
                    Analytics.getInstance().logEvent("search_result_decode_ok");
                } else {
                    Analytics.getInstance().logEvent("search_result_failed");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            DebugLog.log("searchNumber", "resultJson:" + resultJson);
            return resultJson;
        }

        @Override
        protected void onPostExecute(Object resultJson) {
            // An empty response changes nothing on screen, and this task posts no notification for
            // it.
            if (resultJson == null || "".equals(resultJson.toString())) {
                return;
            }
            // result collects the parsed fields for the count and spam decisions below; only
            // jsonObj is saved at the end.
            EZSearchResult result = new EZSearchResult();
            result.setNumber(number);
            try {
                JSONObject jsonObj = new JSONObject(resultJson.toString());
                int status = jsonObj.getInt("status");
                // Only status 1 fills the screen; every other status just logs events, with -20
                // also handled below.
                if (status == 1) {
                    //状态成功
                    Analytics.getInstance().logEvent("search_result_status_ok");
                    String type = jsonObj.getString("type_label");
                    result.setType(type);
                    // The e164 form of the number is what requestTokenSearch searches with.
                    String newNumber = jsonObj.getString("e164_tel_number");
                    if (newNumber != null && !"".equals(newNumber) && callStatus == 1) {
                        Analytics.getInstance().logEvent("unknown_incoming_search_e164_ok");
                    }
                    String cc = jsonObj.getString("cc");
                    // faild_error_log is read as an int flag. 0 logs new_search_failed and,
                    // together with a non-empty e164 number, lets requestTokenSearch go ahead; 1
                    // logs the success events.
                    int isShow = jsonObj.getInt("faild_error_log");
                    // The token search runs only for incoming calls whose earlier ContactSearcher
                    // result had not already been token-searched.
                    if (callStatus == 1 && !searchedBuyu) {
                        requestTokenSearch(number, cc, newNumber, isShow);
                    }
                    if (isShow == 0) {
                        Analytics.getInstance().logEvent("new_search_failed");
                    } else if (isShow == 1) {
                        if (callStatus == 1) {
                            Analytics.getInstance().logEvent("unknown_incoming_search_ok");
                        }
                        Analytics.getInstance().logEvent("new_search_success");
                        String defaultCountryCode = CountryInfo.getDefaultCountry(EZCallApplication.getInstance()).getIso_code();
                        // 美国
                        if ("US/USA".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("us_search_ok");
                        }
                        // 印度
                        if ("IN/IND".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("in_search_ok");
                        }
                        // 伊拉克
                        if ("IQ/IRQ".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("irq_search_ok");
                        }
                        // 埃及
                        if ("EG/EGY".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("egy_search_ok");
                        }
                        // 印尼
                        if ("ID/IDN".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("idn_search_ok");
                        }
                    }
                    String name = jsonObj.getString("name");
                    if (name != null && !"".equals(name)) {
                        result.setName(name);
                        // 搜索成功记录
                        Analytics.getInstance().logEvent("new_search_name_success");
                        if (callStatus == 1) {
                            Analytics.getInstance().logEvent("unknown_incoming_search_name_ok");
                        }
                        String defaultCountryCode = CountryInfo.getDefaultCountry(EZCallApplication.getInstance()).getIso_code();
                        // 美国
                        if ("US/USA".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("us_unknown_name_ok");
                        }
                        // 印度
                        if ("IN/IND".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("in_unknown_name_ok");
                        }
                        // 伊拉克
                        if ("IQ/IRQ".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("irq_unknown_name_ok");
                        }
                        // 埃及
                        if ("EG/EGY".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("egy_unknown_name_ok");
                        }
                        // 印尼
                        if ("ID/IDN".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("idn_unknown_name_ok");
                        }
                    } else {
                        // 搜索失败记录
                        Analytics.getInstance().logEvent("new_search_name_failed");
                    }
                    // A result counts as spam unless the label is empty and the count is not
                    // positive: label "" with count 3 is spam, label "x" with count 0 is spam, and
                    // label "" with count 0 is not. A non-numeric count makes parseInt throw into
                    // the outer catch.
                    String isSpam = jsonObj.getString("report_count");
                    int isSpamNum;
                    if (isSpam != null && !"".equals(isSpam)) {
                        isSpamNum = Integer.parseInt(isSpam);
                    } else {
                        isSpamNum = 0;
                    }
                    // 当 report_count 和 type 都为空的话，不视为垃圾标签
                    if (type == null || (isSpamNum <= 0 && "".equals(type))) {
                        result.setIsSpam(false);
                    } else {
                        result.setIsSpam(true);
                        if (callStatus == 1) {
                            Analytics.getInstance().logEvent("unknown_incoming_search_spam_ok");
                        }
                        Analytics.getInstance().logEvent("search_number_float_spam");
                        String defaultCountryCode = CountryInfo.getDefaultCountry(EZCallApplication.getInstance()).getIso_code();
                        // 美国
                        if ("US/USA".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("us_unknown_spam_ok");
                        }
                        // 印度
                        if ("IN/IND".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("in_unknown_sapm_ok");
                        }
                        // 伊拉克
                        if ("IQ/IRQ".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("irq_unknown_sapm_ok");
                        }
                        // 埃及
                        if ("EG/EGY".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("egy_unknown_sapm_ok");
                        }
                        // 印尼
                        if ("ID/IDN".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("idn_unknown_sapm_ok");
                        }
                    }

                    // For numbers without a local name the name line follows the server result,
                    // falling back to the formatted number when no name came back.
                    if (isContacts == 1) {
                        if (result.getName() != null && !"".equals(result.getName())) {
                            nameText.setText(result.getName());
                            nameLabel.setText(result.getName());
                            avatarCacheKey = result.getName();
                        } else {
                            nameText.setText(formattedNumber);
                            numberText.setVisibility(GONE);
                        }
                    }
                    // 号段变更
                    String oldNumber = jsonObj.getString("old_tel_number");
                    // The old number is only kept in result; nothing below reads it.
                    if (oldNumber != null && !"".equals(oldNumber)) {
                        result.setOld_tel_number(oldNumber);
                    }
                    // 统计查到名字或垃圾标签的次数
                    if (result.isSpam() || (result.getName() != null && !"".equals(result.getName()))) {
                        // While the counting state is 1 these counters stay unchanged; otherwise
                        // the spam-or-name count and the search list count each rise by one for
                        // every result that has a name or counts as spam.
                        if (PrefsStore.getCountingState(getApplicationContext()) != 1) {
                            int spam_or_name = PrefsStore.getSpamOrNameCount(EZCallApplication.getInstance());
                            DebugLog.log("searchNumber", "spam_or_name:" + spam_or_name);
                            PrefsStore.setSpamOrNameCount(EZCallApplication.getInstance(), (spam_or_name + 1));
                            int search_here_and_more = PrefsStore.getSearchListCount(EZCallApplication.getInstance());
                            if (DebugLog.isDebug) {
                                DebugLog.log("searchList", "spam_or_name:" + search_here_and_more);
                            }
                            search_here_and_more = search_here_and_more + 1;
                            PrefsStore.setSearchListCount(EZCallApplication.getInstance(), search_here_and_more);
                        }
                    }
                    // This stored flag is overwritten by the spam-tag block below, so the value
                    // that remains is true only for a non-empty label with a positive count: label
                    // "" with count 3 is stored as true here and then as false.
                    if (result.isSpam()) {
                        PrefsStore.setIsSpam(EZCallApplication.getInstance(), true);
                    } else {
                        PrefsStore.setIsSpam(EZCallApplication.getInstance(), false);
                    }
                    // The operator line follows the server result and replaces whatever
                    // ContactSearcher showed.
                    String operator = jsonObj.getString("operator");
                    if (operator != null && !"".equals(operator)) {
                        operatorText.setText(operator);
                        operatorText.setVisibility(VISIBLE);
                    } else {
                        operatorText.setVisibility(GONE);
                    }
                    // Read only so that a missing type key raises into the catch, as with the
                    // other discarded reads.
                    jsonObj.getString("type");
                    String location = jsonObj.getString("belong_area");
                    // A location hides nothing else; an empty one hides the location line even if
                    // ContactSearcher had shown one.
                    if (location != null && !"".equals(location)) {
                        result.setLocation(location);
                        DebugLog.log("searchNumber", "位置：" + location);
                        locationText.setText(result.getLocation());
                        locationText.setVisibility(VISIBLE);
                        Analytics.getInstance().logEvent("search_number_float_success");
                        String defaultCountryCode = CountryInfo.getDefaultCountry(EZCallApplication.getInstance()).getIso_code();
                        // 美国
                        if ("US/USA".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("us_location_ok");
                        }
                        // 印度
                        if ("IN/IND".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("in_location_ok");
                        }
                        // 伊拉克
                        if ("IQ/IRQ".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("irq_location_ok");
                        }
                        // 埃及
                        if ("EG/EGY".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("egy_location_ok");
                        }
                        // 印尼
                        if ("ID/IDN".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("idn_location_ok");
                        }
                    } else {
                        locationText.setVisibility(GONE);
                    }
                    String avatar_url = jsonObj.getString("avatar");
                    String resultTypeString;

                    // Same spam display rules as in lookupCallerInfo; here they run after the
                    // stored flag was set from result.isSpam and replace it.
                    if (type != null && !"".equals(type) && isSpamNum == 0) {
                        applySpamStyle();
                        avatarPlaceholderRes = R.drawable.ic_avatar_spam;
                        spamTagLayout.setVisibility(VISIBLE);
                        resultTypeString = AppUtils.getTypeLabel(getApplicationContext(), type);
                        spamTypeText.setText(resultTypeString);
                        reportCountText.setText("23 " + getResources().getString(R.string.call_reports));
                    }
                    if (type != null && !"".equals(type) && isSpamNum > 0) {
                        applySpamStyle();
                        avatarPlaceholderRes = R.drawable.ic_avatar_spam;
                        spamTagLayout.setVisibility(VISIBLE);
                        resultTypeString = AppUtils.getTypeLabel(getApplicationContext(), type);
                        spamTypeText.setText(resultTypeString);
                        reportCountText.setText(isSpamNum + " " + getResources().getString(R.string.call_reports));
                        PrefsStore.setIsSpam(EZCallApplication.getInstance(), true);
                    } else {
                        PrefsStore.setIsSpam(EZCallApplication.getInstance(), false);
                    }
                    // The URL is kept for loadAvatar and loaded into both the main avatar and the
                    // first card's image.
                    if (avatar_url != null && !"".equals(avatar_url)) {
                        avatarUrl = avatar_url;
                        ImageLoader.loadUrl(getApplicationContext(), avatar_url, avatarPlaceholderRes, avatarImage);
                        ImageLoader.loadUrl(getApplicationContext(), avatar_url, avatarPlaceholderRes, avatarImg);

                        // Chosen by direction: an incoming call refreshes the incoming
                        // notification and an outgoing one the ongoing notification, each with the
                        // rounded bitmap, and on these paths the notification call is made from
                        // the executor thread.
                        if (callStatus == 1) {
                            Glide.with(getApplicationContext()).asBitmap()
                                    .load(avatar_url)
                                    .listener(new RequestListener<Bitmap>() {
                                        @Override
                                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                            if (DebugLog.isDebug) {
                                                DebugLog.log("avatar_load", "resource:" + resource);
                                            }
                                            if (resource != null) {
                                                final Bitmap finadResource = resource;
                                                ExecutorHolder.getInstance().executor.execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // 裁成圆形
                                                        Bitmap circleBitmap = roundBitmap(finadResource);
                                                        CallScreenHelper.showIncoming(getApplicationContext(), avatarCacheKey, circleBitmap);
                                                    }
                                                });
                                            } else {
                                                CallScreenHelper.showIncoming(getApplicationContext(), avatarCacheKey, null);
                                            }
                                            return false;
                                        }

                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                            CallScreenHelper.showIncoming(getApplicationContext(), avatarCacheKey, null);
                                            return false;
                                        }
                                    }).submit();
                        } else if (callStatus == 0) {
                            Glide.with(getApplicationContext()).asBitmap()
                                    .load(avatar_url)
                                    .listener(new RequestListener<Bitmap>() {
                                        @Override
                                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                            if (DebugLog.isDebug) {
                                                DebugLog.log("avatar_load", "resource:" + resource);
                                            }
                                            if (resource != null) {
                                                final Bitmap finadResource = resource;
                                                ExecutorHolder.getInstance().executor.execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // 裁成圆形
                                                        Bitmap circleBitmap = roundBitmap(finadResource);
                                                        CallScreenHelper.showOngoing(getApplicationContext(), avatarCacheKey, circleBitmap);
                                                    }
                                                });
                                            } else {
                                                CallScreenHelper.showOngoing(getApplicationContext(), avatarCacheKey, null);
                                            }
                                            return false;
                                        }

                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                            CallScreenHelper.showOngoing(getApplicationContext(), avatarCacheKey, null);
                                            return false;
                                        }
                                    }).submit();
                        }

                    } else {
                        // No avatar URL: the placeholder goes on the main avatar and the
                        // notification for the call's direction is posted without a picture.
                        avatarImage.setImageResource(avatarPlaceholderRes);
                        if (callStatus == 1) {
                            CallScreenHelper.showIncoming(getApplicationContext(), avatarCacheKey, null);
                        } else if (callStatus == 0) {
                            CallScreenHelper.showOngoing(getApplicationContext(), avatarCacheKey, null);
                        }
                    }
                    // 搜索成功保存记录
                    SearchResultStore.saveSearchResult(jsonObj, number);
                } else if (status == -20) {
                    // -20 passes the rejection to AdInitializer and counts as a failure; the views
                    // are left as they were.
                    AdInitializer.handleRejected(getApplicationContext());
                    Analytics.getInstance().logEvent("search_result_status_20");
                    Analytics.getInstance().logEvent("search_result_status_failed");
                } else {
                    // 状态失败
                    Analytics.getInstance().logEvent("search_result_status_failed");
                }
            } catch (Exception e) {
                // Any parse error, such as a missing key or a non-numeric report_count, lands
                // here; updates already made before it stay on screen.
                e.printStackTrace();
                Analytics.getInstance().logEvent("search_number_exception");
            }
        }

        /**
         * device is "android" from both callers; uid is left unset until doInBackground fetches
         * it.
         */
        private NumberSearchTask(String number, String device, String version, String defaultCc, String stamp, int callDirection, int callStatus, boolean searchedBuyu) {
            this.number = number;
            this.device = device;
            this.version = version;
            this.defaultCc = defaultCc;
            this.stamp = stamp;
            // Direction goes into callStatus and status into isContacts, which is the meaning
            // every later check in this task relies on.
            this.callStatus = callDirection;
            this.isContacts = callStatus;
            this.searchedBuyu = searchedBuyu;
        }

    }

    /**
     * Same request and parsing as NumberSearchTask, but the results go to the second-call views.
     * It starts no token search, does not recolour the window and posts no notification. The
     * avatar is loaded into both the second call's main avatar and its card image, and when there
     * is no URL only the main avatar gets the placeholder.
     */
    private class SimpleNumberSearchTask extends AsyncTask {
        String number;
        String device;
        String uid;
        String version;
        String defaultCc;
        String stamp;
        /**
         * As in NumberSearchTask, callStatus holds the direction and isContacts the lookup status.
         */
        int callStatus;
        int isContacts;
        boolean searchedBuyu;

        @Override
        protected String doInBackground(Object[] params) {
            uid = AppUtils.getUid(EZCallApplication.getInstance());
            if (DebugLog.isDebug) {
                DebugLog.log("searchNumber", "所有参数：" + "number:" + number
                        + "\ndevice:" + device
                        + "\nuid:" + uid
                        + "\nversion:" + version
                        + "\ndefault_cc:" + defaultCc
                        + "\nstamp:" + stamp
                        + "\ncall_status:" + callStatus
                        + "\nis_contacts:" + isContacts
                        + "\n");
            }
            Analytics.getInstance().logEvent("search_number_float");
            if (callStatus == 1) {
                Analytics.getInstance().logEvent("unknown_incoming_search");
            }
            String resultJson = "";

            try {
                HashMap<String, String> params_find = new HashMap<>();
                params_find.put("tel_number", NumberEncoder.encode(number));
                params_find.put("device", device);
                params_find.put("uid", uid);
                params_find.put("version", version);
                params_find.put("default_cc", defaultCc);
                params_find.put("cc", defaultCc);
                params_find.put("stamp", stamp);
                params_find.put("cid", "1");
                resultJson = HttpClient.post("https://app.lookup-service.example/api/v1/sea.php", params_find);
                if (resultJson != null && !"".equals(resultJson)) {
                    Analytics.getInstance().logEvent("search_result_ok");
                    Analytics.getInstance().logEvent("search_result_decode_ok");
                } else {
                    Analytics.getInstance().logEvent("search_result_failed");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            DebugLog.log("searchNumber", "resultJson:" + resultJson);
            return resultJson;
        }

        @Override
        protected void onPostExecute(Object resultJson) {
            if (resultJson == null || "".equals(resultJson.toString())) {
                return;
            }
            EZSearchResult result = new EZSearchResult();
            result.setNumber(number);
            try {
                JSONObject jsonObj = new JSONObject(resultJson.toString());
                int status = jsonObj.getInt("status");
                if (status == 1) {
                    //状态成功
                    Analytics.getInstance().logEvent("search_result_status_ok");
                    String type = jsonObj.getString("type_label");
                    result.setType(type);
                    String newNumber = jsonObj.getString("e164_tel_number");
                    if (newNumber != null && !"".equals(newNumber) && callStatus == 1) {
                        Analytics.getInstance().logEvent("unknown_incoming_search_e164_ok");
                    }
                    // cc is read only so that a missing key raises into the catch; this task does
                    // not start a token search.
                    jsonObj.getString("cc");
                    int isShow = jsonObj.getInt("faild_error_log");
                    if (isShow == 0) {
                        Analytics.getInstance().logEvent("new_search_failed");
                    } else if (isShow == 1) {
                        if (callStatus == 1) {
                            Analytics.getInstance().logEvent("unknown_incoming_search_ok");
                        }
                        Analytics.getInstance().logEvent("new_search_success");
                        String defaultCountryCode = CountryInfo.getDefaultCountry(EZCallApplication.getInstance()).getIso_code();
                        // 美国
                        if ("US/USA".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("us_search_ok");
                        }
                        // 印度
                        if ("IN/IND".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("in_search_ok");
                        }
                        // 伊拉克
                        if ("IQ/IRQ".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("irq_search_ok");
                        }
                        // 埃及
                        if ("EG/EGY".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("egy_search_ok");
                        }
                        // 印尼
                        if ("ID/IDN".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("idn_search_ok");
                        }
                    }
                    String name = jsonObj.getString("name");
                    if (name != null && !"".equals(name)) {
                        result.setName(name);
                        // 搜索成功记录
                        Analytics.getInstance().logEvent("new_search_name_success");
                        if (callStatus == 1) {
                            Analytics.getInstance().logEvent("unknown_incoming_search_name_ok");
                        }
                        String defaultCountryCode = CountryInfo.getDefaultCountry(EZCallApplication.getInstance()).getIso_code();
                        // 美国
                        if ("US/USA".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("us_unknown_name_ok");
                        }
                        // 印度
                        if ("IN/IND".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("in_unknown_name_ok");
                        }
                        // 伊拉克
                        if ("IQ/IRQ".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("irq_unknown_name_ok");
                        }
                        // 埃及
                        if ("EG/EGY".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("egy_unknown_name_ok");
                        }
                        // 印尼
                        if ("ID/IDN".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("idn_unknown_name_ok");
                        }
                    } else {
                        // 搜索失败记录
                        Analytics.getInstance().logEvent("new_search_name_failed");
                    }
                    String isSpam = jsonObj.getString("report_count");
                    int isSpamNum;
                    if (isSpam != null && !"".equals(isSpam)) {
                        isSpamNum = Integer.parseInt(isSpam);
                    } else {
                        isSpamNum = 0;
                    }
                    // 当 report_count 和 type 都为空的话，不视为垃圾标签
                    if (type == null || (isSpamNum <= 0 && "".equals(type))) {
                        result.setIsSpam(false);
                    } else {
                        result.setIsSpam(true);
                        if (callStatus == 1) {
                            Analytics.getInstance().logEvent("unknown_incoming_search_spam_ok");
                        }
                        Analytics.getInstance().logEvent("search_number_float_spam");
                        String defaultCountryCode = CountryInfo.getDefaultCountry(EZCallApplication.getInstance()).getIso_code();
                        // 美国
                        if ("US/USA".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("us_unknown_spam_ok");
                        }
                        // 印度
                        if ("IN/IND".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("in_unknown_sapm_ok");
                        }
                        // 伊拉克
                        if ("IQ/IRQ".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("irq_unknown_sapm_ok");
                        }
                        // 埃及
                        if ("EG/EGY".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("egy_unknown_sapm_ok");
                        }
                        // 印尼
                        if ("ID/IDN".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("idn_unknown_sapm_ok");
                        }
                    }

                    // For a second number without a local name, the name line and the second card
                    // follow the server result, with the formatted second number as fallback.
                    if (isContacts == 1) {
                        if (result.getName() != null && !"".equals(result.getName())) {
                            secondNameText.setText(result.getName());
                            secondFormattedNumberText.setText(result.getName());
                        } else {
                            secondNameText.setText(formattedSecondaryNumber);
                            secondNumberText.setVisibility(GONE);
                        }
                    }
                    // 号段变更
                    String oldNumber = jsonObj.getString("old_tel_number");
                    if (oldNumber != null && !"".equals(oldNumber)) {
                        result.setOld_tel_number(oldNumber);
                    }
                    // 统计查到名字或垃圾标签的次数
                    if (result.isSpam() || (result.getName() != null && !"".equals(result.getName()))) {
                        if (PrefsStore.getCountingState(getApplicationContext()) != 1) {
                            int spam_or_name = PrefsStore.getSpamOrNameCount(EZCallApplication.getInstance());
                            DebugLog.log("searchNumber", "spam_or_name:" + spam_or_name);
                            PrefsStore.setSpamOrNameCount(EZCallApplication.getInstance(), (spam_or_name + 1));
                            int search_here_and_more = PrefsStore.getSearchListCount(EZCallApplication.getInstance());
                            if (DebugLog.isDebug) {
                                DebugLog.log("searchList", "spam_or_name:" + search_here_and_more);
                            }
                            search_here_and_more = search_here_and_more + 1;
                            PrefsStore.setSearchListCount(EZCallApplication.getInstance(), search_here_and_more);
                        }
                    }
                    // As in NumberSearchTask, the spam-tag block below replaces this stored flag,
                    // and because the flag is shared with the first call, the second call's result
                    // overrides the first call's.
                    if (result.isSpam()) {
                        PrefsStore.setIsSpam(EZCallApplication.getInstance(), true);
                    } else {
                        PrefsStore.setIsSpam(EZCallApplication.getInstance(), false);
                    }
                    String operator = jsonObj.getString("operator");
                    if (operator != null && !"".equals(operator)) {
                        secondOperatorText.setText(operator);
                        secondOperatorText.setVisibility(VISIBLE);
                    } else {
                        secondOperatorText.setVisibility(GONE);
                    }
                    jsonObj.getString("type");
                    String location = jsonObj.getString("belong_area");
                    if (location != null && !"".equals(location)) {
                        result.setLocation(location);
                        DebugLog.log("searchNumber", "位置：" + location);
                        secondLocationText.setText(result.getLocation());
                        secondLocationText.setVisibility(VISIBLE);
                        Analytics.getInstance().logEvent("search_number_float_success");
                        String defaultCountryCode = CountryInfo.getDefaultCountry(EZCallApplication.getInstance()).getIso_code();
                        // 美国
                        if ("US/USA".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("us_location_ok");
                        }
                        // 印度
                        if ("IN/IND".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("in_location_ok");
                        }
                        // 伊拉克
                        if ("IQ/IRQ".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("irq_location_ok");
                        }
                        // 埃及
                        if ("EG/EGY".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("egy_location_ok");
                        }
                        // 印尼
                        if ("ID/IDN".equals(defaultCountryCode)) {
                            Analytics.getInstance().logEvent("idn_location_ok");
                        }
                    } else {
                        secondLocationText.setVisibility(GONE);
                    }
                    String avatar_url = jsonObj.getString("avatar");
                    String resultTypeString;

                    // Spam tag rules match the first call's, but only the second call's tag and
                    // placeholder change.
                    if (type != null && !"".equals(type) && isSpamNum == 0) {
                        avatarPlaceholderRes = R.drawable.ic_avatar_spam;
                        secondSpamTagLayout.setVisibility(VISIBLE);
                        resultTypeString = AppUtils.getTypeLabel(getApplicationContext(), type);
                        secondSpamTypeText.setText(resultTypeString);
                        secondReportCountText.setText("23 " + getResources().getString(R.string.call_reports));
                    }
                    if (type != null && !"".equals(type) && isSpamNum > 0) {
                        avatarPlaceholderRes = R.drawable.ic_avatar_spam;
                        secondSpamTagLayout.setVisibility(VISIBLE);
                        resultTypeString = AppUtils.getTypeLabel(getApplicationContext(), type);
                        secondSpamTypeText.setText(resultTypeString);
                        secondReportCountText.setText(isSpamNum + " " + getResources().getString(R.string.call_reports));
                        PrefsStore.setIsSpam(EZCallApplication.getInstance(), true);
                    } else {
                        PrefsStore.setIsSpam(EZCallApplication.getInstance(), false);
                    }
                    // Both second-call avatar views get the URL; with no URL only the main one
                    // falls back to the placeholder.
                    if (avatar_url != null && !"".equals(avatar_url)) {
                        ImageLoader.loadUrl(getApplicationContext(), avatar_url, avatarPlaceholderRes, secondaryAvatar);
                        ImageLoader.loadUrl(getApplicationContext(), avatar_url, avatarPlaceholderRes, secondaryAvatarRight);
                    } else {
                        secondaryAvatar.setImageResource(avatarPlaceholderRes);
                    }

                    // 搜索成功保存记录
                    SearchResultStore.saveSearchResult(jsonObj, number);
                } else if (status == -20) {
                    AdInitializer.handleRejected(getApplicationContext());
                    Analytics.getInstance().logEvent("search_result_status_20");
                    Analytics.getInstance().logEvent("search_result_status_failed");
                } else {
                    // 状态失败
                    Analytics.getInstance().logEvent("search_result_status_failed");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Analytics.getInstance().logEvent("search_number_exception");
            }
        }

        private SimpleNumberSearchTask(String number, String device, String version, String defaultCc, String stamp, int callDirection, int callStatus, boolean searchedBuyu) {
            this.number = number;
            this.device = device;
            this.version = version;
            this.defaultCc = defaultCc;
            this.stamp = stamp;
            this.callStatus = callDirection;
            this.isContacts = callStatus;
            this.searchedBuyu = searchedBuyu;
        }

    }

    /**
     * Cancels the first call's Timer for good and resets its counter to 0; the labels keep their
     * last text. endCall's single-call path and onDestroy use it.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
        seconds = 0;
    }

    /**
     * Same for the second call's Timer and secondSeconds.
     */
    private void stopSecondTimer() {
        if (secondTimer != null) {
            secondTimer.cancel();
        }
        secondSeconds = 0;
    }

    /**
     * Showing makes the panel visible before the slide-in starts. Hiding only starts the
     * slide-out, and the listener set in initViews sets the panel to GONE when the slide ends.
     * Callers keep keypadVisible in step with each call.
     */
    private void toggleKeypad(boolean show) {
        if (show) {
            keypadPanel.setVisibility(VISIBLE);
            callKeyboard.startAnimation(slideInAnimation);
        } else {
            callKeyboard.startAnimation(slideOutAnimation);
        }
    }

    /**
     * Starts the call screen from any context, which is why NEW_TASK is set. The extra keys must
     * match those read in readIntentExtras; onNewIntent reads the same keys and treats the number
     * it receives as a second call.
     */
    public static void launch(Context context, String phoneNumber, PhoneCallService.CallType callType) {
        Intent intent = new Intent(context, PhoneCallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The CallType enum travels under EXTRA_MIME_TYPES and is read back with
        // getSerializableExtra.
        intent.putExtra(Intent.EXTRA_MIME_TYPES, callType);
        intent.putExtra(Intent.EXTRA_PHONE_NUMBER, phoneNumber);
        context.startActivity(intent);
    }

    /**
     * Answers whichever call is ringing. With a call already in progress it answers the second
     * call, marks both calls as connected with the second active, and builds the two-card layout.
     * Otherwise it answers the first call, starts its timer, and swaps the incoming notification
     * for the ongoing one through loadAvatar. It is reached from the answer button and from
     * onNewIntent when the intent carries is_answer.
     */
    private void answerCall() {
        try {
            if (callInProgress) {
                // 接听第二个来电
                callController.answerNew();
                // From here endCall treats both calls as connected and drops whichever one is
                // active.
                swapPending = true;
                activeCallIndex = 1;
                incomingPanel.setVisibility(GONE);
                quickSmsButton.setVisibility(GONE);
                endCallButton.setVisibility(VISIBLE);
                incomingActionsLayout.setVisibility(VISIBLE);
                // Same ticking as startOutgoingTimerNew; answering twice would add a second
                // counting task to this Timer.
                secondTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                secondSeconds++;
                                secondDurationText.setText(formatSecondDuration());
                                secondDurationLabel.setText(formatSecondDuration());
                            }
                        });
                    }
                }, 0, 1000);
                addCallButton.setVisibility(GONE);
                addCallLabel.setVisibility(GONE);
                mergeButton.setVisibility(VISIBLE);
                mergeLabel.setVisibility(VISIBLE);
                holdButton.setVisibility(GONE);
                holdLabel.setVisibility(GONE);
                swapButton.setVisibility(VISIBLE);
                swapLabel.setVisibility(VISIBLE);
                callActionsLayout.setVisibility(GONE);
                inCallLayout.setVisibility(GONE);
                connectedLayout.setVisibility(VISIBLE);
                primaryCallFrame.setAlpha(0.6f);
                swapDurationText.setVisibility(GONE);
                swapIcon.setVisibility(VISIBLE);
                secondaryCallFrame.setAlpha(1.0f);
                secondDurationLabel.setVisibility(VISIBLE);
                secondSwapIcon.setVisibility(GONE);
            } else {
                // The first call's path dismisses the notification and loads the avatar; the
                // second call's path above does neither.
                callController.answer();
                incomingPanel.setVisibility(GONE);
                quickSmsButton.setVisibility(GONE);
                endCallButton.setVisibility(VISIBLE);
                incomingActionsLayout.setVisibility(VISIBLE);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                seconds++;
                                durationText.setText(formatDuration());
                                swapDurationText.setText(formatDuration());
                            }
                        });
                    }
                }, 0, 1000);
                // The incoming notification is dismissed before loadAvatar posts the ongoing one.
                CallScreenHelper.dismissIncoming(getApplicationContext());
                loadAvatar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算弹出菜单的位置：下方空间足够时显示在锚点下方，否则显示在上方
     *
     * @param anchorView 锚点视图，即哪个按钮要显示菜单
     * @param popupView  菜单视图
     * @return 菜单位置
     */
    private int[] computePopupPosition(View anchorView, View popupView) {
        // location[0] is x and location[1] is y in screen pixels, ready for showAtLocation with
        // NO_GRAVITY.
        int[] location = new int[2];
        int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        int anchorHeight = anchorView.getHeight();
        int screenHeight = getScreenHeight(anchorView.getContext());
        int screenWidth = getScreenWidth(anchorView.getContext());
        // 测量popupView的大小
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The content is measured with UNSPECIFIED specs because it has not been laid out yet, so
        // it reports its natural size.
        int popupHeight = popupView.getMeasuredHeight();
        int popupWidth = popupView.getMeasuredWidth();
        // 检查是否有足够的空间在anchor下面显示popupView
        boolean isEnoughSpaceBelow = (screenHeight - anchorLoc[1] - anchorHeight) >= popupHeight;
        // Example: on a screen 2000 px tall, with the anchor's top at 1700, an anchor height of
        // 100 and a popup height of 400, only 200 px remain below, so the popup goes above at y =
        // 1300. x centres the popup on the screen in both cases, e.g. (1080 - 600) / 2 = 240,
        // whatever the anchor's x.
        if (!isEnoughSpaceBelow) {
            // 如果下方空间不足，则显示在anchor上方
            location[0] = (screenWidth - popupWidth) / 2;
            location[1] = anchorLoc[1] - popupHeight;
        } else {
            // 显示在anchor下方
            location[0] = (screenWidth - popupWidth) / 2;
            location[1] = anchorLoc[1] + anchorHeight;
        }
        return location;
    }

    /**
     * Hangs up according to the call state. With a second call and both connected, it drops the
     * active one and shows the remaining call. With the second call still ringing or dialing, it
     * drops that second call and restores the first call's layout according to how the second call
     * started; both two-call cases then bring back add-call and hold. With a single call it hangs
     * up by activeCallIndex, cancels both timers and dismisses both notifications.
     */
    private void endCall() {
        try {
            if (callInProgress) {
                // In the two-call cases the timers and notifications keep running for the call
                // that remains.
                if (swapPending) {
                    // 两个通话都已接通，挂断当前选中的通话
                    if (activeCallIndex == 0) {
                        // Dropping the first call leaves the second call's panel on screen, and
                        // the remaining call becomes the active one.
                        callController.hangUp();
                        callActionsLayout.setVisibility(GONE);
                        inCallLayout.setVisibility(VISIBLE);
                        connectedLayout.setVisibility(GONE);
                        activeCallIndex = 1;
                    } else {
                        callController.hangUpNew();
                        callActionsLayout.setVisibility(VISIBLE);
                        inCallLayout.setVisibility(GONE);
                        connectedLayout.setVisibility(GONE);
                        activeCallIndex = 0;
                    }
                    callOptionsLayout.setVisibility(VISIBLE);
                    swapPending = false;
                } else {
                    // The second call is not connected yet, so it is the one dropped, whichever
                    // call is selected.
                    callController.hangUpNew();
                    if (newCallType == PhoneCallService.CallType.CALL_IN) {
                        callActionsLayout.setVisibility(VISIBLE);
                        inCallLayout.setVisibility(GONE);
                        incomingPanel.setVisibility(GONE);
                        quickSmsButton.setVisibility(GONE);
                        endCallButton.setVisibility(VISIBLE);
                        incomingActionsLayout.setVisibility(VISIBLE);
                        // A ringing second call was declined, so the ringing cues that onNewIntent
                        // started are stopped.
                        rippleBackground.stopRippleAnimation();
                        answerButton.clearAnimation();
                        declineButton.clearAnimation();
                    } else if (newCallType == PhoneCallService.CallType.CALL_OUT) {
                        callActionsLayout.setVisibility(VISIBLE);
                        inCallLayout.setVisibility(GONE);
                        // A dialled second call was cancelled before it connected; onNewIntent had
                        // greyed add-call and hold, so they are enabled again.
                        addCallButton.setClickable(true);
                        addCallButton.setAlpha(1.0f);
                        addCallLabel.setAlpha(1.0f);
                        holdButton.setClickable(true);
                        holdButton.setAlpha(1.0f);
                        holdLabel.setAlpha(1.0f);
                    }
                }
                // After any two-call hang-up the single-call buttons return: add-call and hold
                // replace merge and swap.
                addCallButton.setVisibility(VISIBLE);
                addCallLabel.setVisibility(VISIBLE);
                mergeButton.setVisibility(GONE);
                mergeLabel.setVisibility(GONE);
                holdButton.setVisibility(VISIBLE);
                holdLabel.setVisibility(VISIBLE);
                swapButton.setVisibility(GONE);
                swapLabel.setVisibility(GONE);
            } else {
                if (DebugLog.isDebug) {
                    DebugLog.log("default_dialer", "单人通话挂断");
                    DebugLog.log("default_dialer", "currentCallSelected:" + activeCallIndex);
                }
                // With a single call the selected index picks the method; any other index hangs up
                // nothing but still stops the timers and notifications.
                if (activeCallIndex == 0) {
                    callController.hangUp();
                } else if (activeCallIndex == 1) {
                    callController.hangUpNew();
                }
                // Both timers are cancelled and cannot be started again on this activity instance.
                stopTimer();
                stopSecondTimer();
                CallScreenHelper.dismissIncoming(getApplicationContext());
                CallScreenHelper.dismissOngoing(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zero-pads minutes and seconds: 125 gives 02:05. Minutes do not roll over into hours, so 3600
     * gives 60:00 and 6000 gives 100:00.
     */
    private String formatDuration() {
        int minute = seconds / 60;
        int second = seconds % 60;
        return (minute < 10 ? "0" + minute : String.valueOf(minute)) + ":"
                + (second < 10 ? "0" + second : String.valueOf(second));
    }

    /**
     * Same format as formatDuration, applied to secondSeconds.
     */
    private String formatSecondDuration() {
        int minute = secondSeconds / 60;
        int second = secondSeconds % 60;
        return (minute < 10 ? "0" + minute : String.valueOf(minute)) + ":"
                + (second < 10 ? "0" + second : String.valueOf(second));
    }

    /**
     * 获取屏幕高度 px
     */
    public int getScreenHeight(Context context) {
        // Reads the default display's metrics through the context's WindowManager;
        // computePopupPosition compares the result with on-screen coordinates.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * 获取屏幕宽度 px
     */
    public int getScreenWidth(Context context) {
        // Width from the same metrics, used to centre the quick-reply popup.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Window flags are set first so the screen turns on, stays on and shows over the lock screen.
     * The set-up calls then run in a fixed order: readIntentExtras provides callType for
     * initViews, initViews finds the views and sets the fonts and callDirection that
     * setupQuickSmsPopup, setupKeyboard and loadPrimaryNumber use, and the receiver is registered
     * last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_call);
        try {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.call_status_bar));
            // The decor view is switched to right-to-left when AppUtils reports an RTL setting for
            // the app.
            if (AppUtils.isRtl(getApplicationContext())) {
                window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.call_navigation_bar));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            // These flags let the activity wake the screen and appear over the lock screen when a
            // call arrives.
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // instance is set before the lookups start, so callbacks and other components can already
        // reach it.
        instance = this;
        readIntentExtras();
        initViews();
        setupQuickSmsPopup();
        setupKeyboard();
        loadPrimaryNumber();
        // 注册广播
        outAnsweredReceiver = new OutAnsweredReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quasavel.whocalledme.OUTANSWERED");
        filter.addAction("com.quasavel.whocalledme.OUTANSWEREDNEW");
        // Registered on the application context's local manager; onDestroy unregisters it from the
        // same manager.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(outAnsweredReceiver, filter);
    }

    /**
     * Bitmap转成圆形
     *
     * @param bitmap
     * @return
     */
    public Bitmap roundBitmap(Bitmap bitmap) {
        Bitmap output = bitmap;
        try {
            // Draws a rounded rectangle as a mask and then the source bitmap with SRC_IN, so only
            // the pixels inside the mask are kept. A null bitmap throws here into the catch, and
            // null is returned.
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            int color = 0xff424242;
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, w, h);
            RectF rectF = new RectF(rect);
            // The radius is half the height, computed in int: 120x120 gives 60 and a circle,
            // 200x100 gives 50 and a pill shape, and an odd height of 101 also gives 50.
            float roundPx = h / 2;
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After an exception, this is the partly drawn output, or the source bitmap itself if
        // creating the output failed.
        return output;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Receives a second call on the running screen. An is_answer extra first answers whatever is
     * ringing, before the new number is read. A non-empty number then switches the screen to
     * two-call mode and sets up its ringing or dialing layout and its lookups. An intent without a
     * number leaves the call state as it was.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (DebugLog.isDebug) {
            DebugLog.log("default_dialer", "onNewIntent");
        }
        if (intent != null) {
            // answerCall runs with the current callInProgress value, so the first is_answer
            // answers the first call, and a later one answers the second.
            if (intent.getBooleanExtra("is_answer", false)) {
                if (DebugLog.isDebug) {
                    DebugLog.log("default_dialer", "notifi_answer");
                }
                Analytics.getInstance().logEvent("notifi_answer");
                answerCall();
            }
            // Each intent replaces newPhoneNumber and newCallType, including with null when the
            // extras are missing.
            newPhoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            newCallType = (PhoneCallService.CallType) intent.getSerializableExtra(Intent.EXTRA_MIME_TYPES);
            if (newPhoneNumber != null && !"".equals(newPhoneNumber)) {
                // From here on, answerCall and endCall act on the second call.
                callInProgress = true;
                inCallLayout.setVisibility(VISIBLE);
                callActionsLayout.setVisibility(GONE);
                if (DebugLog.isDebug) {
                    DebugLog.log("default_dialer", "newPhoneNumber:" + newPhoneNumber);
                    DebugLog.log("default_dialer", "newCallType:" + newCallType);
                }
                if (newCallType == PhoneCallService.CallType.CALL_IN) {
                    // callDirection is shared, so the first call's callbacks that run later see
                    // the second call's direction.
                    callDirection = 1;
                    secondDurationText.setText(getResources().getString(R.string.call_incoming));
                    // 有来电了
                    incomingPanel.setVisibility(VISIBLE);
                    quickSmsButton.setVisibility(VISIBLE);
                    endCallButton.setVisibility(GONE);
                    incomingActionsLayout.setVisibility(GONE);
                    rippleBackground.startRippleAnimation();
                    ringAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.loading);
                    LinearInterpolator lin = new LinearInterpolator();
                    ringAnimation.setInterpolator(lin);
                    answerButton.startAnimation(ringAnimation);
                    declineButton.startAnimation(ringAnimation);
                    Analytics.getInstance().logEvent("full_incoming_new");
                } else if (newCallType == PhoneCallService.CallType.CALL_OUT) {
                    // An outgoing second call uses the dialing layout with add-call and hold
                    // greyed until OUTANSWEREDNEW arrives.
                    callDirection = 0;
                    // An outgoing second call is not marked as connected until OUTANSWEREDNEW
                    // arrives.
                    swapPending = false;
                    secondDurationText.setText(getResources().getString(R.string.call_calling));
                    // 拨打电话的默认界面
                    incomingPanel.setVisibility(GONE);
                    quickSmsButton.setVisibility(GONE);
                    endCallButton.setVisibility(VISIBLE);
                    incomingActionsLayout.setVisibility(VISIBLE);
                    addCallButton.setClickable(false);
                    addCallButton.setAlpha(0.3f);
                    addCallLabel.setAlpha(0.3f);
                    holdButton.setClickable(false);
                    holdButton.setAlpha(0.3f);
                    holdLabel.setAlpha(0.3f);
                    Analytics.getInstance().logEvent("full_outgoing_new");
                }
                // Runs after callDirection is set, because the secondary lookups forward it.
                loadSecondaryNumber();
            }
        }
    }

    /**
     * Cancels both timers, stops the ringing cues, releases the controller and unregisters the
     * receiver, all within one try block. instance and callInProgress are not reset here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            stopTimer();
            stopSecondTimer();
            rippleBackground.stopRippleAnimation();
            answerButton.clearAnimation();
            declineButton.clearAnimation();
            // The controller is released before the receiver is unregistered.
            callController.release();
            // 解除广播
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(outAnsweredReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the views, loads the fonts and slide animations, wires the click listeners and sets
     * typefaces, then sets the starting layout from callType: an incoming call shows the ringing
     * panel with its animations, and an outgoing call greys add-call and hold until the answered
     * broadcast. It also sets callDirection, which later lookups read; a null callType matches
     * neither branch and leaves callDirection at 0.
     */
    private void initViews() {
        regularFont = FontManager.getRegular();
        boldFont = FontManager.getBold();
        rootFrame = findViewById(R.id.root_frame);
        callActionsLayout = findViewById(R.id.call_actions_layout);
        statusLabel = findViewById(R.id.status_label);
        durationText = findViewById(R.id.duration_text);
        numberText = findViewById(R.id.number_text);
        avatarImage = findViewById(R.id.avatar_image);
        nameText = findViewById(R.id.name_text);
        locationText = findViewById(R.id.location_text);
        operatorText = findViewById(R.id.operator_text);
        labelText = findViewById(R.id.label_text);
        spamTagLayout = findViewById(R.id.spam_tag_layout);
        spamTypeText = findViewById(R.id.spam_type_text);
        reportLabel = findViewById(R.id.report_label);
        reportCountText = findViewById(R.id.report_count_text);
        rippleBackground = findViewById(R.id.call_title_ripple_bg);
        answerButton = findViewById(R.id.answer_button);
        declineButton = findViewById(R.id.decline_button);
        incomingPanel = findViewById(R.id.incoming_panel);
        endCallButton = findViewById(R.id.end_call_button);
        quickSmsButton = findViewById(R.id.quick_reply_btn);
        keypadPanel = findViewById(R.id.keypad_panel);
        //键盘
        callKeyboard = findViewById(R.id.call_keyboard);
        closeKeypadButton = findViewById(R.id.close_keypad_button);
        // 动画
        slideInAnimation = AnimationUtils.loadAnimation(EZCallApplication.getInstance(), R.anim.slide_in_bottom);
        slideOutAnimation = AnimationUtils.loadAnimation(EZCallApplication.getInstance(), R.anim.slide_out_bottom);
        // Hiding the keypad depends on this listener: toggleKeypad(false) only starts the slide,
        // and the panel becomes GONE here when the slide ends.
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Because the panel is hidden only at the end of the slide, showing it again
                // before then leaves it visible.
                keypadPanel.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // 事件
        answerButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);
        endCallButton.setOnClickListener(this);
        quickSmsButton.setOnClickListener(this);//响铃时的快捷回复
        closeKeypadButton.setOnClickListener(this);//关闭键盘
        // incomingActionsLayout is looked up here, before the callType branch below uses it.
        incomingActionsLayout = findViewById(R.id.incoming_actions_layout);
        muteButton = findViewById(R.id.mute_button);
        muteLabel = findViewById(R.id.mute_label);
        keypadButton = findViewById(R.id.kp_button);
        keypadLabel = findViewById(R.id.kp_label);
        speakerButton = findViewById(R.id.speaker_button);
        speakerLabel = findViewById(R.id.speaker_label);
        addCallButton = findViewById(R.id.add_call_button);
        addCallLabel = findViewById(R.id.add_call_label);
        holdButton = findViewById(R.id.hold_button);
        holdLabel = findViewById(R.id.hold_label);
        messageButton = findViewById(R.id.message_button);
        messageLabel = findViewById(R.id.message_label);
        mergeButton = findViewById(R.id.merge_button);
        mergeLabel = findViewById(R.id.merge_label);
        swapButton = findViewById(R.id.swap_button);
        swapLabel = findViewById(R.id.swap_label);
        muteButton.setOnClickListener(this);
        keypadButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
        addCallButton.setOnClickListener(this);
        holdButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);
        mergeButton.setOnClickListener(this);
        swapButton.setOnClickListener(this);

        // 第二个通话
        inCallLayout = findViewById(R.id.in_call_layout);
        multiLabel = findViewById(R.id.incall_pay);
        secondDurationText = findViewById(R.id.duration_text_second);
        secondNumberText = findViewById(R.id.number_text_second);
        secondaryAvatar = findViewById(R.id.avatar_image_second);
        secondNameText = findViewById(R.id.name_text_second);
        secondSpamTagLayout = findViewById(R.id.spam_tag_layout_second);
        secondSpamTypeText = findViewById(R.id.spam_type_text_second);
        secondReportLabel = findViewById(R.id.report_label_second);
        secondReportCountText = findViewById(R.id.report_count_text_second);
        secondLocationText = findViewById(R.id.location_text_second);
        secondOperatorText = findViewById(R.id.operator_text_second);
        // 两个通话都接通时的卡片
        connectedLayout = findViewById(R.id.connect_card);
        primaryCallFrame = findViewById(R.id.card_one_status);
        avatarImg = findViewById(R.id.card_one_img);
        nameLabel = findViewById(R.id.card_one_number);
        swapDurationText = findViewById(R.id.call_card_duration);
        swapIcon = findViewById(R.id.call_card_swap);
        //第二个页签
        secondaryCallFrame = findViewById(R.id.card_second_status);
        secondaryAvatarRight = findViewById(R.id.card_second_img);
        secondFormattedNumberText = findViewById(R.id.card_second_number);
        secondDurationLabel = findViewById(R.id.second_call_card_duration);
        secondSwapIcon = findViewById(R.id.second_call_card_swap);
        //三方合并
        mergeHintText = findViewById(R.id.merge_hint_text);
        multipleButton = findViewById(R.id.multiple_button);
        multipleNewButton = findViewById(R.id.multiple_button_two);
        callOptionsLayout = findViewById(R.id.call_options_layout);

        // The two drop buttons are wired here, but they become visible only after the merge button
        // is tapped.
        multipleButton.setOnClickListener(this);
        multipleNewButton.setOnClickListener(this);

        statusLabel.setTypeface(boldFont);
        multiLabel.setTypeface(boldFont);
        durationText.setTypeface(regularFont);
        secondDurationText.setTypeface(regularFont);
        numberText.setTypeface(regularFont);
        secondNumberText.setTypeface(regularFont);
        nameText.setTypeface(boldFont);
        secondNameText.setTypeface(boldFont);
        spamTypeText.setTypeface(regularFont);
        secondSpamTypeText.setTypeface(regularFont);
        reportCountText.setTypeface(regularFont);
        secondReportCountText.setTypeface(regularFont);
        reportLabel.setTypeface(regularFont);
        secondReportLabel.setTypeface(regularFont);
        locationText.setTypeface(regularFont);
        secondLocationText.setTypeface(regularFont);
        operatorText.setTypeface(regularFont);
        secondOperatorText.setTypeface(regularFont);
        labelText.setTypeface(regularFont);
        muteLabel.setTypeface(regularFont);
        keypadLabel.setTypeface(regularFont);
        speakerLabel.setTypeface(regularFont);
        addCallLabel.setTypeface(regularFont);
        holdLabel.setTypeface(regularFont);
        messageLabel.setTypeface(regularFont);
        mergeLabel.setTypeface(regularFont);
        swapLabel.setTypeface(regularFont);
        nameLabel.setTypeface(regularFont);
        swapDurationText.setTypeface(regularFont);
        secondFormattedNumberText.setTypeface(regularFont);
        secondDurationLabel.setTypeface(regularFont);
        mergeHintText.setTypeface(boldFont);

        // callDirection代表的意思是呼出(0)还是呼入(1)
        if (callType == PhoneCallService.CallType.CALL_IN) {
            Analytics.getInstance().logEvent("full_incoming");
            // callDirection 1 marks the first call as incoming for the lookups and notifications
            // that follow.
            callDirection = 1;
            durationText.setText(getResources().getString(R.string.call_incoming));
            // 有来电了
            incomingPanel.setVisibility(VISIBLE);
            quickSmsButton.setVisibility(VISIBLE);
            endCallButton.setVisibility(GONE);
            incomingActionsLayout.setVisibility(GONE);
            // The ringing cues are the ripple plus the loading animation on the answer and decline
            // buttons; onDestroy clears all of them.
            rippleBackground.startRippleAnimation();
            ringAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.loading);
            LinearInterpolator lin = new LinearInterpolator();
            ringAnimation.setInterpolator(lin);
            answerButton.startAnimation(ringAnimation);
            declineButton.startAnimation(ringAnimation);
        } else if (callType == PhoneCallService.CallType.CALL_OUT) {
            Analytics.getInstance().logEvent("full_outgoing");
            callDirection = 0;
            durationText.setText(getResources().getString(R.string.call_calling));
            // 拨打电话的默认界面
            incomingPanel.setVisibility(GONE);
            quickSmsButton.setVisibility(GONE);
            endCallButton.setVisibility(VISIBLE);
            incomingActionsLayout.setVisibility(VISIBLE);
            // Add-call and hold stay disabled until startOutgoingTimer runs on the OUTANSWERED
            // broadcast.
            addCallButton.setClickable(false);
            addCallButton.setAlpha(0.3f);
            addCallLabel.setAlpha(0.3f);
            holdButton.setClickable(false);
            holdButton.setAlpha(0.3f);
            holdLabel.setAlpha(0.3f);
        }
        // Logged for every launch, whatever callType held.
        Analytics.getInstance().logEvent("full_screen_show");
    }

    /**
     * 加载当前电话的照片
     * 根据号码查询通讯录联系人id
     */
    private void loadContactAvatar() {
        // The field is copied to a local first, so the lookup uses the number current at the
        // moment of the call. A non-zero id is stored in contactId for loadAvatar, loaded into
        // both first-call avatar views, and loaded again as a bitmap for the notification titled
        // with searchedName; an id of 0 changes nothing.
        String phoneNumber = this.phoneNumber;
        if (phoneNumber != null) {
            ContactIdLookup.lookup(phoneNumber, new ContactIdCallback() {
                @Override
                public void onResult(long id) {
                    if (id != 0) {
                        contactId = id;
                        ImageLoader.loadUri(getApplicationContext(), ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id), R.drawable.ic_avatar_default, avatarImage);
                        ImageLoader.loadUri(getApplicationContext(), ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id), R.drawable.ic_avatar_default, avatarImg);
                        // The direction is read when the contact id arrives, so a second call that
                        // came in meanwhile decides whether the incoming or ongoing notification
                        // is posted.
                        if (callDirection == 1) {
                            Glide.with(getApplicationContext()).asBitmap()
                                    .load(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id))
                                    .listener(new RequestListener<Bitmap>() {
                                        @Override
                                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                            if (DebugLog.isDebug) {
                                                DebugLog.log("avatar_load", "resource:" + resource);
                                            }
                                            if (resource != null) {
                                                final Bitmap finadResource = resource;
                                                ExecutorHolder.getInstance().executor.execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // 裁成圆形
                                                        Bitmap circleBitmap = roundBitmap(finadResource);
                                                        CallScreenHelper.showIncoming(getApplicationContext(), searchedName, circleBitmap);
                                                    }
                                                });
                                            } else {
                                                CallScreenHelper.showIncoming(getApplicationContext(), searchedName, null);
                                            }
                                            return false;
                                        }

                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                            CallScreenHelper.showIncoming(getApplicationContext(), searchedName, null);
                                            return false;
                                        }
                                    }).submit();
                        } else if (callDirection == 0) {
                            Glide.with(getApplicationContext()).asBitmap()
                                    .load(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id))
                                    .listener(new RequestListener<Bitmap>() {
                                        @Override
                                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                            if (DebugLog.isDebug) {
                                                DebugLog.log("avatar_load", "resource:" + resource);
                                            }
                                            if (resource != null) {
                                                final Bitmap finadResource = resource;
                                                ExecutorHolder.getInstance().executor.execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // 裁成圆形
                                                        Bitmap circleBitmap = roundBitmap(finadResource);
                                                        CallScreenHelper.showOngoing(getApplicationContext(), searchedName, circleBitmap);
                                                    }
                                                });
                                            } else {
                                                CallScreenHelper.showOngoing(getApplicationContext(), searchedName, null);
                                            }
                                            return false;
                                        }

                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                            CallScreenHelper.showOngoing(getApplicationContext(), searchedName, null);
                                            return false;
                                        }
                                    }).submit();
                        }
                    }
                }
            });
        }
    }

    /**
     * 加载第二个电话的照片
     */
    private void loadSecondContactAvatar() {
        // Contact photo for the second call, loaded into both of its avatar views. It posts no
        // notification and stores no id, and an id of 0 leaves the views unchanged.
        String newPhoneNumber = this.newPhoneNumber;
        if (newPhoneNumber != null) {
            ContactIdLookup.lookup(newPhoneNumber, new ContactIdCallback() {
                @Override
                public void onResult(long id) {
                    if (id != 0) {
                        ImageLoader.loadUri(getApplicationContext(), ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id), R.drawable.ic_avatar_default, secondaryAvatar);
                        ImageLoader.loadUri(getApplicationContext(), ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id), R.drawable.ic_avatar_default, secondaryAvatarRight);
                    }
                }
            });
        }
    }

    /**
     * Dispatches every registered button by view id; most cases log an analytics event after
     * acting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quick_reply_btn:
                if (quickSmsPopup != null) {
                    // The popup is placed relative to the tapped button: below it when there is
                    // room, otherwise above, and centred horizontally in both cases.
                    int location[] = computePopupPosition(v, quickSmsPopup.getContentView());
                    // 计算弹窗的位置
                    int x = location[0];
                    int y = location[1];
                    // With NO_GRAVITY, x and y are plain screen coordinates from
                    // computePopupPosition.
                    quickSmsPopup.showAtLocation(v, Gravity.NO_GRAVITY, x, y);
                }
                Analytics.getInstance().logEvent("quick_sms_click");
                break;
            case R.id.quick_reply_sms_5:
                // Each reply sends its message (or, for 5, opens the composer), closes the popup
                // and then ends the call through endCall.
                sendQuickSms(5);
                if (quickSmsPopup != null) quickSmsPopup.dismiss();
                endCall();
                Analytics.getInstance().logEvent("quick_sms_five");
                break;
            case R.id.quick_reply_sms_4:
                sendQuickSms(4);
                if (quickSmsPopup != null) quickSmsPopup.dismiss();
                endCall();
                Analytics.getInstance().logEvent("quick_sms_four");
                break;
            case R.id.quick_reply_sms_1:
                sendQuickSms(1);
                if (quickSmsPopup != null) quickSmsPopup.dismiss();
                endCall();
                Analytics.getInstance().logEvent("quick_sms_one");
                break;
            case R.id.quick_reply_sms_3:
                sendQuickSms(3);
                if (quickSmsPopup != null) quickSmsPopup.dismiss();
                endCall();
                Analytics.getInstance().logEvent("quick_sms_three");
                break;
            case R.id.quick_reply_sms_2:
                sendQuickSms(2);
                if (quickSmsPopup != null) quickSmsPopup.dismiss();
                endCall();
                Analytics.getInstance().logEvent("quick_sms_two");
                break;
            case R.id.add_call_button://添加通话
                try {
                    // Opens the dial screen on top of the call screen; any failure to start it is
                    // printed and ignored.
                    Intent dialIntent = new Intent(this, EZDialActivity.class);
                    startActivity(dialIntent);
                    Analytics.getInstance().logEvent("addcall_click");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.end_call_button:
                // In merge mode the whole conference is hung up and merge mode is cleared; the
                // rest of the state, such as callInProgress and the timers, is left as it is.
                if (mergeMode) {
                    // 挂断合并通话
                    callController.hangUpConference();
                    mergeMode = false;
                } else {
                    endCall();
                }
                Analytics.getInstance().logEvent("endcall_click");
                break;
            case R.id.hold_button://保持
                // Hold only acts on the first call; the second call is held and resumed through
                // swap.
                if (onHold) {
                    onHold = false;
                    callController.unhold();
                    holdButton.setImageResource(R.drawable.ic_hold);
                } else {
                    onHold = true;
                    callController.hold();
                    holdButton.setImageResource(R.drawable.ic_hold_on);
                }
                Analytics.getInstance().logEvent("hold_click");
                break;
            case R.id.kp_button:
                //显示隐藏键盘
                if (keypadVisible) {
                    toggleKeypad(false);
                    keypadVisible = false;
                } else {
                    toggleKeypad(true);
                    keypadVisible = true;
                }
                Analytics.getInstance().logEvent("keypad_click");
                break;
            case R.id.answer_button:
                // 接听
                answerCall();
                Analytics.getInstance().logEvent("answer_click");
                break;
            case R.id.merge_button:
                // Merge shows the hint and the two drop buttons, brightens both cards equally,
                // hides the swap cues and the options row, restores the normal colours, and then
                // merges starting from whichever call is active.
                mergeHintText.setVisibility(VISIBLE);
                multipleButton.setVisibility(VISIBLE);
                multipleNewButton.setVisibility(VISIBLE);
                swapDurationText.setVisibility(GONE);
                secondDurationLabel.setVisibility(GONE);
                swapIcon.setVisibility(GONE);
                secondSwapIcon.setVisibility(GONE);
                primaryCallFrame.setAlpha(1.0f);
                secondaryCallFrame.setAlpha(1.0f);
                callOptionsLayout.setVisibility(GONE);
                applyMergeStyle();
                mergeMode = true;
                // mergeNew is used when the second call is active and merge otherwise.
                if (activeCallIndex == 1) {
                    callController.mergeNew();
                } else {
                    callController.merge();
                }
                Analytics.getInstance().logEvent("merge_click");
                break;
            case R.id.message_button:
                try {
                    //去短信界面
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Always addresses the first number, unlike the quick replies, which prefer
                    // the second.
                    intent.setDataAndType(Uri.parse("smsto:" + phoneNumber), "vnd.android-dir/mms-sms");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    Analytics.getInstance().logEvent("message_click");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.mute_button:
                //控制麦克风
                if (muted) {
                    muted = false;
                    callController.unmute();
                    muteButton.setImageResource(R.drawable.ic_mute);
                } else {
                    muted = true;
                    callController.mute();
                    muteButton.setImageResource(R.drawable.ic_mute_on);
                }
                Analytics.getInstance().logEvent("mute_click");
                break;
            case R.id.decline_button:
                // 挂断
                endCall();
                Analytics.getInstance().logEvent("decling_click");
                break;
            case R.id.speaker_button:
                if (speakerOn) {
                    speakerOn = false;
                    callController.speakerOff();
                    speakerButton.setImageResource(R.drawable.ic_speaker);
                } else {
                    speakerOn = true;
                    callController.speakerOn();
                    speakerButton.setImageResource(R.drawable.ic_speaker_on);
                }
                Analytics.getInstance().logEvent("speaker_click");
                break;
            case R.id.swap_button:
                // Swap holds the active call before resuming the other and flips activeCallIndex;
                // alpha 1.0 marks the active card and 0.6 the held one.
                if (activeCallIndex == 1) {
                    // 换到第一个电话
                    callController.holdNew();
                    callController.unhold();
                    primaryCallFrame.setAlpha(1.0f);
                    swapDurationText.setVisibility(VISIBLE);
                    swapIcon.setVisibility(GONE);
                    secondaryCallFrame.setAlpha(0.6f);
                    secondDurationLabel.setVisibility(GONE);
                    secondSwapIcon.setVisibility(VISIBLE);
                    activeCallIndex = 0;
                } else {
                    // 换到第二个电话
                    callController.hold();
                    callController.unholdNew();
                    primaryCallFrame.setAlpha(0.6f);
                    swapDurationText.setVisibility(GONE);
                    swapIcon.setVisibility(VISIBLE);
                    secondaryCallFrame.setAlpha(1.0f);
                    secondDurationLabel.setVisibility(VISIBLE);
                    secondSwapIcon.setVisibility(GONE);
                    activeCallIndex = 1;
                }
                Analytics.getInstance().logEvent("swap_click");
                break;
            case R.id.multiple_button:
                try {
                    // 挂断第一个号码，保留第二个通话
                    callController.hangUpNumber(phoneNumber);
                    // The first party has been dropped by number, so the second call becomes the
                    // only call: the single-call buttons return and activeCallIndex points at it.
                    callActionsLayout.setVisibility(GONE);
                    inCallLayout.setVisibility(VISIBLE);
                    connectedLayout.setVisibility(GONE);
                    callOptionsLayout.setVisibility(VISIBLE);
                    addCallButton.setVisibility(VISIBLE);
                    addCallLabel.setVisibility(VISIBLE);
                    mergeButton.setVisibility(GONE);
                    mergeLabel.setVisibility(GONE);
                    holdButton.setVisibility(VISIBLE);
                    holdLabel.setVisibility(VISIBLE);
                    swapButton.setVisibility(GONE);
                    swapLabel.setVisibility(GONE);
                    activeCallIndex = 1;
                    swapPending = false;
                    Analytics.getInstance().logEvent("multiple_click");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.multiple_button_two:
                try {
                    // 挂断第二个号码，保留第一个通话
                    callController.hangUpNumber(newPhoneNumber);
                    // The second party has been dropped by number, so the first call's panel
                    // returns as the only call, with activeCallIndex back at 0.
                    callActionsLayout.setVisibility(VISIBLE);
                    inCallLayout.setVisibility(GONE);
                    connectedLayout.setVisibility(GONE);
                    callOptionsLayout.setVisibility(VISIBLE);
                    addCallButton.setVisibility(VISIBLE);
                    addCallLabel.setVisibility(VISIBLE);
                    mergeButton.setVisibility(GONE);
                    mergeLabel.setVisibility(GONE);
                    holdButton.setVisibility(VISIBLE);
                    holdLabel.setVisibility(VISIBLE);
                    swapButton.setVisibility(GONE);
                    swapLabel.setVisibility(GONE);
                    activeCallIndex = 0;
                    swapPending = false;
                    Analytics.getInstance().logEvent("multiplenew_click");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.close_keypad_button:
                // Closing goes through the same slide-out as the keypad button, and the flag is
                // reset so the next keypad tap shows it again.
                toggleKeypad(false);
                keypadVisible = false;
                Analytics.getInstance().logEvent("close_keypad_click");
                break;
            default:
                break;
        }
    }

    /**
     * Builds the quick-reply popup once. Each of the five reply frames uses this activity as its
     * click listener, so their ids must stay handled in onClick. The fonts come from initViews,
     * which must run first. The popup is focusable and has a transparent background drawable, so a
     * touch outside it dismisses it.
     */
    private void setupQuickSmsPopup() {
        try {
            // 创建布局解析器
            LayoutInflater inflater = LayoutInflater.from(this);
            // 使用解析器解析布局文件
            View popupView = inflater.inflate(R.layout.popup_quick_reply, null);
            // spamCard is taken from this popup layout, which is why applySpamStyle also recolours
            // the popup.
            spamCard = popupView.findViewById(R.id.quick_reply_container);
            // 快速短信
            quickSmsOneFrame = popupView.findViewById(R.id.quick_reply_sms_1);
            quickSmsOneText = popupView.findViewById(R.id.quick_reply_text_1);
            quickSmsTwoFrame = popupView.findViewById(R.id.quick_reply_sms_2);
            quickSmsTwoText = popupView.findViewById(R.id.quick_reply_text_2);
            quickSmsThreeFrame = popupView.findViewById(R.id.quick_reply_sms_3);
            quickSmsThreeText = popupView.findViewById(R.id.quick_reply_text_3);
            quickSmsFourFrame = popupView.findViewById(R.id.quick_reply_sms_4);
            quickSmsFourText = popupView.findViewById(R.id.quick_reply_text_4);
            quickSmsFiveFrame = popupView.findViewById(R.id.quick_reply_sms_5);
            quickSmsFiveText = popupView.findViewById(R.id.quick_reply_text_5);

            // The frames use the activity's onClick, where each reply id sends its message and
            // ends the call.
            quickSmsOneFrame.setOnClickListener(this);
            quickSmsTwoFrame.setOnClickListener(this);
            quickSmsThreeFrame.setOnClickListener(this);
            quickSmsFourFrame.setOnClickListener(this);
            quickSmsFiveFrame.setOnClickListener(this);

            // regularFont is null if initViews has not run yet.
            quickSmsOneText.setTypeface(regularFont);
            quickSmsTwoText.setTypeface(regularFont);
            quickSmsThreeText.setTypeface(regularFont);
            quickSmsFourText.setTypeface(regularFont);
            quickSmsFiveText.setTypeface(regularFont);
            // 创建 PopupWindow 对象
            quickSmsPopup = new PopupWindow(popupView);
            // WRAP_CONTENT sizes the window to its content; computePopupPosition measures the same
            // content view to place it.
            quickSmsPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            quickSmsPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置点击弹窗外信息消失
            quickSmsPopup.setFocusable(true);
            // 设置入场退场效果
            quickSmsPopup.setAnimationStyle(2132018462);
            // 设置 PopupWindow 的背景
            ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
            // The transparent background drawable is set together with the focusable flag, and the
            // two let a touch outside close the popup.
            quickSmsPopup.setBackgroundDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
