/*
 * Lets the user report a phone number as scam, telemarketing or spam, and optionally add it to the
 * block list. readIntentExtras supplies the number, its display form and the isshowblock flag.
 * Without that flag, a tap on a category submits at once. With it, the tap only stores the
 * category in reportType and reportLabel, and the submit button sends the report, blocking the
 * number if the checkbox is ticked. submitReport starts the upload task, records the reported
 * state, uploads the collected flags, hands result code 963 with the chosen label back to the
 * caller and closes. Close, cancel, an outer tap and the back key close the screen without
 * reporting.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.bean.CollectInfo;
import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.util.AppUtils;
import com.quasavel.whocalledme.util.FontUtil;

import block.BlockApi;
import block.BlockCallback;
import callback.ApiCallback;
import collect.CollectInfoUploader;
import app.callerid.BlockEntry;
import report.ReportStatusChecker;
import report.ReportTask;

/**
 * 举报联系人。
 * 
 */
public class ReportContactActivity extends NormalBaseActivity implements View.OnClickListener {

    // 响应其他地方点击事件的布局
    private RelativeLayout outsideLayout;

    // 退出按钮
    private LImageButton closeButton;

    // 关闭按钮
    private FrameLayout cancelButton;

    // 提交按钮
    private FrameLayout submitButton;

    // 垃圾电话
    private FrameLayout spamOption;

    // 诈骗
    private FrameLayout scamOption;

    // 推销
    private FrameLayout telemarketingOption;

    // 垃圾电话
    private TextView spamLabel;

    // 诈骗
    private TextView scamLabel;

    // 推销
    private TextView telemarketingLabel;

    // 标题
    private TextView headerText;

    // 电话号码
    private TextView numberText;

    // 举报提示
    private RelativeLayout blockTipLayout;

    // 标题
    private TextView blockTipTitle;

    // 消息
    private TextView blockTipMessage;

    /**
     * Action text inside the block tip; only its typeface is set here.
     */
    private TextView blockTipAction;

    // 加入黑名单复选框
    private CheckBox blockCheckBox;

    // 该布局包含了所有复选框选项
    private LinearLayout blockOptionsLayout;

    private Typeface typeface;

    /** 举报的电话号码. */
    private String reportNumber;

    /** 为要举报的号码格式化处理. */
    private String formatNumber;

    /** 指定是否显示布局BLOCK. */
    private boolean showBlock;

    /**
     * Empty until a category is chosen in block mode; the submit button refuses to send while it
     * is empty.
     */
    private String reportType = "";

    /**
     * Label sent along with reportType, for example "Scam" with "is_scam".
     */
    private String reportLabel = "";

    /**
     * Category icons: top is scam, middle is spam and bottom is telemarketing, as onClick sets
     * them.
     */
    private ImageView iconTop;

    private ImageView iconMiddle;

    private ImageView iconBottom;

    private LinearLayout headerLayout;

    /**
     * 初始化布局控件。
     */
    private void initViews() {
        headerLayout = (LinearLayout) findViewById(R.id.header_layout);
        outsideLayout = (RelativeLayout) findViewById(R.id.outmost_container);
        closeButton = (LImageButton) findViewById(R.id.close_button);
        scamOption = (FrameLayout) findViewById(R.id.scam_option);
        telemarketingOption = (FrameLayout) findViewById(R.id.telemarketing_option);
        spamOption = (FrameLayout) findViewById(R.id.spam_option);
        blockTipLayout = (RelativeLayout) findViewById(R.id.block_tip_layout);
        blockTipTitle = (TextView) findViewById(R.id.block_tip_title_text);
        blockTipMessage = (TextView) findViewById(R.id.block_tip_text);
        blockTipAction = (TextView) findViewById(R.id.block_tip_button_text);
        blockCheckBox = (CheckBox) findViewById(R.id.block_checkbox);
        blockOptionsLayout = (LinearLayout) findViewById(R.id.block_options_layout);
        cancelButton = (FrameLayout) findViewById(R.id.cancel_button);
        submitButton = (FrameLayout) findViewById(R.id.submit_button);

        iconTop = (ImageView) findViewById(R.id.type_top_img);
        iconMiddle = (ImageView) findViewById(R.id.type_middle_img);
        iconBottom = (ImageView) findViewById(R.id.type_bottom_img);

        // Every clickable view shares this activity's onClick, which tells them apart by id.
        outsideLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        scamOption.setOnClickListener(this);
        telemarketingOption.setOnClickListener(this);
        spamOption.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        numberText = (TextView) findViewById(R.id.report_number);
        headerText = (TextView) findViewById(R.id.report_tv);
        scamLabel = (TextView) findViewById(R.id.scam_tv);
        telemarketingLabel = (TextView) findViewById(R.id.telemarketing_tv);
        spamLabel = (TextView) findViewById(R.id.spam_tv);

        // The typeface field must already be set when this runs; onCreate does that first.
        numberText.setTypeface(typeface);
        headerText.setTypeface(typeface);
        scamLabel.setTypeface(typeface);
        telemarketingLabel.setTypeface(typeface);
        spamLabel.setTypeface(typeface);

        blockTipTitle.setTypeface(typeface);

        blockTipMessage.setTypeface(typeface);

        blockTipAction.setTypeface(typeface);

    }

