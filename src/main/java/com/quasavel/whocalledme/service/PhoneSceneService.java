/*
 * Handles one phone-call event per start command. onStartCommand reads a scene code and a number
 * from the intent, and handleCallState sends scenes 1 to 6 to their handlers: ringing, outgoing
 * dial, answered, missed, hangup after answering, and outgoing hangup. Blacklist and contact
 * checks run on the shared executor and post messages 120, 121 and 122 back to CallResultHandler,
 * which finishes the work on the main thread. Call timing is shared across events through
 * QuasaVelPrefs. Ringing stores the incoming time, a stranger's answer stores the answer time, and
 * the missed and hangup paths read both to compute the durations that reportCall uploads.
 */
package com.quasavel.whocalledme.service;

import app.lookup.CallLogChecker;
import app.lookup.CallTypeCallback;
import app.lookup.CallerDisplayLoader;
import app.lookup.NameAndFlagCallback;
import app.lookup.NameLookup;
import app.lookup.StringCallback;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.recommend.RecommendActivity;
import com.quasavel.whocalledme.util.AdConfig;
import com.quasavel.whocalledme.util.AnalyticsManager;
import com.quasavel.whocalledme.util.AppLog;
import com.quasavel.whocalledme.util.AppUtils;
import com.quasavel.whocalledme.util.BlockRecordStore;
import com.quasavel.whocalledme.util.QuasaVelPrefs;
import com.quasavel.whocalledme.util.DailyCounter;
import com.quasavel.whocalledme.util.EventStats;
import com.quasavel.whocalledme.util.ExecutorSingleton;
import com.quasavel.whocalledme.util.LogTags;
import com.quasavel.whocalledme.util.MissedCallHelper;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import app.callerid.FloatCallerView;
import app.callerid.FloatWindowBase;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.app.NotificationCompat;

import blocking.BlockApi;

import report.CallRecordCallback;
import report.CallRecordCollector;

import blocklist.BlockListSyncer;
import blocklist.BlockListUploader;
import upload.KeepAliveHelper;
import blocklist.UploadCallback;

// PhoneSceneService 来电响铃与挂断场景分发
public class PhoneSceneService extends Service {
    /**
     * Scene code from the "telephonering_sence" extra, where 0 means no event. handleCallState
     * resets it to 0 as soon as dispatching starts.
     */
    private int scene;
    /**
     * Overwritten on every start command. handleAnsweredHangup and handleMissedCall read this
     * field for their asynchronous lookups.
     */
    private String number;

    /**
     * Created while the service is built on the main thread, so the no-argument Handler binds to
     * the main Looper and every executor result is handled there.
     */
    private Handler handler = new CallResultHandler(this);

    // 未接来电的响铃时长
    private long callDuration = 0;

    /**
     * Finishes the executor checks on the main thread. It holds the service only weakly, so a
     * message that arrives after the service has been collected is dropped at the null check.
     */
    private static class CallResultHandler extends Handler{
        WeakReference<PhoneSceneService> serviceRef;

