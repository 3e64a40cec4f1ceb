/*
 * Runs a call-log scan screen. It queries the device call log asynchronously, hands the cursor to
 * CallLogLoader, and sends the collected numbers to a remote lookup service in a background
 * LookupTask while a scan line animates. The task parses each result, updates the progress and the
 * tagged and named counters on screen, and stores results through EzSearchContactsDao, then builds
 * spamList and identifyList from those stored records. Two flags gate the exit: scanFinished, set
 * by the task, and timerElapsed, set five seconds after the call log loads. openResultsIfReady
 * launches ScanResultActivity only when both are true, the user has not left through the exit
 * dialog, and results were not already opened. An empty call log or an empty number list sends the
 * user to MainActivity instead.
 */
package com.quasavel.whocalledme.start;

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
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import calllog.CallLogLoadListener;
import calllog.CallLogLoader;
import app.database.EzSearchContactsDao;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.bean.SerializableMap;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.model.EZSearchContacts;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.util.AnalyticsManager;
import com.quasavel.whocalledme.util.AppLog;
import com.quasavel.whocalledme.util.AppUtil;
import com.quasavel.whocalledme.util.CallLogUris;
import com.quasavel.whocalledme.util.ConfigManager;
import com.quasavel.whocalledme.util.FontUtil;
import com.quasavel.whocalledme.util.HttpPoster;
import com.quasavel.whocalledme.util.ResponseDecoder;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScanCallLogActivity extends NormalBaseActivity {
    /**
     * Written by the background task for each parsed result and read later by a runnable posted to
     * the main thread, which shows it as the number being scanned.
     */
    String currentNumber;
    Typeface typeface;

    ImageView scanArea;
    ImageView scanLine;
    TextView currentNumberView;
    TextView taggedCountView;
    TextView namedCountView;

    private TextView progressView;
    private TextView progressLabelView;
    private TextView scanningLabelView;
    private TextView hintView;
    private TextView subtitleView;

    private AsyncQueryHandler queryHandler;

    private List<CallLogBean> callLogs = new ArrayList<>();
    private HashMap<String, Integer> tagCountMap = new HashMap<>();
    private List<String> phoneNumbers = new ArrayList<>();

    /**
     * Number of lookup results with a non-empty type_label, shown live in taggedCountView.
     */
    private int taggedCount = 0;
    /**
     * Number of results with an empty type_label but a non-empty name, so a result raises at most
     * one of these two counters.
     */
    private int namedCount = 0;
    /**
     * Filled in the task's second pass with call-log beans whose translated type label is
     * non-empty, and sent to the result screen under the key spamlist; identifyList below is
     * filled the same way and sent as identifylist.
     */
    ArrayList<CallLogBean> spamList = new ArrayList<>();
    ArrayList<CallLogBean> identifyList = new ArrayList<>();
    /**
     * Results parsed so far, divided by the length of the response list to give the progress
     * percentage.
     */
    private int processedCount = 0;
    /**
     * Set when the lookup task has finished both passes, or by onPostExecute when the task
     * returned early; it is one of the two conditions for opening results.
     */
    private Boolean scanFinished = false;
    /**
     * Set by DelayHandler when the five-second minimum-display message arrives.
     */
    private Boolean timerElapsed = false;
    /**
     * Set when the user leaves through the exit dialog, so a later completion does not open the
     * result screen.
     */
    private Boolean skipRequested = false;
    /**
     * Guards against launching the result screen twice, because both the timer message and
     * onPostExecute call openResultsIfReady.
     */
    private boolean resultsOpened = false;
    private DelayHandler timerHandler = new DelayHandler(this);

    /**
     * Receives the minimum-display-time message on the thread that created the activity, and holds
     * the activity only weakly so a finished activity can be collected while the message is still
     * queued.
     */
    private static class DelayHandler extends Handler {
        WeakReference<ScanCallLogActivity> activityRef;

        DelayHandler(ScanCallLogActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ScanCallLogActivity activity = activityRef.get();
            // Code 1 is the only message sent, by the five-second runnable in onCallLogLoaded.
            if (activity != null && msg.what == 1) {
                activity.timerElapsed = true;
                openResultsIfReady(activity);
            }
        }
    }

    /**
     * Exit used when the query returns no rows or the loader yields no numbers or no call-log
     * beans; it replaces this screen with MainActivity.
     */
    private void goToMain() {
        Intent myIntent = new Intent(this, MainActivity.class);
        startActivity(myIntent);
        overridePendingTransition(R.anim.abc_fade_in,
                R.anim.abc_fade_out);
        finish();
    }

    // Opens the result screen once both the lookup and the minimum display time are done
    private static void openResultsIfReady(ScanCallLogActivity activity) {
        // Whichever of the timer message and onPostExecute arrives last opens the results; for
        // example, if the lookup finishes at 3 s and the timer fires at 5 s, the timer's call is
        // the one that passes this check.
        if (activity.scanFinished && activity.timerElapsed && !activity.skipRequested && !activity.resultsOpened) {
            // Set before the delayed launch, so a second call during the one-second pause does
            // nothing.
            activity.resultsOpened = true;
            activity.scanLine.clearAnimation();
            activity.scanningLabelView.setVisibility(View.INVISIBLE);
            activity.currentNumberView.setVisibility(View.INVISIBLE);
            final ScanCallLogActivity a = activity;
            // The one-second pause shows the final counts with the scan line stopped before the
            // result screen fades in.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(a, ScanResultActivity.class);
                    SerializableMap serializableMap = new SerializableMap();
                    serializableMap.setMap(a.tagCountMap);

                    Bundle bundle = new Bundle();
                    // Both lists go in as Parcelable array lists, so CallLogBean has to stay
                    // Parcelable.
                    bundle.putParcelableArrayList("spamlist", a.spamList);
                    bundle.putParcelableArrayList("identifylist", a.identifyList);
                    bundle.putSerializable("map", serializableMap);
                    intent.putExtras(bundle);

                    a.startActivity(intent);
                    a.overridePendingTransition(R.anim.abc_fade_in,
                            R.anim.abc_fade_out);
                    // Finishing removes the scan screen from the back stack, so going back from
                    // the results does not return here.
                    a.finish();
                }
            }, 1000);
        }
    }

    /**
     * Must run after setContentView and after typeface is set, because it looks up views in the
     * inflated layout and applies that typeface to each text view.
     */
    private void initViews() {
        scanArea = (ImageView) findViewById(R.id.iv_scan_area);
        scanLine = (ImageView) findViewById(R.id.iv_scanning);
        currentNumberView = (TextView) findViewById(R.id.tv_scan_currentnumber);
        taggedCountView = (TextView) findViewById(R.id.tv_tagged_count_number);
        namedCountView = (TextView) findViewById(R.id.tv_identified_count_number);
        progressView = (TextView) findViewById(R.id.tv_progress_1_100_number);
        progressLabelView = (TextView) findViewById(R.id.tv_progress_1_100_label);
        scanningLabelView = (TextView) findViewById(R.id.tv_scan_label);
        hintView = (TextView) findViewById(R.id.tv_scan_hint_label);
        subtitleView = (TextView) findViewById(R.id.scan_call_log_text1);

        currentNumberView.setTypeface(typeface);
        taggedCountView.setTypeface(typeface);
        namedCountView.setTypeface(typeface);
        progressView.setTypeface(typeface);
        progressLabelView.setTypeface(typeface);
        scanningLabelView.setTypeface(typeface);
        hintView.setTypeface(typeface);
        subtitleView.setTypeface(typeface);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_scan_calllog);

        typeface = FontUtil.getTypeface();
        initViews();

        AnalyticsManager.getInstance().logEvent("show_scan_page");
        AppLog.logError("scanpage", "enter scan calllog");
        // Forces right-to-left layout on the whole window when AppUtil reports an RTL locale.
        if (AppUtil.isRtl(getApplicationContext())) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        // The query starts before the animation, and its result arrives on the main thread through
        // CallLogQueryHandler.
        queryCallLog();
        // Posting to the decor view delays the animation until after the first layout pass, so
        // scanArea's top and bottom are measured values rather than zero.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                startScanAnimation();
            }
        });
    }

    /**
     * Asks for the whole call log, newest first, with no projection or filter; an exception while
     * starting the query is only printed.
     */
    private void queryCallLog() {
        try {
            queryHandler = new CallLogQueryHandler(getContentResolver());
            queryHandler.startQuery(0, null, CallLogUris.getCallLogUri(), null, null, null, "date DESC");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the finished call-log query on the main thread and passes the cursor to
     * CallLogLoader, whose listener starts both the lookup and the minimum-display timer.
     */
    private class CallLogQueryHandler extends AsyncQueryHandler {

        CallLogQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // A null or empty cursor ends the scan at once, and only that branch closes the cursor
            // here; a cursor with rows is handed to CallLogLoader.
            if (cursor != null && cursor.getCount() > 0) {
                callLogs.clear();
                phoneNumbers.clear();

                CallLogLoader.load(cursor, new CallLogLoadListener() {
                    @Override
                    public void onNumbersCollected(ArrayList<String> phoneNumbers) {
                        if (phoneNumbers != null && phoneNumbers.size() > 0) {
                            lookupNumbers(phoneNumbers);
                        } else {
                            goToMain();
                            AppLog.logError("scanpage", "去重合的list为空");
                        }
                    }

                    @Override
                    public void onCallLogLoaded(ArrayList<CallLogBean> callLogs, HashMap<String, Integer> statsMap) {
                        // The beans stored here are what the task's second pass later reads to
                        // build the result lists.
                        if (callLogs != null && callLogs.size() > 0) {
                            ScanCallLogActivity.this.callLogs = callLogs;
                            // Keep the scan screen visible for at least five seconds
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The timer counts from the moment the call log is loaded, not
                                    // from when the screen opened, so the five-second minimum is
                                    // measured from this point.
                                    timerHandler.sendEmptyMessage(1);
                                }
                            }, 5000);
                        } else {
                            goToMain();
                        }
                    }
                });
            } else {
                AppLog.logError("scanpage", "cursor is null");
                if (cursor != null) {
                    cursor.close();
                }
                goToMain();
            }
            super.onQueryComplete(token, cookie, cursor);
        }
    }

    /**
     * Turns the numbers into a JSON array string and passes it through ResponseDecoder.encode. It
     * also gathers the device name, app version, default country code and a stamp, and these
     * become LookupTask's request parameters.
     */
    private void lookupNumbers(ArrayList<String> numbers) {
        try {
            if (numbers != null && numbers.size() > 0) {
                AppLog.logError("scanpage", "去重合的list 不为空");
                JSONArray jsonArray = new JSONArray(numbers);
                String jsonStr = jsonArray.toString();
                String jsonParam = ResponseDecoder.encode(jsonStr);
                String device = "android";
                String version = AppUtil.getVersionName(EZCallApplication.getInstance());
                String defaultCc = ConfigManager.getInstance(EZCallApplication.getInstance()).getDefaultCc();
                // Only the last number feeds AppUtil.getStamp; for example, for [A, B, C] the
                // stamp is computed from C.
                String stamp = AppUtil.getStamp(EZCallApplication.getInstance(), numbers.get(numbers.size() - 1));
                AsyncTask task = new LookupTask(this, jsonParam, device, version, defaultCc, stamp);
                try {
                    // A separate cached thread pool keeps the task from waiting behind other
                    // AsyncTasks on the shared serial executor.
                    task.executeOnExecutor(Executors.newCachedThreadPool());
                } catch (Exception e) {
                    // Fall back to the default executor
                    task.execute();
                }
            } else {
                goToMain();
                AppLog.logError("scanpage", "去重合的list为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the network lookup and both database passes off the main thread. It holds the activity
     * weakly, returns early if the activity is gone, and writes its counters, lists and
     * scanFinished straight into the activity's fields.
     */
    static class LookupTask extends AsyncTask {
        String numbersJson;
        String device;
        String uid;
        String version;
        String defaultCc;
        String stamp;
        Context context;
        WeakReference<ScanCallLogActivity> activityRef;
        private EZSearchContacts searchContact;

        LookupTask(ScanCallLogActivity activity, String numbersJson, String device, String version, String defaultCc, String stamp) {
            this.numbersJson = numbersJson;
            this.device = device;
            this.version = version;
            this.defaultCc = defaultCc;
            this.stamp = stamp;
            this.context = activity;
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Object doInBackground(Object[] args) {
            ScanCallLogActivity activity = activityRef.get();
            if (activity == null) {
                return null;
            }

            // The uid is read on the background thread here, not passed in like the other request
            // parameters.
            uid = AppUtil.getUid(EZCallApplication.getInstance());
            String val = "";
            List<EZSearchContacts> tmpContactList = null;

            try {
                AppLog.logError("scanpage", "1param:\n" +
                        "tel_number_list:" + numbersJson +
                        "device:" + device +
                        "uid:" + uid +
                        "version:" + version +
                        "default_cc:" + defaultCc +
                        "cc:" + defaultCc +
                        "stamp:" + stamp);

                String url = "https://app.scanservice.example/api/v1/sealis.php";
                HashMap<String, String> params = new HashMap<>();
                params.put("tel_number_list", numbersJson);
                params.put("device", device);
                params.put("uid", uid);
                params.put("version", version);
                params.put("default_cc", defaultCc);
                params.put("cc", defaultCc);
                params.put("stamp", stamp);

                // The raw response is passed through ResponseDecoder.decode. A null or empty
                // result returns null before the second pass, so both result lists stay empty and
                // onPostExecute marks the scan finished.
                String responseStr = HttpPoster.post(url, params, "utf-8");
                val = ResponseDecoder.decode(responseStr);

                if (val == null || "".equals(val)) {
                    AppLog.logError("scanpage", "查询结果为空");
                    return null;
                }

                tmpContactList = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(val);
                // Any status other than 1 also returns null, skipping the second pass and leaving
                // both result lists empty.
                if (jsonObject.getInt("status") != 1) {
                    AppLog.logError("scanpage", "status 不为 1");
                    return null;
                }

                // The list field is read as a string and then parsed again as a JSON array.
                JSONArray contactsArray = new JSONArray(jsonObject.getString("list"));
                JSONObject contactObject = null;
                EZSearchContacts contact = null;
                int totalCount = contactsArray.length();

                for (int i = 0; i < contactsArray.length(); i++) {
                    contactObject = contactsArray.getJSONObject(i);
                    contact = new EZSearchContacts();
                    // A faild_error_log of 1 marks the record as searched and gives it no search
                    // time; any other value records the current time as search_time.
                    if (contactObject.getInt("faild_error_log") == 1) {
                        contact.setSearched(true);
                    } else {
                        contact.setSearch_time(System.currentTimeMillis());
                    }

                    // In org.json, getString and getInt throw on a missing key. Such an exception
                    // escapes to the outer catch and ends the loop, but the second pass below
                    // still runs with whatever was saved so far.
                    contact.setOld_tel_number(contactObject.getString("old_tel_number"));
                    contact.setTel_number(contactObject.getString("tel_number"));
                    contact.setT_p(contactObject.getString("t_p"));
                    contact.setFormat_tel_number(contactObject.getString("format_tel_number"));
                    contact.setOperator(contactObject.getString("operator"));
                    contact.setType(contactObject.getString("type"));
                    contact.setType_label(contactObject.getString("type_label"));
                    contact.setReport_count(contactObject.getString("report_count"));
                    contact.setName(contactObject.getString("name"));
                    contact.setAddress(contactObject.getString("address"));
                    contact.setBelong_area(contactObject.getString("belong_area"));
                    contact.setAvatar(contactObject.getString("avatar"));
                    contact.setFaild_error_log(contactObject.getInt("faild_error_log"));
                    contact.setE164_tel_number(contactObject.getString("e164_tel_number"));
                    contact.setCc(contactObject.getString("cc"));

                    try {
                        // A label such as "spam" raises only taggedCount; an empty label with a
                        // non-empty name raises only namedCount; an empty label and an empty name
                        // raise neither.
                        if (!"".equals(contactObject.getString("type_label"))) {
                            activity.taggedCount++;
                        }
                        if ("".equals(contactObject.getString("type_label")) && !"".equals(contactObject.getString("name"))) {
                            activity.namedCount++;
                        }
                        activity.processedCount++;

                        // Progress is a whole-number percentage formatted in the app locale; for
                        // example, 1 of 3 processed gives 33.33, shown as 33, and the last result
                        // always gives 100.
                        NumberFormat percentFormat = NumberFormat.getNumberInstance(AppUtil.getLocale());
                        percentFormat.setMaximumFractionDigits(0);
                        final String percentStr = percentFormat.format((float) activity.processedCount / (float) totalCount * 100.0F);

                        // Views may only be changed on the main thread, so each update is posted
                        // to its view; the counter runnables read the activity fields when they
                        // run, so they can show a later count than the one just computed.
                        activity.progressView.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.progressView.setText(percentStr + "");
                                activity.progressLabelView.setVisibility(View.VISIBLE);
                            }
                        });
                        activity.currentNumber = contact.getOld_tel_number();
                        activity.currentNumberView.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.currentNumberView.setText(activity.currentNumber);
                            }
                        });
                        activity.taggedCountView.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.taggedCountView.setText(activity.taggedCount + "");
                            }
                        });
                        activity.namedCountView.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.namedCountView.setText(activity.namedCount + "");
                            }
                        });
                        // The 80 ms pause per result paces the on-screen progress; for example, 50
                        // results take at least four seconds in this loop.
                        Thread.sleep(80L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    tmpContactList.add(contact);

                    try {
                        // Existing records are matched by old_tel_number and updated in place, and
                        // a number with no stored record is saved as a new one.
                        searchContact = EzSearchContactsDao.getInstance().findByOldTelNumber(contact.getOld_tel_number());
                        if (searchContact != null) {
                            // A stored record that already had a search time is marked as not
                            // searchable before its fields are overwritten.
                            if (searchContact.getSearch_time() != 0L) {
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

                            // Tag fields, and country below, overwrite stored values only when the
                            // new value is non-empty or non-null, so earlier tags survive a
                            // response that lacks them.
                            String tmp = contact.getComment_tags();
                            if (tmp != null && !"".equals(tmp)) {
                                searchContact.setComment_tags(tmp);
                            }
                            tmp = contact.getName_tags();
                            if (tmp != null && !"".equals(tmp)) {
                                searchContact.setName_tags(tmp);
                            }
                            tmp = contact.getType_tags();
                            if (tmp != null && !"".equals(tmp)) {
                                searchContact.setType_tags(tmp);
                            }
                            searchContact.setSearch_time(contact.getSearch_time());
                            if (contact.getCountry() != null) {
                                searchContact.setCountry(contact.getCountry());
                            }
                            searchContact.setE164_tel_number(contact.getE164_tel_number());
                            searchContact.setCc(contact.getCc());
                            // Only the named columns are written, so a field set above but missing
                            // from this list would not reach the database.
                            EzSearchContactsDao.getInstance().updateFields(
                                    searchContact, "is_can_search", "isSearched", "type_label", "report_count",
                                    "belong_area", "name", "type", "format_tel_number",
                                    "operator", "address", "avatar", "tel_number", "t_p",
                                    "comment_tags", "name_tags", "type_tags", "search_time", "country", "e164_tel_number", "cc");
                        } else {
                            AppLog.logError("scanpage", "searchContact为空");
                            EzSearchContactsDao.getInstance().save(contact);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The second pass keeps only call-log entries with a non-empty number, and it
                // reads activity.callLogs, the list that onCallLogLoaded sets.
                List<CallLogBean> validCallLogs = new ArrayList<>();
                if (activity.callLogs != null && activity.callLogs.size() != 0) {
                    for (int i = 0; i < activity.callLogs.size(); i++) {
                        CallLogBean bean = activity.callLogs.get(i);
                        if (bean.getNumber() != null && !"".equals(bean.getNumber())) {
                            validCallLogs.add(bean);
                        }
                    }
                }

                if (validCallLogs.size() > 0) {
                    // Drop later entries with the same number
                    for (int i = 0; i < validCallLogs.size(); i++) {
                        // j runs down from the end, so removing index j never shifts an entry that
                        // is not yet checked; for example, [A, B, A, C, B] becomes [A, B, C, B]
                        // after i = 0 and [A, B, C] after i = 1, keeping each first occurrence.
                        for (int j = validCallLogs.size() - 1; j > i; j--) {
                            if (validCallLogs.get(i).getNumber().equals(validCallLogs.get(j).getNumber())) {
                                validCallLogs.remove(j);
                            }
                        }
                    }

                    int count = validCallLogs.size();
                    for (int i = 0; i < count; i++) {
                        CallLogBean bean = validCallLogs.get(i);
                        // Each remaining entry is filled from the record stored in the first pass;
                        // an entry with no stored record gets none of these fields and joins
                        // neither list.
                        searchContact = EzSearchContactsDao.getInstance().findByOldTelNumber(bean.getNumber());
                        if (searchContact != null) {
                            bean.setSearched(searchContact.isSearched());
                            // The stored label is translated through AppUtil before it is set, and
                            // the list choice below uses the translated value.
                            bean.setTypeLabel(AppUtil.translateTypeLabel(EZCallApplication.getInstance(), searchContact.getType_label()));
                            bean.setReportCount(searchContact.getReport_count());
                            bean.setBelongArea(searchContact.getBelong_area());
                            bean.setName(searchContact.getName());

                            String type = searchContact.getType();
                            // Only the types Mobile and Fixed line are translated into a number
                            // type; any other stored type leaves the bean's number type unchanged.
                            if (type != null && ("Mobile".equals(searchContact.getType()) || "Fixed line".equals(searchContact.getType()))) {
                                bean.setNumberType(AppUtil.translateType(EZCallApplication.getInstance(), searchContact.getType()));
                            }

                            bean.setTelNumber(searchContact.getTel_number());
                            bean.setOldTelNumber(searchContact.getOld_tel_number());
                            bean.setFormatTelNumber(searchContact.getFormat_tel_number());
                            bean.setOperator(searchContact.getOperator());
                            bean.setAddress(searchContact.getAddress());
                            bean.setAvatar(searchContact.getAvatar());
                            bean.setTelNumber(searchContact.getTel_number());
                            bean.setTp(searchContact.getT_p());
                            bean.setFaildErrorLog(searchContact.getFaild_error_log());
                            bean.setLookedUp(true);

                            // A non-empty label puts the bean in spamList, and an empty label with
                            // a non-empty name puts it in identifyList; a null label puts it in
                            // neither, because the empty-string check fails on null.
                            if (bean.getTypeLabel() != null && !"".equals(bean.getTypeLabel())) {
                                activity.spamList.add(bean);
                            }
                            if ("".equals(bean.getTypeLabel())) {
                                if (bean.getName() != null && !"".equals(bean.getName())) {
                                    activity.identifyList.add(bean);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set once both passes are done, so the result lists are complete when it is seen.
            activity.scanFinished = true;
            // Returns the decoded response so onPostExecute can branch on it; val stays empty when
            // the request or parsing throws before decoding finishes.
            return val;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // This runs on the main thread, as does DelayHandler, so the two calls to
            // openResultsIfReady never overlap.
            ScanCallLogActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // A non-empty decoded response means the lookup loop ran; otherwise scanFinished is
            // still set so that results open now or when the five-second timer message arrives.
            if (!"".equals(o) && o != null) {
                openResultsIfReady(activity);
            } else {
                activity.scanFinished = true;
                openResultsIfReady(activity);
            }
        }
    }

    /**
     * Moves the scan line from scanArea's top to 5 px above its bottom over two seconds, reversing
     * each time and repeating without end; it is not started if the scan or the timer has already
     * finished.
     */
    private void startScanAnimation() {
        int[] areaPos = new int[2];
        scanArea.getLocationInWindow(areaPos);
        int top = scanArea.getTop();
        int bottom = scanArea.getBottom();
        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, top, bottom - 5);
        animation.setDuration(2000L);
        animation.setRepeatMode(2);
        animation.setRepeatCount(-1);
        if (!scanFinished && !timerElapsed) {
            scanLine.startAnimation(animation);
        }
    }

    /**
     * Shown on back while the scan runs. Its leave button sends the user to MainActivity and sets
     * skipRequested so pending results are never opened; the other button only closes the dialog.
     */
    private void showExitDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_leaving, null);
            builder.setView(view);
            FrameLayout goMainLayout = (FrameLayout) view.findViewById(R.id.fl_leaving_gomain);
            FrameLayout dismissLayout = (FrameLayout) view.findViewById(R.id.fl_leaving_dismiss);

            final AlertDialog dialog = builder.show();
            dialog.setCanceledOnTouchOutside(true);

            goMainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The leave button acts only while the lookup or the timer is still pending;
                    // once both are done it does nothing and the result launch goes ahead.
                    if (!scanFinished || !timerElapsed) {
                        skipRequested = true;
                        Intent intent = new Intent(ScanCallLogActivity.this, MainActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.abc_fade_in,
                                R.anim.abc_fade_out);
                        dialog.dismiss();
                        finish();
                    }
                }
            });

            dismissLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted until both the lookup and the timer have finished, and after that it
        // behaves as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (scanFinished && timerElapsed) {
                return super.onKeyDown(keyCode, event);
            }
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