    /**
     * 提交举报。
     * 
     * @param number
     *            举报的号码
     * @param type
     *            举报类型
     * @param typeLabel
     *            举报类型名称
     */
    private void submitReport(String number, String type, String typeLabel) {
        // 参数为要举报的号码和举报类型
        ReportTask task = new ReportTask(getApplicationContext(), number, type);
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // waiting in the serial queue.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // 记录该号码的举报类型
        ReportStatusChecker.setReported(number, typeLabel);
        // 采集数据
        CollectInfo collectInfo = new CollectInfo();
        collectInfo.setNumber(number);
        // Records the checkbox state even when the block options are hidden.
        if (blockCheckBox.isChecked()) {
            collectInfo.setUser_blocked("1");
        } else {
            collectInfo.setUser_blocked("0");
        }
        // The collected flags mark this as a report only, with no comment and no recording.
        collectInfo.setUser_commented("0");
        collectInfo.setUser_reported("1");
        collectInfo.setUser_upload_recording("0");
        CollectInfoUploader.upload(EZCallApplication.getInstance(), collectInfo);
        Toast.makeText(this, getResources().getString(R.string.success_report), Toast.LENGTH_SHORT).show();

        Intent i = new Intent();
        i.putExtra("typelabel", typeLabel);
        // Result code 963 with the "typelabel" extra tells the caller which category was reported,
        // for example "Spam".
        setResult(963, i);

        finish();
        // Entering animation 0 keeps the screen below still while this one slides down.
        overridePendingTransition(0, R.anim.slide_down_out);
    }

    /**
     * 添加到黑名单。
     * 
     * @param number
     *            号码
     * @param context
     *            上下文
     */
    private void addToBlockList(final String number, Context context) {
        // Null or empty numbers are ignored and nothing is sent.
        if (number == null || "".equals(number)) {
            return;
        }
        // The entry is added only when the check says the number is not yet blocked, so a number
        // is not added twice.
        BlockApi.checkBlocked(number, new BlockCallback() {

            public void onResult(boolean result) {
                if (!result) {
                    BlockEntry entry = new BlockEntry();
                    entry.setName("");
                    entry.setNumber(number);
                    entry.setType("myblock");
                    BlockApi.addBlock(entry, new ApiCallback() {

                        // The completion callback is empty, so success or failure gives no
                        // feedback here.
                        public void onComplete() {

                        }
                    });
                }
            }
        });
    }

