/*
 * Full-screen incoming-call screen that shows the caller's number and a background image or muted
 * looping video from the "data" extra, and lets the user accept or end the call. BaseActivity
 * fixes the order: initView binds the views, registers a local receiver for the end-call action
 * and starts the accept-button shake, then loadIntentData reads the number and the content.
 * searchNumber starts a NumberSearchTask that looks the number up off the main thread and writes
 * name, spam tag, formatted number, avatar and location into the shared view fields, updating
 * Prefs counters and analytics as it goes. Each path that closes the screen pairs finish with a
 * slide-down transition, and the video and receiver are released on finish or destroy.
 */
package com.quasavel.whocalledme.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.anim.ViewAnimation;
import com.quasavel.whocalledme.anim.ViewAnimationBuilder;
import com.quasavel.whocalledme.bean.HomeInfo;
import com.quasavel.whocalledme.bean.PersonaliseContact;
import com.quasavel.whocalledme.data.request.contact.ExtraInfoRequest;
import com.quasavel.whocalledme.data.request.contact.PhoneInfoRequest;
import com.quasavel.whocalledme.data.request.search.SearchRequest;
import com.quasavel.whocalledme.data.request.token.TokenRequest;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.receiver.LocalBroadcastReceiver;
import com.quasavel.whocalledme.util.AppUtil;
import com.quasavel.whocalledme.util.CallAnswerer;
import com.quasavel.whocalledme.util.CallController;
import com.quasavel.whocalledme.util.ContactInfoSaver;
import com.quasavel.whocalledme.util.CountryProvider;
import com.quasavel.whocalledme.util.FontUtil;
import com.quasavel.whocalledme.util.ImageLoadHelper;
import com.quasavel.whocalledme.util.Logger;
import com.quasavel.whocalledme.util.NetworkUtil;
import com.quasavel.whocalledme.util.Prefs;
import com.quasavel.whocalledme.util.ResponseDecoder;
import com.quasavel.whocalledme.util.StatsUtil;
import com.quasavel.whocalledme.util.TokenHelper;
import com.quasavel.whocalledme.util.permission.PermissionChecker;
import com.quasavel.whocalledme.view.video.ScalableVideoView;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * Handles its own button clicks and the end-call broadcast through the Listener interface; the
 * package-private view fields are also written by NumberSearchTask's onPostExecute, which runs on
 * the main thread.
 */
public class CallActivity extends BaseActivity implements View.OnClickListener, LocalBroadcastReceiver.Listener {
    /**
     * Read from the "phone" extra in loadIntentData; when the extra is absent it stays null and
     * loadCallerInfo does nothing.
     */
    String phoneNumber;
    private ImageView photoView;
    ImageView avatarView;
    TextView nameView, numberView, locationView, tagView;
    /**
     * Set to null once stopped and released, so finish and onDestroy each release it at most once;
     * any later use must null-check it.
     */
    ScalableVideoView videoView;
    private ImageView endCallButton, acceptButton;
    /**
     * Registered in initView for the end-call action and unregistered in onDestroy.
     */
    private LocalBroadcastReceiver callReceiver;
    /**
     * Released in onDestroy when non-null; when null, only a debug log is written.
     */
    private CallController controller;

    /**
     * Puts a constant name for the number in numberView when AppUtil returns a non-empty one,
     * otherwise the raw number, then starts the phone-info and extra-info requests, each with a
     * callback that receives this activity.
     */
    private void loadCallerInfo() {
        if (this.phoneNumber != null) {
            String constant_name = AppUtil.getConstantName(this.phoneNumber);
            if (constant_name == null || "".equals(constant_name)) {
                this.numberView.setText(this.phoneNumber);
            } else {
                this.numberView.setText(constant_name);
            }
            PhoneInfoRequest.request(this.phoneNumber, new PhoneInfoCallback(this));
            ExtraInfoRequest.request(this.phoneNumber, new ExtraInfoCallback(this));
        }
    }

