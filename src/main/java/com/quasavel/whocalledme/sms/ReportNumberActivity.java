/*
 * Shows a full-width screen for classifying an SMS sender, whose SMSBean arrives in the intent
 * extra "smsbean". If the sender already has a label, the screen offers a correction instead of a
 * first report. A tap sends the choice to the server through ReportSms or ErrorSms, with no
 * ordering between that call and the local save. In the same tap, SaveReportAsyncTask records the
 * choice in the local number and history databases on a pool thread. When the save is done, the
 * task broadcasts "sms_init_data" and "report_ok" so other components can refresh.
 */
package com.quasavel.whocalledme.sms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.bean.NumberContent;
import com.quasavel.whocalledme.bean.SMSBean;
import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.model.EZSearchContacts;
import com.quasavel.whocalledme.util.EZSingletonHelper;
import com.quasavel.whocalledme.util.ErrorSms;
import com.quasavel.whocalledme.util.ReportSms;
import com.quasavel.whocalledme.util.TypeUtils;
import com.quasavel.whocalledme.util.Utils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class ReportNumberActivity extends NormalBaseActivity implements View.OnClickListener {

    /**
     * Category buttons; setData hides the one that matches the existing label and shows btn_normal
     * only when a label exists.
     */
    private FrameLayout btn_scam, btn_telemarketing, btn_spam, btn_normal;
    private RelativeLayout rl_close;
    private LImageButton lb_tag_close;
    private TextView tv_tag_number, tv_tag_title, tv_tag_scam, tv_tag_telemarketing, tv_tag_spam, tv_tag_normal;
    private LinearLayout ll_tag;
    private DbUtils dbnumber;
    private DbUtils dbUtilshis;
    private String number;
    /**
     * True once setData finds a non-empty type_label; onClick then routes category taps to
     * errorSms (a correction) instead of reportSms (a first report).
     */
    private boolean is_error;
    private String type_label;
    private SMSBean smsBean;
    private Typeface typeface;

    /**
     * Static nested task that keeps no strong reference to the activity, so a running save does
     * not hold a finished screen; it receives both database handles and the label to write from
     * saveReportOrErrorData.
     */
    private static class SaveReportAsyncTask extends AsyncTask<Void, Void, Void> {

        WeakReference<ReportNumberActivity> reference;
        DbUtils dbUtilshis;
        DbUtils dbnumber;
        SMSBean smsBean;
        String report_type;
        Context context;

        SaveReportAsyncTask(ReportNumberActivity activity, DbUtils dbUtilshis, DbUtils dbNumber, SMSBean smsBean, String type){

            reference = new WeakReference<ReportNumberActivity>(activity);
            this.context = activity.getApplicationContext();
            this.dbUtilshis = dbUtilshis;
            this.dbnumber = dbNumber;
            this.smsBean = smsBean;
            this.report_type = type;

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The application context is used for Utils.matchSmsNumber, so the save still runs
            // after the activity has been collected.
            Context activity = context;
            try {
                if (activity != null){
                    // Marks the sender address as reported in the number database, updating only
                    // the is_reported column of an existing row or inserting a new row for it.
                    NumberContent numberContent = dbnumber.findFirst(Selector.from(NumberContent.class).where("number", "=", smsBean.getAddress()));
                    //结果为空添加数据
                    if (numberContent != null) {
                        numberContent.setIs_reported(true);
                        dbnumber.update(numberContent, "is_reported");
                    } else {
                        numberContent = new NumberContent();
                        numberContent.setNumber(smsBean.getAddress());
                        numberContent.setIs_reported(true);
                        dbnumber.save(numberContent);
                    }

                    // The history entry is first looked up by the raw sender address exactly as
                    // the SMSBean holds it.
                    EZSearchContacts contacts = dbUtilshis.findFirst(Selector.from(EZSearchContacts.class).where("old_tel_number", "=", smsBean.getAddress()));
                    if (contacts != null){
                        contacts.setType_label(report_type);
                        dbUtilshis.update(contacts, "type_label");
                    }else {
                        // Fallback lookup by the address after Utils.matchSmsNumber converts it,
                        // so an entry stored under the other form of the number gets the label
                        // instead of gaining a duplicate.
                        contacts = EZCallApplication.dbUtilshis.findFirst(Selector.from(EZSearchContacts.class).where("old_tel_number", "=", Utils.matchSmsNumber(activity, smsBean.getAddress())));
                        if (contacts != null) {
                            contacts.setType_label(report_type);
                            dbUtilshis.update(contacts, "type_label");
                        } else {
                            // No entry under either form, so a new one is stored under the raw
                            // address; for the "normal" choice the label saved is the empty
                            // string.
                            contacts = new EZSearchContacts();
                            contacts.setOld_tel_number(smsBean.getAddress());
                            contacts.setType_label(report_type);
                            dbUtilshis.save(contacts);
                        }
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Context activity = context;
            if (activity != null){
                Intent intent = new Intent();
                intent.setAction("sms_init_data");
                activity.sendOrderedBroadcast(intent, null);

                Intent mIntent = new Intent();
                mIntent.setAction("report_ok");
                activity.sendBroadcast(mIntent);
            }
        }
    }

    //上报
    private void reportSms(final Context context, final SMSBean smsBean, final String report_result) {

        // Sends a first-time report only when a network connection is present; any exception,
        // including a null current-code object, is printed and the report is dropped without
        // telling the user.
        try {
            if (Utils.CheckNetworkConnection(context)) {
                String anum = Utils.getUID(context);
                String versionName = Utils.getVersionName(context);
                final String country_iso = EZSingletonHelper.getCurrentCode(context).getCountry_code();
                final String stampSms = Utils.getStampSms(context);

                // All four request values must be non-null and non-empty, otherwise nothing is
                // sent; the toast in onClick still says the report succeeded.
                if (anum != null && !"".equals(anum) && versionName != null && !"".equals(versionName) && country_iso != null && !"".equals(country_iso) && stampSms != null && !"".equals(stampSms)) {
                    ReportSms.reportSms(smsBean, context, "android", anum, versionName, country_iso, stampSms, report_result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same guards and parameters as reportSms, but hands the request to ErrorSms; used for
     * corrections to an existing label and for every "normal" choice.
     */
    private void errorSms(final Context context, final SMSBean smsBean, final String report_result) {

        try {
            if (Utils.CheckNetworkConnection(context)) {
                String anum = Utils.getUID(context);
                String versionName = Utils.getVersionName(context);
                final String country_iso = EZSingletonHelper.getCurrentCode(context).getCountry_code();
                final String stampSms = Utils.getStampSms(context);

                if (anum != null && !"".equals(anum) && versionName != null && !"".equals(versionName) && country_iso != null && !"".equals(country_iso) && stampSms != null && !"".equals(stampSms)) {
                    ErrorSms.errorSms(smsBean, context, "android", anum, versionName, country_iso, stampSms, report_result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies the address and label out of the SMSBean, so it must run after initTagView has bound
     * the views.
     */
    private void setData() {

        number = smsBean.getAddress();
        type_label = smsBean.getType_label();

        tv_tag_number.setText(number);

        // Example: with label "Scam", btn_scam is hidden and btn_normal shows the "not" string
        // followed by the bean's displayed label; a label outside the three cases sets is_error
        // but changes no buttons.
        if (type_label != null && !"".equals(type_label)) {
            is_error = true;
            switch (type_label) {
                case "Telemarketing":
                    btn_telemarketing.setVisibility(View.GONE);
                    tv_tag_normal.setText(getResources().getString(R.string.not) + " " + smsBean.getType_label_show());
                    btn_normal.setVisibility(View.VISIBLE);
                    break;
                case "Scam":
                    btn_scam.setVisibility(View.GONE);
                    tv_tag_normal.setText(getResources().getString(R.string.not) + " " + smsBean.getType_label_show());
                    btn_normal.setVisibility(View.VISIBLE);
                    break;
                case "Spam":
                    btn_spam.setVisibility(View.GONE);
                    tv_tag_normal.setText(getResources().getString(R.string.not) + " " + smsBean.getType_label_show());
                    btn_normal.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both close targets and every category button end by finishing with the same slide-up
        // exit animation.
        switch (view.getId()) {
            case R.id.rl_close:
                finish();
                overridePendingTransition(0, R.anim.out_to_up);
                break;
            case R.id.lb_tag_close:
                finish();
                overridePendingTransition(0, R.anim.out_to_up);
                break;
            case R.id.btn_scam:
                // An empty or null address skips the analytics event, the upload and the local
                // save, and only shows the invalid-number toast.
                if (number != null && !"".equals(number)) {
                    MobclickAgent.onEvent(getApplicationContext(), "scam_click");
                    // Example: the bean was labelled "Spam" and the user taps scam, so errorSms
                    // sends "is_scam" and the local label becomes "Scam".
                    if (is_error) {
                        errorSms(getApplicationContext(), smsBean, "is_scam");
                    } else {
                        reportSms(getApplicationContext(), smsBean, "is_scam");
                    }
                    // Saves locally whether or not the upload was attempted, so the local label
                    // can change even while offline.
                    saveReportOrErrorData(getApplicationContext(), smsBean, "Scam");
                    Toast.makeText(ReportNumberActivity.this, getResources().getString(R.string.reported_success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ReportNumberActivity.this, getResources().getString(R.string.invalid_nubmer), Toast.LENGTH_SHORT).show();
                }
                finish();
                overridePendingTransition(0, R.anim.out_to_up);
                break;
            case R.id.btn_telemarketing:
                if (number != null && !"".equals(number)) {
                    MobclickAgent.onEvent(getApplicationContext(), "telemarketing_click");
                    if (is_error) {
                        errorSms(getApplicationContext(), smsBean, "is_telemarketing");
                    } else {
                        reportSms(getApplicationContext(), smsBean, "is_telemarketing");
                    }
                    saveReportOrErrorData(getApplicationContext(), smsBean, "Telemarketing");
                    Toast.makeText(ReportNumberActivity.this, getResources().getString(R.string.reported_success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ReportNumberActivity.this, getResources().getString(R.string.invalid_nubmer), Toast.LENGTH_SHORT).show();
                }
                finish();
                overridePendingTransition(0, R.anim.out_to_up);
                break;
            case R.id.btn_spam:
                if (number != null && !"".equals(number)) {
                    MobclickAgent.onEvent(getApplicationContext(), "spam_click");
                    if (is_error) {
                        errorSms(getApplicationContext(), smsBean, "is_spam");
                    } else {
                        reportSms(getApplicationContext(), smsBean, "is_spam");
                    }
                    saveReportOrErrorData(getApplicationContext(), smsBean, "Spam");
                    Toast.makeText(ReportNumberActivity.this, getResources().getString(R.string.reported_success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ReportNumberActivity.this, getResources().getString(R.string.invalid_nubmer), Toast.LENGTH_SHORT).show();
                }
                finish();
                overridePendingTransition(0, R.anim.out_to_up);
                break;
            case R.id.btn_normal:
                // Clearing a label always goes through errorSms and sends no analytics event.
                if (number != null && !"".equals(number)) {
                    errorSms(getApplicationContext(), smsBean, "is_normal");
                    saveReportOrErrorData(getApplicationContext(), smsBean, "");
                    Toast.makeText(ReportNumberActivity.this, getResources().getString(R.string.reported_success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ReportNumberActivity.this, getResources().getString(R.string.invalid_nubmer), Toast.LENGTH_SHORT).show();
                }
                finish();
                overridePendingTransition(0, R.anim.out_to_up);
                break;

        }
    }

    private void initTagView() {

        typeface = TypeUtils.getRegular();
        ll_tag = (LinearLayout) findViewById(R.id.ll_tag);
        rl_close = (RelativeLayout) findViewById(R.id.rl_close);
        lb_tag_close = (LImageButton) findViewById(R.id.lb_tag_close);
        btn_scam = (FrameLayout) findViewById(R.id.btn_scam);
        btn_telemarketing = (FrameLayout) findViewById(R.id.btn_telemarketing);
        btn_spam = (FrameLayout) findViewById(R.id.btn_spam);
        btn_normal = (FrameLayout) findViewById(R.id.btn_normal);

        rl_close.setOnClickListener(this);
        lb_tag_close.setOnClickListener(this);
        btn_scam.setOnClickListener(this);
        btn_telemarketing.setOnClickListener(this);
        btn_spam.setOnClickListener(this);
        btn_normal.setOnClickListener(this);


        tv_tag_number = (TextView) findViewById(R.id.tv_tag_number);
        tv_tag_title = (TextView) findViewById(R.id.tv_tag_title);
        tv_tag_scam = (TextView) findViewById(R.id.tv_tag_scam);
        tv_tag_telemarketing = (TextView) findViewById(R.id.tv_tag_telemarketing);
        tv_tag_spam = (TextView) findViewById(R.id.tv_tag_spam);
        tv_tag_normal = (TextView) findViewById(R.id.tv_tag_normal);

        tv_tag_number.setTypeface(typeface);
        tv_tag_title.setTypeface(typeface);
        tv_tag_scam.setTypeface(typeface);
        tv_tag_telemarketing.setTypeface(typeface);
        tv_tag_spam.setTypeface(typeface);
        tv_tag_normal.setTypeface(typeface);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_number);
        // Layout direction can be set only from API 17 on, so Arabic users on older devices keep
        // the default direction.
        if (Utils.isArabic(getApplicationContext()) && Build.VERSION.SDK_INT >= 17) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        // smsBean must be set before setData reads it.
        Intent intent = getIntent();
        if (intent != null) {
            smsBean = intent.getParcelableExtra("smsbean");
        }

        initTagView();
        setData();
        try {
            Display display = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
            WindowManager.LayoutParams params = getWindow().getAttributes(); // 获取对话框当前的参数值
            // Stretches the window to the full display width.
            double width = display.getWidth() * 1;
            params.width = (int) width;
            params.alpha = 1.0f;//设置对话框透明度0-1，0为完全透明
            params.dimAmount = 0.0f;//0-1，设置对话框以外背景的昏暗程度，0为不昏暗
            getWindow().setAttributes(params); // 设置生效
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the shared database handles from EZCallApplication in the activity fields and starts
     * a new save task for each choice.
     */
    private void saveReportOrErrorData(Context mContext, SMSBean smsBean, String report_type) {
        dbUtilshis = EZCallApplication.dbUtilshis;
        dbnumber = EZCallApplication.dbNumber;
        SaveReportAsyncTask task = new SaveReportAsyncTask(this, dbUtilshis, dbnumber, smsBean, report_type);
        // THREAD_POOL_EXECUTOR lets this save run in parallel rather than waiting behind other
        // AsyncTasks on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so that it uses the same slide-up exit animation as the close buttons.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(0, R.anim.out_to_up);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Logs an analytics event every time the screen resumes, not only when it is first
        // created.
        MobclickAgent.onEvent(this, "report_activity");
        super.onResume();
    }
}