        CallResultHandler(PhoneSceneService service){
            if(serviceRef == null) {
                serviceRef = new WeakReference<>(service);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PhoneSceneService service = serviceRef.get();
            if(service == null) return;
            switch (msg.what){
                // Answer result from handleIncomingAnswered. For a number not in contacts, the
                // answer time is stored so the later scene 5 hangup can compute the talk duration.
                // The spam-answer statistic is recorded whenever isSpamBlacklist is true.
                case 122:
                    Bundle bundle = msg.getData();
                    boolean contactExist = bundle.getBoolean("get_contact_exist2");
                    if (!contactExist) {
                        QuasaVelPrefs.setAnswerTimeBlacklist(EZCallApplication.getInstance(), System.currentTimeMillis());
                        EventStats.recordIncomingUnknownAnswer(service.getApplicationContext());
                    }
                    if (QuasaVelPrefs.isSpamBlacklist(service.getApplicationContext())) {
                        EventStats.recordSpamAnswered(service.getApplicationContext());
                    }
                    // For a scene 3 call with a visible number, this message is the only place the
                    // service stops.
                    service.stopSelf();
                    break;
                // Result of the ringing blacklist check. A call is blocked when blocking is
                // enabled and the number is listed, or it is a stranger with that switch on. It is not blocked if it was already answered,
                // because scene 3 sets callAnswered first. In every branch the service stops.
                case 120:
                    Bundle bundle120 = msg.getData();
                    String num120 = bundle120.getString("num");
                    boolean isNumInBlcakList = bundle120.getBoolean("isInBlackList");
                    boolean isblock = bundle120.getBoolean("isblock");
                    if ((isblock && isNumInBlcakList) || bundle120.getBoolean("isStranger")) {
                        if (!AppUtils.callAnswered) {
                            AppUtils.blockCall(service.getApplicationContext());
                            // The log entry carries the number, an empty second field and the
                            // "myblock" tag, the same shape as the hidden-number entry in
                            // handleRingingHangup.
                            new BlockRecordStore(service.getApplicationContext()).addBlockLog(num120, "", "myblock");
                            AnalyticsManager.getInstance().logEvent("block_list");
                        }
                        service.stopSelf();
                    } else {
                        // A call that is not blocked gets the caller popup only when
                        // isShowXuanFuBlacklist is on, and always with call type 1.
                        service.showPopupIfEnabled(service.getApplicationContext(), num120);
                        service.stopSelf();
                    }
                    break;
                // Missed-call result from handleMissedCall. Unlike 120 and 122, this message does
                // not call stopSelf, because handleMissedCall has already asked the service to
                // stop.
                case 121:
                    final Bundle b = msg.getData();
                    String num = b.getString("num");
                    boolean contactExist121 = b.getBoolean("get_contact_exist");
                    if (!contactExist121) {
                        // Ringing time in whole seconds since the stored incoming time, or "0"
                        // when none was stored. For example, incoming at 1,000,000 ms and now
                        // 1,025,500 ms gives 25500 / 1000 = "25".
                        final String duration = QuasaVelPrefs.getIncomingTime(service.getApplicationContext()) == 0
                                ? "0"
                                : String.valueOf((System.currentTimeMillis() - QuasaVelPrefs.getIncomingTime(service.getApplicationContext())) / 1000);
                        // reportCall receives "0" from this missed path and "1" from the
                        // answered-hangup path.
                        service.reportCall(service.getApplicationContext(),  num, "0", duration);
                        EventStats.recordIncomingUnknownMissed(service.getApplicationContext());
                    }
                    break;
            }
        }
    }

