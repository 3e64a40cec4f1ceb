/*
 * Shows a missed-call screen for the search result passed in the launching intent, with a detail
 * button, a block/unblock button and a close button. onCreate reads the result and a ring length
 * from the intent, then init binds the views and setData fills them. onResume replaces the time
 * text with the latest call-log date and, on a background thread, may start ad loading through
 * ADMHelperMissed. Closing by button or Back sends the task to the back and finishes, after which
 * onDestroy may show an ad dialog over other apps. A 'finish_all' broadcast, registered in
 * onCreate and unregistered in onDestroy, finishes every activity held by ActivityCollector.
 */
package com.quasavel.whocalledme.intercept;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.Settings;
import android.support.v4.app.v;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.contact.ContactActivity;
import com.quasavel.whocalledme.contact.UnknownContactActivity;
import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.customview.RoundImageView;
import com.quasavel.whocalledme.dialog.DialogMissed;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.search.EZSearchResult;
import com.quasavel.whocalledme.util.ADMHelperMissed;
import com.quasavel.whocalledme.util.ActivityCollector;
import com.quasavel.whocalledme.util.DateUtil;
import com.quasavel.whocalledme.util.EZDataHelper;
import com.quasavel.whocalledme.util.EZSingletonHelper;
import com.quasavel.whocalledme.util.SharedPreferencesConfig;
import com.quasavel.whocalledme.util.TypeUtils;
import com.quasavel.whocalledme.util.Utils;
import com.nostra13.universalimageloader.core.d_2;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Date;

public class MissedCallActivity extends NormalBaseActivity implements View.OnClickListener {
    private LImageButton lb_missed_close;
    private FrameLayout btn_call;
    private FrameLayout btn_block;
    /**
     * Lookup result read from the 'contact_missed' extra. When it is null, setData fills nothing
     * and the detail button opens no screen.
     */
    private EZSearchResult ezSearchResult;
    private TextView tv_missed_location;
    private TextView tv_missed_time,tv_ring_time;
    private TextView tv_number_name;
    private TextView tv_spam;
    private TextView tv_call;
    private ImageView im_block, im_call;
    private TextView tv_block;
    /**
     * Non-empty only after setData copies a non-empty number from ezSearchResult; onResume skips
     * the call-log query while it is still "".
     */
    private String number = "";
    private RoundImageView photo_view;
    /**
     * Block-list store created in onCreate; setBlock reads and writes it with every '-' removed
     * from the number.
     */
    private EZDataHelper blackHelper;
    /**
     * Value of the 'internalDate' extra, 0 when absent; setData treats it as milliseconds and
     * shows it as a ring length.
     */
    private long time;
    private Typeface getRegular;
    private Typeface getMedium;
    /**
     * Application context set in onCreate; showAd checks the overlay permission and builds its
     * dialog with it while the activity is being destroyed.
     */
    private Context context;
    private LinearLayout ll_spam;
    private DialogMissed adDialog;
    private LinearLayout rl_float_top;

    /**
     * Must run after setContentView, since every lookup is by id in the inflated layout. It routes
     * the three clickable areas to this activity's onClick and gives each text view the regular or
     * medium typeface.
     */
    private void init() {
        getRegular = TypeUtils.getRegular();
        getMedium = TypeUtils.getMedium();
        lb_missed_close = (LImageButton) findViewById(R.id.lb_missed_close);
        btn_call = (FrameLayout) findViewById(R.id.btn_call);
        btn_block = (FrameLayout) findViewById(R.id.btn_block);
        photo_view = (RoundImageView) findViewById(R.id.photo_view);
        ll_spam = (LinearLayout) findViewById(R.id.ll_spam);
        lb_missed_close.setOnClickListener(this);
        btn_call.setOnClickListener(this);
        btn_block.setOnClickListener(this);
        rl_float_top = (LinearLayout) findViewById(R.id.rl_float_top);
        tv_missed_time = (TextView) findViewById(R.id.tv_missed_time);
        tv_ring_time = (TextView) findViewById(R.id.tv_ring_time);
        tv_number_name = (TextView) findViewById(R.id.tv_number_name);
        tv_spam = (TextView) findViewById(R.id.tv_spam);
        tv_call = (TextView) findViewById(R.id.tv_call);
        tv_block = (TextView) findViewById(R.id.tv_block);
        im_block = (ImageView) findViewById(R.id.im_block);
        im_call = (ImageView) findViewById(R.id.im_call);
        tv_missed_location = (TextView) findViewById(R.id.tv_missed_location);
        TextView tvTip = (TextView) findViewById(R.id.tv_tip);
        tvTip.setTypeface(getRegular);
        tv_call.setTypeface(getMedium);
        tv_block.setTypeface(getMedium);
        tv_missed_time.setTypeface(getRegular);
        tv_ring_time.setTypeface(getRegular);
        tv_number_name.setTypeface(getRegular);
        tv_spam.setTypeface(getMedium);
        tv_missed_location.setTypeface(getRegular);
    }
    /**
     * True only when the current ISO code string is exactly one of the three listed values, and
     * false for null or any other value. onResume and onDestroy use it to skip the missed-ad-time
     * check.
     */
    private boolean isUSAJYN() {
        String cur_code_str = EZSingletonHelper.getCurrentCode(getApplicationContext()).getIso_code();
        return (cur_code_str != null && cur_code_str.equals("US/USA"))
                || (cur_code_str != null && cur_code_str.equals("CA/CAN"))
                || (cur_code_str != null && cur_code_str.equals("ID/IDN"));
    }

