/*
 * Loads the device call log into a list screen and enriches its rows in stages. onCreateView
 * builds the views and adapter, and loadIfPermitted starts an AsyncQueryHandler query.
 * onQueryComplete hands the cursor to CallLogLoader, rebinds the adapter, applies the call-type
 * filter and starts RefreshCacheThread. That thread's message 1 to FragmentHandler starts
 * loadNumberInfo and LoadContactsThread, and message 0 repaints. Worker threads and tasks reach
 * the fragment through weak references and change row objects the adapter shares, leaving repaints
 * to FragmentHandler or onPostExecute. A scroll coming to rest looks up the visible rows, a long
 * press enters a selection mode whose delete path depends on the default dialer role, and a local
 * broadcast or a return from the permission flow reruns the query.
 */
package com.quasavel.whocalledme.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.role.RoleManager;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.quasavel.whocalledme.customview.NestedScrollingListView;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.model.EZSearchContacts;
import com.quasavel.whocalledme.mvc.controller.ContactActivity;
import com.quasavel.whocalledme.mvc.controller.OverAppActivity;
import com.quasavel.whocalledme.mvc.controller.UnknownContactActivity;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.start.EZGuideTipsActivity;
import com.quasavel.whocalledme.start.PermissionManageActivity;
import com.quasavel.whocalledme.util.AdConfig;
import com.quasavel.whocalledme.util.AdViewUtil;
import com.quasavel.whocalledme.util.AnalyticsManager;
import com.quasavel.whocalledme.util.AppLog;
import com.quasavel.whocalledme.util.AppUtils;
import com.quasavel.whocalledme.util.QuasaVelPrefs;
import com.quasavel.whocalledme.util.CallLogUris;
import com.quasavel.whocalledme.util.Codec;
import com.quasavel.whocalledme.util.ConfigManager;
import com.quasavel.whocalledme.util.ContactLookup;
import com.quasavel.whocalledme.util.DateFormatUtil;
import com.quasavel.whocalledme.util.DialUtil;
import com.quasavel.whocalledme.util.FontUtil;
import com.quasavel.whocalledme.util.HttpClient;
import com.quasavel.whocalledme.util.MissedCallHelper;
import com.quasavel.whocalledme.util.ViewUtil;
import adapter.CallLogAdapter;
import app.calllog2.CallLogDeleter;
import app.calllog2.CallLogListener;
import app.calllog2.CallLogLoader;
import calllog.CallLogNumberLoader;
import app.calllog2.CallLogRemovalListener;
import app.calllog2.DeleteCallback;
import app.calllog2.StringListListener;
import app.database.EzSearchContactsDao;
import app.system.PermissionHelper;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.ImageButton;
import dialog.DefaultDialerDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.quasavel.whocalledme.R;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.android.gms.ads.AdListener;

/**
 * Call log screen. It queries the device log, filters rows by the call type stored in
 * QuasaVelPrefs, copies cached lookup data onto each row, then runs a remote number lookup and
 * a contact-name lookup. callLogs is the list the adapter shows. allCallLogs is the unfiltered
 * query result that every filter is rebuilt from.
 */