    /**
     * Resolves location, name and a spam flag for the number asynchronously, then posts a
     * missed-call notification. A null or empty number posts nothing, and any exception is printed
     * and swallowed so the missed-call flow carries on.
     */
    private void showMissedCallNotification(final Context context, final String num,final String token) {
        try {
            if (num == null || num.equals("")) {
                return;
            }
            CallerDisplayLoader.loadDisplay(context, num, token,new NameAndFlagCallback() {
                @Override
                public void deliverDisplay(String location, String name, boolean isSpam) {
                    try {
                        NotificationManager notificationManger = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("missedcall", true);

                        // Tapping the notification opens MainActivity with the "missedcall" extra.
                        // Request code 1 is fixed for every missed call.
                        PendingIntent pIntent = PendingIntent.getActivity(context, 1, intent, AppUtils.getPendingIntentFlags());

                        String channelid = "com.quasavel.whocalledme_notfication_N";
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,channelid);
                        // The location becomes the body text and the name becomes the title.
                        builder.setContentText(location).setContentTitle(name).setContentIntent(pIntent)
                                .setTicker(context.getResources().getString(R.string.app_name))
                                .setWhen(System.currentTimeMillis())
                                .setPriority(0).setOngoing(false).setAutoCancel(true)
                                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon));

                        int os_version = Build.VERSION.SDK_INT;
                        // Loading the small icon first acts as a guard: if the drawable cannot be
                        // resolved, the exception is printed and no notification is posted.
                        try {
                            context.getDrawable(R.drawable.ic_phone_miss_alpha_24dp);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        builder.setSmallIcon( R.drawable.ic_phone_miss_alpha_24dp);
                        builder.setColor( context.getResources().getColor(R.color.md_red_2));

                        // From API 26 on, a notification needs a channel. Creating it again with
                        // the same id reuses the existing channel rather than adding a second one.
                        if(os_version>= 26 ){
                            CharSequence channelName = "Call ID";
                            int importance = NotificationManager.IMPORTANCE_DEFAULT;
                            NotificationChannel notificationChannel = new NotificationChannel(channelid,channelName,importance);
                            if (null != notificationManger) {
                                notificationManger.createNotificationChannel(notificationChannel);
                                builder.setChannelId(channelid);
                            }
                        }
                        Notification notification = builder.build();
                        if(null != notificationManger){
                            // Because the id is fixed at 1, a newer missed-call notification
                            // replaces the previous one instead of stacking.
                            notificationManger.notify(1, notification);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 来电响铃
    private void handleRingingHangup(final Context context, final String number) {
        // Resets the per-call prefs at each ring: the incoming time used later for duration math,
        // the blacklist-checked flag, and the two call-end result flags that handleMissedCall
        // later reports.
        ExecutorSingleton.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                QuasaVelPrefs.setIncomingTime(context, System.currentTimeMillis());
                QuasaVelPrefs.setBlackListChecked(context, false);
                QuasaVelPrefs.setUseNewCallEndValue(context, false);
                QuasaVelPrefs.setNewCallEndFailedValue(context, false);
            }
        });
        // FINISH_ALL is a local broadcast, so only receivers inside this app get it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.quasavel.whocalledme.FINISH_ALL"));
        // The blacklist and contact checks need a number. A hidden number takes the else branch,
        // where the unknown-number pref decides between blocking and the popup.
        if (number != null && !"".equals(number) && !number.isEmpty()) {
            // 查询号码是否在黑名单中
            ExecutorSingleton.getInstance().executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs off the main thread because it reads the block store and contacts. The
                    // result travels back as message 120, so blocking and stopSelf happen on the
                    // main thread.
                    boolean isInBlackList = new BlockRecordStore(context).isInBlackList(number);
                    boolean isBlock = QuasaVelPrefs.isEnableBlockBlacklist(context);
                    QuasaVelPrefs.setBlackListChecked(context, true);
                    Message msg = handler.obtainMessage();
                    msg.what = 120;
                    Bundle bundle = new Bundle();
                    bundle.putString("num", number);
                    bundle.putBoolean("isInBlackList", isInBlackList);
                    bundle.putBoolean("isblock", isBlock);
                    // getContactName returning null is what makes the caller a stranger for this
                    // flag.
                    bundle.putBoolean("isStranger", QuasaVelPrefs.isEnableUnknownBlockBlacklist(context) && AppUtils.getContactName(context, number) == null);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            });
        } else {
            AnalyticsManager.getInstance().logEvent("unknown_number_call");
            if (QuasaVelPrefs.isBlockUnknownNumber(context)) {
                AnalyticsManager.getInstance().logEvent("unknown_number_call_blocked");
                AppUtils.blockCall(context);
                // The number is null or empty here, so the block log entry carries no number.
                new BlockRecordStore(context).addBlockLog(number, "", "myblock");
                stopSelf();
            } else {
                // With a hidden number, showIncomingPopup skips the name lookup.
                // showPopupIfEnabled still requires the floating-window pref.
                showPopupIfEnabled(context, number);
                stopSelf();
            }
        }
    }

