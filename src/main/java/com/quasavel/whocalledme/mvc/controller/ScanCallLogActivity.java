/*
 * Runs a timed scan of the device call log. It queries the call log asynchronously, hands the
 * cursor to CallLogReader, sends the distinct numbers to a lookup service on a background task,
 * stores each answer in the contact search cache, and then sorts the logged calls into a spam list
 * and an identified list. Two flags gate the move to the result screen: lookupFinished, set by the
 * lookup task, and timerFinished, set by a message posted five seconds after the call logs load.
 * Both paths call goToResultIfReady, which opens the result screen once, when both flags are set,
 * and passes both lists plus the contact map. Progress and running counts are pushed from the
 * worker thread to the views by posting runnables, and a back press before both flags are set
 * shows a dialog that can leave for the main screen instead.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.bean.CallLogBean;
import com.quasavel.whocalledme.bean.EZSearchContacts;
import com.quasavel.whocalledme.bean.SerializableMap;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.main.NormalBaseActivity;

import calllog.CallLogCallback;
import calllog.CallLogReader;
import network.HttpHelper;
import util.CountryCodeHelper;
import util.Analytics;
import util.NumberEncoder;
import util.CallLogQueries;
import util.ThemeUtils;
import util.DebugLog;
import util.FontManager;
import util.AppUtils;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import database.ContactSearchCache;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScanCallLogActivity extends NormalBaseActivity {

    /**
     * Call log entries from CallLogReader; replaced wholesale in onCallLogsLoaded and read later
     * from the lookup task's worker thread when building the result lists.
     */
    private List callLogs = new ArrayList();
    private final List uniqueNumbers = new ArrayList();
    /**
     * Wrapped in a SerializableMap and sent to the result screen under the key "map".
     */
    private final HashMap contactMap = new HashMap();
    /**
     * Count of looked-up numbers with a non-empty type label; incremented on the worker thread and
     * shown through posted runnables.
     */
    private int labeledCount = 0;
    /**
     * Count of numbers with an empty type label but a non-empty name, so a number is counted in at
     * most one of the two totals.
     */
    private int namedCount = 0;
    /**
     * Calls whose cached type label, after conversion to display text, is non-empty; sent to the
     * result screen as "spamlist".
     */
    ArrayList spamList = new ArrayList();
    /**
     * Calls with an empty type label and a non-empty looked-up name; sent as "identifylist".
     */
    ArrayList identifyList = new ArrayList();
    /**
     * Last number written by the lookup loop; the posted runnable reads this field when it runs,
     * so it shows whichever number is current at that moment.
     */
    String currentNumber;
    /**
     * Entries handled so far, the numerator of the progress percentage.
     */
    private int processedCount = 0;
    /**
     * Set on the worker thread after both lookup phases, or in onPostExecute when the task returns
     * null or an empty string.
     */
    private Boolean lookupFinished = Boolean.FALSE;
    /**
     * Set when message 1 reaches DelayHandler, five seconds after the call logs load.
     */
    private Boolean timerFinished = Boolean.FALSE;
    /**
     * Set when the user leaves through the exit dialog; it stops the result screen from opening
     * afterwards.
     */
    private Boolean userLeft = Boolean.FALSE;
    /**
     * Guards against opening the result screen twice, since both the timer and onPostExecute call
     * goToResultIfReady.
     */
    private boolean resultOpened = false;
    /**
     * Created with the activity on the main thread, so its messages are handled there and may
     * touch the views.
     */
    private final DelayHandler timerHandler = new DelayHandler(this);

    /**
     * Holds the activity through a weak reference so a pending delayed message does not keep it
     * alive; a message that arrives after the activity is gone does nothing.
     */
    private static class DelayHandler extends Handler {

        WeakReference activityRef;

        DelayHandler(ScanCallLogActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ScanCallLogActivity activity = (ScanCallLogActivity) activityRef.get();
            // Only message code 1, sent by the five-second timer, counts; any other code is
            // ignored.
            if (activity == null || msg.what != 1) {
                return;
            }
            activity.timerFinished = Boolean.TRUE;
            ScanCallLogActivity.goToResultIfReady(activity);
        }
    }

    // Opens the result screen once both the lookup and the minimum scan time are done.
    private static void goToResultIfReady(final ScanCallLogActivity  activity) {
        // Also requires that the user has not left through the exit dialog and that the other
        // caller has not already opened the result screen.
        if (activity.lookupFinished.booleanValue() && activity.timerFinished.booleanValue() && !activity.userLeft.booleanValue() && !activity.resultOpened) {
            // Set before anything else so a second call, from the timer or from onPostExecute,
            // fails the check above.
            activity.resultOpened = true;
            activity.scanLine.clearAnimation();
            activity.statusText.setVisibility(View.INVISIBLE);
            activity.numberText.setVisibility(View.INVISIBLE);
            // The result screen starts one second after the scan line stops and the status and
            // number texts are hidden.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Intent intent = new Intent(activity, ScanResultActivity.class);
                    SerializableMap map = new SerializableMap();
                    map.setMap(activity.contactMap);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("spamlist", activity.spamList);
                    bundle.putParcelableArrayList("identifylist", activity.identifyList);
                    bundle.putSerializable("map", map);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.abc_fade_in,
                            R.anim.abc_fade_out);
                    activity.finish();
                }
            }, 1000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_call_log_layout);
        // Loaded before bindViews, which applies it to most of the text views.
        typeface =  FontManager.getTextTypeface();
        bindViews();
        int statusBarColor = ThemeUtils.getThemeColor(this, R.attr.colorPrimaryDark, R.color.actionbar_primary_dark);
        Window win = getWindow();
        // Adds the window flag whose value has only the top bit set, then applies the status bar
        // colour taken from the theme.
        win.addFlags(Integer.MIN_VALUE);
        win.setStatusBarColor(statusBarColor);
        Analytics.getInstance().logEvent("show_scan_page");
        if (AppUtils.isRtl(getApplicationContext()))
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // Starts the asynchronous query; every later step, including the five-second timer,
        // follows from its completion.
        queryCallLogs();
        // Posted so the animation is set up after onCreate returns rather than during it, reading
        // the frame's top and bottom at that later point.
        getWindow().getDecorView().post(new Runnable() {
            public void run() {
                startScanAnimation();
            }
        });
    }

    /**
     * Looks up the scan views and applies the text typeface to the labels and the number typeface
     * to the two progress views.
     */
    private void bindViews() {
        scanFrame = (ImageView) findViewById(R.id.scan_frame);
        scanLine = (ImageView) findViewById(R.id.scan_line);
        numberText = (TextView) findViewById(R.id.number);
        labeledCountText = (TextView) findViewById(R.id.labeled_count);
        namedCountText = (TextView) findViewById(R.id.named_count);
        progressText = (TextView) findViewById(R.id.progress);
        progressPercentText = (TextView) findViewById(R.id.progress_percent);
        statusText = (TextView) findViewById(R.id.status);
        TextView subtitleText = (TextView) findViewById(R.id.subtitle);
        TextView spamText2 = (TextView) findViewById(R.id.spam_text2);
        numberText.setTypeface(typeface);
        labeledCountText.setTypeface(typeface);
        namedCountText.setTypeface(typeface);
        progressText.setTypeface(FontManager.getNumberTypeface());
        progressPercentText.setTypeface(FontManager.getNumberTypeface());
        statusText.setTypeface(typeface);
        subtitleText.setTypeface(typeface);
        spamText2.setTypeface(typeface);
    }

    private void queryCallLogs() {
        try {
            // Token 0 and a null cookie are passed straight back to onQueryComplete; the null
            // projection and selection ask for every column of every row, newest first. If
            // starting the query throws, the trace is printed and no callback runs, so the page
            // stays on the scan screen.
            new CallLogQueryHandler(getContentResolver()).startQuery(0, null, CallLogQueries.getCallLogUri(), null, null, null, "date DESC");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the query result on the thread that created the handler, here the main thread, so
     * it can start activities and create handlers directly.
     */
    private class CallLogQueryHandler extends AsyncQueryHandler {

        CallLogQueryHandler(ContentResolver resolver) {
            super(resolver);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // An empty or missing call log skips the scan and goes straight to the main screen.
            if (cursor != null && cursor.getCount() > 0) {
                // Cleared before reading so the lists hold only this query's data.
                callLogs.clear();
                uniqueNumbers.clear();
                CallLogReader.read(cursor, new CallLogCallback() {
                    @Override
                    public void onNumbersLoaded(ArrayList list) {
                        if (list != null && list.size() > 0) {
                            ScanCallLogActivity.this.lookupNumbers(list);
                        } else {
                            goToMainActivity();
                            DebugLog.log("scanpage", "\u53bb\u91cd\u5408\u7684list\u4e3a\u7a7a");
                        }
                    }

                    @Override
                    public void onCallLogsLoaded(ArrayList list, HashMap map) {
                        if (list.size() > 0 ) {
                            callLogs = list;
                            // This Handler is made on the main thread, so the delayed runnable
                            // runs there too.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    timerHandler.sendEmptyMessage(1);
                                }
                            }, 5000);
                        } else {
                            goToMainActivity();
                        }
                    }
                });
            } else {
                DebugLog.log("scanpage", "cursor is null");
                // A cursor with no rows is closed here because it is not handed to the reader.
                if (cursor != null) {
                    cursor.close();
                }
                goToMainActivity();
            }
            super.onQueryComplete(token, cookie, cursor);
        }
    }

    /**
     * Builds the lookup request from the distinct numbers and starts LookupTask; an empty list
     * goes to the main screen with no request.
     */
    private void lookupNumbers(ArrayList list) {
        try {
            if (list == null || list.size() <= 0) {
                goToMainActivity();
                DebugLog.log("scanpage", "\u53bb\u91cd\u5408\u7684list\u4e3a\u7a7a");
                return;
            }
            DebugLog.log("scanpage", "\u53bb\u91cd\u5408\u7684list \u4e0d\u4e3a\u7a7a");
            // The numbers go out as a JSON array string, for example ["123","456"], which is then
            // passed through NumberEncoder before sending.
            String numberList = NumberEncoder.encode(new JSONArray(list).toString());
            String device = "android";
            String version = AppUtils.getVersionName(EZCallApplication.getContext());
            String countryCode = CountryCodeHelper.getCountryInfo(EZCallApplication.getContext()).getCountry_code();
            // The stamp is computed from the last number in the list.
            String stamp = AppUtils.getStamp(EZCallApplication.getContext(), (String) list.get(list.size() - 1));
            AsyncTask lookupTask = new LookupTask(this, numberList, device, version, countryCode, stamp);
            try {
                // Runs on a fresh cached thread pool rather than AsyncTask's shared default
                // executor; if that call throws, the task falls back to plain execute().
                lookupTask.executeOnExecutor(Executors.newCachedThreadPool());
            } catch (Exception e) {
                lookupTask.execute();
            }
        } catch (Exception e2) {
            // A failure while building the request is printed and swallowed; no task starts,
            // lookupFinished stays false, and the page stays on the scan screen until the user
            // leaves with the back key.
            e2.printStackTrace();
        }
    }

    /**
     * Sends the numbers to the lookup service and writes each answer into the contact cache while
     * updating the on-screen progress, then builds the result lists from the cache. The activity
     * is read through activityRef when the task starts and again when it finishes.
     */
    static class LookupTask extends AsyncTask {
        WeakReference activityRef;
        Context context;
        String defaultCc;
        String device;
        String uid;
        String stamp;
        String telNumberList;
        String version;

        LookupTask(ScanCallLogActivity activity, String numberList, String device, String version, String countryCode, String stamp) {
            telNumberList = numberList;
            this.device = device;
            this.version = version;
            defaultCc = countryCode;
            this.stamp = stamp;
            context = activity;
            activityRef = new WeakReference(activity);
        }

        /**
         * Returns null when the activity is gone, the response is empty or the status is not 1,
         * which skips the list-building phase. Otherwise it returns the response, or an empty
         * string if the request itself threw.
         */
        protected Object doInBackground(Object[] objects) {
            ScanCallLogActivity activity = (ScanCallLogActivity) activityRef.get();
            if (activity == null) {
                return null;
            }
            uid = AppUtils.getUid(EZCallApplication.getContext());
            String response = "";
            try {
                DebugLog.log("scanpage","1param:\n"+"tel_number_list:"+telNumberList+"device:"+device+"uid:"+uid+"version:"+
                version+"default_cc:"+defaultCc+"cc:"+defaultCc+"stamp:"+stamp);
                // Parameters for the lookup request; cc and default_cc both carry the same country
                // code.
                HashMap<String, String> params = new HashMap();
                params.put("tel_number_list", telNumberList);
                params.put("device", device);
                params.put("uid", uid);
                params.put("version", version);
                params.put("default_cc", defaultCc);
                params.put("cc", defaultCc);
                params.put("stamp", stamp);
                response = HttpHelper.request("https://api.lookup.example/api/v1/sealis.php", params);
                // A null or empty response returns null without setting lookupFinished, so
                // onPostExecute marks the lookup done instead.
                if (response == null || "".equals(response)) {
                    DebugLog.log("scanpage", "\u67e5\u8be2\u7ed3\u679c\u4e3a\u7a7a");
                    return null;
                }
                List list = new ArrayList();
                JSONObject json = new JSONObject(response);
                EZSearchContacts contact;
                // Only status 1 carries results; the "list" field is itself a string holding a
                // JSON array, so it is parsed a second time.
                if (json.getInt("status") == 1) {
                    String jsonList = json.getString("list");
                    JSONArray jsonArray = new JSONArray(jsonList);
                    // len is the total number of entries, the denominator of the progress
                    // percentage.
                    int len = jsonArray.length();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        contact = new EZSearchContacts();
                        // A faild_error_log of 1 marks the contact as searched and leaves its
                        // search time unset; any other value stamps the current time instead.
                        if (jo.getInt("faild_error_log") == 1) {
                            contact.setSearched(true);
                        } else {
                            contact.setSearch_time(System.currentTimeMillis());
                        }
                        contact.setOld_tel_number(jo.getString("old_tel_number"));
                        contact.setTel_number(jo.getString("tel_number"));
                        contact.setT_p(jo.getString("t_p"));
                        contact.setFormat_tel_number(jo.getString("format_tel_number"));
                        contact.setOperator(jo.getString("operator"));
                        contact.setType(jo.getString("type"));
                        contact.setType_label(jo.getString("type_label"));
                        contact.setReport_count(jo.getString("report_count"));
                        contact.setName(jo.getString("name"));
                        contact.setAddress(jo.getString("address"));
                        contact.setBelong_area(jo.getString("belong_area"));
                        contact.setAvatar(jo.getString("avatar"));
                        contact.setFaild_error_log(jo.getInt("faild_error_log"));
                        contact.setE164_tel_number(jo.getString("e164_tel_number"));
                        contact.setCc(jo.getString("cc"));
                        try {
                            // Each entry adds to at most one count: labeled when type_label is
                            // non-empty, named when type_label is empty and name is not.
                            if (!"".equals(jo.getString("type_label"))) {
                                activity.labeledCount++;
                            }
                            if ("".equals(jo.getString("type_label")) && !"".equals(jo.getString("name"))) {
                                activity.namedCount++;
                            }
                            activity.processedCount++;
                            NumberFormat numberFormat = NumberFormat.getNumberInstance(AppUtils.getLocale());
                            numberFormat.setMaximumFractionDigits(0);
                            // Rounds to a whole percentage in the app locale; for example 3 of 7
                            // entries gives 42.857, shown as 43.
                            final String percent = numberFormat.format((float) activity.processedCount / ((float) len) * 100.0f);
                            // Views may only be touched on the main thread, so each update is
                            // posted to its view from this worker thread.
                            activity.progressText.post(new Runnable() {
                                public void run() {
                                    activity.progressText.setText(percent + "");
                                    activity.progressPercentText.setVisibility(View.VISIBLE);
                                }
                            });
                            activity.currentNumber = contact.getOld_tel_number();
                            activity.numberText.post(new Runnable() {
                                public void run() {
                                    activity.numberText.setText(activity.currentNumber);
                                }
                            });
                            activity.labeledCountText.post(new Runnable() {
                                public void run() {
                                    activity.labeledCountText.setVisibility(View.VISIBLE);
                                    activity.labeledCountText.setText(activity.labeledCount + "");
                                }
                            });
                            activity.namedCountText.post(new Runnable() {
                                public void run() {
                                    activity.namedCountText.setText(activity.namedCount + "");
                                }
                            });
                            // Pauses 80 ms per entry so the progress visibly advances; 50 entries
                            // take at least four seconds here. The pause sits in the same try
                            // block, so an exception during counting skips it, but the contact is
                            // still kept.
                            Thread.sleep(80);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        list.add(contact);
                        try {
                            // Merges the answer into the cache keyed by old_tel_number. An
                            // existing row is updated field by field, and a number with no row is
                            // inserted.
                            EZSearchContacts searchContact = ContactSearchCache.getInstance().findByNumber(contact.getOld_tel_number());
                            if (searchContact != null) {
                                // A cached row that already has a search time is marked as not
                                // searchable again.
                                if (searchContact.getSearch_time() != 0) {
                                    searchContact.setIs_can_search(false);
                                }
                                searchContact.setSearched(contact.isSearched());
                                searchContact.setType_label(contact.getType_label());
                                searchContact.setReport_count(contact.getReport_count());
                                searchContact.setBelong_area(contact.getBelong_area());
                                searchContact.setName(contact.getName());
                                searchContact.setType(contact.getType());
                                searchContact.setFormat_tel_number(contact.getFormat_tel_number());
                                searchContact.setOperator(contact.getOperator());
                                searchContact.setAddress(contact.getAddress());
                                searchContact.setAvatar(contact.getAvatar());
                                searchContact.setTel_number(contact.getTel_number());
                                searchContact.setT_p(contact.getT_p());
                                String commentTags = contact.getComment_tags();
                                // The three tag fields overwrite the cached values only when the
                                // new value is non-empty; every other copied field replaces the
                                // cached one even when empty.
                                if (!(commentTags == null || "".equals(commentTags))) {
                                    searchContact.setComment_tags(commentTags);
                                }
                                String name_tags = contact.getName_tags();
                                if (!(name_tags == null || "".equals(name_tags))) {
                                    searchContact.setName_tags(name_tags);
                                }
                                String type_tags = contact.getType_tags();
                                if (!(type_tags == null || "".equals(type_tags))) {
                                    searchContact.setType_tags(type_tags);
                                }
                                searchContact.setSearch_time(contact.getSearch_time());
                                searchContact.setCountry(contact.getCountry());
                                searchContact.setE164_tel_number(contact.getE164_tel_number());
                                searchContact.setCc(contact.getCc());
                                // Passes the names of every field changed above along with the
                                // merged row.
                                ContactSearchCache.getInstance().update(searchContact, new String[]{"is_can_search", "isSearched", "type_label", "report_count", "belong_area", "name", "type", "format_tel_number", "operator", "address", "avatar", "tel_number", "t_p", "comment_tags", "name_tags", "type_tags", "search_time", "country", "e164_tel_number", "cc"});
                            } else {
                                DebugLog.log("scanpage", "searchContact\u4e3a\u7a7a");
                                ContactSearchCache.getInstance().insert(contact);
                            }
                        } catch (Exception e) {
                            // A cache failure for one number is printed and the loop moves on to
                            // the next.
                            e.printStackTrace();
                        }
                    }
                } else {
                    DebugLog.log("scanpage", "status \u4e0d\u4e3a 1");
                    return null;
                }
            } catch (Exception e2) {
                // A parse failure ends the loop early but still falls through to building the
                // result lists from whatever the cache now holds.
                e2.printStackTrace();
            }
            try {
                List newList = new ArrayList();
                // Keeps only call log entries with a non-empty number.
                if (!(activity.callLogs == null || activity.callLogs.size() == 0)) {
                    for (int i2 = 0; i2 < activity.callLogs.size(); i2++) {
                        CallLogBean bean = (CallLogBean) activity.callLogs.get(i2);
                        if (!(bean.getNumber() == null || "".equals(bean.getNumber()))) {
                            newList.add(bean);
                        }
                    }
                }
                if (newList.size() > 0) {
                    for (int i3 = 0; i3 < newList.size(); i3++) {
                        // Removes later duplicates of each number and keeps the first occurrence;
                        // j runs downward so a removal does not shift entries still to be checked.
                        // For numbers A, B, A, C, A, the pass for the first A removes positions 4
                        // and 2, leaving A, B, C.
                        for (int j = newList.size() - 1; j > i3; j--) {
                            if (((CallLogBean) newList.get(i3)).getNumber().equals(((CallLogBean) newList.get(j)).getNumber())) {
                                newList.remove(j);
                            }
                        }
                    }
                    for (int i4 = 0; i4 < newList.size(); i4++) {
                        CallLogBean callLogBean = (CallLogBean) newList.get(i4);
                        // Calls whose number has no cache row are left out of both result lists.
                        EZSearchContacts searchContact = ContactSearchCache.getInstance().findByNumber(callLogBean.getNumber());
                        if (searchContact != null) {
                            callLogBean.setSearched(searchContact.isSearched());
                            // The stored type label is converted to display text before it is
                            // tested below.
                            callLogBean.setType_label(AppUtils.getTypeLabelText(EZCallApplication.getContext(), searchContact.getType_label()));
                            callLogBean.setReport_count(searchContact.getReport_count());
                            callLogBean.setBelong_area(searchContact.getBelong_area());
                            callLogBean.setSearch_name(searchContact.getName());
                            // A search type is set only when the cached type is exactly "Mobile"
                            // or "Fixed line".
                            if (!(searchContact.getType() == null || (!"Mobile".equals(searchContact.getType()) && !"Fixed line".equals(searchContact.getType())))) {
                                callLogBean.setSearch_type(AppUtils.getTypeText(EZCallApplication.getContext(), searchContact.getType()));
                            }
                            callLogBean.setTel_number(searchContact.getTel_number());
                            callLogBean.setOld_tel_number(searchContact.getOld_tel_number());
                            callLogBean.setFormat_tel_number(searchContact.getFormat_tel_number());
                            callLogBean.setOperator(searchContact.getOperator());
                            callLogBean.setAddress(searchContact.getAddress());
                            callLogBean.setAvatar(searchContact.getAvatar());
                            callLogBean.setTel_number(searchContact.getTel_number());
                            callLogBean.setT_p(searchContact.getT_p());
                            callLogBean.setFaild_error_log(searchContact.getFaild_error_log());
                            callLogBean.setSelect(Boolean.TRUE);
                            callLogBean.setImageNo(AppUtils.imageNoCount(searchContact.getTel_number()));
                            callLogBean.setContactImageNo(AppUtils.contactImageNoCount(searchContact.getTel_number()));
                            // A non-empty label puts the call in the spam list, and an empty label
                            // with a non-empty looked-up name puts it in the identified list. A
                            // null label puts it in neither.
                            if (!(callLogBean.getType_label() == null || "".equals(callLogBean.getType_label()))) {
                                activity.spamList.add(callLogBean);
                            }
                            if ("".equals(callLogBean.getType_label()) && !(callLogBean.getSearch_name() == null || "".equals(callLogBean.getSearch_name()))) {
                                activity.identifyList.add(callLogBean);
                            }
                        }
                    }
                }
            } catch (Exception e3) {
                // A failure here leaves the lists with whatever was added before it, and the flag
                // below is still set.
                e3.printStackTrace();
            }
            // Set only after both phases have run, so the result lists are complete before the
            // result screen reads them.
            activity.lookupFinished = Boolean.TRUE;
            return response;
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The activity may have been destroyed while the task ran, in which case nothing
            // happens.
            ScanCallLogActivity activity = (ScanCallLogActivity) activityRef.get();
            if (activity != null) {
                // A null or empty result marks the lookup done here. In every case the result
                // screen opens now if the timer has fired, or else when the timer message arrives.
                if ("".equals(result) || result == null) {
                    activity.lookupFinished = Boolean.TRUE;
                }
                goToResultIfReady(activity);
            }
        }
    }

    /**
     * Moves the scan line between the frame's top and bottom, repeating, while the scan runs.
     */
    private void startScanAnimation() {
        scanFrame.getLocationInWindow(new int[2]);
        int scanTop = scanFrame.getTop();
        int scanBottom = scanFrame.getBottom();
        // The Y offsets go from the frame's top to 5 pixels above its bottom; for a frame spanning
        // 100 to 400, the line moves through offsets 100 to 395 over 2 seconds.
        final Animation translateAnimation = new TranslateAnimation(0.0f, 0.0f, (float) scanTop, (float) (scanBottom - 5));
        translateAnimation.setDuration(2000);
        translateAnimation.setRepeatMode(2);
        translateAnimation.setRepeatCount(-1);
        // Not started if either flag is already set by the time this posted call runs.
        if (!(lookupFinished.booleanValue() || timerFinished.booleanValue())) {
            scanLine.startAnimation(translateAnimation);
        }
    }

    /**
     * Shows the leave-scan dialog; its cancel_button leaves for the main screen, and its
     * exit_button only closes the dialog so the scan goes on.
     */
    private void showExitDialog() {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            View inflate = LayoutInflater.from(this).inflate(R.layout.exit_dialog_layout, null);
            dialog.setView(inflate);
            FrameLayout cancel = (FrameLayout) inflate.findViewById(R.id.cancel_button);
            FrameLayout exit = (FrameLayout) inflate.findViewById(R.id.exit_button);
            AlertDialog alertDialog = dialog.show();
            // Touching outside the dialog closes it, with the same effect as exit_button.
            alertDialog.setCanceledOnTouchOutside(true);
            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Acts only while the scan is incomplete; once both flags are set, a click
                    // does nothing.
                    if (!lookupFinished.booleanValue() || !timerFinished.booleanValue()) {
                        // Set before finishing so a later timer message or onPostExecute call
                        // cannot open the result screen.
                        userLeft = Boolean.TRUE;
                        Intent intent = new Intent(ScanCallLogActivity.this, com.quasavel.whocalledme.main.MainActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.abc_fade_in,
                                R.anim.abc_fade_out);
                        alertDialog.dismiss();
                        finish();
                    }
                }
            });
            exit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Key code 4 shows the exit dialog and is consumed while either flag is still false; other
     * keys, and this key once both flags are set, get the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != 4 || (lookupFinished.booleanValue() && timerFinished.booleanValue())) {
            return super.onKeyDown(keyCode, event);
        }
        showExitDialog();
        return true;
    }

    /**
     * Leaves for the main screen and finishes this page; used when there is no call log data or no
     * number to look up.
     */
    private void goToMainActivity() {
        Intent intent = new Intent(this, com.quasavel.whocalledme.main.MainActivity.class);
        overridePendingTransition(R.anim.abc_fade_in,
                R.anim.abc_fade_out);
        startActivity(intent);
        finish();
    }

    /**
     * Scan view references bound in bindViews; goToResultIfReady also uses scanLine, statusText
     * and numberText, and the lookup task updates the counters and progress views.
     */
    ImageView scanLine;
    ImageView scanFrame;
    TextView numberText;
    TextView labeledCountText;
    TextView namedCountText;
    private TextView progressText;
    private TextView progressPercentText;
    private TextView statusText;
    Typeface typeface;
}
