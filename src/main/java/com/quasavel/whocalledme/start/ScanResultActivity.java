/*
 * Shows the result of a call-log scan. Spam and identified calls arrive in the launching intent as
 * parcelable lists, along with a serialized map, and are grouped into an expandable list; the spam
 * group comes first when it exists. Checking spam rows recomputes the selection and enables or
 * disables the block button. Pressing that button opens a confirmation dialog whose OK adds each
 * not-yet-blocked selected number to the block list and uploads a report once each add completes.
 * The header back button, the hardware back key and the dialog's OK all leave through
 * goToMainActivity, which finishes this screen.
 */
package com.quasavel.whocalledme.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.bean.CollectInfo;
import com.quasavel.whocalledme.bean.GroupBean;
import com.quasavel.whocalledme.bean.SerializableMap;
import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.util.AnalyticsManager;
import com.quasavel.whocalledme.util.QuasaVelPrefs;
import com.quasavel.whocalledme.util.FontUtil;
import com.quasavel.whocalledme.util.AppUtils;

import app.adapters.CallGroupAdapter;
import block.BlockApi;
import block.BlockCallback;
import callback.ApiCallback;
import app.callerid.BlockEntry;
import collect.CollectInfoUploader;

import java.util.ArrayList;

public class ScanResultActivity extends NormalBaseActivity {
    /**
     * Replaced in onCreate by the "spamlist" extra whenever extras exist, so it can become null;
     * most reads check for null first.
     */
    private ArrayList<CallLogBean> spamList = new ArrayList<>();
    private ArrayList<CallLogBean> identifyList = new ArrayList<>();
    /**
     * Rebuilt by collectSelectedCalls from the checked spam rows. The dialog's OK handler reads
     * this same instance, so its contents at click time decide which numbers get blocked.
     */
    private ArrayList<CallLogBean> selectedList = new ArrayList<>();
    private ExpandableListView listView;
    private LinearLayout headerLayout,listLayout;
    private LImageButton backButton;
    private TextView titleText;

    private TextView spamTitleText,spamCountText,identifiedTitleText,identifiedCountText;//头信息
    private FrameLayout blockLayout;
    private TextView blockButtonText;

    /**
     * Parallel to groupChildren: entry i here holds the title and size of the child list at index
     * i there.
     */
    private ArrayList<GroupBean> groups = null;
    private ArrayList<ArrayList<CallLogBean>> groupChildren = null; // 二级List
    private CallGroupAdapter adapter = null;
    /**
     * Read from the "map" extra; only its getMap() result is used, and it goes straight to the
     * adapter.
     */
    private SerializableMap callMap;
    private Context context;
    private Typeface typeface;

    /**
     * Tells the adapter whether group 0 is the spam group. It ends up true whenever spam calls
     * exist and false when only identified calls exist.
     */
    private Boolean hasSpamGroup;