    // 通话接通后的挂断
    private void handleAnsweredHangup(final Context context, final String number) {
        // Scene 5 reaches this method after AppUtils.callAnswered has been reset to false, so the
        // next ringing call can be blocked again.
        AppUtils.clearCallState(context);
        LocalBroadcast: {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.quasavel.whocalledme.END_CALL_ACTION"));
        }
        if (number != null && !"".equals(number)) {
            try {
                // The name lookup and MissedCallHelper use the number field, while reportCall uses
                // the parameter. In handleCallState, both come from the same start command.
                NameLookup.lookupName(context, this.number, new StringCallback() {
                    @Override
                    public void deliverName(String name) {
                        if (name == null || "".equals(name)) {
                            MissedCallHelper.lookupNumber(context, PhoneSceneService.this.number);
                            final long hasAnswer = QuasaVelPrefs.getAnswerTimeBlacklist(EZCallApplication.getInstance());
                            // Talk duration is the answer time minus the incoming time, in
                            // seconds. For example, incoming at 4,500 ms and answered at 10,000 ms
                            // gives 5500 / 1000 = "5". The result is "0" when no answer time was
                            // stored, which is always the case for contacts, or when it is not
                            // after the incoming time.
                            final String duration = hasAnswer != 0 && hasAnswer > QuasaVelPrefs.getIncomingTime(context)
                                    ? String.valueOf((hasAnswer - QuasaVelPrefs.getIncomingTime(context)) / 1000)
                                    : "0";
                            PhoneSceneService.this.reportCall(context, number, "1", duration);
                            // Cleared after use so the next call's duration cannot pick up this
                            // answer time.
                            QuasaVelPrefs.setAnswerTimeBlacklist(EZCallApplication.getInstance(), 0);
                            AppLog.logError("testhanguprec", "陌生人来电接听挂断");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reports the call-end failure flag once, then sets it back to false for the next call.
        if (QuasaVelPrefs.isNewCallEndFailed(context)) {
            AnalyticsManager.getInstance().logEvent("new_end_call_failed");
            if(AppLog.debugEnabled) {
                AppLog.logError("tony", "8.0挂断方法失败");
            }
            QuasaVelPrefs.setNewCallEndFailed(context, false);
        }
    }

    // 来电接听
    private void handleIncomingAnswered(final Context context, final String number) {
        // The caller popup is dismissed once the call is answered. The contact check runs on the
        // executor, and its message 122 is what stops the service; a hidden number stops it here.
        if (FloatWindowBase.instance != null) {
            // Goes through the application context, the same context the floating view was shown
            // with.
            dismissFloatWindow(EZCallApplication.getInstance());
        }
        // 发送结束通话的广播
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.quasavel.whocalledme.END_CALL_ACTION"));
        // 陌生人来电统计
        if (number == null || "".equals(number)) {
            stopSelf();
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread. Only the contact boolean is passed back, and message
                // 122 does the pref writes and stopSelf.
                boolean contactExist2 = AppUtils.isContactExist(context, number);
                Message msg = handler.obtainMessage();
                msg.what = 122;
                Bundle bundle = new Bundle();
                bundle.putBoolean("get_contact_exist2", contactExist2);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        };
        ExecutorSingleton.getInstance().executor.execute(runnable);
    }

    // 未接电话处理
    private void handleMissedCall(final Context context, final String number) {
        // 发送结束通话的广播
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.quasavel.whocalledme.END_CALL_ACTION"));
        if (FloatWindowBase.instance != null) {
            dismissFloatWindow(EZCallApplication.getInstance());
        }
        // Call state is cleared before the hidden-number exit, so that path resets it too.
        AppUtils.clearCallState(context);
        // 未接来电显示
        if (number == null || number.equals("")) {
            stopSelf();
            return;
        }
        // Milliseconds since handleRingingHangup stored the incoming time; the value is passed to
        // showMissedPopup.
        callDuration = System.currentTimeMillis() - QuasaVelPrefs.getIncomingTime(context);
        // 陌生人来电统计及上传逻辑
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Posts message 121 first, then reports at most one call-end outcome. Success is
                // checked before failure, and whichever flag is reported gets cleared.
                boolean contactExist = AppUtils.isContactExist(context, number);
                Message msg = handler.obtainMessage();
                msg.what = 121;
                Bundle bundle = new Bundle();
                bundle.putString("num", number);
                bundle.putBoolean("get_contact_exist", contactExist);
                msg.setData(bundle);
                handler.sendMessage(msg);
                if (QuasaVelPrefs.isUseNewCallEnd(context)) {
                    if(AppLog.debugEnabled) {
                        AppLog.logError("tony", "NEW_END_CALL_SUCCESS");
                    }
                    AnalyticsManager.getInstance().logEvent("new_end_call_success");
                    QuasaVelPrefs.setUseNewCallEndValue(context, false);
                } else if (QuasaVelPrefs.isNewCallEndFailed(context)) {
                    AnalyticsManager.getInstance().logEvent("new_end_call_failed");
                    if(AppLog.debugEnabled) {
                        AppLog.logError("tony", "8.0挂断方法失败");
                    }
                    QuasaVelPrefs.setNewCallEndFailedValue(context, false);
                }
            }
        };
        ExecutorSingleton.getInstance().executor.execute(runnable);

        // 弹出未接电话显示
        showMissedPopup(context, 1, callDuration, number);

        // The notification appears only when the call log check says the call was not rejected.
        // The token from that check is handed on to CallerDisplayLoader.
        CallLogChecker.checkCallType(context, this.number, new CallTypeCallback() {
            @Override
            public void deliverResult(boolean isRejected, String token) {
                if (!isRejected) {
                    // 通知栏未接电话提醒
                    showMissedCallNotification(context, number, token);
                }
            }
        });

        // Stops while the lookups above are still pending. Their callbacks hold the context passed
        // in, which handleCallState supplies as the application context.
        stopSelf();
    }
    
    // 去电呼出
    private void handleOutgoingCall(Context context, String number) {
        // Both the popup pref and a non-empty number are required. Scene 2 stops the service as
        // soon as this returns, so the popup is driven only by the lookup callback.
        if (!QuasaVelPrefs.isShowXuanFuBlacklist(EZCallApplication.getInstance())) {
            return;
        }
        // 拨打号码为空时, 不显示呼叫浮窗
        if (number == null || "".equals(number)) {
            return;
        }
        // Passes call type 0, where the incoming popups pass 1.
        showOutgoingPopup(context, number, 0);
    }

    // 去电挂断
    private void handleOutgoingHangup(final Context context, final String number) {
        if (FloatWindowBase.instance != null) {
            dismissFloatWindow(EZCallApplication.getInstance());
        }
        AppUtils.clearCallState(context);

        QuasaVelPrefs.getHangup(EZCallApplication.getInstance());
        Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (number != null && !"".equals(number)) {
            try {
                // Only a number without a contact name can lead to the recommend screen, and
                // showRecommendDialog applies its own day gate on top.
                NameLookup.lookupName(context, number, new StringCallback() {
                    @Override
                    public void deliverName(String name) {
                        if (name == null || "".equals(name)) {
                            PhoneSceneService.this.showRecommendDialog(context);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        if (number != null) {
            "".equals(number);
        }
    }

    /**
     * Uploads one call record and, when the server answers with status 1, syncs the block list. It
     * returns without doing anything when there is no network or the number is invalid. A response
     * that is not JSON or has no "status" throws JSONException, which is printed and ignored.
     */
    private void reportCall(final Context context, final String numberA,final String callType,final String time) {
        try {
            if (!AppUtils.isNetworkAvailable(context)) {
                return;
            }
            if (AppUtils.isInvalidNumber(numberA)) {
                return;
            }
            // The argument order differs from this method's: CallRecordCollector takes the time
            // before the call type.
            CallRecordCollector.collect(context, numberA, time, callType, new CallRecordCallback() {
                @Override
                public void onRecords(JSONArray jsonArray) {
                    BlockListUploader.upload(context, jsonArray, new UploadCallback() {
                        @Override
                        public void onResponse(String response) {
                            if (response != null && !"".equals(response)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    int status = jsonObject.getInt("status");
                                    if (status == 1) {
                                        BlockListSyncer.sync(context);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gate for ringing-path popups: with isShowXuanFuBlacklist off, nothing is shown for contacts
     * or strangers.
     */
    private void showPopupIfEnabled(final Context context, String number) {
        if (QuasaVelPrefs.isShowXuanFuBlacklist(context)) {
            showIncomingPopup(context, number, 1);
        }
    }

    /**
     * Counts every missed call for the day before the pref check, so the count rises even when the
     * popup is off. With the pref on, the chain runs BlockApi.checkNumber, then
     * MissedCallPopupListener, then ContactQueryCallback, then a delayed MissedCallHelper query.
     */
    private void showMissedPopup(final Context context, int type, long duration, final String number) {
        DailyCounter.incrementDailyCount(context);
        if (QuasaVelPrefs.isShowMissDiaBlacklist(context)) {
            BlockApi.checkNumber(number, new MissedCallPopupListener(this, context, number, type));
        } else {
            AnalyticsManager.getInstance().logEvent("showmissed_close");
        }
    }

    /**
     * The name lookup picks both the pref and the float view variant. Contacts need
     * isShowXuanFuCBlacklist, and numbers without a name need isShowXuanFuBlacklist.
     */
    private void showOutgoingPopup(final Context context, final String number, final int call_Type) {
        AnalyticsManager.getInstance().logEvent("outgoing");
        // 去电呼出不对号码进行拦截, 只做联系人和陌生号的判定
        NameLookup.lookupName(context, number, new StringCallback() {
            @Override
            public void deliverName(String name) {
                if (name != null && !"".equals(name)) {
                    AnalyticsManager.getInstance().logEvent("outgoing_contact");
                    if (QuasaVelPrefs.isShowXuanFuCBlacklist(context)) {
                        AnalyticsManager.getInstance().logEvent("showfloat_outgoing");
                        AnalyticsManager.getInstance().logEvent("showfloat_outgoing_contact");
                        FloatCallerView.showFloatView(EZCallApplication.getInstance(), number, call_Type, 0, name);
                    } else {
                        AnalyticsManager.getInstance().logEvent("show_close_is_contact");
                    }
                } else {
                    AnalyticsManager.getInstance().logEvent("outgoing_unkonwn");
                    if (QuasaVelPrefs.isShowXuanFuBlacklist(context)) {
                        AnalyticsManager.getInstance().logEvent("showfloat_outgoing");
                        AnalyticsManager.getInstance().logEvent("showfloat_outgoing_unknow");
                        FloatCallerView.showFloatView(EZCallApplication.getInstance(), number, call_Type, 1, "");
                    } else {
                        AnalyticsManager.getInstance().logEvent("show_close_is_unknow");
                    }
                }
            }
        });
    }

    /**
     * Shows the recommend screen only on an eligible day. A saved value of -1 means it was never
     * shown, so the check passes. Otherwise the saved day-of-year plus 2 must equal today: saved
     * 100 shows only on day 102, which then becomes the saved day.
     */
    private void showRecommendDialog(Context context) {
        if (!AdConfig.isRecommendEnabled() || !AppUtils.canShowRecommend()) {
            return;
        }
        final int saveTime = QuasaVelPrefs.getRecShowNewNewNew(EZCallApplication.getInstance());
        final int curTime = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        AppLog.logError("hanguprec", "显示分发，saveday:" + saveTime + "-->curday:" + curTime);
        if (saveTime != -1) {
            int day = saveTime + 2;
            if (day != curTime) {
                return;
            }
        }
        AnalyticsManager.getInstance().logEvent("dialog_recommend_show");
        if(AppLog.debugEnabled) {
            AppLog.logError("testtongji", "陌生挂断推荐弹窗展示数");
        }
        // Saving today before starting the activity moves the next eligible day two days ahead.
        QuasaVelPrefs.setRecShowNewNewNew(EZCallApplication.getInstance(), curTime);
        Intent mIntent = new Intent(context, RecommendActivity.class);
        // NEW_TASK is required because the context here is not an activity.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mIntent);
    }

    /**
     * A hidden number gets the float view directly, with no lookup and no pref check. Otherwise
     * the split follows showOutgoingPopup, plus the EventStats stranger count.
     */
    private void showIncomingPopup(final Context context, final String number, final int call_Type) {
        AnalyticsManager.getInstance().logEvent("incoming");
        if (number == null || "".equals(number)) {
            AnalyticsManager.getInstance().logEvent("incoming_number_null_empty");
            FloatCallerView.showFloatView(EZCallApplication.getInstance(), number, call_Type, 3, "");
            return;
        }
        NameLookup.lookupName(context, number, new StringCallback() {
            @Override
            public void deliverName(String name) {
                if (name != null && !"".equals(name)) {
                    AnalyticsManager.getInstance().logEvent("incoming_contact");
                    if (QuasaVelPrefs.isShowXuanFuCBlacklist(context)) {
                        FloatCallerView.showFloatView(EZCallApplication.getInstance(), number, call_Type, 0, name);
                        AnalyticsManager.getInstance().logEvent("showfloat");
                        AnalyticsManager.getInstance().logEvent("showfloat_incoming_contact");
                    } else {
                        AnalyticsManager.getInstance().logEvent("show_close_is_contact");
                    }
                } else {
                    AnalyticsManager.getInstance().logEvent("incoming_not_contact");
                    EventStats.recordIncomingUnknownInd(context);
                    if (QuasaVelPrefs.isShowXuanFuBlacklist(context)) {
                        FloatCallerView.showFloatView(EZCallApplication.getInstance(), number, call_Type, 1, "");
                        AnalyticsManager.getInstance().logEvent("showfloat");
                        AnalyticsManager.getInstance().logEvent("showfloat_incoming_unknow");
                    } else {
                        AnalyticsManager.getInstance().logEvent("show_close_is_unknow");
                    }
                }
            }
        });

    }

    /**
     * AdConfig is refreshed on every event before dispatch. Scenes 2, 5 and 6 stop the service
     * here. Scenes 1 and 3 stop it from CallResultHandler or from their hidden-number branch, and
     * scene 4 stops inside handleMissedCall.
     */
    private void handleCallState(int sence, String number) {
        AdConfig.refresh();
        this.scene = 0;
        switch (sence) {
            case 1:
                this.handleRingingHangup(this.getApplicationContext(), number);
                AppLog.logError("hangup", "来电响铃");
                break;
            case 2:// 去电摘机事件
                AppLog.logError("hangup","去电摘机");
                handleOutgoingCall(this.getApplicationContext(), number);
                // 去电摘机后关闭服务
                stopSelf();
                break;
            case 3:// 来电接听事件
                AppUtils.callAnswered = true;
                AppLog.logError("hangup", "来电接听");
                handleIncomingAnswered(this.getApplicationContext(), number);
                break;
            case 4:
                AppLog.logError("hangup", "响铃不接就挂断");
                AnalyticsManager.getInstance().logEvent("miss_call");
                AppLog.logError(LogTags.TAG, "未接来电次数");
                handleMissedCall(this.getApplicationContext(), number);
                // The missed scene and both hangup scenes start keep-alive when its pref is on;
                // ringing, answering and dialing do not.
                if (QuasaVelPrefs.isEnableKeepAlive(getApplicationContext())) {
                    KeepAliveHelper.start(getApplicationContext());
                }
                break;
            case 5:
                // Reset here so the next ringing call can be blocked again.
                AppUtils.callAnswered = false;
                AppLog.logError("hangup", "来电接通后的挂断");
                handleAnsweredHangup(this.getApplicationContext(), number);
                if (QuasaVelPrefs.isEnableKeepAlive(this.getApplicationContext())) {
                    KeepAliveHelper.start(getApplicationContext());
                }
                stopSelf();
                break;
            case 6:
                AppLog.logError("hangup", "去电挂断");
                handleOutgoingHangup(this.getApplicationContext(), number);
                if (QuasaVelPrefs.isEnableKeepAlive(this.getApplicationContext())) {
                    KeepAliveHelper.start(this.getApplicationContext());
                }
                stopSelf();
                break;
            default:
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or a missing scene extra (which defaults to 0), does nothing.
        if (intent != null) {
            scene = intent.getIntExtra("telephonering_sence", 0);
            number = intent.getStringExtra("telephonering_num");
            if (scene != 0) {
                handleCallState(scene, number);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Removes the floating caller view. Callers check FloatWindowBase.instance first.
     */
    private void dismissFloatWindow(Context context) {
        FloatCallerView.removeFloatView(context);
    }
}