    /**
     * Runs on the thread started in onResume. If an ad of either kind is already held, it reloads
     * only after more than 3,000,000 ms (50 minutes) since the GetFBTimesearch time, so 40 minutes
     * later the held ad is kept. With no ad held it always starts a load.
     */
    private void loadGG() {
        if (ADMHelperMissed.getInstance().appAd != null || ADMHelperMissed.getInstance().contentAd != null) {
            // This local time shadows the ring-length field.
            long time = System.currentTimeMillis() - SharedPreferencesConfig.GetFBTimesearch(EZCallApplication.getInstance());
            if (time > 3000000) {
                ADMHelperMissed.getInstance().init(getApplicationContext());
            }
        } else {
            ADMHelperMissed.getInstance().init(getApplicationContext());
        }
    }

    /**
     * Builds a confirmation dialog whose wording depends on whether the number is already blocked;
     * the block state changes only when the positive action is pressed.
     */
    private void setBlock() {
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.a(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                dialog.b(EZCallApplication.getInstance().getResources().getColor(R.color.colorPrimary),
                        EZCallApplication.getInstance().getResources().getColor(R.color.btn_gray));

                dialog.a(getRegular);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                // Block state is checked again at press time rather than reused from when the
                // dialog was built, so the toggle follows the store's current content.
                if (blackHelper.isInBlackList(ezSearchResult.getNumber().replace("-", ""))) {
                    blackHelper.deleteBlackByNumber(ezSearchResult.getNumber().replace("-", ""));
                } else {
                    // Adds an entry with an empty name, then stores the long returned by
                    // saveBlackname back on it as a string id.
                    final EZBlackList blacklist = new EZBlackList();
                    blacklist.setName("");
                    String addnumber = ezSearchResult.getNumber();
                    addnumber = addnumber.replace("-", "");
                    blacklist.setNumber(addnumber);
                    long blackreult = blackHelper.saveBlackname(blacklist);
                    String str = blackreult + "";
                    blacklist.setId(str);
                }
            }
        };
        // Chooses 'unblock' labels for a listed number and 'block' labels otherwise. The message
        // shows the number as received, with any '-' kept.
        if (blackHelper.isInBlackList(ezSearchResult.getNumber().replace("-", ""))) {
            String unblocknumber;
            builder.positiveAction(getResources().getString(R.string.unblock_big))
                    .negativeAction(getResources().getString(R.string.cancel_dialog));
            unblocknumber = ezSearchResult.getNumber();
            ((SimpleDialog.Builder) builder).message(getResources().getString(R.string.unblock) + " " + unblocknumber);
            ((SimpleDialog.Builder) builder).setType(getRegular);
        } else {
            builder.positiveAction(getResources().getString(R.string.block_big))
                    .negativeAction(getResources().getString(R.string.cancel_dialog));
            String blocknumber = ezSearchResult.getNumber();
            ((SimpleDialog.Builder) builder).message(getResources().getString(R.string.block) + " " + blocknumber);
            ((SimpleDialog.Builder) builder).setType(getRegular);
        }
        // Wraps the builder in a DialogFragment and hands it to a support fragment transaction,
        // tagged with this class's simple name.
        DialogFragment fragment = DialogFragment.a(builder);
        v transaction = getSupportFragmentManager().a();
        transaction.a(fragment, getClass().getSimpleName());
        transaction.c();
    }

    /**
     * Loads the avatar off the main thread. The pool executor lets the task run alongside other
     * AsyncTasks instead of queuing behind them.
     */
    private void setContactIcon(final String mNumber) {
        MyAsyncTask myAsyncTask = new MyAsyncTask(MissedCallActivity.this, mNumber);
        myAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Static nested class that holds the activity only through a weak reference, so a pending load
     * does not keep a finished activity alive.
     */
    private static class MyAsyncTask extends AsyncTask<Void, Void, Bitmap> {
        String mNumber;
        WeakReference<MissedCallActivity> reference;

        MyAsyncTask(MissedCallActivity activity, String mNumber) {
            if (reference == null) {
                reference = new WeakReference<>(activity);
            }
            this.mNumber = mNumber;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Skips the photo lookup and returns null once the activity is gone.
            return reference.get()!=null?Utils.get_people_image(EZCallApplication.getInstance(), mNumber):null;

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Falls back in order: the contact photo from Utils, then the search result's icon
            // string handed to d_2, then the bundled avatar when the icon is null or empty.
            // Nothing is set if the activity was collected.
            MissedCallActivity activity = reference.get();
            if(activity!=null){
                if (bitmap != null) {
                    activity.photo_view.setImageBitmap(bitmap);
                } else {
                    if(activity.ezSearchResult.getIcon()!=null&&!"".equals(activity.ezSearchResult.getIcon())){
                        d_2.a().a(activity.ezSearchResult.getIcon(),activity.photo_view);
                    }else{
                        activity.photo_view.setImageResource(R.drawable.avatar_float);
                    }
                }
            }
        }
    }


    /**
     * Fills the views from ezSearchResult and does nothing when it is null.
     */
    private void setData() {
        if (ezSearchResult != null) {
            setContactIcon(ezSearchResult.getNumber());
            // A date value of 1 selects the missed-call wording and the ring length; any other
            // value shows the just-called text.
            if (ezSearchResult.getDate() == 1) {
                tv_missed_time.setText(getResources().getString(R.string.missed_call_ago));
                if(time!=0){
                    // Worked cases: 45000 gives t = 45 and '45 sec'; 150000 gives t = 150 and '2
                    // min' by integer division. 3600000 or more leaves tv_ring_time as laid out.
                    int t =(int)time/1000;
                    if(t<60){
                        tv_ring_time.setText(t+" "+getResources().getString(R.string.sec));
                        tv_ring_time.setVisibility(View.VISIBLE);
                    }else if(t<60*60){
                        tv_ring_time.setText(t/60+" "+getResources().getString(R.string.min));
                        tv_ring_time.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                tv_missed_time.setText(getResources().getString(R.string.just_call));
            }
            // When the result has no number, number stays "" and onResume does not query the call
            // log.
            if (ezSearchResult.getNumber() != null && !"".equals(ezSearchResult.getNumber())) {
                number = ezSearchResult.getNumber();

            }
            // Falls back to the raw number when there is no name.
            if (ezSearchResult.getName() != null && !"".equals(ezSearchResult.getName())) {
                tv_number_name.setText(ezSearchResult.getName());
            } else {
                tv_number_name.setText(ezSearchResult.getNumber());
            }
            // The location views are only ever made visible here, so they keep the layout's
            // visibility when there is no location.
            if (ezSearchResult.getLocation() != null && !"".equals(ezSearchResult.getLocation())) {
                ll_spam.setVisibility(View.VISIBLE);
                tv_missed_location.setVisibility(View.VISIBLE);
                tv_missed_location.setText(ezSearchResult.getLocation());
            }
            // Spam styling needs both a label and a positive report count. For example, 3 reports
            // give '3', the spam_as text and the label text, and switch the background, text
            // colours and icons to the spam set.
            if (ezSearchResult.getType_label() != null && !"".equals(ezSearchResult.getType_label()) && ezSearchResult.getReport_count() > 0) {
                rl_float_top.setBackgroundResource(R.drawable.bg_dialog_tip_spam);
                tv_spam.setText(ezSearchResult.getReport_count() + " " + getResources().getString(R.string.spam_as) + " " + Utils.getLabel(getApplicationContext(), ezSearchResult.getType_label()));
                tv_spam.setVisibility(View.VISIBLE);
                tv_call.setTextColor(getResources().getColor(R.color.missed_spam));
                tv_block.setTextColor(getResources().getColor(R.color.missed_spam));
                im_block.setImageResource(R.drawable.ic_block_red);
                im_call.setImageResource(R.drawable.ic_view_spam);
            }
        }
    }

    /**
     * Any exception in a branch is caught and printed, so a failed launch leaves this screen open.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_call:
                    if (ezSearchResult != null) {
                        // Contacts open ContactActivity and other numbers open
                        // UnknownContactActivity. Both receive the same CallLogBean under
                        // 'contact_tony', with the address also set as belong_area and the name as
                        // search_name.
                        if (ezSearchResult.isContact()) {
                            Intent i = new Intent(this, ContactActivity.class);
                            CallLogBean callLogBean = new CallLogBean();
                            callLogBean.setName(ezSearchResult.getName());
                            callLogBean.setNumber(ezSearchResult.getNumber());
                            callLogBean.setAddress(ezSearchResult.getAddress());
                            callLogBean.setWebsite(ezSearchResult.getWebsite());
                            callLogBean.setAvatar(ezSearchResult.getIcon());
                            callLogBean.setSearch_type(ezSearchResult.getType());
                            callLogBean.setType_label(ezSearchResult.getType_label());
                            callLogBean.setT_p(ezSearchResult.getT_p());
                            callLogBean.setTel_number(ezSearchResult.getTel_number());
                            callLogBean.setReport_count(String.valueOf(ezSearchResult.getReport_count()));
                            callLogBean.setBelong_area(ezSearchResult.getAddress());
                            callLogBean.setSearch_name(ezSearchResult.getName());
                            callLogBean.setFormat_tel_number(ezSearchResult.getFormat_tel_number());
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("contact_tony", callLogBean);
                            i.putExtras(bundle);
                            // NEW_TASK is set on the intent, so the detail screen is launched into
                            // a separate task.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        } else {
                            Intent i = new Intent(this, UnknownContactActivity.class);
                            CallLogBean callLogBean = new CallLogBean();
                            callLogBean.setName(ezSearchResult.getName());
                            callLogBean.setNumber(ezSearchResult.getNumber());
                            callLogBean.setAddress(ezSearchResult.getAddress());
                            callLogBean.setWebsite(ezSearchResult.getWebsite());
                            callLogBean.setAvatar(ezSearchResult.getIcon());
                            callLogBean.setSearch_type(ezSearchResult.getType());
                            callLogBean.setTel_number(ezSearchResult.getTel_number());
                            callLogBean.setT_p(ezSearchResult.getT_p());
                            callLogBean.setType_label(ezSearchResult.getType_label());
                            callLogBean.setReport_count(String.valueOf(ezSearchResult.getReport_count()));
                            callLogBean.setBelong_area(ezSearchResult.getAddress());
                            callLogBean.setSearch_name(ezSearchResult.getName());
                            callLogBean.setFormat_tel_number(ezSearchResult.getFormat_tel_number());
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("contact_tony", callLogBean);
                            i.putExtras(bundle);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }

                    }
                    MobclickAgent.a(getApplicationContext(), "missed_btn_detial");
                    break;
                // Close sends the whole task to the back before finishing, then replaces the exit
                // animation with a fade; onDestroy then runs and may show the ad.
                case R.id.lb_missed_close:
                    MobclickAgent.a(MissedCallActivity.this, "missed_close");
                    moveTaskToBack(true);
                    finish();
                    MissedCallActivity.this.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    break;
                case R.id.btn_block:
                    setBlock();
                    MobclickAgent.a(getApplicationContext(), "missed_btn_block");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: the extras are read before setData uses them, and init must follow
     * setContentView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        blackHelper = new EZDataHelper(context);
        Intent intent = getIntent();
        if (intent != null) {
            ezSearchResult = intent.getParcelableExtra("contact_missed");
            time = intent.getLongExtra("internalDate", 0);
        }
        setContentView(R.layout.dialog_missed);
        MobclickAgent.a(getApplicationContext(), "missed_activity");
        init();
        setData();
        // This activity joins ActivityCollector before the receiver is registered, so a
        // 'finish_all' broadcast also finishes this screen.
        ActivityCollector.addActivity(this);
        reveiver = new FinishReceiver();
        registerReceiver(reveiver, new IntentFilter("finish_all"));
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private FinishReceiver reveiver;

    /**
     * On 'finish_all' it finishes every activity held by ActivityCollector, including this one.
     */
    class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ActivityCollector.finishAll();
        }
    }

    /**
     * Removes this activity from ActivityCollector and unregisters the receiver, then tries the
     * ad. It does so always for the three listed countries, and otherwise only if the current time
     * is past the stored missed-ad time.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
        unregisterReceiver(reveiver);
        Log.e("wjjj", "222222222222222");
        if (isUSAJYN()) {
            showAd();
        } else {
            long missedtime = SharedPreferencesConfig.GetMissedAdTime(EZCallApplication.getInstance());
            // This local time shadows the ring-length field.
            long time = System.currentTimeMillis() - missedtime;
            if (time > 0) {
                showAd();
            }
        }
    }

    /**
     * Shows the ad dialog as a system alert window only when an ad is held and less than 3,000,000
     * ms (50 minutes) have passed since the GetFBTimesearch time. On API 23 and later it also
     * needs the draw-over-other-apps permission. Exceptions, for example from showing the window,
     * are caught and printed.
     */
    private void showAd() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(context)) {
                    if(ADMHelperMissed.getInstance().appAd != null || ADMHelperMissed.getInstance().contentAd != null){
                        long tt = System.currentTimeMillis() - SharedPreferencesConfig.GetFBTimesearch(EZCallApplication.getInstance());
                        if (tt < 3000000) {
                            adDialog = new DialogMissed(context, R.style.CustomDialog4);
                            adDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                            adDialog.show();
                        }
                    }
                }
            } else {
                // Below API 23 no runtime overlay check is made before showing the window.
                if(ADMHelperMissed.getInstance().appAd != null || ADMHelperMissed.getInstance().contentAd != null){
                    long tt = System.currentTimeMillis() - SharedPreferencesConfig.GetFBTimesearch(EZCallApplication.getInstance());
                    if (tt < 3000000) {
                        adDialog = new DialogMissed(context, R.style.CustomDialog4);
                        adDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        adDialog.show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back is consumed and handled like the close button, without the analytics event; other keys
     * get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            finish();
            MissedCallActivity.this.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ad loading runs on a plain thread so the main thread is not blocked. It uses the same
        // country and missed-ad-time test as onDestroy.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isUSAJYN()) {
                    loadGG();
                } else {
                    long missedtime = SharedPreferencesConfig.GetMissedAdTime(getApplicationContext());
                    long time = System.currentTimeMillis() - missedtime;
                    if (time > 0) {
                        loadGG();
                    }
                }

            }
        }).start();
        // The call-log query runs only with READ_CALL_LOG granted and matches the number with
        // spaces removed, so '+1 555 0100' is queried as '+15550100'.
        if (ezSearchResult!=null&&number != null && !"".equals(number)) {
            try {
                boolean hasReadContactsPermission = android.support.v4.app.a.b(this, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED;
                if (hasReadContactsPermission) {
                    Cursor callCursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.DATE}, "number=?", new String[]{number.replace(" ", "")}, CallLog.Calls.DATE + " desc limit 1");
                    // If a row is found, the time text becomes a friendly date followed by the
                    // missed or just-called wording; otherwise setData's text stays.
                    if (callCursor != null && callCursor.moveToFirst()) {
                        long longTime = callCursor.getLong(0);
                        if (ezSearchResult.getDate() == 1) {
                            tv_missed_time.setText(DateUtil.formatFriendly(new Date(longTime)) + " " + getResources().getString(R.string.missed_call));
                        } else {
                            tv_missed_time.setText(DateUtil.formatFriendly(new Date(longTime)) + " " + getResources().getString(R.string.just_call));
                        }
                    }
                    // Closed whether or not a row was read, but an exception thrown between query
                    // and close skips this step.
                    if (callCursor != null) {
                        callCursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