    private RelativeLayout contentLayout,emptyLayout;
    private TextView emptyTitleText,emptyHintText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup runs inside this try, so an exception after setContentView only prints a stack
        // trace and leaves the screen partly configured.
        try{
            setContentView(R.layout.activity_scanresult);
            context = this;
            // Fetched before initViews because initViews applies this typeface to the header and
            // empty-state texts.
            typeface = FontUtil.getTypeface();
            initViews();
            if(AppUtils.isRtl(getApplicationContext())){
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            // When there are no extras, both lists stay empty and callMap stays null, which leads
            // to the empty-state branch below.
            Bundle bundle = getIntent().getExtras();
            if(bundle != null) {
                spamList = bundle.getParcelableArrayList("spamlist");
                identifyList = bundle.getParcelableArrayList("identifylist");
                callMap = (SerializableMap)bundle.get("map");
            }
            // && binds tighter than ||, so this reads "spam non-empty, or identified non-empty".
            // For example, a null spam list with 3 identified calls takes this branch with the
            // no-spam styling.
            if (spamList!=null&&spamList.size()>0||identifyList!=null&&identifyList.size()>0){
                setStatusBarColor(this,ContextCompat.getColor(context, R.color.white_bg));
                contentLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                listLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.lightblue_bg));
                // The block button appears only when there are spam calls that could be selected.
                if (spamList!=null&&spamList.size()>0){
                    blockLayout.setVisibility(View.VISIBLE);
                }else {
                    AnalyticsManager.getInstance().logEvent("has_no_spam");
                    blockLayout.setVisibility(View.GONE);
                    // With only identified calls, the backgrounds turn orange and a second
                    // setStatusBarColor call overrides the white colour set above.
                    contentLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.orange_bg));
                    listLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.orange_bg));
                    setStatusBarColor(this,ContextCompat.getColor(context, R.color.blue_tab_status_default_bg));
                }
                // Reached only in this branch, so the adapter and its check listener exist only
                // when at least one list has entries.
                setupResultList();
            }else {
                AnalyticsManager.getInstance().logEvent("has_no_data");
                setStatusBarColor(this,ContextCompat.getColor(context, R.color.blue_tab_status_default_bg));
                contentLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                headerLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.scanresult_bg2));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void setupResultList(){
        // A null list shows as 0; a trailing space is appended to each count.
        spamCountText.setText((spamList != null ? spamList.size() : 0) + " ");
        identifiedCountText.setText((identifyList != null ? identifyList.size() : 0) + " ");
        groups = new ArrayList<GroupBean>();
        groupChildren = new ArrayList<ArrayList<CallLogBean>>();
        // Adding spam first makes it group 0 whenever it exists, which pushes identified calls to
        // group 1.
        if(spamList!=null&&spamList.size()>0){
            groups.add(new GroupBean("Spam calls", spamList.size()));
            groupChildren.add(spamList);
            hasSpamGroup = true;
        }
        // Spam 2 and identified 5 give groups [Spam calls(2), Identified calls(5)] with
        // hasSpamGroup true. Spam 0 and identified 5 give [Identified calls(5)] with hasSpamGroup
        // false.
        if(identifyList!=null&&identifyList.size()>0){
            groups.add(new GroupBean("Identified calls", identifyList.size()));
            groupChildren.add(identifyList);
            if (spamList!=null&&spamList.size()>0){
                hasSpamGroup = true;
            }else {
                hasSpamGroup = false;
            }
        }
        adapter = new CallGroupAdapter(hasSpamGroup, groups, groupChildren, callMap.getMap(),context);
        listView.setAdapter(adapter);
        // Group 0 always exists here because the caller requires a non-empty list; a second group
        // exists only when both lists have entries.
        if(groupChildren != null && groupChildren.size() > 0){
            listView.expandGroup(0);
        }
        try{
            if(groupChildren != null && groupChildren.size() > 1){
                listView.expandGroup(1);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // Each change to a spam row's check rebuilds the whole selection from the checked flags
        // rather than tracking the single bean passed in.
        adapter.setOnSpamCheckedListener(new CallGroupAdapter.OnSpamCheckedListener() {
            @Override
            public void onSpamChecked(CallLogBean bean) {
                collectSelectedCalls();
                // Enabled styling applies the block background with white text. Disabled styling
                // makes the button unclickable, drops its background alpha to 100 of 255 and uses
                // dark blue text.
                if (selectedList.size()>0){
                    blockLayout.setClickable(true);
                    blockLayout.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.button_block_bg));
                    blockButtonText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                }else {
                    blockLayout.setClickable(false);
                    blockLayout.getBackground().setAlpha(100);
                    blockButtonText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.darkblue));
                }
            }
        });
    }

    /**
     * Collects spam rows whose checked flag is true; a null flag counts as unchecked. If the spam
     * list is null or empty, selectedList is left untouched.
     */
    private void collectSelectedCalls(){
        if(spamList != null && spamList.size() > 0) {
            if(selectedList!=null && selectedList.size() > 0) {
                selectedList.clear();
            }
            for (int i=0;i<spamList.size();i++){
                CallLogBean callLog = spamList.get(i);
                if (callLog.getChecked()!=null&&callLog.getChecked()){
                    selectedList.add(callLog);
                }
            }
        }
    }

    /**
     * Binds the views and their listeners; it must run after setContentView, since every lookup
     * depends on that layout.
     */
    private void initViews(){
        headerLayout = findViewById(R.id.listview_header);
        listLayout = findViewById(R.id.listview_layout);
        titleText = findViewById(R.id.scan_head_title);
        listView = findViewById(R.id.call_expandablelistview);
        backButton = findViewById(R.id.scan_head_back);
        blockLayout = findViewById(R.id.block_button_layout);
        blockButtonText = findViewById(R.id.block_button_text);
        spamTitleText = findViewById(R.id.text_layout_number_text1);
        identifiedTitleText = findViewById(R.id.text_layout_number_text2);
        spamCountText = findViewById(R.id.spam_number_text1);
        identifiedCountText = findViewById(R.id.spam_number_text2);
        emptyLayout = findViewById(R.id.scan_empty_layout);
        emptyTitleText = findViewById(R.id.empty_txt_title);
        emptyHintText = findViewById(R.id.empty_txt_info);
        contentLayout = findViewById(R.id.content_layout);
        // In right-to-left layouts the back arrow gets a mirrored drawable.
        if (AppUtils.isRtl(getApplicationContext())){
            backButton.setImageDrawable(ContextCompat.getDrawable(ScanResultActivity.this, R.drawable.scanresult_back2));
        }
        spamTitleText.setTypeface(typeface);
        identifiedTitleText.setTypeface(typeface);
        spamCountText.setTypeface(typeface);
        identifiedCountText.setTypeface(typeface);
        titleText.setTypeface(typeface);
        emptyTitleText.setTypeface(typeface);
        emptyHintText.setTypeface(typeface);
        // Recomputes the selection before deciding, so the dialog reflects the current checks. The
        // click is logged whether or not the dialog opens.
        blockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectSelectedCalls();
                if (selectedList.size()>0){
                    showBlockDialog();
                }
                AnalyticsManager.getInstance().logEvent("click_block");
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().logEvent("click_back");
                goToMainActivity();
            }
        });
    }

    /**
     * Makes the status bar translucent, adds a coloured view of status-bar height to the decor
     * view, and lets the layout root fit system windows so content sits below that view. Each call
     * adds another view.
     */
    public static void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View statusBarView = createStatusBarView(activity, statusColor);
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        decorView.addView(statusBarView);
        // The first child of android.R.id.content is the root of activity_scanresult, the view
        // that receives the system-window padding.
        ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        rootView.setFitsSystemWindows(true);
        rootView.setClipToPadding(true);
    }

    private static View createStatusBarView(Activity activity, int color) {
        // Looks up the platform's status_bar_height dimension by name so the coloured view matches
        // the real bar height.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                statusBarHeight);
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }

    private void showBlockDialog(){
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
            View contentView = LayoutInflater.from(this).inflate(R.layout.checkresult_dialog, null);
            builder.setView(contentView);
            FrameLayout okBtn = contentView.findViewById(R.id.block_button_layout);
            FrameLayout cancelBtn = contentView.findViewById(R.id.ok_button_layout2);
            TextView dialogTitle = contentView.findViewById(R.id.dialog_txt_info);
            // show() builds and displays the dialog before the title is chosen; the branches below
            // then set the text or dismiss it.
            AlertDialog tipDialog = builder.show();
            // When every spam call is selected, the short title is used. With 3 of 5 selected, the
            // text becomes dialogtitle2 + " 3 " + dialogtitle3. An empty selection closes the
            // dialog at once.
            if (selectedList!=null&&selectedList.size() == spamList.size()){
                dialogTitle.setText(R.string.dialogtitle1);
                okBtn.setClickable(true);
            }else if(selectedList!=null&&selectedList.size() > 0){
                dialogTitle.setText(getString(R.string.dialogtitle2)+" "+selectedList.size()+" "+getString(R.string.dialogtitle3));
                okBtn.setClickable(true);
            }else if(selectedList!=null&&selectedList.size() == 0){
                tipDialog.dismiss();
            }
            tipDialog.setCanceledOnTouchOutside(true);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records how many numbers were selected, before any block request is issued.
                    QuasaVelPrefs.setCount1(EZCallApplication.getInstance(), selectedList.size());//记录选中的号码数量
                    for (int i=0;i<selectedList.size();i++){
                        CallLogBean callLog = selectedList.get(i);
                        String name = callLog.getName();
                        String number = callLog.getNumber();
                        // checkBlocked reports through a callback, and only numbers not already
                        // blocked are added. name and number are fresh per iteration, so each
                        // callback captures its own row.
                        BlockApi.checkBlocked(number, new BlockCallback() {
                            @Override
                            public void onResult(boolean isblock) {
                                if (!isblock) {
                                    BlockEntry myblock = new BlockEntry();
                                    // The stored number has dashes removed, and the formatted
                                    // number is set to that same stripped value.
                                    myblock.setNumber(number.replace("-",""));
                                    myblock.setFormatNumber(myblock.getNumber());
                                    myblock.setName(name);
                                    myblock.setType("myblock");
                                    BlockApi.addBlock(myblock, new ApiCallback() {
                                        @Override
                                        public void onComplete() {
                                            // The report is built only after addBlock completes.
                                            // It uses the number as it was, dashes included,
                                            // marking it blocked and not commented, reported or
                                            // recorded.
                                            CollectInfo collectInfo = new CollectInfo();
                                            collectInfo.setNumber(number);
                                            collectInfo.setUser_blocked("1");
                                            collectInfo.setUser_commented("0");
                                            collectInfo.setUser_reported("0");
                                            collectInfo.setUser_upload_recording("0");
                                            CollectInfoUploader.upload(EZCallApplication.getInstance(), collectInfo);
                                        }
                                    });
                                }
                            }
                        });
                    }

                    // The dialog closes and navigation starts right after the requests are issued,
                    // without waiting for any callback.
                    tipDialog.dismiss();
                    goToMainActivity();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipDialog.dismiss();
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Finishing after starting the main screen keeps this result screen off the back stack; the
     * fade replaces the default transition.
     */
    private void goToMainActivity(){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled (repeat count 0); repeats from a held back key fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            goToMainActivity();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }
}
