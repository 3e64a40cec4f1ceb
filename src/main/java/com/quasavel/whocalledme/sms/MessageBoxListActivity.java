/*
 * Shows one SMS conversation as a chat list, under a header with the sender's name or number, an
 * optional spam tag, and actions to report the number or to add or edit the contact. onCreate
 * reads an SMSBean from the launching intent and starts an async SMS provider query for the
 * thread. MessageAsynQueryHandler turns the query result into MessageBeans for the list adapter.
 * Two AsyncTasks hold the activity weakly and update the header on the main thread.
 * SearchDbAsyncTask re-reads the type label from the local database when a "report_ok" broadcast
 * arrives, and SetContactNameAsyncTask re-reads the contact name after the contacts editor
 * returns. The fields smsBean, name and spamtag carry the current state between these steps, and
 * both tasks read and write them in onPostExecute.
 */
package com.quasavel.whocalledme.sms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.adapter.MessageBoxListAdapter;
import com.quasavel.whocalledme.bean.MessageBean;
import com.quasavel.whocalledme.bean.SMSBean;
import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.model.EZSearchContacts;
import com.quasavel.whocalledme.phone.EZSmsFragment;
import com.quasavel.whocalledme.util.DateUtil;
import com.quasavel.whocalledme.util.DisplayUtil;
import com.quasavel.whocalledme.util.LogE;
import com.quasavel.whocalledme.util.TypeUtils;
import com.quasavel.whocalledme.util.Utils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageBoxListActivity extends NormalBaseActivity implements OnClickListener {
    private ListView talkView;
    /**
     * Recreated empty by init and filled only by MessageAsynQueryHandler.onQueryComplete, in date
     * order.
     */
    private List<MessageBean> messages = null;
    private MessageBoxListAdapter boxAdapter;
    private AsyncQueryHandler asyncQuery;
    /**
     * Taken from the "message" extra in onCreate; the thread id, address, raw contact id and type
     * label used everywhere else come from it.
     */
    private SMSBean smsBean;
    private String phoneNumber;
    /**
     * Null or empty means the number is not saved as a contact; this decides which popup entry is
     * shown and how the header is laid out, and SetContactNameAsyncTask replaces it once a name is
     * found.
     */
    private String name;
    private Typeface typeface;
    private PopupWindow mWindow;
    private TextView tv_add_old_contact, tv_edit_contacts;
    private LImageButton header_left_about, lb_more;
    private LinearLayout ll_bg, ll_tag;
    private FrameLayout fl_report_or_error,fl_add_contacts;
    /**
     * A non-empty value means the number carries a type label; it selects the red header, the tag
     * text and the "not <label>" wording of the report button.
     */
    private String spamtag;
    private TextView tv_sms_number_or_name, tv_sms_number, tv_sms_number_tip, tv_report_or_error, tv_add_contact;
    private ImageView iv_report_or_error;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy, so the two calls must stay
     * paired.
     */
    private SmsBroadcastReceiver receiver;

    /**
     * Runs on the thread pool executor, so the lookup runs in parallel with other AsyncTasks
     * instead of waiting in the default serial queue.
     */
    private void SearchDb() {
        SearchDbAsyncTask searchDbAsyncTask = new SearchDbAsyncTask(this);
        searchDbAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns the stored type label for the sender: null only when the activity has already been
     * collected, an empty string when no row matches or the lookup throws, otherwise the label.
     */
    private static class SearchDbAsyncTask extends AsyncTask<Void, Void, String> {

        /**
         * A weak reference lets a finished activity be collected while the database lookup is
         * still running.
         */
        WeakReference<MessageBoxListActivity> reference;

        SearchDbAsyncTask(MessageBoxListActivity messageBoxListActivity) {
            reference = new WeakReference<>(messageBoxListActivity);
        }

        @Override
        protected String doInBackground(Void... params) {
            String typelable = null;
            MessageBoxListActivity activity = reference.get();
            if (activity != null) {

                try {
                    // First tries the address exactly as stored in the SMS, then falls back to the
                    // form produced by Utils.matchSmsNumber, so one saved row can match both
                    // number formats.
                    EZSearchContacts ezSearchContacts = (EZSearchContacts) EZCallApplication
                            .dbUtilshis.findFirst(
                                    Selector.from(EZSearchContacts.class).where("old_tel_number", "=", activity.smsBean.getAddress()));
                    if (ezSearchContacts != null) {
                        return ezSearchContacts.getType_label();
                    } else {
                        ezSearchContacts = (EZSearchContacts) EZCallApplication
                                .dbUtilshis
                                .findFirst(
                                        Selector.from(EZSearchContacts.class).where("old_tel_number",
                                                "=",
                                                Utils.matchSmsNumber(activity.getApplicationContext(), activity.smsBean.getAddress())));
                        if (ezSearchContacts != null) {
                            return ezSearchContacts.getType_label();
                        } else {
                            return "";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }
            // Reached only when the activity is gone; the null makes onPostExecute change nothing.
            return typelable;
        }

        @Override
        protected void onPostExecute(String typeLable) {
            super.onPostExecute(typeLable);
            MessageBoxListActivity activity = reference.get();
            if (activity != null) {
                // A null result leaves the header untouched; only a real string, empty or not,
                // changes the bean and the views.
                if (typeLable != null) {
                    if (!"".equals(typeLable)) {
                        activity.smsBean.setType_label(typeLable);
                        // Stored on the activity too, because SetContactNameAsyncTask later checks
                        // spamtag to decide whether the red colors must be undone.
                        activity.spamtag = typeLable;
                        if (activity.spamtag != null && !"".equals(activity.spamtag)) {
                            activity.tv_sms_number_tip.setText(activity.spamtag);
                            activity.tv_sms_number_tip.setVisibility(View.VISIBLE);
                            activity.ll_bg.setBackgroundColor(activity.getResources().getColor(R.color.spam));
                            setColor(activity, activity.getResources().getColor(R.color.spam));
                            // With a label such as "Spam", the button reads the R.string.not text,
                            // a space, then "Spam", and its icon switches to the error icon.
                            activity.tv_report_or_error.setText(activity.getResources().getString(R.string.not) + " " + activity.spamtag);
                            activity.iv_report_or_error.setImageResource(R.drawable.ic_error_red);
                        }
                    } else {
                        activity.smsBean.setType_label("");
                        activity.ll_bg.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                        setColor(activity, activity.getResources().getColor(R.color.colorPrimary));
                        activity.tv_sms_number_tip.setVisibility(View.GONE);
                        activity.tv_report_or_error.setText(activity.getResources().getString(R.string.report));
                        activity.iv_report_or_error.setImageResource(R.drawable.ic_report_red);
                    }
                }
            }
        }

    }

    /**
     * Builds a plain view exactly as tall as the system status bar, using the platform dimen
     * "status_bar_height" looked up by name.
     */
    private static View createStatusView(Activity activity, int color) {
        // 获得状态栏高度
        int resourceId = activity.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

        // 绘制一个和状态栏一样高的矩形
        View statusView = new View(activity);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                statusBarHeight);
        statusView.setLayoutParams(params);
        statusView.setBackgroundColor(color);
        return statusView;
    }

    private void init(String threadId) {
        asyncQuery = new MessageAsynQueryHandler(getContentResolver());
        talkView = (ListView) findViewById(R.id.message_list);
        // Reset before the query starts, so the handler always appends to a fresh list.
        messages = new ArrayList<MessageBean>();
        Uri uri = Uri.parse("content://sms");
        //查询的字段
        String[] projection = new String[]{"date", "address", "person", "body", "type"};
        //设置查询一会话为条件
        StringBuilder selection = new StringBuilder();
        selection.append("thread_id = ?");
        // The thread id is passed as a selection argument bound to the "?" rather than joined into
        // the SQL text.
        String[] selectionArgs = new String[]{String.valueOf(threadId)};
        //按date排序
        String orderBy = "date asc";
        //开始异步查询
        asyncQuery.startQuery(0, null, uri, projection, selection.toString(), selectionArgs, orderBy);
    }

    /**
     * 初始化popWindow的View
     */
    private void initPopuWindow() {
        //popWindow布局文件
        View popWindow = LayoutInflater.from(this).inflate(R.layout.popuwindow_message, null);

        tv_add_old_contact = (TextView) popWindow.findViewById(R.id.tv_add_contact);
        tv_edit_contacts = (TextView) popWindow.findViewById(R.id.tv_edit_contacts);
        tv_add_old_contact.setTypeface(typeface);
        tv_edit_contacts.setTypeface(typeface);

        // Only the entry matching the current state is made visible here; SetContactNameAsyncTask
        // later hides the add entry and shows the edit entry once a contact name is found.
        if (name == null || "".equals(name)) {
            tv_add_old_contact.setVisibility(View.VISIBLE);
        } else {
            tv_edit_contacts.setVisibility(View.VISIBLE);
        }
        tv_add_old_contact.setOnClickListener(this);
        tv_edit_contacts.setOnClickListener(this);
        mWindow = new PopupWindow(popWindow);
        mWindow.setWidth(LayoutParams.WRAP_CONTENT);
        mWindow.setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key events and back closes it rather than the activity.
        mWindow.setFocusable(true);
        mWindow.setAnimationStyle(R.style.pop_style);
        //透明背景
        ColorDrawable dw = new ColorDrawable(0);
        mWindow.setBackgroundDrawable(dw);
    }

    /**
     * On API 19 and up, makes the status bar translucent and lays a colored view of status bar
     * height over it; the first child of the content frame is set to fit system windows so the
     * layout starts below that bar. Below API 19 nothing happens.
     */
    public static void setColor(Activity activity, int statusColor) {
        // 生成一个状态栏大小的矩形

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            // 设置状态栏透明
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            View statusView = createStatusView(activity, statusColor);
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            // Each call adds another view to the decor view, and the most recently added one is
            // drawn on top, so the last color set is the one seen.
            decorView.addView(statusView);
            ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content))
                    .getChildAt(0);
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
        }
    }

    /**
     * Looks up the contact name for phoneNumber in the background and, once a name exists,
     * switches the header and popup to the saved-contact state.
     */
    private static class SetContactNameAsyncTask extends AsyncTask<Void, Void, String> {

        WeakReference<MessageBoxListActivity> reference;

        SetContactNameAsyncTask(MessageBoxListActivity messageBoxListActivity) {
            reference = new WeakReference<>(messageBoxListActivity);
        }

        @Override
        protected String doInBackground(Void... params) {
            String name = null;
            MessageBoxListActivity activity = reference.get();
            if (activity != null) {
                // Uses the application instance as the context, so the lookup does not depend on
                // the activity still being alive.
                name = Utils.getContactName(EZCallApplication.getInstance(), activity.phoneNumber);
                LogE.e("getcontactname", "name:" + name);
            }
            return name;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            MessageBoxListActivity activity = reference.get();
            if (activity != null) {
                // A null name, from no matching contact or a collected activity, changes nothing,
                // so the old header text stays.
                if (s != null) {
                    activity.tv_sms_number_or_name.setText(s);
                    if (s != null) {
                        // The number had no name before, so it has just been saved: the tag row,
                        // the spam colors and the second number line are removed, and the new
                        // contact's id is stored for the edit action.
                        if (activity.name == null || "".equals(activity.name)) {
                            EZSmsFragment.is_change = true;
                            activity.ll_tag.setVisibility(View.GONE);
                            if (activity.spamtag != null && !"".equals(activity.spamtag)) {
                                activity.ll_bg.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                                setColor(activity, activity.getResources().getColor(R.color.colorPrimary));
                                activity.tv_sms_number_tip.setVisibility(View.GONE);
                            }
                            activity.tv_sms_number.setVisibility(View.GONE);
                            activity.smsBean.setRaw_contact_id(Utils.get_id(activity, activity.phoneNumber));

                        } else {
                            // A saved contact sets the flag only when its name has changed, for
                            // example from "Ann" to "Anna".
                            if (!activity.name.equals(s)) {
                                EZSmsFragment.is_change = true;
                            }
                        }
                        activity.tv_add_old_contact.setVisibility(View.GONE);
                        activity.tv_edit_contacts.setVisibility(View.VISIBLE);

                    }
                    // Assigned last because the checks above compare against the previous name.
                    activity.name = s;
                }
            }
        }
    }

    private void setContactName() {
        SetContactNameAsyncTask setContactNameAsyncTask = new SetContactNameAsyncTask(this);
        setContactNameAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Request code 200 comes from the edit action and 300 from both add actions; the result code
     * is not checked, so the name is re-read even if the user backed out of the editor.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogE.e("getcontactname", "requestCode:" + requestCode);
        if (requestCode == 200 || requestCode == 300) {
            setContactName();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lb_more:
                // The popup is anchored to the top right corner, 5 px in from the edge and down by
                // what dip2px returns for 14 plus 25 px.
                int offsetX = 5;
                int offsetY = DisplayUtil.dip2px(getApplicationContext(), 14) + 25;
                mWindow.showAtLocation(lb_more,
                        Gravity.TOP | Gravity.RIGHT, offsetX, offsetY);
                break;
            case R.id.fl_report_or_error:
                // A number Utils.checkReport already reports as reported only gets a toast;
                // otherwise the whole SMSBean is passed to ReportNumberActivity under the key
                // "smsbean".
                if (Utils.checkReport(smsBean.getAddress())) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.reported), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("smsbean", smsBean);
                    intent.putExtras(bundle);
                    intent.setClass(MessageBoxListActivity.this, ReportNumberActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_to_down, 0);
                    MobclickAgent.onEvent(getApplicationContext(), "report_or_error_click");
                }
                break;
            case R.id.fl_add_contacts:
                // Each setType call replaces the previous one, so the intent goes out with the
                // raw_contact MIME type only.
                try {
                    Intent intent3 = new Intent(Intent.ACTION_INSERT);
                    intent3.setType("vnd.android.cursor.dir/person");
                    intent3.setType("vnd.android.cursor.dir/contact");
                    intent3.setType("vnd.android.cursor.dir/raw_contact");
                    // 2 is ContactsContract's mobile phone type, so the number is prefilled as a
                    // mobile number.
                    intent3.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE_TYPE, 2);
                    intent3.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE, phoneNumber);
                    startActivityForResult(intent3, 300);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Same insert as the header button, started from the popup, which is then closed.
            case R.id.tv_add_contact:
                try {
                    Intent intent3 = new Intent(Intent.ACTION_INSERT);
                    intent3.setType("vnd.android.cursor.dir/person");
                    intent3.setType("vnd.android.cursor.dir/contact");
                    intent3.setType("vnd.android.cursor.dir/raw_contact");
                    intent3.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE_TYPE, 2);
                    intent3.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE, phoneNumber);
                    startActivityForResult(intent3, 300);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mWindow.dismiss();
                break;
            case R.id.tv_edit_contacts:

                try {
                    // Opens the contact editor for the id saved in smsBean; request code 200 makes
                    // onActivityResult refresh the name on return.
                    Intent intent2 = new Intent(Intent.ACTION_EDIT, Uri
                            .parse("content://com.android.contacts/contacts/"
                                    + smsBean.getRaw_contact_id()));
                    startActivityForResult(intent2, 200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mWindow.dismiss();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            smsBean = intent.getParcelableExtra("message");
            if(intent.getBooleanExtra("push_click",false)){
                MobclickAgent.onEvent(getApplicationContext(), "sms_push_click");
            }

            phoneNumber = smsBean.getAddress();
            name = smsBean.getName();
            // Read before setContentView so the alternate theme applies to the views being
            // inflated.
            spamtag = smsBean.getType_label_show();
            if (spamtag!=null&&!"".equals(spamtag))
                setTheme(R.style.AppTheme1);
        }

        setContentView(R.layout.activity_message);
        // setLayoutDirection exists only from API 17, hence the version check for right-to-left
        // layout in Arabic.
        if(Utils.isArabic(getApplicationContext())&& Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        typeface = TypeUtils.getRegular();
        // init and initPopuWindow need smsBean, name and typeface already set; the query result
        // arrives later, after the rest of onCreate has found the header views.
        init(smsBean.getThread_id());
        initPopuWindow();


        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        ll_tag = (LinearLayout) findViewById(R.id.ll_tag);
        fl_report_or_error = (FrameLayout) findViewById(R.id.fl_report_or_error);
        fl_add_contacts = (FrameLayout) findViewById(R.id.fl_add_contacts);
        fl_report_or_error.setOnClickListener(this);
        fl_add_contacts.setOnClickListener(this);
        tv_report_or_error = (TextView) findViewById(R.id.tv_report_or_error);
        tv_add_contact = (TextView) findViewById(R.id.tv_add_contact);
        iv_report_or_error = (ImageView) findViewById(R.id.iv_report_or_error);
        tv_report_or_error.setTypeface(typeface);
        tv_add_contact.setTypeface(typeface);

        tv_sms_number_or_name = (TextView) findViewById(R.id.tv_sms_number_or_name);
        tv_sms_number = (TextView) findViewById(R.id.tv_sms_number);
        tv_sms_number_or_name.setTypeface(typeface);
        tv_sms_number.setTypeface(typeface);
        tv_sms_number_tip = (TextView) findViewById(R.id.tv_sms_number_tip);
        tv_sms_number_tip.setTypeface(typeface);
        lb_more = (LImageButton) findViewById(R.id.lb_more);
        lb_more.setOnClickListener(this);
        header_left_about = (LImageButton) findViewById(R.id.header_left_about);

        if (Utils.isArabic(getApplicationContext())) {
            header_left_about.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_oppo));
        }

        if (Utils.isArabic(getApplicationContext())) {
            header_left_about.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_oppo));
        }
        header_left_about.setOnClickListener(new OnClickListener() {
            @SuppressLint("PrivateResource")
            @Override
            public void onClick(View arg0) {
                // Closes with a fade in place of the default exit animation.
                finish();
                overridePendingTransition(R.anim.abc_fade_in,R.anim.abc_fade_out);
            }
        });


        // A saved contact shows only its name; otherwise a search name with the number below it,
        // or else the number alone, plus the spam styling when spamtag is set; for example name
        // "", search name "Pizza Co" gives "Pizza Co" over the number.
        if (name != null && !"".equals(name)) {
            tv_sms_number_or_name.setText(name);
        } else {
            if (smsBean.getSearch_name() != null && !"".equals(smsBean.getSearch_name())) {
                tv_sms_number_or_name.setText(smsBean.getSearch_name());
                tv_sms_number.setText(phoneNumber);
                tv_sms_number.setVisibility(View.VISIBLE);
            } else {
                tv_sms_number_or_name.setText(phoneNumber);
            }
            if (spamtag != null && !"".equals(spamtag)) {
                tv_sms_number_tip.setText(spamtag);
                tv_sms_number_tip.setVisibility(View.VISIBLE);
                ll_bg.setBackgroundColor(getResources().getColor(R.color.spam));
                tv_report_or_error.setText(getResources().getString(R.string.not) + " " + spamtag);
                iv_report_or_error.setImageResource(R.drawable.ic_error_red);
            }
            // The tag row with the report and add buttons is shown only for numbers that are not
            // saved contacts.
            ll_tag.setVisibility(View.VISIBLE);
        }
        // Any "report_ok" broadcast makes the activity re-read the type label through SearchDb.
        receiver = new SmsBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("report_ok");
        registerReceiver(receiver, intentFilter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * An inner class, so it reaches this activity's SearchDb directly; any action other than
     * "report_ok" is ignored.
     */
    class SmsBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "report_ok":
                        SearchDb();
                        break;
                }
            }
        }
    }


    /**
     * Converts the SMS query result into the chat list.
     */
    private class MessageAsynQueryHandler extends AsyncQueryHandler {

        public MessageAsynQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

            // A null or empty cursor leaves the list without an adapter, so the conversation
            // simply shows nothing.
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst(); // 游标移动到第一项
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);

                    long date = cursor.getLong(cursor.getColumnIndex("date"));
                    String dateStr = DateUtil.formatMessageDate(new Date(date));

                    // In the SMS provider, type 1 marks a received message, so only those beans
                    // are tagged as type 1; sent and other types keep the bean's default type.
                    if (cursor.getInt(cursor.getColumnIndex("type")) == 1) {
                        MessageBean message = new MessageBean(cursor.getString(cursor
                                .getColumnIndex("address")), dateStr, cursor.getString(cursor
                                .getColumnIndex("body")));

                        message.setType(1);
                        messages.add(message);
                    } else {
                        MessageBean message = new MessageBean(cursor.getString(cursor
                                .getColumnIndex("address")), dateStr, cursor.getString(cursor
                                .getColumnIndex("body")));
                        messages.add(message);
                    }
                }
                if (messages.size() > 0) {
                    boxAdapter = new MessageBoxListAdapter(
                            MessageBoxListActivity.this,
                            messages
                    );
                    talkView.setAdapter(boxAdapter);

                    talkView.setDivider(null);//去掉ListView自带的分隔线
                    // Scrolls to the end so the newest message, last in ascending date order, is
                    // visible on open.
                    talkView.setSelection(messages.size());//将ListView定位到最后
                }

            }
            // The cursor is closed here, after every row has been copied into beans, so nothing
            // keeps using it afterwards.
            super.onQueryComplete(token, cookie, cursor);
            if (cursor != null) {
                cursor.close();
            }
        }

    }
}