    @Override
    public void finish() {
        // Video is stopped and released in any state; clearing the field makes onDestroy
        // skip a second release.
        super.finish();
        if (Logger.DEBUG) {
            Logger.log("tlog", "finish 销毁视频占用");
        }
        if (this.videoView != null) {
            try {
                videoView.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                videoView.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            videoView = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Each button acts on the call first and only then closes the screen. The Umeng event is
        // logged after finish, because finish does not end this method.
        switch (v.getId()) {
            case R.id.end_call_button:
                AppUtil.endCall(this);
                finish();
                // The slide_down animation is applied to this screen as it leaves, while the
                // entering screen uses still.
                overridePendingTransition(R.anim.still, R.anim.slide_down);
                MobclickAgent.onEvent(CallActivity.this, "call_show_endCall");
                break;
            case R.id.accept_call_button:
                CallAnswerer.answerCall(this);
                finish();
                overridePendingTransition(R.anim.still, R.anim.slide_down);
                MobclickAgent.onEvent(CallActivity.this, "call_show_accept");
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Repeats the video teardown from finish for the case where the activity is destroyed
        // without finish having run; after finish, videoView is already null and this part is
        // skipped. The outer try keeps a failure in unregistering or controller release from
        // escaping onDestroy.
        super.onDestroy();
        try {
            if (null != videoView) {
                try {
                    videoView.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    videoView.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                videoView = null;
            }
            if (callReceiver != null) {
                // Pairs with the registration in initView; without it the receiver would stay
                // registered after the activity is gone.
                LocalBroadcastManager.getInstance(this).unregisterReceiver(this.callReceiver);
            }
            if (null == controller) {
                if (Logger.DEBUG) {
                    Logger.log("tlog", "来电activity onDestroy");
                }
            } else {
                controller.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns here without reaching the superclass, so Activity's default back handling
        // is not started from this method; every other key goes through super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 这里重写返回键
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void loadIntentData() {
        super.loadIntentData();
        Intent activityIntent = getIntent();
        phoneNumber = activityIntent.getStringExtra("phone");
        if (PermissionChecker.hasPermissions(this)) {
            loadCallerInfo();
        }

        try {
            // A missing "data" extra closes the screen. An extra that is not a HomeInfo throws
            // ClassCastException on the cast, and the catch closes the screen the same way.
            Object serializableExtra = activityIntent.getSerializableExtra("data");
            if (serializableExtra != null) {
                showContent((HomeInfo) serializableExtra);
            } else {
                finish();
                overridePendingTransition(R.anim.still, R.anim.slide_down);
            }
        } catch (final Exception e) {
            e.printStackTrace();
            finish();
            overridePendingTransition(R.anim.still, R.anim.slide_down);
        }
        // Counted on every launch, including launches that closed at once for missing or bad data.
        MobclickAgent.onEvent(this, "call_show_all_count");
    }


    @Override
    protected void initView() {
        // Hides the status bar for the call screen; applied before the layout is set.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.call);
        if (Logger.DEBUG) {
            Logger.log("tlog", "来电activity");
        }
        photoView = findViewById(R.id.image);
        videoView = findViewById(R.id.scalableVideoView);
        avatarView = findViewById(R.id.avatar);
        nameView = findViewById(R.id.name);
        numberView = findViewById(R.id.number);
        locationView = findViewById(R.id.location);
        tagView = findViewById(R.id.tag);
        endCallButton = findViewById(R.id.end_call_button);
        acceptButton = findViewById(R.id.accept_call_button);
        SurfaceView surfaceView = findViewById(R.id.surfview);
        Typeface myFace = FontUtil.getTypeface();
        nameView.setTypeface(myFace);
        numberView.setTypeface(myFace);
        locationView.setTypeface(myFace);
        tagView.setTypeface(myFace);
        endCallButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        // The receiver gets this activity as its Listener, and onEndCall is that Listener method.
        this.callReceiver = new LocalBroadcastReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(callReceiver, new IntentFilter(
                "com.quasavel.whocalledme.END_CALL_ACTION"));
        // Endless shake animation on the accept button
        ViewAnimationBuilder animationBuilder = ViewAnimation.animate(this.acceptButton);
        animationBuilder.init();
        // Keyframes 5, -5, 5 swing the button one way, the other way and back within each 400 ms
        // cycle.
        animationBuilder.rotation(5F, -5F, 5F);
        ViewAnimation animation = animationBuilder.build();
        animation.setDuration(400L);
        animation.setRepeatCount(-1);
        animation.start();
    }

    /**
     * Accepts a HomeInfo or a PersonaliseContact and ignores anything else. Video is muted and
     * looped, and prepare gets a listener that holds this activity; an exception from the data
     * source or prepare is printed and the video is left unplayed.
     */
    private void playMedia(Object obj) {
        if (obj instanceof HomeInfo) {
            HomeInfo homeInfo = (HomeInfo) obj;
            try {
                String path = homeInfo.getPath();
                // A HomeInfo path is played only if AppUtil.isValidPath accepts it, but the error
                // listener is attached whether or not it does.
                if (AppUtil.isValidPath(path)) {
                    videoView.setDataSource(this, Uri.parse(path));
                    videoView.setVolume(0F, 0F);
                    videoView.setLooping(true);
                    videoView.prepare(new VideoPreparedListener(this));
                }
                videoView.setOnErrorListener(new VideoErrorListener(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (obj instanceof PersonaliseContact) {
                PersonaliseContact personaliseContact = (PersonaliseContact) obj;
                try {
                    videoView.setDataSource(this, Uri.parse(personaliseContact.getPath()));
                    videoView.setVolume(0F, 0F);
                    videoView.setLooping(true);
                    videoView.prepare(new PersonalVideoListener(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Type 2 shows the path as a still image, type 3 plays it as video, and any other type closes
     * the screen. A null HomeInfo does nothing, and a null photo or video view skips that type
     * without closing.
     */
    private void showContent(HomeInfo homeInfo) {
        if (homeInfo != null) {
            if (homeInfo.getType() == 2) {
                if (photoView != null) {
                    showImage(homeInfo);
                    photoView.setVisibility(View.VISIBLE);
                }
            } else {
                if (homeInfo.getType() == 3) {
                    if (videoView != null) {
                        playMedia(homeInfo);
                        try {
                            videoView.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    finish();
                    overridePendingTransition(R.anim.still, R.anim.slide_down);
                }
            }
        }
    }

    /**
     * Loads the path of a HomeInfo or PersonaliseContact into photoView through ImageLoadHelper;
     * other objects are ignored.
     */
    private void showImage(final Object obj) {
        if (obj instanceof HomeInfo) {
            ImageLoadHelper.loadImage(this, ((HomeInfo) obj).getPath(), photoView);
        } else if (obj instanceof PersonaliseContact) {
            ImageLoadHelper.loadImage(this, ((PersonaliseContact) obj).getPath(), photoView);
        }
    }

    /**
     * Logs connected or not-connected analytics, overall and for five ISO code pairs, and only
     * when connected sends a SearchRequest. The raw number goes to the request while the stripped
     * number goes to its callback; any exception is printed and swallowed.
     */
    private void reportConnectivity(Context context, String num) {
        try {
            CountryProvider countryProvider = CountryProvider.getInstance();
            // The singleton's countryInfo is filled from this context only while it is still null.
            if ((countryProvider.countryInfo == null)) {
                countryProvider.countryInfo = CountryProvider.getCountryInfo(context);
            }
            // Removes spaces, dashes, '*' and '#'; for example "12 34-5*#" becomes "12345".
            String cleanNumber = num.replace(" ", "").replace("-", "").replace("*", "").replace("#", "");
            if (NetworkUtil.isConnected(context)) {
                Logger.log("TestNet", "判断为有网");
                MobclickAgent.onEvent(context, "is_connected");
                MobclickAgent.onEvent(context, "unknow_is_connected");
                MobclickAgent.onEvent(context, "unknow_incoming_is_connected");
                com.quasavel.whocalledme.util.StatsUtil.logConnected(StatsUtil.getInstance());
                // The ISO string is read again from the application instance, not from the
                // singleton filled above. Only an exact match such as "US/USA" picks a per-country
                // event, and an unlisted country logs none.
                String isoCodes = CountryProvider.getCountryInfo(EZCallApplication.getInstance()).getIsoCodes();
                if ("US/USA".equals(isoCodes)) {
                    MobclickAgent.onEvent(context, "us_is_connected");
                }
                if ("IN/IND".equals(isoCodes)) {
                    MobclickAgent.onEvent(context, "in_is_connected");
                }
                if ("IQ/IRQ".equals(isoCodes)) {
                    MobclickAgent.onEvent(context, "irq_is_connected");
                }
                if ("EG/EGY".equals(isoCodes)) {
                    MobclickAgent.onEvent(context, "egy_is_connected");
                }
                if ("ID/IDN".equals(isoCodes)) {
                    MobclickAgent.onEvent(context, "idn_is_connected");
                }
                // The stripped number is handed to SearchCallback together with this activity and
                // context.
                SearchRequest.send(num, new SearchCallback(this, context, cleanNumber));
            } else {
                MobclickAgent.onEvent(context, "is_not_connected");
                MobclickAgent.onEvent(context, "unknow_not_connected");
                MobclickAgent.onEvent(context, "unknow_incoming_not_connected");
                String isoCodes = CountryProvider.getCountryInfo(EZCallApplication.getInstance()).getIsoCodes();
                if ("US/USA".equals(isoCodes)) {
                    MobclickAgent.onEvent(context, "us_not_connected");
                }
                if ("IN/IND".equals(isoCodes)) {
                    MobclickAgent.onEvent(context, "in_not_connected");
                }
                if ("IQ/IRQ".equals(isoCodes)) {
                    MobclickAgent.onEvent(context, "irq_not_connected");
                }
                if ("EG/EGY".equals(isoCodes)) {
                    MobclickAgent.onEvent(context, "egy_not_connected");
                }
                if ("ID/IDN".equals(isoCodes)) {
                    MobclickAgent.onEvent(context, "idn_not_connected");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the uid, version name, default country code and a per-number stamp, and logs a
     * Umeng event for each value, number included, that is null or empty. NumberSearchTask starts
     * only when all five are non-empty, and refresh becomes its skipResult flag.
     */
    private void searchNumber(Context context, String number, boolean refresh) {
        try {
            String uid = AppUtil.getUid(EZCallApplication.getInstance());
            String version = AppUtil.getVersionName(EZCallApplication.getInstance());
            String defaultCcode = CountryProvider.getCountryInfo(EZCallApplication.getInstance()).getDefaultCc();
            String stamp = AppUtil.getStamp(EZCallApplication.getInstance(), number);
            if (stamp == null || "".equals(stamp)) {
                MobclickAgent.onEvent(context, "search_stamp_null");
            }
            if (uid == null || "".equals(uid)) {
                MobclickAgent.onEvent(context, "search_uid_null");
            }
            if (version == null || "".equals(version)) {
                MobclickAgent.onEvent(context, "search_version_null");
            }
            if (number == null || "".equals(number)) {
                MobclickAgent.onEvent(context, "search_number_null");
            }
            if (defaultCcode == null || "".equals(defaultCcode)) {
                MobclickAgent.onEvent(context, "search_defaut_cc_null");
            }

            if (number == null || "".equals(number) ||
                    uid == null || "".equals(uid) ||
                    version == null || "".equals(version) ||
                    defaultCcode == null || "".equals(defaultCcode) ||
                    stamp == null || "".equals(stamp)) {
                MobclickAgent.onEvent(context, "search_param_null");

            } else {
                MobclickAgent.onEvent(context, "search_param_not_null");
                NumberSearchTask numberSearchTask = new NumberSearchTask(
                        context,
                        number,
                        "android",
                        uid,
                        version,
                        defaultCcode,
                        stamp,
                        refresh
                );
                // THREAD_POOL_EXECUTOR lets the lookup run in parallel with other AsyncTasks
                // instead of queueing behind them on the default serial executor.
                numberSearchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * cc is the country code the search returned, and failedErrorLog the search's failure flag.
     */
    private void requestSearchToken(Context context, String searchedNumber, String cc, String e164Number, int failedErrorLog) {
        // Runs only when the stored token time is strictly before now, the flag is 0 and
        // e164Number is non-empty; a token time equal to now or later skips everything. Once past
        // this check, the request is sent even at the token maximum, and only the counter
        // increment is skipped there.
        if (System.currentTimeMillis() - Prefs.getTokenTime(context) > 0 && failedErrorLog == 0 && e164Number != null && !"".equals(e164Number)) {
            if (Prefs.isTokenMax(context)) {
                MobclickAgent.onEvent(context, "search_buyu_token_max");
                FlurryAgent.logEvent("search_buyu_token_max");
            } else {
                TokenHelper.addTokenCount(context);
            }
            TokenRequest.send(context, cc, e164Number, new TokenCallback(this, context, searchedNumber));
        }
    }

    @Override
    public void onEndCall(Intent intent) {
        finish();
        overridePendingTransition(R.anim.still, R.anim.slide_down);
    }

    /**
     * Raw AsyncTask: doInBackground sends the search and decodes the reply on a worker thread, and
     * onPostExecute parses the JSON on the main thread, where it writes the outer activity's
     * views. Prefs and analytics use the context passed in.
     */
    private class NumberSearchTask extends AsyncTask {
        String number;
        Context context;
        String device;
        String uid;
        String version;
        String defaultCc;
        String stamp;
        /**
         * Comes from searchNumber's refresh argument; when true the follow-up token request is
         * skipped, but the result is still shown and saved.
         */
        boolean skipResult;

        private NumberSearchTask(Context context, String number, String device,
                                 String uid, String version, String defaultCcode,
                                 String stamp, boolean skipResult) {
            this.number = number;
            this.device = device;
            this.uid = uid;
            this.version = version;
            this.defaultCc = defaultCcode;
            this.stamp = stamp;
            this.skipResult = skipResult;
            this.context = context;
        }

        @Override
        protected String doInBackground(Object[] objects) {
            // Returned as "" when the request throws or the reply is empty, and as null when
            // decoding yields null; onPostExecute ignores both.
            String resultJson = "";
            Logger.log("searchNumber", "所有参数：" + "number:" + number + "\n" + "device:" + device + "\n" + "uid:" + uid + "\n" + "version:" + version +
                    "\n" + "default_cc:" + defaultCc + "\n" + "stamp:" + stamp + "\n");
            MobclickAgent.onEvent(context, "search_number_float");
            MobclickAgent.onEvent(context, "unknown_incoming_search");
            FlurryAgent.logEvent("unknown_incoming_search");
            try {
                // Returns the reply synchronously, which is why this call sits in doInBackground
                // rather than on the main thread.
                String encodeStr = CountryProvider.requestSearch(number,
                        device, uid, version, defaultCc,
                        defaultCc, stamp, "1");
                // An empty reply is logged as a failed search and leaves resultJson as "".
                if (encodeStr == null || "".equals(encodeStr)) {
                    MobclickAgent.onEvent(context, "search_result_failed");
                } else {
                    MobclickAgent.onEvent(context, "search_result_ok");
                    String decodeStr = ResponseDecoder.decode(encodeStr);
                    if (decodeStr == null || "".equals(decodeStr)) {
                        MobclickAgent.onEvent(context, "search_result_decode_failed");
                    } else {
                        MobclickAgent.onEvent(context, "search_result_decode_ok");
                    }
                    resultJson = decodeStr;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.log("searchNumber", "resultJson:" + resultJson);
            return resultJson;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Only status 1 counts as a hit. getString and getInt throw when a key is missing, so
            // a reply lacking any field read here stops at that point, leaves the later views
            // unchanged and logs search_number_exception.
            if (result != null && !"".equals(result.toString())) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    int stats = jsonObject.getInt("status");
                    if (stats == 1) {
                        MobclickAgent.onEvent(context, "search_result_status_ok");

                        String typeLabel = jsonObject.getString("type_label");
                        String e164Number = jsonObject.getString("e164_tel_number");
                        if (e164Number != null && !"".equals(e164Number)) {
                            MobclickAgent.onEvent(context, "unknown_incoming_search_e164_ok");
                            FlurryAgent.logEvent("unknown_incoming_search_e164_ok");
                        }
                        String cc = jsonObject.getString("cc");
                        // A value of 0 logs new_search_failed and 1 logs the success events; any
                        // other value logs neither.
                        int faildErrorLog = jsonObject.getInt("faild_error_log");
                        // The token request runs before the flag checks below and is skipped for
                        // refresh searches.
                        if (!skipResult) {
                            requestSearchToken(context, number, cc, e164Number, faildErrorLog);
                        }
                        if (faildErrorLog == 0) {
                            MobclickAgent.onEvent(context, "new_search_failed");
                        } else if (faildErrorLog == 1) {
                            MobclickAgent.onEvent(context, "unknown_incoming_search_ok");
                            FlurryAgent.logEvent("unknown_incoming_search_ok");
                            MobclickAgent.onEvent(context, "new_search_success");
                            StatsUtil.logSearchOk(StatsUtil.getInstance());
                            String isoCodes = CountryProvider.getCountryInfo(EZCallApplication.getInstance()).getIsoCodes();
                            if ("US/USA".equals(isoCodes)) {
                                MobclickAgent.onEvent(context, "us_search_ok");
                            }
                            if ("IN/IND".equals(isoCodes)) {
                                MobclickAgent.onEvent(context, "in_search_ok");
                            }
                            if ("IQ/IRQ".equals(isoCodes)) {
                                MobclickAgent.onEvent(context, "irq_search_ok");
                            }
                            if ("EG/EGY".equals(isoCodes)) {
                                MobclickAgent.onEvent(context, "egy_search_ok");
                            }
                            if ("ID/IDN".equals(isoCodes)) {
                                MobclickAgent.onEvent(context, "idn_search_ok");
                            }
                        }

                        // An empty name leaves nameView as it was; a non-empty one replaces it.
                        String name = jsonObject.getString("name");
                        if (name == null || "".equals(name)) {
                            MobclickAgent.onEvent(context, "new_search_name_failed");
                        } else {
                            nameView.setText(name);
                            MobclickAgent.onEvent(context, "new_search_name_success");
                            MobclickAgent.onEvent(context, "unknown_incoming_search_name_ok");
                            FlurryAgent.logEvent("unknown_incoming_search_name_ok");
                            StatsUtil.logNameOk(StatsUtil.getInstance());
                            String isoCodes = CountryProvider.getCountryInfo(EZCallApplication.getInstance()).getIsoCodes();
                            if ("US/USA".equals(isoCodes)) {
                                MobclickAgent.onEvent(context, "us_unknown_name_ok");
                            }
                            if ("IN/IND".equals(isoCodes)) {
                                MobclickAgent.onEvent(context, "in_unknown_name_ok");
                            }
                            if ("IQ/IRQ".equals(isoCodes)) {
                                MobclickAgent.onEvent(context, "irq_unknown_name_ok");
                            }
                            if ("EG/EGY".equals(isoCodes)) {
                                MobclickAgent.onEvent(context, "egy_unknown_name_ok");
                            }
                            if ("ID/IDN".equals(isoCodes)) {
                                MobclickAgent.onEvent(context, "idn_unknown_name_ok");
                            }
                        }

                        String reportCount = jsonObject.getString("report_count");
                        // report_count arrives as a string: "" counts as 0 and "7" as 7, while a
                        // non-numeric value throws and ends processing through the catch below.
                        int count = (!"".equals(reportCount) ? Integer.parseInt(reportCount) : 0);
                        // With a type label present, count 0 shows the generic spam tag and count
                        // 7 shows "7 " followed by the report-count tip; both set the spam avatar.
                        // A positive count with no label leaves the tag and avatar unchanged.
                        if (typeLabel != null && !"".equals(typeLabel) && count == 0) {
                            avatarView.setImageResource(R.drawable.default_spam);
                            tagView.setText(context.getResources().getString(R.string.number_search_spam));
                        }
                        if (typeLabel != null && !"".equals(typeLabel) && count > 0) {
                            avatarView.setImageResource(R.drawable.default_spam);
                            tagView.setText(count + " " + context.getResources().getString(R.string.number_report_count_tip));
                        }

                        // Marks spam and result found when a label is present or the count is
                        // positive, so label "" with count 3 still counts. Otherwise both flags
                        // are reset to false, so each lookup overwrites the flags of the one
                        // before.
                        if (typeLabel != null && (count > 0 || !"".equals(typeLabel))) {
                            Prefs.setSpamFound(context, true);
                            Prefs.setResultFound(context, true);
                            // A count flag of 1 freezes both counters; any other value adds one to
                            // each, e.g. 4 becomes 5.
                            if (Prefs.getCountFlag(context) != 1) {
                                int x = Prefs.getSpamOrNameCount(context);
                                Logger.log("searchNumber", "spam_or_name:" + x);
                                Prefs.setSpamOrNameCount(context, x + 1);
                                int y = Prefs.getSearchListCount(context);
                                if (Logger.DEBUG) {
                                    Logger.log("searchList", "spam_or_name:" + y);
                                }
                                Prefs.setSearchListCount(context, y + 1);
                            }
                            MobclickAgent.onEvent(context, "unknown_incoming_search_spam_ok");
                            FlurryAgent.logEvent("unknown_incoming_search_spam_ok");
                            MobclickAgent.onEvent(context, "search_number_float_spam");
                            StatsUtil.logSpamOk(StatsUtil.getInstance());
                            // This branch reads the ISO codes from the task's context, while the
                            // other branches use the application instance.
                            String isoCodes = CountryProvider.getCountryInfo(context).getIsoCodes();
                            if ("US/USA".equals(isoCodes)) {
                                MobclickAgent.onEvent(context, "us_unknown_spam_ok");
                            }
                            if ("IN/IND".equals(isoCodes)) {
                                MobclickAgent.onEvent(context, "in_unknown_sapm_ok");
                            }
                            if ("IQ/IRQ".equals(isoCodes)) {
                                MobclickAgent.onEvent(context, "irq_unknown_sapm_ok");
                            }
                            if ("EG/EGY".equals(isoCodes)) {
                                MobclickAgent.onEvent(context, "egy_unknown_sapm_ok");
                            }
                            if ("ID/IDN".equals(isoCodes)) {
                                MobclickAgent.onEvent(context, "idn_unknown_sapm_ok");
                            }
                        } else {
                            Prefs.setResultFound(context, false);
                            Prefs.setSpamFound(context, false);
                        }
                        // The formatted number, avatar URL and location each replace view content
                        // only when non-empty, so the number set by loadCallerInfo stays if the
                        // reply has none.
                        String formatNumber = jsonObject.getString("format_tel_number");
                        if (formatNumber != null && !"".equals(formatNumber)) {
                            numberView.setText(formatNumber);
                        }
                        String avatarUrl = jsonObject.getString("avatar");
                        if (avatarUrl != null && !"".equals(avatarUrl)) {
                            // Universal Image Loader loads the URL into avatarView, which can
                            // replace the spam avatar set above.
                            ImageLoader.getInstance().displayImage(avatarUrl, avatarView, AppUtil.getImageOptions());
                        }

                        String belongArea = jsonObject.getString("belong_area");
                        if (belongArea != null && !"".equals(belongArea)) {
                            locationView.setText(belongArea);
                            Logger.log("searchNumber", "位置：" + belongArea);
                            MobclickAgent.onEvent(context, "search_number_float_success");
                            StatsUtil.logLocationOk(StatsUtil.getInstance());
                            String isoCodes = CountryProvider.getCountryInfo(EZCallApplication.getInstance()).getIsoCodes();
                            if ("US/USA".equals(isoCodes)) {
                                MobclickAgent.onEvent(context, "us_location_ok");
                            }
                            if ("IN/IND".equals(isoCodes)) {
                                MobclickAgent.onEvent(context, "in_location_ok");
                            }
                            if ("IQ/IRQ".equals(isoCodes)) {
                                MobclickAgent.onEvent(context, "irq_location_ok");
                            }
                            if ("EG/EGY".equals(isoCodes)) {
                                MobclickAgent.onEvent(context, "egy_location_ok");
                            }
                            if ("ID/IDN".equals(isoCodes)) {
                                MobclickAgent.onEvent(context, "idn_location_ok");
                            }
                        }

                        // Saved only for status 1 and after all view updates, so an exception
                        // earlier in this block skips the save.
                        ContactInfoSaver.save(jsonObject, number);
                    } else {
                        // A status of -20 goes to TokenExpiredHandler first, so both its own event
                        // and the general failure event are logged.
                        if (stats == -20) {
                            com.quasavel.whocalledme.util.TokenExpiredHandler.handle(context);
                            MobclickAgent.onEvent(context, "search_result_status_20");
                        }
                        MobclickAgent.onEvent(context, "search_result_status_failed");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.onEvent(context, "search_number_exception");
                }
            }
        }
    }
}