public class EzCallLogFragment extends Fragment implements View.OnClickListener, androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Set in onAttach by casting the attached context, so the host must be a MainActivity.
     * onCreate already depends on it being set, which holds because onAttach runs first.
     */
    private MainActivity mainActivity;
    private NestedScrollingListView listView;
    /**
     * Looked up in the activity's view tree during onAttach and may be null; the scroll listener
     * and setUserVisibleHint check for null before use.
     */
    private FloatingActionButton fab;
    /**
     * The adapter is bound to this exact list object. filterCallLogs edits it in place, while
     * onQueryComplete replaces it and therefore rebuilds the adapter.
     */
    private List<CallLogBean> callLogs;
    /**
     * Rows deleted in edit mode are removed here as well, so a later filter pass does not bring
     * them back.
     */
    private List<CallLogBean> allCallLogs;// 记录从数据库获取的初始状态数据
    private RelativeLayout headerBar;
    private TextView headerNumberText;

    private ImageView closeButton;// 权限提示关闭按钮
    /**
     * Last values seen in onScroll. The next onScroll compares against firstVisibleItem to hide or
     * show the fab, and a scroll coming to rest uses both for the visible-row lookup.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs the fragment. The worker threads send their what 0 and what 1 messages here.
     */
    private Handler handler = new FragmentHandler(EzCallLogFragment.this);
    /**
     * Shared by getInstance and newInstance; newInstance overwrites it on every call, while
     * getInstance creates one only when it is null.
     */
    private static EzCallLogFragment instance;
    /**
     * True after a long press and false after exitEditMode. It decides whether an item click
     * toggles selection or opens a detail screen.
     */
    private boolean editMode = false;

    /**
     * Assigned in loadNativeAd before the first request; the onAdClicked listener reads it to send
     * the next request.
     */
    public com.google.android.gms.ads.AdLoader adLoader;
    /**
     * Per-number counts from CallLogLoader, handed to the adapter; replaced with each completed
     * query.
     */
    private HashMap<String, Integer> numberCounts;

    private FrameLayout adContainer;
    private Animation fadeInAnimation;
    private ImageButton menuButton;
    private ImageButton sortButton;
    private TextView titleText;

    /**
     * Created by initSortPopup from onCreateView; showSortPopup builds it again if it is still
     * null.
     */
    private PopupWindow sortPopup;
    private LinearLayout toolbarLayout;

    private ViewStub permissionStub;
    private View headerView;
    private LinearLayout permissionLayout;
    private boolean hasCallLogPermission;
    /**
     * Registered with LocalBroadcastManager in onCreateView and unregistered in onDestroyView.
     */
    private ReloadReceiver reloadReceiver;

    private LinearLayout listLayout;
    private FrameLayout editLayout;
    private TextView selectedCountText;

    private ImageView deleteButton;
    /**
     * Holds rows of callLogs chosen in edit mode. deleteSelectedLogs passes it to removeAll and to
     * CallLogDeleter, and it is emptied only in the delete callback or by ClearSelectionTask.
     */
    private ArrayList<CallLogBean> selectedLogs = new ArrayList<>();

    /**
     * Set true in onCreateView. The first lookup pass to finish, whether with no numbers to search
     * or in SearchNumbersTask.onPostExecute, calls MissedCallHelper.refresh once and resets it.
     */
    private boolean pendingUpdate;



    private CallLogAdapter adapter;
    /**
     * Replaced by the list CallLogNumberLoader reports in loadNumberInfo.
     */
    private List<String> numbersToSearch = new ArrayList<>();
    /**
     * Once set, it stays true, and every later onResume call runs loadIfPermitted again. This is how the
     * list reloads after returning from the permission editor or the default dialer dialog.
     */
    private Boolean defaultDialerRequested = false;
    /**
     * A new handler is built for each filterCallLogsQuery call.
     */
    private AsyncQueryHandler queryHandler;

    /**
     * Package-private so BlockNumberDialogBuilder.onBuildDone can read it. It is null until
     * onCreateView sets it.
     */
    Typeface typeface;


    /**
     * Creates the lists so filterCallLogs and onQueryComplete can work on them before any query.
     * onCreateView replaces callLogs again with a fresh list.
     */
    public EzCallLogFragment() {
        callLogs = new ArrayList<>();
        allCallLogs = new ArrayList<>();
        numberCounts = new HashMap<>();

    }

    /**
     * Has three outcomes. On API 23 and up without overlay permission, it opens OverAppActivity
     * only when canShowOverlayDialog is false, and otherwise does nothing. With the permission, or
     * below API 23 where there is no runtime overlay permission, it schedules the rating dialog.
     */
    @SuppressLint("PrivateResource")
    private void checkOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                if (!QuasaVelPrefs.canShowOverlayDialog()) {
                    startActivity(new Intent(mainActivity, OverAppActivity.class));
                    mainActivity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                }
            } else {
                showScoreDialogDelayed();
            }
        } else {
            showScoreDialogDelayed();
        }
    }

    /**
     * If any one of the four permissions is missing, it opens EZGuideTipsActivity with extra
     * "closeper" set to "yes" and finishes the host activity. All four must be granted for the
     * screen to stay.
     */
    @SuppressLint("PrivateResource")
    private void checkPhonePermissions(Activity context) {
        // The application context is used for the checks; grants belong to the package, so the
        // result is the same as for the activity.
        int phoneState = ContextCompat.checkSelfPermission(context.getApplicationContext(), "android.permission.READ_PHONE_STATE");
        int callLog = ContextCompat.checkSelfPermission(context.getApplicationContext(), "android.permission.READ_CALL_LOG");
        int callPhone = ContextCompat.checkSelfPermission(context.getApplicationContext(), "android.permission.CALL_PHONE");
        int contacts = ContextCompat.checkSelfPermission(context.getApplicationContext(), "android.permission.READ_CONTACTS");
        if (
                phoneState != PackageManager.PERMISSION_GRANTED ||
                        callLog != PackageManager.PERMISSION_GRANTED ||
                        callPhone != PackageManager.PERMISSION_GRANTED ||
                        contacts != PackageManager.PERMISSION_GRANTED) {
            Intent popupIntent = new Intent();
            popupIntent.setClass(context, EZGuideTipsActivity.class);
            popupIntent.putExtra("closeper", "yes");
            context.startActivity(popupIntent);
            context.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            context.finish();

        }

    }

    /**
     * On API 23 and up, the query starts only when READ_CALL_LOG is granted; otherwise the
     * permission card is shown and the list is left as it is. Below API 23 the query starts
     * directly.
     */
    private void loadIfPermitted() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(ContextCompat.checkSelfPermission(mainActivity,Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
                permissionLayout.setVisibility(View.GONE);
                filterCallLogsQuery();
            }else{permissionLayout.setVisibility(View.VISIBLE);}
        }else{
            filterCallLogsQuery();
        }
    }

    /**
     * Both buttons log an event. Only "good" opens the store page, and any exception from that is
     * caught, so the caller's dismiss still runs.
     */
    private void handleScoreDialogClick(View id) {
        switch (id.getId()) {
            case R.id.cancle:
                AnalyticsManager.getInstance().logEvent("click_cancle");
                break;
            case R.id.good:
                try {
                    AnalyticsManager.getInstance().logEvent("click_score");
                    AppUtils.openStorePage(mainActivity,mainActivity.getPackageName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Removes the rows from both lists and repaints first, so they vanish at once, then asks
     * CallLogDeleter to delete them from the system log. selectedLogs is passed as is and is
     * cleared only in onDeleted. Nothing happens if either list is empty.
     */
    private void deleteSelectedLogs() {
        try {
            if (callLogs != null && callLogs.size() > 0 && selectedLogs != null && selectedLogs.size() > 0) {
                callLogs.removeAll(selectedLogs);
                allCallLogs.removeAll(selectedLogs);
                if (adapter != null) {
                    adapter.setData(callLogs);
                    adapter.notifyDataSetChanged();
                }

                // The counter restarts at zero over the remaining rows; for example 10 rows with 3
                // deleted shows "0/7".
                selectedCountText.setText("0" + "/" + callLogs.size());
                CallLogDeleter.deleteCallLogs(EZCallApplication.getInstance(), selectedLogs, new DeleteCallback() {
                    @Override
                    public void onDeleted() {
                        selectedLogs.clear();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized lazy creation. It returns whatever newInstance stored last, or creates a
     * fragment if nothing is stored.
     */
    public static synchronized EzCallLogFragment getInstance() {
        if (instance == null) instance = new EzCallLogFragment();
        return instance;
    }

    /**
     * Sends the permission-editor intent action with this package name, then shows the default
     * dialer dialog, which also sets defaultDialerRequested so onResume reloads. If startActivity
     * throws because nothing handles the action, the dialog is not shown.
     */
    private void openPermissionEditor() {
        try {
            Intent intent = new Intent();
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("extra_pkgname", mainActivity.getPackageName());
            mainActivity.startActivity(intent);
            showDefaultDialerDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds callLogs in place from allCallLogs for the stored type: 0 keeps every row, and 1, 2
     * or 3 keep rows whose getCallType equals it. For example, types [1, 3, 1, 2] with filter 1
     * give 2 rows. Nothing happens while allCallLogs is empty.
     */
    private void filterCallLogs() {
        try {
            if (allCallLogs != null && allCallLogs.size() > 0) {
                int type = QuasaVelPrefs.getCallType(EZCallApplication.getInstance());
                List<CallLogBean> newData = new ArrayList<>();
                newData.clear();
                // A stored value other than 0 to 3 matches no row and ends in the no-result toast.
                if (type != 0) {
                    for (int i = 0; i < allCallLogs.size(); i++) {
                        CallLogBean calllog = allCallLogs.get(i);
                        if (type == 1) {
                            if (calllog.getCallType() == 1) {
                                newData.add(calllog);
                            }
                        } else if (type == 2) {
                            if (calllog.getCallType() == 2) {
                                newData.add(calllog);
                            }
                        } else if (type == 3) {
                            if (calllog.getCallType() == 3) {
                                newData.add(calllog);
                            }
                        }
                    }
                } else {
                    newData.clear();
                    newData.addAll(allCallLogs);
                }
                // An empty result leaves callLogs as it was, so the previous rows stay on screen
                // and only a toast appears.
                if (newData.size() > 0) {
                    // Clearing and refilling in place keeps the adapter's reference valid;
                    // reassigning callLogs here would leave the adapter on the old list.
                    callLogs.clear();
                    callLogs.addAll(newData);
                    adapter.notifyDataSetChanged();
                    if (callLogs != null && callLogs.size() > 0) {
                        // The header shows the formatted date of the first filtered row; the query
                        // asks for date DESC order.
                        String key = DateFormatUtil.formatDate(callLogs.get(0).getDate());
                        headerNumberText.setText(key);
                    }
                } else {
                    Toast.makeText(EZCallApplication.getInstance(), EZCallApplication.getInstance().getResources().getString(R.string.no_filter_result), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These views are looked up in the activity's layout, not in the fragment's, so the activity
     * must contain them.
     */
    private void initViews() {
        listLayout = (LinearLayout) mainActivity.findViewById(R.id.list_layout);
        editLayout = (FrameLayout) mainActivity.findViewById(R.id.edit_layout);
        ImageView editClose = (ImageView) mainActivity.findViewById(R.id.edit_close);
        editClose.setOnClickListener(this);
        selectedCountText = (TextView) mainActivity.findViewById(R.id.selected_count_text);
        deleteButton = (ImageView) mainActivity.findViewById(R.id.calllog_delete_button);
        deleteButton.setOnClickListener(this);
    }


    /**
     * The header is always added to the list; the tip inside it is inflated only while
     * hasAllPermissions is false. onResume removes the header once all permissions are held.
     */
    private void initPermissionTip() {
        headerView = LayoutInflater.from(mainActivity).inflate(R.layout.item_notication_permission, null);
        permissionStub = (ViewStub) headerView.findViewById(R.id.permission_stub);
        if (!hasAllPermissions()) {
            try {
                // inflate throws if the stub cannot be inflated. The fallback
                // setVisibility(VISIBLE) shows the stub's layout, but views shown that way get no
                // typeface or click listeners.
                View v = permissionStub.inflate();
                TextView titleText = (TextView) v.findViewById(R.id.permission_tip_title);
                TextView tipsText = (TextView) v.findViewById(R.id.permission_tip_text);

                closeButton = (ImageView) v.findViewById(R.id.permission_tip_close);
                titleText.setTypeface(typeface);
                tipsText.setTypeface(typeface);
                closeButton.setOnClickListener(this);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(mainActivity, PermissionManageActivity.class));
                    }
                });
            } catch (Exception ex) {
                permissionStub.setVisibility(View.VISIBLE);
            }
        }
        // The header is not selectable and counts in list positions, which is why onItemClick
        // subtracts getHeaderViewsCount. Before API 19, headers had to be added before setAdapter,
        // and onCreateView keeps that order.
        listView.addHeaderView(headerView, null, false);
    }

    /**
     * Builds the four-entry filter popup, with each entry handled in onClick. It is focusable with
     * a non-null background drawable, which lets it close on an outside touch or back press.
     */
    private void initSortPopup() {
        try {
            View popupView = LayoutInflater.from(mainActivity).inflate(R.layout.popuwindow_filter, null);
            TextView allFilter = (TextView) popupView.findViewById(R.id.filter_all);
            TextView inboundFilter = (TextView) popupView.findViewById(R.id.filter_incoming);
            TextView outboundFilter = (TextView) popupView.findViewById(R.id.filter_outgoing);
            TextView missedFilter = (TextView) popupView.findViewById(R.id.filter_missed);

            allFilter.setTypeface(typeface);
            inboundFilter.setTypeface(typeface);
            outboundFilter.setTypeface(typeface);
            missedFilter.setTypeface(typeface);

            allFilter.setOnClickListener(this);
            inboundFilter.setOnClickListener(this);
            outboundFilter.setOnClickListener(this);
            missedFilter.setOnClickListener(this);

            sortPopup = new PopupWindow(popupView);
            // Half the display width in pixels; for example 1080 gives 540.
            int width = mainActivity.getWindowManager().getDefaultDisplay().getWidth();
            sortPopup.setWidth(width / 2);
            sortPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            sortPopup.setFocusable(true);
            sortPopup.setAnimationStyle(R.style.popup_anim_style);
            // Alpha 0, so the background is fully transparent.
            ColorDrawable dw = new ColorDrawable(0x00000000);
            sortPopup.setBackgroundDrawable(dw);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the static instance on each call, so getInstance afterwards returns this newest
     * fragment.
     */
    public static EzCallLogFragment newInstance() {
        instance = new EzCallLogFragment();
        return instance;
    }

    /**
     * The card is shown by loadIfPermitted while READ_CALL_LOG is missing; tapping its description
     * area starts the request. typeface must already be set, which onCreateView does first.
     */
    private void initPermissionCard(View parent) {
        permissionLayout = ((LinearLayout) parent.findViewById(R.id.permission_layout));
        ImageView iconImage = (ImageView) parent.findViewById(R.id.permission_icon);
        iconImage.setImageResource(R.drawable.ic_permission_call_log);

        TextView titleText = (TextView) parent.findViewById(R.id.permission_title);
        TextView descriptionText = (TextView) parent.findViewById(R.id.permission_title);
        FrameLayout descLayout = (FrameLayout) parent.findViewById(R.id.permission_desc_layout);

        titleText.setTypeface(typeface);
        descriptionText.setTypeface(typeface);
        descLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCallLogPermission();
            }
        });
    }

    /**
     * Request code 100 is matched in onRequestPermissionsResult. On the editor path, no permission
     * result arrives. The reload then comes from onResume, because showDefaultDialerDialog sets
     * defaultDialerRequested.
     */
    private void requestCallLogPermission() {
        if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            if (CallLogUris.isMiui()) {
                openPermissionEditor();
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_CALL_LOG}, 100);
            }
            AnalyticsManager.getInstance().logEvent("per_dialog_show");
        }
    }

    /**
     * Runs only when the saved count is above 0, and shows the dialog 3000 ms later. Every button
     * and cancel path of the dialog stores -1, so it does not come back.
     */
    private void showScoreDialogDelayed() {
        int count = QuasaVelPrefs.getSavedCount(EZCallApplication.getInstance());
        if (count > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showScoreDialog();
                }
            }, 3000);
        }
    }

    /**
     * CallLogNumberLoader reports which numbers need a remote lookup. A non-empty list repaints
     * the rows and starts SearchNumbersTask. An empty list ends the pass, running the one-time
     * MissedCallHelper refresh if pendingUpdate is set.
     */
    private void loadNumberInfo() {
        try {
            CallLogNumberLoader.loadNumbers(EZCallApplication.getInstance(), callLogs, new CallLogRemovalListener() {
                @Override
                public void onCallLogsRemoved(List<CallLogBean> callLogs, List<String> numbers) {
                    try {
                        numbersToSearch = numbers;
                        if (numbersToSearch != null && numbersToSearch.size() > 0) {
                            adapter.notifyDataSetChanged();
                            SearchNumbersTask task = new SearchNumbersTask(EzCallLogFragment.this, numbersToSearch);
                            try {
                                // THREAD_POOL_EXECUTOR lets this task run alongside other
                                // AsyncTasks instead of queuing on the serial default. Plain
                                // execute() is the fallback if it throws.
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } catch (Exception e) {
                                task.execute();
                            }
                        } else {
                            if (pendingUpdate) {
                                MissedCallHelper.refresh(EZCallApplication.getInstance());
                                pendingUpdate = false;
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
     * Sends a batch of numbers to the lookup service, stores each result in EzSearchContactsDao,
     * and then copies the stored values onto every row of a copy of fragment.callLogs taken when
     * the task is built. Rows are changed on
     * the background thread; only the repaint happens in onPostExecute. The returned string is
     * ignored.
     */
    private static class SearchNumbersTask extends AsyncTask<Object, Void, Object> {
        /**
         * The batch to look up. Its last element feeds the stamp, so it must be non-empty; both
         * callers check that before creating the task.
         */
        private List<String> numbers;
        /**
         * Reused on each loop pass to hold the stored record for the current entry.
         */
        private EZSearchContacts contact;
        WeakReference<EzCallLogFragment> fragmentRef;

        /**
         * The list is new, but its elements are the fragment's row objects, so setters here change
         * what the adapter shows. Later changes to callLogs itself do not reach this list.
         */
        private List<CallLogBean> rows;

        SearchNumbersTask(EzCallLogFragment fragment, List<String> numbers) {
            this.numbers = numbers;
            this.fragmentRef = new WeakReference<>(fragment);
            this.rows = new ArrayList<>(fragment.callLogs);
        }

        /**
         * Returns null if the fragment is gone, otherwise the decoded response text. It returns ""
         * if the request failed, in which case no row changes.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            String resultJson = "";
            EzCallLogFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return null;
            }

            try {
                // Builds a JSON array of the numbers as strings; for example two numbers give
                // ["5550100","5550101"].
                JSONArray jsonArr = new JSONArray(numbers);
                String jsonArrStr = jsonArr.toString();
                if (AppLog.debugEnabled)
                    AppLog.logLong("searchList", "tel_number_list:" + jsonArrStr);
                EZCallApplication application = EZCallApplication.getInstance();
                String defaultCc = ConfigManager.getInstance(application).getCountryCode();
                String device = "android";
                // The JSON text goes through Codec.encode before sending, and the reply through
                // Codec.decode.
                String encodedNumbers = Codec.encode(jsonArrStr);
                String uid = AppUtils.getUid(application);
                String versionCode = AppUtils.getVersionName(application);
                // The stamp is derived from the last number of the batch.
                String stamp = AppUtils.getStamp(application, numbers.get(numbers.size() - 1));

                HashMap<String, String> params1 = new HashMap<>();
                params1.put("tel_number_list", encodedNumbers);
                params1.put("device", device);
                params1.put("uid", uid);
                params1.put("version", versionCode);
                params1.put("default_cc", defaultCc);
                // default_cc and cc both carry the configured country code.
                params1.put("cc", defaultCc);
                params1.put("stamp", stamp);

                String resultStr = HttpClient.post("https://app.numberlookup.example/api/v1/sealis.php", params1, "utf-8");
                AppLog.logError("searchList", "resultJson:" + resultStr);
                resultJson = Codec.decode(resultStr);

            } catch (Exception requestError) {
                requestError.printStackTrace();
                // A network or decode failure returns before any record or row is touched;
                // onPostExecute still runs.
                return resultJson;
            }

            try {
                AppLog.logError("searchList", "enlode_result:" + resultJson);
                // A null or empty reply stores nothing and leaves the rows unchanged.
                if (resultJson == null) {
                    return resultJson;
                }
                if ("".equals(resultJson)) {
                    return resultJson;
                }
                ArrayList<EZSearchContacts> searchedContacts = new ArrayList<>();
                JSONObject responseObj = new JSONObject(resultJson);
                int listStatus = responseObj.getInt("status");
                // Any status other than 1 ends the pass with nothing saved.
                if (listStatus != 1) {
                    return resultJson;
                }
                // "list" holds JSON array text inside a string field, so it is parsed a second
                // time.
                String listStr = responseObj.getString("list");
                JSONArray list = new JSONArray(listStr);

                int i = 0;

                // Each pass parses and stores one entry. When i reaches the length, the copy step
                // runs once and returns. For example, 3 entries are stored at i 0, 1 and 2, and
                // rows are updated at i 3.
                while (true) {
                    if (i >= list.length()) {
                        if (rows != null && rows.size() != 0) {
                            // Every row in the snapshot is updated, including rows outside this
                            // batch, so earlier cached results are applied again.
                            // setSearching(false) is called on every row.
                            for (int k = 0; k < rows.size(); ++k) {
                                CallLogBean callLog = rows.get(k);
                                callLog.setSearching(false);

                                // Matches the raw call log number against old_tel_number as saved
                                // from the reply.
                                EZSearchContacts contact = EzSearchContactsDao.getInstance().findByOldTelNumber(callLog.getNumber());
                                if (contact != null) {
                                    callLog.setSearched(contact.isSearched());
                                    callLog.setSearchTime(contact.getSearch_time());
                                    callLog.setTypeLabel(AppUtils.getTypeLabel(EZCallApplication.getInstance(), contact.getType_label()));
                                    callLog.setReportCount(contact.getReport_count());
                                    callLog.setBelongArea(contact.getBelong_area());
                                    callLog.setSearchName(contact.getName());
                                    // The number type is set only for the two literal values
                                    // "Mobile" and "Fixed line"; any other type leaves the row's
                                    // previous value.
                                    if (contact.getType() != null && ("Mobile".equals(contact.getType()) || "Fixed line".equals(contact.getType()))) {
                                        callLog.setNumberType(AppUtils.getTypeName(EZCallApplication.getInstance(), contact.getType()));
                                    }

                                    callLog.setTelNumber(contact.getTel_number());
                                    callLog.setOldTelNumber(contact.getOld_tel_number());
                                    callLog.setFormatNumber(contact.getFormat_tel_number());
                                    callLog.setOperator(contact.getOperator());
                                    callLog.setAddress(contact.getAddress());
                                    callLog.setAvatar(contact.getAvatar());
                                    callLog.setTelNumber(contact.getTel_number());
                                    callLog.setTp(contact.getT_p());
                                    callLog.setFaildErrorLog(contact.getFaild_error_log());
                                }
                            }
                            return resultJson;
                        } else {
                            return resultJson;
                        }
                    }

                    JSONObject contactObj = list.getJSONObject(i);
                    EZSearchContacts searchedContact = new EZSearchContacts();
                    // faild_error_log 1 marks the record searched and leaves search_time unset.
                    // Any other value stamps search_time with the current time and does not set
                    // searched here.
                    if (contactObj.getInt("faild_error_log") == 1) {
                        searchedContact.setSearched(true);
                    } else {
                        searchedContact.setSearch_time(System.currentTimeMillis());
                    }

                    // A missing key makes getString throw, which the outer catch turns into the
                    // end of the whole pass. Entries stored before it remain, but no row is
                    // updated.
                    searchedContact.setOld_tel_number(contactObj.getString("old_tel_number"));
                    searchedContact.setTel_number(contactObj.getString("tel_number"));
                    searchedContact.setT_p(contactObj.getString("t_p"));
                    searchedContact.setFormat_tel_number(contactObj.getString("format_tel_number"));
                    searchedContact.setOperator(contactObj.getString("operator"));
                    searchedContact.setType(contactObj.getString("type"));
                    searchedContact.setType_label(contactObj.getString("type_label"));
                    searchedContact.setReport_count(contactObj.getString("report_count"));
                    searchedContact.setName(contactObj.getString("name"));
                    searchedContact.setAddress(contactObj.getString("address"));
                    searchedContact.setBelong_area(contactObj.getString("belong_area"));
                    searchedContact.setAvatar(contactObj.getString("avatar"));
                    searchedContact.setFaild_error_log(contactObj.getInt("faild_error_log"));
                    searchedContact.setE164_tel_number(contactObj.getString("e164_tel_number"));
                    searchedContact.setCc(contactObj.getString("cc"));

                    searchedContacts.add(searchedContact);
                    String name = contactObj.getString("name");
                    String tag = contactObj.getString("type_label");
                    String count = contactObj.getString("report_count");
                    // True when the name is non-empty, or when both tag and count are non-empty.
                    // For example, name "" with tag "spam" and count "4" gives true, while count
                    // "" gives false.
                    boolean spam_or_name = false;
                    if ((name == null || "".equals(name)) &&
                            (tag == null || "".equals(tag) || count == null || "".equals(count))) {
                        spam_or_name = false;
                    } else {
                        spam_or_name = true;
                    }
                    if (spam_or_name) {
                        // A prefs counter is incremented by one for each such entry.
                        int spamCount = QuasaVelPrefs.getSpamOrNameCount(EZCallApplication.getInstance());
                        spamCount = spamCount + 1;
                        QuasaVelPrefs.setSpamOrNameCount(EZCallApplication.getInstance(), spamCount);
                        if (AppLog.debugEnabled)
                            AppLog.logError("searchList", "spam_or_name:" + QuasaVelPrefs.getSpamOrName(EZCallApplication.getInstance()));
                    }


                    // 存储到数据库
                    try {
                        // An existing record is updated with only the listed columns; otherwise
                        // the parsed record is saved as a new row.
                        contact = EzSearchContactsDao.getInstance().findByOldTelNumber(searchedContact.getOld_tel_number());
                        if (contact != null) {
                            if (contact.getSearch_time() != 0) {
                                contact.setIs_can_search(false);
                            }

                            contact.setSearched(searchedContact.isSearched());
                            contact.setType_label(searchedContact.getType_label());
                            contact.setReport_count(searchedContact.getReport_count());
                            contact.setBelong_area(searchedContact.getBelong_area());
                            contact.setName(searchedContact.getName());
                            contact.setType(searchedContact.getType());
                            contact.setFormat_tel_number(searchedContact.getFormat_tel_number());
                            contact.setOperator(searchedContact.getOperator());
                            contact.setAddress(searchedContact.getAddress());
                            contact.setAvatar(searchedContact.getAvatar());
                            contact.setTel_number(searchedContact.getTel_number());
                            contact.setT_p(searchedContact.getT_p());
                            // Tag fields are copied only when non-empty, so empty values keep what
                            // the record already holds.
                            String comment_tags = searchedContact.getComment_tags();
                            if (comment_tags != null && !"".equals(comment_tags)) {
                                contact.setComment_tags(comment_tags);
                            }
                            String name_tags = searchedContact.getName_tags();
                            if (name_tags != null && !"".equals(name_tags)) {
                                contact.setName_tags(name_tags);
                            }
                            String type_tags = searchedContact.getType_tags();
                            if (type_tags != null && !"".equals(type_tags)) {
                                contact.setType_tags(type_tags);
                            }

                            contact.setSearch_time(searchedContact.getSearch_time());
                            contact.setCountry(searchedContact.getCountry());
                            contact.setE164_tel_number(searchedContact.getE164_tel_number());
                            contact.setCc(searchedContact.getCc());

                            // The column names limit the write to these fields; other stored
                            // columns are left unchanged.
                            EzSearchContactsDao.getInstance().updateFields(contact, "is_can_search", "isSearched", "type_label", "report_count", "belong_area", "name", "type", "format_tel_number", "operator", "address", "avatar", "tel_number", "t_p", "comment_tags", "name_tags", "type_tags", "search_time", "country", "e164_tel_number", "cc");
                        } else {
                            EzSearchContactsDao.getInstance().save(searchedContact);
                        }
                    } catch (Exception ex) {
                        // A failed write for one entry is logged and the loop moves on to the next
                        // entry.
                        ex.printStackTrace();
                    }

                    ++i;
                }

            } catch (Exception parseError) {
                // A parse failure ends the pass and returns the decoded text; entries stored
                // before it remain.
                parseError.printStackTrace();
                return resultJson;
            }
        }

        /**
         * Runs after doInBackground. It repaints if the fragment is still reachable and has rows,
         * then does the one-time MissedCallHelper refresh if pendingUpdate is still set.
         */
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            EzCallLogFragment fragment = fragmentRef.get();
            if (fragment != null) {
                if (fragment.callLogs != null && fragment.callLogs.size() != 0) {
                    fragment.adapter.notifyDataSetChanged();
                }

                if (fragment.pendingUpdate) {
                    MissedCallHelper.refresh(EZCallApplication.getInstance());
                    fragment.pendingUpdate = false;
                }
            }
        }
    }

    /**
     * The loader picks numbers from the stored visible window. A non-empty result starts a
     * SearchNumbersTask for just those numbers, which then reapplies cached data to every row.
     */
    private void searchVisibleNumbers(int firstVisibleItem, int visibleItemCount) {
        try {
            if (AppLog.debugEnabled)
                AppLog.logError("searchList", "滑动后查询 start:" + firstVisibleItem + " end:" + visibleItemCount);

            CallLogNumberLoader.loadVisibleNumbers(firstVisibleItem, visibleItemCount, callLogs, new StringListListener() {
                @Override
                public void onStringsLoaded(ArrayList<String> numbers) {
                    // 处理查询结果
                    if (numbers.size() != 0) {
                        // 执行异步搜索任务
                        SearchNumbersTask task = new SearchNumbersTask(EzCallLogFragment.this, numbers);
                        try {
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } catch (Exception e) {
                            task.execute();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The contact-name stage of the chain, started by FragmentHandler after RefreshCacheThread. It
     * works on a snapshot of the same row objects and ends with message 0.
     */
    private static class LoadContactsThread extends Thread {
        WeakReference<EzCallLogFragment> fragmentRef;

        private List<CallLogBean> rows;

        LoadContactsThread(EzCallLogFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.rows = new ArrayList<>(fragment.callLogs);
        }

        /**
         * Checks READ_CONTACTS per row and skips the lookup where it is missing. It sends message
         * 0 whatever the result, including when rows is empty.
         */
        @Override
        public void run() {
            try {

                EzCallLogFragment fragment = fragmentRef.get();
                if (fragment == null) {
                    return;
                }

                if (AppLog.debugEnabled)
                    AppLog.logError("alex", "loadDataTwo_start:" + DateFormatUtil.formatDateTime(System.currentTimeMillis()));
                if (rows != null && rows.size() > 0) {
                    EZCallApplication.getInstance().getContentResolver();
                    for (int i = 0; i < rows.size(); ++i) {
                        CallLogBean callLog = rows.get(i);

                        if (ContextCompat.checkSelfPermission(EZCallApplication.getInstance(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                            ContactLookup.lookupContactName(EZCallApplication.getInstance(), callLog.getNumber(), new ContactLookup.ContactLookupCallback() {
                                @Override
                                public void onResult(int status, String name) {
                                    // A non-zero status is stored as the contact id together with
                                    // the name; 0 clears the contact flag, the name and the id.
                                    if (status != 0) {
                                        callLog.setContactName(name);
                                        callLog.setContact(true);
                                        callLog.setContactId(status);
                                    } else {
                                        callLog.setContact(false);
                                        callLog.setContactName("");
                                        callLog.setContactId(0);
                                    }
                                }
                            });

                        }
                    }
                }

                if (AppLog.debugEnabled)
                    AppLog.logError("alex", "loadDataTwo_end:" + DateFormatUtil.formatDateTime(System.currentTimeMillis()));
                // what 0 makes FragmentHandler call notifyDataSetChanged on its looper.
                Message m = new Message();
                m.what = 0;
                fragment.handler.sendMessage(m);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The first stage after a query. It copies records cached in EzSearchContactsDao onto a
     * snapshot of the rows off the UI thread, then sends message 1, which starts the remote lookup
     * and contact stages.
     */
    static class RefreshCacheThread extends Thread {
        WeakReference<EzCallLogFragment> fragmentRef;

        private List<CallLogBean> rows;

        RefreshCacheThread(EzCallLogFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.rows = new ArrayList<>(fragment.callLogs);
        }

        /**
         * With no rows, no message is sent, so the later stages do not start for this query.
         */
        @Override
        public void run() {
            EzCallLogFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            try {

                if (rows != null && rows.size() != 0) {
                    for (int i = 0; i < rows.size(); ++i) {
                        CallLogBean callLog = rows.get(i);

                        // 加载存储在本地的联系人
                        EZSearchContacts contact = EzSearchContactsDao.getInstance().findByOldTelNumber(callLog.getNumber());
                        if (contact != null) {
                            callLog.setSearched(contact.isSearched());
                            callLog.setTypeLabel(AppUtils.getTypeLabel(EZCallApplication.getInstance(), contact.getType_label()));
                            callLog.setReportCount(contact.getReport_count());
                            callLog.setBelongArea(contact.getBelong_area());
                            callLog.setSearchName(contact.getName());
                            if (contact.getType() != null && ("Mobile".equals(contact.getType()) || "Fixed line".equals(contact.getType()))) {
                                callLog.setNumberType(AppUtils.getTypeName(EZCallApplication.getInstance(), contact.getType()));
                            }

                            callLog.setTelNumber(contact.getTel_number());
                            callLog.setTp(contact.getT_p());
                            callLog.setOldTelNumber(contact.getOld_tel_number());
                            callLog.setFormatNumber(contact.getFormat_tel_number());
                            callLog.setOperator(contact.getOperator());
                            callLog.setAddress(contact.getAddress());
                            callLog.setAvatar(contact.getAvatar());
                            callLog.setSearchTime(contact.getSearch_time());
                            // canSearch is copied here from the stored is_can_search field.
                            callLog.setCanSearch(contact.isIs_can_search());
                            callLog.setFaildErrorLog(contact.getFaild_error_log());
                        }
                    }

                    Message m = new Message();
                    m.what = 1;
                    fragment.handler.sendMessage(m);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive. Message 0 repaints;
     * message 1 starts loadNumberInfo and LoadContactsThread when rows exist.
     */
    private static class FragmentHandler extends Handler {

        private WeakReference<EzCallLogFragment> fragmentRef;

        FragmentHandler(EzCallLogFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EzCallLogFragment fragment = this.fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case 0:
                        fragment.adapter.notifyDataSetChanged();
                        break;
                    case 1:
                        // The size check reads the current callLogs, which a filter change since
                        // the snapshot may have altered.
                        if (fragment.callLogs.size() > 0) {
                            fragment.loadNumberInfo();
                            new LoadContactsThread(fragment).start();
                        }
                }
            }
        }
    }

    /**
     * Shows "selected/total", for example 2 of 15 gives "2/15". The delete button is visible only
     * with one or more selected. Nothing changes while callLogs is empty.
     */
    private void updateSelectionCount() {
        if (callLogs != null && callLogs.size() > 0 && selectedLogs != null) {
            selectedCountText.setText(selectedLogs.size() + "/" + callLogs.size());
            if (selectedLogs.size() > 0) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests one native ad. When it loads, the listener inflates the ad layout, fills it,
     * replaces the container's content and fades it in. The animation is loaded once and reused.
     */
    private void loadNativeAd() {
        if (fadeInAnimation == null) {
            fadeInAnimation = AnimationUtils.loadAnimation(EZCallApplication.getInstance(), com.quasavel.whocalledme.R.anim.fade_in);
        }

        AnalyticsManager.getInstance().logEvent("calllog_request_ad");
        String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(EZCallApplication.getInstance(), AD_UNIT_ID);

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // The callback uses mainActivity and adContainer, so it depends on the fragment's
                // views still existing when the ad arrives.
                NativeAdView nativeAdView = (NativeAdView) mainActivity.getLayoutInflater().inflate(R.layout.aad_thjl, null);
                AdViewUtil.populateNativeAdView(nativeAd, nativeAdView);
                adContainer.removeAllViews();
                adContainer.addView(nativeAdView);
                adContainer.setVisibility(View.VISIBLE);
                adContainer.startAnimation(fadeInAnimation);
            }
        });

        // Video ads start muted.
        com.google.android.gms.ads.VideoOptions videoOptions = new com.google.android.gms.ads.VideoOptions.Builder().setStartMuted(true).build();
        com.google.android.gms.ads.nativead.NativeAdOptions adOptions = new com.google.android.gms.ads.nativead.NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        // When onAdClicked fires, the listener sends another request with the same empty extras, so each
        // such callback starts a new load.
        adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Bundle extras = new Bundle();
                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().addNetworkExtrasBundle((Class<Object>) (Class) MediationNativeAdapter.class, extras).build();
                adLoader.loadAd(adRequest);
            }
        }).build();
        Bundle extras = new Bundle();
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().addNetworkExtrasBundle((Class<Object>) (Class) MediationNativeAdapter.class, extras).build();
        adLoader.loadAd(adRequest);
    }


    /**
     * Each call builds a new adapter on the given list object. In-place edits to that list appear
     * after notifyDataSetChanged, while a replaced list needs this method again, as
     * onQueryComplete does.
     */
    private void setupAdapter(List<CallLogBean> calllogs, HashMap<String, Integer> numberCounts) {
        adapter = new CallLogAdapter(mainActivity, calllogs, numberCounts, listView);
        listView.setAdapter(adapter);
    }

    /**
     * Swaps the two layouts back, turns editMode off and clears every selection in a background
     * task.
     */
    private void exitEditMode() {
        listLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        editMode = false;
        clearSelection();
    }

    /**
     * The flag is set before the dialog is built, so onResume reloads even if showing fails. The dialog
     * uses the application context with a TYPE_TOAST window and is shown only when it has a
     * window.
     */
    private void showDefaultDialerDialog() {
        try {
            defaultDialerRequested = true;
            DefaultDialerDialog dialog = new DefaultDialerDialog(EZCallApplication.getInstance(), R.style.default_dialer_dialog);
            if (dialog.getWindow() != null) {
                // A dialog built on the application context has no activity window token, so its
                // window type is set to TYPE_TOAST before show.
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
                dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the rating dialog from goscore_layout with empty action texts. The content reads left
     * text, the saved count in red, then right text. Both buttons and cancel store -1 as the
     * count, which keeps showScoreDialogDelayed from showing it again.
     */
    private void showScoreDialog() {
        try {
            AnalyticsManager.getInstance().logEvent("score_window");
            SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.score_dialog) {
                @Override
                protected void onBuildDone(com.rey.material.app.Dialog dialog) {
                    try {

                        dialog.layoutParams(-1, -2);
                        ((TextView) dialog.findViewById(com.rey.material.app.Dialog.TITLE)).setTypeface(EzCallLogFragment.this.typeface);
                        dialog.setCanceledOnTouchOutside(true);
                        // A negative bottom margin of 25dp pulls the content down over the action
                        // area.
                        dialog.contentMargin(0, 0, 0, ViewUtil.dpToPx(EZCallApplication.getInstance(), -25));
                        FrameLayout cancle = (FrameLayout) dialog.findViewById(R.id.cancle);
                        FrameLayout good = (FrameLayout) dialog.findViewById(R.id.good);
                        TextView content_text = (TextView) dialog.findViewById(R.id.content_text);
                        TextView title = (TextView) dialog.findViewById(R.id.score_title);
                        TextView content_prompt = (TextView) dialog.findViewById(R.id.content_prompt);
                        AppLog.logError("jordan", "保存的集合1111:" + QuasaVelPrefs.getSavedCount(EZCallApplication.getInstance()));
                        String string = String.valueOf(QuasaVelPrefs.getSavedCount(EZCallApplication.getInstance()));
                        String leftText = EzCallLogFragment.this.getString(R.string.score_text_left);
                        String rightText = EzCallLogFragment.this.getString(R.string.score_text_right);
                        SpannableString s = new SpannableString(string);
                        // The span covers the whole count string, for example both digits of "12".
                        s.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 0, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(leftText);
                        builder.append(" ");
                        builder.append(s);
                        builder.append(" ");
                        builder.append(rightText);
                        content_text.setText(builder);

                        content_text.setTypeface(EzCallLogFragment.this.typeface);
                        title.setTypeface(EzCallLogFragment.this.typeface);
                        content_prompt.setTypeface(EzCallLogFragment.this.typeface);

                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                handleScoreDialogClick(view);
                                // The click is handled before dismissing, so the store page opens
                                // first.
                                dialog.dismiss();
                                QuasaVelPrefs.setSavedCount(EZCallApplication.getInstance(), -1);
                            }
                        };
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                QuasaVelPrefs.setSavedCount(EZCallApplication.getInstance(), -1);
                            }
                        });
                        cancle.setOnClickListener(listener);
                        good.setOnClickListener(listener);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };

            builder.contentView(R.layout.goscore_layout).positiveAction("")
                    .negativeAction("");
            DialogFragment df = DialogFragment.newInstance(builder);
            // This runs 3 seconds after scheduling, when the fragment may be detached;
            // getParentFragmentManager throws in that case, and the catch absorbs it.
            df.show(getParentFragmentManager(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the popup at the anchor's screen position with gravity 0, so the coordinates are
     * absolute. If the popup is null, it is rebuilt first.
     */
    private void showSortPopup(View v) {
        try {
            if (sortPopup != null) {
                int[] popupLocation = new int[2];
                v.getLocationOnScreen(popupLocation);
                // getHeight returns the WRAP_CONTENT value (-2) set in initSortPopup, so y works
                // out as the anchor's top plus 2 pixels; for example an anchor top of 300 gives
                // 302.
                sortPopup.showAtLocation(v, 0, popupLocation[0], (popupLocation[1] - sortPopup.getHeight()));
            } else {
                // Reached if the earlier build threw and left sortPopup null.
                initSortPopup();
                int[] popupLocations = new int[2];
                v.getLocationOnScreen(popupLocations);
                sortPopup.showAtLocation(v, 0, popupLocations[0], (popupLocations[1] - sortPopup.getHeight()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * mainActivity is already set by onAttach here. The phone permission check may finish the
     * activity, and the overlay check runs after it either way.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPhonePermissions(mainActivity);
        }
        checkOverlayPermission(EZCallApplication.getInstance());
    }

    /**
     * 999 is the default dialer request from the delete button. A granted role is only logged
     * here; no rows are deleted until delete is tapped again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999) {
            if (PermissionHelper.isDefaultDialer(EZCallApplication.getInstance())) {
                AnalyticsManager.getInstance().logEvent("delete_request_default_dialer_enabled");
            }
        }
    }

    /**
     * The fab lives in the activity's layout, not the fragment's, so it is looked up on the
     * activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mainActivity = (MainActivity) context;
        this.fab = (FloatingActionButton) mainActivity.findViewById(R.id.fab);
    }

    /**
     * Order matters here. typeface is set before any view is styled, the header is added before
     * the adapter, and the query and ad load start last. The view is inflated without a parent and
     * returned as the fragment's root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = View.inflate(mainActivity, R.layout.contact_record_list, null);
        // Arms the one-time MissedCallHelper refresh for the first lookup pass of this view.
        pendingUpdate = true;
        typeface = FontUtil.getTypeface();

        adContainer = (FrameLayout) contentView.findViewById(R.id.calllog_ad_container);
        toolbarLayout = (LinearLayout) contentView.findViewById(R.id.toolbar_layout);
        menuButton = (ImageButton) contentView.findViewById(R.id.calllog_menu_button);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortPopup(v);
            }
        });
        listView = (NestedScrollingListView) contentView.findViewById(R.id.call_log_listview);
        titleText = ((TextView) contentView.findViewById(R.id.calllog_title_text));
        // The title names the stored filter, which the loaded rows are filtered by.
        int storedType = QuasaVelPrefs.getCallType(EZCallApplication.getInstance());
        // Stored type 0 keeps the layout's default title.
        if (storedType == 1) {
            titleText.setText(getResources().getString(R.string.incoming_calls));
        } else if (storedType == 2) {
            titleText.setText(getResources().getString(R.string.outgoing_calls));
        } else if (storedType == 3) {
            titleText.setText(getResources().getString(R.string.missed_calls));
        }
        // Its sort button opens the same popup, and headerNumberText is where filterCallLogs
        // writes the first row's date.
        headerBar = (RelativeLayout) inflater.inflate(R.layout.search_result_ad, null);
        sortButton = (ImageButton) headerBar.findViewById(R.id.sort_button);
        headerNumberText = (TextView) headerBar.findViewById(R.id.header_number_text);
        headerNumberText.setTypeface(FontUtil.getHeaderTypeface());
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortPopup(v);
            }
        });

        // A fresh empty list for this view; the adapter below stays on it until a query result
        // replaces both.
        callLogs = new ArrayList<>();
        initSortPopup();
        initViews();
        if (AppLog.debugEnabled) {
            AppLog.logError("callad","onCreateView走适配器");
        }
        // The header goes in before setupAdapter, as older list views require.
        initPermissionTip();
        setupAdapter(callLogs, numberCounts);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("PrivateResource")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callLogs == null || callLogs.size() == 0) {
                    return;
                }

                // the list position counts the header views as well
                int index = position - listView.getHeaderViewsCount();
                if (index < 0 || index >= callLogs.size()) {
                    return;
                }
                // The bounds check above keeps a tap on the header or a stale position from
                // reaching get.
                CallLogBean clickLog = callLogs.get(index);
                if (editMode) {
                    if (clickLog.isSelected()) {
                        clickLog.setSelected(false);
                        // The background is updated right away so the tapped row shows its new
                        // state before any repaint.
                        view.setBackgroundDrawable(null);
                        selectedLogs.remove(clickLog);
                    } else {
                        clickLog.setSelected(true);
                        view.setBackgroundResource(R.color.call_log_selected);
                        selectedLogs.add(clickLog);
                    }

                    EzCallLogFragment.this.updateSelectionCount();
                } else if (clickLog.isContact()) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The row travels as a Parcelable under "contact_alex". Rows marked as device
                    // contacts open ContactActivity, and the others open UnknownContactActivity.
                    bundle.putParcelable("contact_alex", clickLog);
                    intent.putExtras(bundle);
                    intent.setClass(mainActivity, ContactActivity.class);
                    startActivity(intent);
                    mainActivity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("contact_alex", clickLog);
                    intent.putExtras(bundle);
                    intent.setClass(mainActivity, UnknownContactActivity.class);
                    startActivity(intent);
                    mainActivity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                }

            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press enters edit mode, the reverse of exitEditMode. Returning true
                // consumes the long press, so no item click follows it.
                listLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
                editMode = true;
                return true;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 0 is SCROLL_STATE_IDLE, so the lookup runs once the list comes to rest, not on
                // every frame.
                if (scrollState == 0) {
                    // 滑动停止时执行查询
                    searchVisibleNumbers(firstVisibleItem, visibleItemCount);

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The fab hides when the first visible index grows and shows when it shrinks; an
                // equal index leaves it as it is.
                if (firstVisibleItem > EzCallLogFragment.this.firstVisibleItem) {
                    if (fab != null && !fab.isHidden()) {
                        fab.hide(true);
                    }
                } else if (firstVisibleItem < EzCallLogFragment.this.firstVisibleItem) {
                    if (fab != null && fab.isHidden()) {
                        fab.show(true);
                    }
                }

                EzCallLogFragment.this.firstVisibleItem = firstVisibleItem;
                EzCallLogFragment.this.visibleItemCount = visibleItemCount;
            }
        });

        reloadReceiver = new ReloadReceiver();
        IntentFilter filter = new IntentFilter();
        // The same action string is matched in ReloadReceiver, which reruns the query.
        filter.addAction("com.quasavel.whocalledme.RELOAD_DATA_BLACK");
        // Registered per created view; onDestroyView unregisters it.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(mainActivity).registerReceiver(reloadReceiver, filter);
        initPermissionCard(contentView);
        // Every created view runs the permission-gated query and one ad request.
        loadIfPermitted();
        loadNativeAd();

        return contentView;
    }

    /**
     * Unregisters the receiver that onCreateView registered, so a later view can register a fresh
     * one without the old one still receiving.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            if (reloadReceiver != null && mainActivity != null) {
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(mainActivity).unregisterReceiver(reloadReceiver);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts an asynchronous query of every column of the call log URI, newest first.
     * AsyncQueryHandler delivers the cursor to onQueryComplete on the thread that created the
     * handler.
     */
    public void filterCallLogsQuery() {
        try {
            queryHandler = new CallLogQueryHandler(mainActivity.getContentResolver());
            hasCallLogPermission = CallLogUris.isMiui();
            queryHandler.startQuery(0, null, CallLogUris.getCallLogUri(), null, null, null, "date DESC");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On becoming visible, it shows the fab, hides the soft keyboard and logs a visit event.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            try {
                if (fab != null) {
                    fab.show(true);
                }

                // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
                InputMethodManager manager = (InputMethodManager) mainActivity.getSystemService("input_method");
                if (manager.isActive()) {
                    View localView = mainActivity.getWindow().peekDecorView();
                    if (localView != null && localView.getWindowToken() != null) {
                        manager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            AnalyticsManager.getInstance().logEvent("arrive_calls_pdt");
            if (fab != null && fab.isHidden()) {
                fab.show(true);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Once all permissions hold, the tip header is hidden and removed from the list.
            if (hasAllPermissions() && headerView != null) {
                permissionStub.setVisibility(View.GONE);
                listView.removeHeaderView(headerView);
            }

            Boolean hasVoice = AppUtils.hasVoice(EZCallApplication.getInstance(), AdConfig.getValue());
            String page = QuasaVelPrefs.getPage(EZCallApplication.getInstance());
            String source = QuasaVelPrefs.getSource(EZCallApplication.getInstance());
            AppLog.logError("umeng","hasVoice:"+hasVoice+",page:"+page+",source:"+source);
            // With hasVoice true, page and source are cleared only when page is non-empty;
            // otherwise both are always cleared.
            if (hasVoice){
                if (!"".equals(page)){
                    QuasaVelPrefs.setPage(EZCallApplication.getInstance(),"");
                    QuasaVelPrefs.setSource(EZCallApplication.getInstance(),"");
                }
            }else{
                QuasaVelPrefs.setPage(EZCallApplication.getInstance(),"");
                QuasaVelPrefs.setSource(EZCallApplication.getInstance(),"");
            }

            // Reloads after a return from the permission editor or the default dialer dialog.
            if (defaultDialerRequested) {
                loadIfPermitted();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each filter entry stores its type and calls filterCallLogs only when the type changes, and
     * the popup is dismissed either way. edit_close leaves edit mode, and the delete button leads
     * to deletion through the default dialer check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.permission_tip_close:
                startActivity(new Intent(mainActivity, PermissionManageActivity.class));
                break;

            case R.id.callog_permission_tip:
                Log.e("kim", "callog_click");
                startActivity(new Intent(mainActivity, PermissionManageActivity.class));
                break;

            case R.id.filter_all:
                try {
                    // Choosing the filter already in effect skips the refilter and its possible
                    // empty-result toast.
                    if (QuasaVelPrefs.getCallType(EZCallApplication.getInstance()) != 0) {
                        QuasaVelPrefs.setCallType(EZCallApplication.getInstance(), 0);
                        filterCallLogs();
                    }

                    sortPopup.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.filter_incoming:
                try {
                    if (QuasaVelPrefs.getCallType(EZCallApplication.getInstance()) != 1) {
                        titleText.setText(getResources().getString(R.string.incoming_calls));
                        QuasaVelPrefs.setCallType(EZCallApplication.getInstance(), 1);
                        filterCallLogs();
                    }
                    sortPopup.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.filter_outgoing:
                try {
                    if (QuasaVelPrefs.getCallType(EZCallApplication.getInstance()) != 2) {
                        titleText.setText(getResources().getString(R.string.outgoing_calls));
                        QuasaVelPrefs.setCallType(EZCallApplication.getInstance(), 2);
                        filterCallLogs();
                    }
                    sortPopup.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.filter_missed:
                try {
                    if (QuasaVelPrefs.getCallType(EZCallApplication.getInstance()) != 3) {
                        titleText.setText(getResources().getString(R.string.missed_calls));
                        QuasaVelPrefs.setCallType(EZCallApplication.getInstance(), 3);
                        filterCallLogs();
                    }
                    sortPopup.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.edit_close:
                exitEditMode();
                break;


            // Below API 23, deletion runs directly. On API 23 and up it needs the default dialer:
            // if already held, rows are deleted. Otherwise API 29 and up request the dialer role,
            // older levels send ACTION_CHANGE_DEFAULT_DIALER, and both use request code 999.
            case R.id.calllog_delete_button:
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!PermissionHelper.isDefaultDialer(EZCallApplication.getInstance())) {
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    RoleManager roleManager = mainActivity.getSystemService(RoleManager.class);
                                    // If the role is not available, nothing is requested or
                                    // deleted, though the event below is still logged.
                                    if (roleManager != null && roleManager.isRoleAvailable(RoleManager.ROLE_DIALER)) {
                                        Intent intent;
                                        // The role can be held while isDefaultDialer reported
                                        // false; in that case rows are deleted directly.
                                        if (roleManager.isRoleHeld(RoleManager.ROLE_DIALER)) {
                                            if (AppLog.debugEnabled)
                                                AppLog.logError("default_dialer", "This app is the default dialer app");
                                            deleteSelectedLogs();
                                        } else {
                                            if (AppLog.debugEnabled)
                                                AppLog.logError("default_dialer", "This app isn't the default dialer app");
                                            intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_DIALER);
                                            startActivityForResult(intent, 999);
                                        }
                                    }
                                } else {
                                    Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
                                    intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, AppUtils.getPackageName(EZCallApplication.getInstance()));
                                    startActivityForResult(intent, 999);
                                }
                                AnalyticsManager.getInstance().logEvent("delete_request_default_dialer");

                            } catch (Exception e) {
                                // If the request throws, rows are deleted anyway.
                                deleteSelectedLogs();
                                e.printStackTrace();
                            }

                        } else {
                            deleteSelectedLogs();
                        }

                    } else {
                        deleteSelectedLogs();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * The request for code 100 asks for one permission, so only the first grant result is checked.
     * A grant hides the card and starts the query.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionLayout.setVisibility(View.GONE);
            filterCallLogsQuery();
        }
    }

    /**
     * Non-static so that onQueryComplete can replace the fragment's lists and adapter.
     */
    private class CallLogQueryHandler extends AsyncQueryHandler {
        public CallLogQueryHandler(ContentResolver contentResolver) {
            super(contentResolver);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            try {
                // A non-empty cursor first clears both lists and repaints, so old rows disappear
                // before CallLogLoader reports.
                if (cursor != null && cursor.getCount() > 0) {
                    callLogs.clear();
                    allCallLogs.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();

                    CallLogLoader.loadCallLogs(cursor, new CallLogListener() {
                        @Override
                        public void onCallLogsLoaded(ArrayList<CallLogBean> callLogs, HashMap<String, Integer> numberCounts) {
                            // An empty loaded list leaves both lists cleared and the existing
                            // adapter in place.
                            if (callLogs.size() != 0) {
                                // The order matters. callLogs becomes the loader's list,
                                // allCallLogs gets the same rows, setupAdapter binds to callLogs
                                // so filterCallLogs can repaint it, and RefreshCacheThread then
                                // snapshots the filtered list.
                                EzCallLogFragment.this.callLogs = callLogs;
                                allCallLogs.addAll(EzCallLogFragment.this.callLogs);
                                EzCallLogFragment.this.numberCounts = numberCounts;
                                setupAdapter(EzCallLogFragment.this.callLogs, numberCounts);
                                filterCallLogs();
                                new RefreshCacheThread(EzCallLogFragment.this).start();
                            }
                        }
                    });
                } else {
                    // A null or empty cursor is closed here and the shown rows are cleared.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (callLogs != null && callLogs.size() > 0) {
                        callLogs.clear();
                    }
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onQueryComplete(token, cookie, cursor);
        }
    }

    /**
     * Unmarks every row and empties selectedLogs in the background, then repaints in
     * onPostExecute.
     */
    private static class ClearSelectionTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<EzCallLogFragment> fragmentRef;

        ClearSelectionTask(EzCallLogFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                EzCallLogFragment fragment = fragmentRef.get();
                // Does nothing when the fragment is gone or has no rows.
                if (fragment != null && fragment.callLogs != null && fragment.callLogs.size() > 0 && fragment.selectedLogs != null) {
                    for (CallLogBean log : fragment.callLogs) {
                        log.setSelected(false);
                    }
                    fragment.selectedLogs.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            EzCallLogFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Uses the default executor, so this task waits behind other AsyncTasks started with plain
     * execute().
     */
    private void clearSelection() {
        new ClearSelectionTask(this).execute();
    }

    /**
     * True only when all three hold: the call screening role, overlay permission and the DialUtil
     * permission check.
     */
    public boolean hasAllPermissions() {
        return PermissionHelper.isCallScreeningRoleHeld(mainActivity) && PermissionHelper.canDrawOverlays() && DialUtil.hasPermission(mainActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * A public entry point that opens the filter popup anchored at v.
     */
    public void onSortButtonClick(View v) {
        showSortPopup(v);
    }

    private class ReloadReceiver extends BroadcastReceiver {

        /**
         * Registered through LocalBroadcastManager, so only broadcasts from this process arrive.
         * The action check repeats the filter's single action before the query reruns.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.quasavel.whocalledme.RELOAD_DATA_BLACK".equals(intent.getAction())) {
                filterCallLogsQuery();
            }
        }
    }
}