    /**
     * 读取传递参数。
     */
    private void readIntentExtras() {
        Intent intent = this.getIntent();

        if (intent != null) {
            reportNumber = intent.getStringExtra("report_number");
            formatNumber = intent.getStringExtra("format_number");
            showBlock = intent.getBooleanExtra("isshowblock", false);
            // numberText shows the formatted number, while reportNumber is the one actually
            // reported; both are null when their extras are missing.
            numberText.setText(formatNumber);

            // The block options keep their layout visibility unless isshowblock is true.
            if (showBlock) {
                blockOptionsLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 点击事件监听 scamOption,telemarketingOption,spamOption,cancelButton,submitButton.
     * 
     * @param view
     *            点击指定view
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scam_option:
                // Every category first checks for a number and shows a toast when it is null or
                // empty.
                if (reportNumber == null || "".equals(reportNumber)) {
                    Toast.makeText(this, getResources().getString(R.string.not_found_report_number),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // In block mode the tap only records the choice and shows the tip, leaving the
                    // sending to the submit button.
                    if (showBlock) {
                        reportType = "is_scam";
                        reportLabel = "Scam";
                        blockTipLayout.setVisibility(View.VISIBLE);
                        // Scam lights the top icon, and its label takes the checked colour while
                        // the other two labels take the unchecked one.
                        iconTop.setImageResource(R.drawable.type_top_checked);
                        iconMiddle.setImageResource(R.drawable.type_middle_normal);
                        iconBottom.setImageResource(R.drawable.type_bottom_normal);
                        scamLabel.setTextColor(getResources().getColor(R.color.report_check));
                        spamLabel.setTextColor(getResources().getColor(R.color.report_no_check));
                        telemarketingLabel.setTextColor(getResources().getColor(R.color.report_no_check));
                    } else {
                        submitReport(reportNumber, "is_scam", "Scam");
                    }

                }
                break;
            case R.id.telemarketing_option:
                if (reportNumber == null || "".equals(reportNumber)) {
                    Toast.makeText(this, getResources().getString(R.string.not_found_report_number),
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (showBlock) {
                        reportType = "is_telemarketing";
                        reportLabel = "Telemarketing";
                        blockTipLayout.setVisibility(View.VISIBLE);
                        iconTop.setImageResource(R.drawable.type_top_normal);
                        iconMiddle.setImageResource(R.drawable.type_middle_normal);
                        iconBottom.setImageResource(R.drawable.type_bottom_checked);
                        scamLabel.setTextColor(getResources().getColor(R.color.report_no_check));
                        spamLabel.setTextColor(getResources().getColor(R.color.report_no_check));
                        telemarketingLabel.setTextColor(getResources().getColor(R.color.report_check));
                    } else {
                        submitReport(reportNumber, "is_telemarketing", "Telemarketing");
                    }

                }
                break;
            case R.id.spam_option:
                if (reportNumber == null || "".equals(reportNumber)) {
                    Toast.makeText(this, getResources().getString(R.string.not_found_report_number),
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (showBlock) {
                        reportType = "is_spam";
                        reportLabel = "Spam";
                        blockTipLayout.setVisibility(View.VISIBLE);
                        iconTop.setImageResource(R.drawable.type_top_normal);
                        iconMiddle.setImageResource(R.drawable.type_middle_checked);
                        iconBottom.setImageResource(R.drawable.type_bottom_normal);
                        scamLabel.setTextColor(getResources().getColor(R.color.report_no_check));
                        spamLabel.setTextColor(getResources().getColor(R.color.report_check));
                        telemarketingLabel.setTextColor(getResources().getColor(R.color.report_no_check));
                    } else {
                        submitReport(reportNumber, "is_spam", "Spam");
                    }
                }
                break;
            case R.id.close_button:
                finish();
                overridePendingTransition(0, R.anim.slide_down_out);
                break;
            case R.id.cancel_button:
                finish();
                overridePendingTransition(0, R.anim.slide_down_out);
                break;
            case R.id.submit_button:
                // Checks for a number first, then for a chosen category, and only then sends.
                if (reportNumber == null || "".equals(reportNumber)) {
                    Toast.makeText(this, getResources().getString(R.string.not_found_report_number),
                            Toast.LENGTH_SHORT).show();
                } else if(reportType == null || "".equals(reportType)){
                    Toast.makeText(this, getResources().getString(R.string.not_select_report_type),
                            Toast.LENGTH_SHORT).show();
                }else{
                    submitReport(reportNumber, reportType, reportLabel);
                    // submitReport has already called finish, but that only schedules closing, so
                    // the block request still runs.
                    if (blockCheckBox.isChecked()) {
                        addToBlockList(reportNumber, getApplicationContext());
                    }
                }

                break;
            // A tap on the outer container that no inner view handles closes the screen like
            // cancel.
            case R.id.outmost_container:
                finish();
                overridePendingTransition(0, R.anim.slide_down_out);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white));
        setContentView(R.layout.activity_report_contact);
        // Loaded before initViews, which applies it to the text views.
        typeface = FontUtil.getDefaultTypeface();

        if (AppUtils.isRtl(getApplicationContext())) {
            getWindow().getDecorView().setLayoutDirection(1);
        }

        initViews();

        // Must follow initViews, since it writes to numberText and blockOptionsLayout.
        readIntentExtras();

        try {
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            // Widens the window to the full display width; alpha 1 keeps it opaque and dimAmount 0
            // stops the screen behind from being dimmed.
            localLayoutParams.width = ((int) (defaultDisplay.getWidth() * 1.0D));
            localLayoutParams.alpha = 1.0F;
            localLayoutParams.dimAmount = 0.0F;
            getWindow().setAttributes(localLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 按下返回键关闭View
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
            overridePendingTransition(0, R.anim.slide_down_out);
            // Returning true consumes the back key so the base handling does not act on it too.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
