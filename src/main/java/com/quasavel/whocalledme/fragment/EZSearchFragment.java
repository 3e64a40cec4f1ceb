/*
 * Shows the device call log as a filterable list, fills in caller details from a local lookup
 * cache and a remote lookup service, and handles multi-select deletion. onCreateView builds the
 * views and adapter, then refreshPermissionState starts an AsyncQueryHandler query. Its callback
 * loads rows into callLogs and allCallLogs, and LoadCallLogInfoThread copies cached lookup fields
 * onto them. FragmentMessageHandler then starts the remote search for unsearched numbers and a
 * second thread that resolves contact names. allCallLogs holds every loaded row and callLogs the
 * shown subset, which filterCallLogs rebuilds from the stored filter preference.
 */
package com.quasavel.whocalledme.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.role.RoleManager;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.adapter.CallLogAdapter;
import com.quasavel.whocalledme.customview.NestedScrollingListView;
import com.quasavel.whocalledme.data.source.calllog.CallLogDeleter;
import com.quasavel.whocalledme.data.source.calllog.CallLogLoadCallback;
import com.quasavel.whocalledme.data.source.calllog.CallLogLoader;
import com.quasavel.whocalledme.data.source.calllog.CallLogSearcher;
import com.quasavel.whocalledme.data.source.calllog.DeleteCallback;
import com.quasavel.whocalledme.data.source.calllog.NumberListCallback;
import com.quasavel.whocalledme.data.source.calllog.QueryCallback;
import com.quasavel.whocalledme.db.ContactDatabase;
import com.quasavel.whocalledme.dialog.RateDialog;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.model.EZSearchContacts;
import com.quasavel.whocalledme.mvc.controller.ContactActivity;
import com.quasavel.whocalledme.mvc.controller.OverAppActivity;
import com.quasavel.whocalledme.mvc.controller.UnknownContactActivity;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.start.EZGuideTipsActivity;
import com.quasavel.whocalledme.util.Analytics;
import com.quasavel.whocalledme.util.AppChannel;
import com.quasavel.whocalledme.util.AppLog;
import com.quasavel.whocalledme.util.CallerInfoLoader;
import com.quasavel.whocalledme.util.CallLogHelper;
import com.quasavel.whocalledme.util.CountryCodeHelper;
import com.quasavel.whocalledme.util.DateUtil;
import com.quasavel.whocalledme.util.DensityUtil;
import com.quasavel.whocalledme.util.FontUtil;
import com.quasavel.whocalledme.util.HttpClient;
import com.quasavel.whocalledme.util.NativeAdPopulator;
import com.quasavel.whocalledme.util.PayloadCodec;
import com.quasavel.whocalledme.util.PrefsHelper;
import com.quasavel.whocalledme.util.SyncHelper;
import com.quasavel.whocalledme.util.SystemUtil;
import com.quasavel.whocalledme.util.dialer.DialerStateChecker;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.ImageButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the filter menu options, the selection-bar cancel icon and the
 * delete icon. It also receives the permission result for request code 100 sent by
 * requestCallLogPermission.
 */
public class EZSearchFragment extends Fragment implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Shared with the popup menu, header, dialogs and EZSearchFragment$15. It is null until
     * onCreateView assigns it.
     */
    Typeface typeface;

    //list and adapter
    private List<CallLogBean> callLogs = new ArrayList<>();
    /**
     * Holds every loaded row regardless of filter; filterCallLogs rebuilds callLogs from it.
     * Deletion removes rows from both lists, so a later filter change does not bring deleted rows
     * back.
     */
    private List<CallLogBean> allCallLogs = new ArrayList<>();
    private CallLogAdapter callLogAdapter;
    /**
     * Tag map produced by CallLogLoader and passed to the adapter. Each load replaces it rather
     * than merging into it.
     */
    private HashMap<String, Integer> contactTagMap = new HashMap<>();
    private MainActivity activity;
    private Animation adAnimation;

    private PopupWindow menuPopup;
    /**
     * Shared instance returned by getInstance; createInstance overwrites it unconditionally.
     */
    private static EZSearchFragment instance = null;

    private LinearLayout permissionTipLayout;
    private TextView filterLabel;

    // UI Layouts
    private FrameLayout adContainer;
    private LinearLayout emptyLayout;
    private FrameLayout listLayout;
    private NestedScrollingListView callLogListView;
    private View headerView;
    private FloatingActionButton fab;

    // Handlers and Async
    private AsyncQueryHandler queryHandler;
    /**
     * Holds the fragment only through a weak reference, so a message that arrives after the
     * fragment has been collected is ignored.
     */
    private FragmentMessageHandler handler = new FragmentMessageHandler(this);
    private ReloadReceiver reloadReceiver;

    private LinearLayout topLayout;
    private RelativeLayout footerLayout;
    private TextView headerText;

    // Selection mode
    private boolean selectionMode = false;
    /**
     * Rows checked in selection mode. The item click listener keeps this list in step with each
     * row's checked flag. ClearSelectionTask clears it, and so does the callback after a delete
     * finishes.
     */
    private ArrayList<CallLogBean> selectedLogs = new ArrayList<>();
    private ImageButton menuButton;
    private ImageButton filterButton;

    // List and Scroll
    private List<String> phoneNumbers = new ArrayList<>();
    /**
     * Recorded on every onScroll callback. When scrolling stops, these values give
     * searchVisibleNumbers its range, and the previous first row tells the FAB logic which way the
     * list moved.
     */
    private int lastFirstVisibleItem;
    private int lastVisibleItemCount;
    private boolean hasCallLogPermission;

    // Delete functionality
    private TextView selectionCountView;
    private ImageView deleteView;
    /**
     * Built in loadNativeAd. The ad listener's r override reads this field to issue a new request.
     */
    public AdLoader adLoader;


    /**
     * On API 23+ without overlay permission, opens OverAppActivity unless the overlay guide is
     * already marked shown, and the score dialog is not scheduled on that path. Below 23, or with
     * the permission granted, it schedules the score dialog instead.
     */
    @SuppressLint("PrivateResource")
    private void checkOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(context)) {
                if (!PrefsHelper.isOverlayGuideShown()) {
                    Intent intent = new Intent(this.activity, OverAppActivity.class);
                    startActivity(intent);
                    activity.overridePendingTransition(2130771968, 2130771969);
                }
            } else {
                scheduleScoreDialog();
            }
        } else {
            scheduleScoreDialog();
        }
    }

    /**
     * If any of the phone state, call log, call phone or contacts permissions is not granted,
     * starts the guide activity and finishes the host. The 999 fallback below API 16 is non-zero
     * and would count as denied, but v0 calls this only on API 23+, so the real check is what
     * runs.
     */
    @SuppressLint("PrivateResource")
    private void checkPhonePermissions(Activity activity) {
        // Check phone state permission
        int getphoneStatePermission = ContextCompat.checkSelfPermission(activity.getApplicationContext(),
                "android.permission.READ_PHONE_STATE");

        // Check call log permission
        int readCallLogPermission = Build.VERSION.SDK_INT >= 16 ? ContextCompat.checkSelfPermission(activity.getApplicationContext(), "android.permission.READ_CALL_LOG") : 999;

        // Check call phone permission
        int callPhonePermission = ContextCompat.checkSelfPermission(activity.getApplicationContext(), "android.permission.CALL_PHONE");

        // Check read contacts permission
        int readContactsPermission = ContextCompat.checkSelfPermission(activity.getApplicationContext(), "android.permission.READ_CONTACTS");

        // If any permission is not granted
        if (getphoneStatePermission != 0 || readCallLogPermission != 0 ||
                callPhonePermission != 0 || readContactsPermission != 0) {
            Intent intent = new Intent();
            intent.setClass(activity, EZGuideTipsActivity.class);
            intent.putExtra("closeper", "yes");
            activity.startActivity(intent);
            activity.overridePendingTransition(2130771968, 2130771969);
            // Finishing the host means the guide replaces the main screen instead of stacking on
            // top of it.
            activity.finish();
        }
    }

    /**
     * With READ_CALL_LOG granted, hides the permission tip and loads the log; otherwise it shows
     * the tip and leaves the current rows in place. Below API 23 permissions are granted at
     * install time, so the log is loaded directly.
     */
    private void refreshPermissionState() {
        if (Build.VERSION.SDK_INT >= 23) {
            int callLogPermission = ContextCompat.checkSelfPermission(this.activity, "android.permission.READ_CALL_LOG");
            if (callLogPermission == 0) {
                permissionTipLayout.setVisibility(8);
                loadCallLogs();
            } else {
                permissionTipLayout.setVisibility(0);
            }
        } else {
            loadCallLogs();
        }
    }

    /**
     * Unchecks rows on a background AsyncTask and refreshes the adapter in its onPostExecute.
     */
    private void clearSelection() {
        ClearSelectionTask task = new ClearSelectionTask(this);
        task.execute();
    }

    /**
     * Logs which score dialog button was tapped. For the score button it also calls
     * SystemUtil.openMarket with this package name, and any exception from that is swallowed.
     */
    private void handleScoreDialogClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.score_layout) {
            try {
                Analytics.getInstance().logEvent("click_score");
                SystemUtil.openMarket(this.activity, this.activity.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewId == R.id.cancle_layout) {
            Analytics.getInstance().logEvent("click_cancle");
        }
    }

    /**
     * Removes the selected rows from both lists and the adapter first, then deletes them from the
     * system log asynchronously through CallLogDeleter. selectedLogs is cleared only in the delete
     * callback, so it must not be reused before that. Nothing happens when either list is empty.
     */
    private void deleteSelectedCallLogs() {
        try {
            if (this.callLogs != null && this.callLogs.size() > 0 &&
                    selectedLogs != null && selectedLogs.size() > 0) {
                // The same bean objects sit in callLogs, allCallLogs and selectedLogs, so
                // removeAll matches them even with identity equality.
                this.callLogs.removeAll(selectedLogs);
                this.allCallLogs.removeAll(selectedLogs);
                if (this.callLogAdapter != null) {
                    this.callLogAdapter.setData(this.callLogs);
                    this.callLogAdapter.notifyDataSetChanged();
                }
                // Resets the counter to 0 over the new row count, e.g. 0/12 after deleting 3 of 15
                // rows.
                selectionCountView.setText("0/" + this.callLogs.size());
                CallLogDeleter.delete(EZCallApplication.getInstance(), selectedLogs, new DeleteCallback() {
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
     * Creates the shared instance lazily under the class lock; createInstance replaces it without
     * that lock.
     */
    public static synchronized EZSearchFragment getInstance() {
        if (instance == null) {
            instance = new EZSearchFragment();
        }
        return instance;
    }

    /**
     * Used by both header settings controls; shows the permission guide first, then opens the
     * permission settings screen.
     */
    private void openAppSettings() {
        SystemUtil.showPermissionGuide(this.activity);
        SystemUtil.openPermissionSettings(this.activity);
    }

    /**
     * Opens the MIUI permission editor for this package, then shows the RateDialog through
     * showDefaultDialerDialog. If the editor cannot be started, the exception skips the dialog as
     * well. Showing the dialog sets dialogShown, which makes V0 re-run refreshPermissionState when
     * the user comes back.
     */
    private void openMiuiPermissionEditor() {
        try {
            Intent intent = new Intent();
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.putExtra("extra_pkgname", this.activity.getPackageName());
            this.activity.startActivity(intent);
            showDefaultDialerDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds callLogs from allCallLogs using the stored filter. Filter 0 keeps every row;
     * filters 1 to 3 keep rows whose call type equals the filter value, e.g. filter 3 keeps only
     * call type 3 rows. If nothing matches, the shown rows stay as they were and a toast is shown.
     * Nothing happens before any rows have loaded.
     */
    private void filterCallLogs() {
        try {
            if (this.allCallLogs != null && this.allCallLogs.size() > 0) {
                int filterType = PrefsHelper.getCallLogFilter(EZCallApplication.getInstance());
                List<CallLogBean> filteredList = new ArrayList<>();
                filteredList.clear();

                if (filterType != 0) {
                    for (int i = 0; i < this.allCallLogs.size(); i++) {
                        CallLogBean callLog = this.allCallLogs.get(i);
                        if (filterType == 1) {
                            if (callLog.getCallType() == 1) {
                                filteredList.add(callLog);
                            }
                        } else if (filterType == 2) {
                            if (callLog.getCallType() == 2) {
                                filteredList.add(callLog);
                            }
                        } else if (filterType == 3) {
                            if (callLog.getCallType() == 3) {
                                filteredList.add(callLog);
                            }
                        }
                    }
                } else {
                    filteredList.clear();
                    filteredList.addAll(this.allCallLogs);
                }

                // callLogs is cleared and refilled in place, then the adapter is notified; the
                // date header takes the first kept row's date.
                if (filteredList.size() > 0) {
                    this.callLogs.clear();
                    this.callLogs.addAll(filteredList);
                    this.callLogAdapter.notifyDataSetChanged();
                    if (this.callLogs != null && this.callLogs.size() > 0) {
                        this.headerText.setText(DateUtil.formatDate(this.callLogs.get(0).getDate()));
                    }
                } else {
                    Toast.makeText(EZCallApplication.getInstance(),
                            EZCallApplication.getInstance().getResources().getString(2131689705),
                            Toast.LENGTH_SHORT)
                            .show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks these views up on the host activity, not the fragment's inflated view, so they must
     * exist in the activity's layout by the time onCreateView runs. onAttach sets activity before
     * then.
     */
    private void findMainViews() {
        this.emptyLayout = (LinearLayout) this.activity.findViewById(R.id.empty_layout);
        this.listLayout = (FrameLayout) this.activity.findViewById(R.id.list_layout);
        ImageView cancelView = (ImageView) this.activity.findViewById(R.id.delete_cancle);
        cancelView.setOnClickListener(this);
        this.selectionCountView = (TextView) this.activity.findViewById(R.id.sms_select_count);
        this.deleteView = (ImageView) this.activity.findViewById(R.id.sms_delete);
        this.deleteView.setOnClickListener(this);
    }

    /**
     * Inflates the permission header, applies the typeface, and makes both the settings icon and
     * its surrounding frame open app settings. Because it is added as a list header, positions in
     * onItemClick are offset by getHeaderViewsCount.
     */
    private void addHeaderView() {
        this.headerView = LayoutInflater.from(this.activity).inflate(2131493017, null);
        TextView titleView = (TextView) this.headerView.findViewById(R.id.title_text);
        titleView.setTypeface(this.typeface);
        TextView subtitleView = (TextView) this.headerView.findViewById(R.id.des_text);
        subtitleView.setTypeface(this.typeface);
        ImageView settingsView = (ImageView) this.headerView.findViewById(R.id.btn_setting);
        FrameLayout settingsLayout = (FrameLayout) this.headerView.findViewById(R.id.fbtn_setting);

        settingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppLog.DEBUG) {
                    // Debug-only log of the settings icon tap.
                    AppLog.log("testtop", "\u70b9\u51fbmore");
                }
                EZSearchFragment.this.openAppSettings();
            }
        });

        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppLog.DEBUG) {
                    AppLog.log("testtop", "\u70b9\u51fb\u5e03\u5c40");
                }
                EZSearchFragment.this.openAppSettings();
            }
        });

        // isSelectable false keeps taps on the header from reaching onItemClick.
        this.callLogListView.addHeaderView(this.headerView, null, false);
    }

    /**
     * Builds the filter popup. All four options route to onClick, which maps each id to a filter
     * value. Width is half the display width, e.g. 540 px on a 1080 px display. Errors are
     * swallowed, leaving menuPopup null, and showFilterMenu then retries the build.
     */
    private void initPopupMenu() {
        try {
            View menuView = LayoutInflater.from(this.activity).inflate(2131492992, null);
            com.rey.material.widget.TextView allOption = (com.rey.material.widget.TextView) menuView.findViewById(R.id.title_all);
            com.rey.material.widget.TextView callsOption = (com.rey.material.widget.TextView) menuView.findViewById(R.id.title_calls);
            com.rey.material.widget.TextView missedOption = (com.rey.material.widget.TextView) menuView.findViewById(R.id.title_missed);
            com.rey.material.widget.TextView unansweredOption = (com.rey.material.widget.TextView) menuView.findViewById(R.id.title_unanswered);

            allOption.setTypeface(typeface);
            callsOption.setTypeface(typeface);
            missedOption.setTypeface(typeface);
            unansweredOption.setTypeface(typeface);

            allOption.setOnClickListener(this);
            callsOption.setOnClickListener(this);
            missedOption.setOnClickListener(this);
            unansweredOption.setOnClickListener(this);

            this.menuPopup = new PopupWindow(menuView);
            int screenWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();
            this.menuPopup.setWidth(screenWidth / 2);
            this.menuPopup.setHeight(-2);
            this.menuPopup.setFocusable(true);
            this.menuPopup.setAnimationStyle(2131755421);
            ColorDrawable backgroundDrawable = new ColorDrawable(0);
            this.menuPopup.setBackgroundDrawable(backgroundDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new fragment every time and makes it the shared instance, discarding any earlier
     * one.
     */
    public static EZSearchFragment createInstance() {
        instance = new EZSearchFragment();
        return instance;
    }

    /**
     * Finds the tip layout that refreshPermissionState and onRequestPermissionsResult toggle, sets
     * its icon and typeface, and wires the allow button to requestCallLogPermission.
     */
    private void initPermissionTip(View view) {
        this.permissionTipLayout = (LinearLayout) view.findViewById(R.id.layout_no_phonefeature);
        ((ImageView) view.findViewById(R.id.img_icon)).setImageResource(2131231008);

        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        TextView descView = (TextView) view.findViewById(R.id.tv_title);
        FrameLayout allowLayout = (FrameLayout) view.findViewById(R.id.btn_allow_layout);

        titleView.setTypeface(this.typeface);
        descView.setTypeface(this.typeface);

        allowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCallLogPermission();
            }
        });
    }

    /**
     * Acts only while READ_CALL_LOG is not granted. On MIUI it opens the MIUI permission editor
     * instead of the system prompt; otherwise, on API 16+, it requests the permission with code
     * 100, which onRequestPermissionsResult handles. The analytics event is logged on every path
     * where the permission is missing.
     */
    private void requestCallLogPermission() {
        int permissionState = ContextCompat.checkSelfPermission(this.activity, "android.permission.READ_CALL_LOG");
        if (permissionState != 0) {
            if (CallLogHelper.isMiui()) {
                openMiuiPermissionEditor();
            } else if (Build.VERSION.SDK_INT >= 16) {
                requestPermissions(new String[]{"android.permission.READ_CALL_LOG"}, 100);
            }
            Analytics.getInstance().logEvent("per_dialog_show");
        }
    }

    /**
     * Shows the score dialog 3 seconds later, but only while the stored score count is positive.
     * Tapping either button or cancelling stores -1, so it is not scheduled again afterwards.
     */
    private void scheduleScoreDialog() {
        if (PrefsHelper.getScoreCount(EZCallApplication.getInstance()) > 0) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EZSearchFragment.this.showScoreDialog();
                }
            }, 3000);
        }
    }

    /**
     * Asks CallLogSearcher for numbers in callLogs that still need a lookup. If there are any, it
     * refreshes the list and starts SearchContactsTask, whose onPostExecute runs the one-time
     * sync. With nothing to look up, the sync flagged by needsRefresh runs here instead.
     */
    private void queryContactInfo() {
        try {
            CallLogSearcher.findUnsearched(EZCallApplication.getInstance(), this.callLogs, new QueryCallback() {
                @Override
                public void onResult(List<CallLogBean> callLogs, List<String> phoneNumbers) {
                    try {
                        EZSearchFragment.this.phoneNumbers = phoneNumbers;
                        if (EZSearchFragment.this.phoneNumbers != null && EZSearchFragment.this.phoneNumbers.size() > 0) {
                            EZSearchFragment.this.callLogAdapter.notifyDataSetChanged();
                            SearchContactsTask searchTask = new SearchContactsTask(EZSearchFragment.this, EZSearchFragment.this.phoneNumbers);
                            try {
                                // The thread pool lets this lookup run alongside other AsyncTasks.
                                // If it throws, the task falls back to the default execute.
                                searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[0]);
                            } catch (Exception e) {
                                searchTask.execute(new Object[0]);
                            }
                        } else if (EZSearchFragment.this.needsRefresh) {
                            SyncHelper.startSync(EZCallApplication.getInstance());
                            EZSearchFragment.this.needsRefresh = false;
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
     * Set in onCreateView and cleared after the first SyncHelper.startSync, so the sync runs at
     * most once per view creation, whichever path reaches it first.
     */
    private boolean needsRefresh;

    /**
     * Called when scrolling stops with the recorded first row and visible count. It searches
     * remotely whichever numbers CallLogSearcher.findVisible returns for that range; an empty
     * result starts no task.
     */
    private void searchVisibleNumbers(int first, int last) {
        try {
            if (AppLog.DEBUG) {
                AppLog.log("searchList", "\u6ed1\u52a8\u540e\u67e5\u8be2 start:" + first + " end:" + last);
            }
            CallLogSearcher.findVisible(first, last, this.callLogs, new NumberListCallback() {
                @Override
                public void onNumbers(ArrayList<String> phoneNumbers) {
                    if (phoneNumbers.size() != 0) {
                        SearchContactsTask searchTask = new SearchContactsTask(EZSearchFragment.this, phoneNumbers);
                        try {
                            searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[0]);
                        } catch (Exception e) {
                            searchTask.execute(new Object[0]);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows selected rows over shown rows, e.g. 2/15, and shows the delete icon only while at
     * least one row is selected. It is skipped while the list is empty.
     */
    private void updateSelectionCount() {
        if (this.callLogs != null && this.callLogs.size() > 0 && this.selectedLogs != null) {
            this.selectionCountView.setText(this.selectedLogs.size() + "/" + this.callLogs.size());
            if (this.selectedLogs.size() > 0) {
                this.deleteView.setVisibility(0);
            } else {
                this.deleteView.setVisibility(8);
            }
        }
    }

    /**
     * Requests a native ad. When one loads, it replaces the container's contents, makes the
     * container visible and plays the entry animation, which is loaded only the first time
     * through. The listener's r override issues a fresh request through adLoader each time it
     * fires.
     */
    private void loadNativeAd() {
        if (adAnimation == null) {
            adAnimation = AnimationUtils.loadAnimation(EZCallApplication.getInstance(), 2130772004);
        }

        Analytics.getInstance().logEvent("calllog_request_ad");
        AdLoader.Builder builder = new AdLoader.Builder(EZCallApplication.getInstance(), "ca-app-pub-0000000000000000/0000000000");
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Inflates with the activity's inflater, so this callback needs the fragment to
                // still be attached.
                NativeAdView adView = (NativeAdView) EZSearchFragment.this.activity.getLayoutInflater().inflate(2131492869, null);
                NativeAdPopulator.populate(nativeAd, adView);
                EZSearchFragment.this.adContainer.removeAllViews();
                EZSearchFragment.this.adContainer.addView(adView);
                EZSearchFragment.this.adContainer.setVisibility(0);
                EZSearchFragment.this.adContainer.startAnimation(EZSearchFragment.this.adAnimation);
            }
        });

        VideoOptions options = new VideoOptions.Builder()
                .b(true)
                .build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder()
                .setVideoOptions(options)
                .build());

        // adLoader is assigned here, before the first loadAd below, so the listener's later reads
        // of the field see the built loader.
        this.adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void r() {
                super.r();
                AdRequest request = new AdRequest.Builder()
                        .addNetworkExtrasBundle(MediationNativeAdapter.class, new Bundle())
                        .build();
                adLoader.loadAd(request);
            }
        }).build();

        AdRequest request = new AdRequest.Builder()
                .addNetworkExtrasBundle(MediationNativeAdapter.class, new Bundle())
                .build();
        this.adLoader.loadAd(request);
    }

    /**
     * Builds a new adapter on each call and binds it to the list view. After a reload, the list
     * view shows the loader's new list object and the old adapter is dropped.
     */
    private void setupAdapter(List<CallLogBean> callLogs, HashMap<String, Integer> contactTags) {
        this.callLogAdapter = new CallLogAdapter(this.activity, callLogs, contactTags, this.callLogListView);
        this.callLogListView.setAdapter(this.callLogAdapter);
    }

    /**
     * Shows the list again, leaves selection mode and clears the checked flags. ClearSelectionTask
     * finishes asynchronously, so checked backgrounds can remain until its onPostExecute refresh.
     */
    private void exitSelectionMode() {
        this.emptyLayout.setVisibility(8);
        this.listLayout.setVisibility(0);
        this.selectionMode = false;
        clearSelection();
    }

    /**
     * Sets dialogShown before building the dialog, so V0 re-checks permission on later resumes
     * even if showing fails. The dialog uses the application context with an explicit window type
     * and is shown only when it has a window.
     */
    private void showDefaultDialerDialog() {
        try {
            this.dialogShown = true;
            Dialog dialog = new RateDialog(EZCallApplication.getInstance(), 2131755177);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setType(2005);
                dialog.getWindow().setGravity(1);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a rey material dialog. Its i hook styles the dialog and composes the message as
     * prefix, the stored count in red, then suffix, e.g. a stored count of 5 reads prefix 5
     * suffix. Either button goes through handleScoreDialogClick, dismisses the dialog and stores
     * -1; cancelling stores -1 too.
     */
    private void showScoreDialog() {
        try {
            Analytics.getInstance().logEvent("score_window");
            com.rey.material.app.Dialog.Builder dialogBuilder = new SimpleDialog.Builder(2131755245) {
                @Override
                protected void i(com.rey.material.app.Dialog dialog) {
                    try {
                        dialog.K(-1, -2);
                        dialog.r0(EZSearchFragment.this.typeface);
                        dialog.setCanceledOnTouchOutside(true);
                        // The -25 dp value is converted to pixels for the current screen density
                        // before it is passed.
                        dialog.y(0, 0, 0, DensityUtil.dp2px(EZCallApplication.getInstance(), -25.0f));

                        FrameLayout cancelLayout = (FrameLayout) dialog.findViewById(R.id.cancle_layout);
                        FrameLayout scoreLayout = (FrameLayout) dialog.findViewById(R.id.score_layout);
                        TextView messageText = (TextView) dialog.findViewById(R.id.message_text);
                        TextView cancelText = (TextView) dialog.findViewById(R.id.cancel_text);
                        TextView scoreText = (TextView) dialog.findViewById(R.id.score_text);

                        AppLog.log("score_dialog", "\u4fdd\u5b58\u7684\u96c6\u54081111:" + PrefsHelper.getScoreCount(EZCallApplication.getInstance()));
                        String countStr = String.valueOf(PrefsHelper.getScoreCount(EZCallApplication.getInstance()));
                        String prefix = EZSearchFragment.this.getString(2131689768);
                        String suffix = EZSearchFragment.this.getString(2131689610);

                        SpannableString coloredCount = new SpannableString(countStr);
                        // The red span covers the whole count string, from 0 to its length.
                        coloredCount.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 0, coloredCount.length(), 17);

                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(prefix);
                        builder.append(" ");
                        builder.append(coloredCount);
                        builder.append(" ");
                        builder.append(suffix);

                        messageText.setText(builder);
                        messageText.setTypeface(EZSearchFragment.this.typeface);
                        cancelText.setTypeface(EZSearchFragment.this.typeface);
                        scoreText.setTypeface(EZSearchFragment.this.typeface);

                        android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                EZSearchFragment.this.handleScoreDialogClick(view);
                                dialog.dismiss();
                                // Storing -1 makes the count non-positive, which stops
                                // scheduleScoreDialog from showing the dialog again.
                                PrefsHelper.setScoreCount(EZCallApplication.getInstance(), -1);
                            }
                        };

                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                PrefsHelper.setScoreCount(EZCallApplication.getInstance(), -1);
                            }
                        });

                        cancelLayout.setOnClickListener(clickListener);
                        scoreLayout.setOnClickListener(clickListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            dialogBuilder.f(2131492961).l("").g("");
            DialogFragment.newInstance(dialogBuilder).k2(this.I(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the popup if initPopupMenu has not produced one, then shows it at the anchor's screen
     * x, with y set to the anchor's top minus the popup's height. Errors while showing are
     * swallowed.
     */
    private void showFilterMenu(View view) {
        try {
            if (this.menuPopup != null) {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                this.menuPopup.showAtLocation(view, 0, location[0], location[1] - this.menuPopup.getHeight());
            } else {
                initPopupMenu();
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                this.menuPopup.showAtLocation(view, 0, location[0], location[1] - this.menuPopup.getHeight());
            }
        } catch (Exception pex) {
            pex.printStackTrace();
        }
    }

    /**
     * Order matters here. The typeface is set before any view uses it, and the popup and main
     * views are found before the adapter is built. The adapter exists before
     * refreshPermissionState may deliver rows, and the reload receiver is registered before the
     * first load. needsRefresh starts true, so the first search pass triggers one sync.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initialize the main view
        View rootView = View.inflate(this.activity, 2131492940, null);
        this.needsRefresh = true;
        this.typeface = FontUtil.getRegular();

        // Setup ad container
        this.adContainer = (FrameLayout) rootView.findViewById(R.id.frame_native_ad);

        // Initialize UI components
        topLayout = (LinearLayout) rootView.findViewById(R.id.top_id);
        filterButton = (ImageButton) rootView.findViewById(R.id.menu_button);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterMenu(v);
            }
        });

        // Initialize list view
        this.callLogListView = (NestedScrollingListView) rootView.findViewById(R.id.call_history_listview);

        // Setup filter label
        this.filterLabel = (TextView) rootView.findViewById(R.id.filter_label);

        // Setup footer
        this.footerLayout = (RelativeLayout) inflater.inflate(2131492998, null);
        this.menuButton = (ImageButton) this.footerLayout.findViewById(R.id.image_sort_fliter);
        this.headerText = (TextView) this.footerLayout.findViewById(R.id.text_date);
        this.headerText.setTypeface(FontUtil.getMedium());
        this.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterMenu(v);
            }
        });

        // Initialize data
        this.callLogs = new ArrayList<>();
        initPopupMenu();
        findMainViews();

        // Add permission guide if needed
        boolean hasPermission = SystemUtil.shouldShowPermissionHeader();
        if (hasPermission) {
            if (AppLog.DEBUG) {
                Log.e("testtop", "\u6ca1\u6709\u6743\u9650");
            }
            addHeaderView();
        }

        if (AppLog.DEBUG) {
            AppLog.log("callad", "onCreateView\u8d70\u9002\u914d\u5668");
        }

        // Setup adapter
        setupAdapter(this.callLogs, this.contactTagMap);

        // Setup item click listener
        this.callLogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("PrivateResource")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps while no rows are loaded.
                if (EZSearchFragment.this.callLogs == null || EZSearchFragment.this.callLogs.size() == 0) {
                    return;
                }

                // The tap position counts list headers, so the header count is subtracted. For
                // example, with the permission header present, position 3 maps to callLogs index
                // 2.
                CallLogBean selectedItem = (CallLogBean) EZSearchFragment.this.callLogs.get(
                        position - EZSearchFragment.this.callLogListView.getHeaderViewsCount());
                // In selection mode a tap toggles the row's checked flag, its background and its
                // membership in selectedLogs together, keeping all three in step.
                if (EZSearchFragment.this.selectionMode) {
                    if (selectedItem.isChecked()) {
                        selectedItem.setChecked(false);
                        view.setBackgroundDrawable(null);
                        EZSearchFragment.this.selectedLogs.remove(selectedItem);
                    } else {
                        selectedItem.setChecked(true);
                        view.setBackgroundResource(2131099787);
                        EZSearchFragment.this.selectedLogs.add(selectedItem);
                    }
                    EZSearchFragment.this.updateSelectionCount();
                } else if (selectedItem.isContact()) {
                    Intent contactIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("contact_bean", selectedItem);
                    contactIntent.putExtras(bundle);
                    contactIntent.setClass(EZSearchFragment.this.activity, ContactActivity.class);
                    EZSearchFragment.this.startActivity(contactIntent);
                    EZSearchFragment.this.activity.overridePendingTransition(2130771968, 2130771969);
                } else {
                    Intent contactIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("contact_bean", selectedItem);
                    contactIntent.putExtras(bundle);
                    contactIntent.setClass(EZSearchFragment.this.activity, UnknownContactActivity.class);
                    EZSearchFragment.this.startActivity(contactIntent);
                    EZSearchFragment.this.activity.overridePendingTransition(2130771968, 2130771969);
                }
            }
        });

        // Setup long click listener
        this.callLogListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes long presses, so they do nothing and do not also fire a
                // click.
                return true;
            }
        });

        // Setup scroll listener
        this.callLogListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Compares with the previous first visible row to tell the scroll direction.
                // Moving further down calls fab.u when y() is false; moving back up calls fab.I
                // when y() is true. A null FAB is skipped.
                if (firstVisibleItem > EZSearchFragment.this.lastFirstVisibleItem) {
                    if (EZSearchFragment.this.fab != null && !EZSearchFragment.this.fab.y()) {
                        EZSearchFragment.this.fab.u(true);
                    }
                } else if (firstVisibleItem < EZSearchFragment.this.lastFirstVisibleItem) {
                    if (EZSearchFragment.this.fab != null && EZSearchFragment.this.fab.y()) {
                        EZSearchFragment.this.fab.I(true);
                    }
                }

                EZSearchFragment.this.lastFirstVisibleItem = firstVisibleItem;
                EZSearchFragment.this.lastVisibleItemCount = visibleItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        // Do nothing for fling state
                        break;

                    // The remote lookup of on-screen numbers runs only once scrolling settles, not
                    // during touch scrolling or a fling.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        EZSearchFragment.this.searchVisibleNumbers(EZSearchFragment.this.lastFirstVisibleItem,
                                EZSearchFragment.this.lastVisibleItemCount);
                        break;

                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        // Do nothing for touch scroll state
                        break;
                }
            }
        });

        // Register broadcast receiver
        this.reloadReceiver = new ReloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quasavel.whocalledme.RELOAD_DATA_BLACK");
        a.f.a.a_2.b(this.activity).c(this.reloadReceiver, filter);

        // Initialize permission tip layout
        initPermissionTip(rootView);

        // Load call logs and native ad
        refreshPermissionState();
        loadNativeAd();

        return rootView;
    }

    /**
     * Unregisters the reload receiver registered in onCreateView, if both it and the activity
     * exist. Errors while unregistering are swallowed.
     */
    @Override
    public void G0() {
        super.G0();
        try {
            if (this.reloadReceiver != null && this.activity != null) {
                a.f.a.a_2.b(this.activity).e(this.reloadReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Becomes true once the default dialer dialog is shown and is not reset anywhere in this
     * class. From then on, every V0 call re-runs refreshPermissionState.
     */
    private Boolean dialogShown = false;

    /**
     * Starts an asynchronous call log query sorted by date, newest first, with token 0 and no
     * cookie. AsyncQueryHandler delivers the result to onQueryComplete on the thread that created
     * it. A new handler is built on each call, so overlapping reloads each deliver their own
     * result.
     */
    public void loadCallLogs() {
        try {
            this.queryHandler = new CallLogQueryHandler(this.activity.getContentResolver());
            this.hasCallLogPermission = CallLogHelper.isMiui();
            this.queryHandler.startQuery(0, null, CallLogHelper.getCallLogUri(), null, null, null, "date DESC");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void R0() {
        super.R0();
    }

    @Override
    public void S1(boolean isVisibleToUser) {
        // When the fragment becomes visible, it calls fab.I and hides the soft keyboard from the
        // decor view's window if the input method is active. It then logs the arrival event.
        super.S1(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                if (this.fab != null) {
                    this.fab.I(true);
                }
                InputMethodManager imm = (InputMethodManager) this.activity.getSystemService("input_method");
                if (imm.isActive()) {
                    View currentFocus = this.activity.getWindow().peekDecorView();
                    if (currentFocus != null && currentFocus.getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Analytics.getInstance().logEvent("arrive_calls_pdt");
            if (this.fab != null && this.fab.y()) {
                this.fab.I(true);
            }
        }
    }

    @Override
    public void V0() {
        // Hides and removes the permission header once the app is the default dialer, and makes it
        // visible otherwise.
        super.V0();
        if (this.headerView != null) {
            boolean isDefaultDialer = SystemUtil.isDefaultDialer(this.activity);
            if (isDefaultDialer) {
                this.headerView.setVisibility(8);
                this.callLogListView.removeHeaderView(this.headerView);
            } else {
                this.headerView.setVisibility(0);
            }
        }

        Boolean hasVoicePerm = SystemUtil.hasVoice(EZCallApplication.getInstance(), AppChannel.getName());
        String defaultCallerPage = PrefsHelper.getVoicePage(EZCallApplication.getInstance());
        String from = PrefsHelper.getVoiceSource(EZCallApplication.getInstance());

        AppLog.log("umeng", "hasVoice:" + hasVoicePerm + ",page:" + defaultCallerPage + ",source:" + from);

        // The voice page and source prefs are cleared when voice is unavailable, and also when
        // voice is available but a page is stored. Only with voice available and an empty page is
        // the stored source left alone.
        if (hasVoicePerm) {
            if (!"".equals(defaultCallerPage)) {
                PrefsHelper.setVoicePage(EZCallApplication.getInstance(), "");
                PrefsHelper.setVoiceSource(EZCallApplication.getInstance(), "");
            }
        } else {
            PrefsHelper.setVoicePage(EZCallApplication.getInstance(), "");
            PrefsHelper.setVoiceSource(EZCallApplication.getInstance(), "");
        }

        // After the default dialer dialog has been shown, each V0 re-checks the call log
        // permission and reloads if it is granted.
        if (this.dialogShown) {
            refreshPermissionState();
        }
    }

    public void showFilterPopup(View view) {
        showFilterMenu(view);
    }

    /**
     * Dispatches by view id. The cancel icon leaves selection mode. Each menu option stores its
     * filter value and refilters only when the value changes, but the popup is dismissed either
     * way. The delete icon deletes right away when allowed, or asks for the default dialer role.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.delete_cancle) {
            exitSelectionMode();
        } else {
            // Filter values: all is 0, calls is 1, missed is 2 and unanswered is 3. filterCallLogs
            // compares the value with each row's call type.
            if (viewId == R.id.title_all) {
                try {
                    if (PrefsHelper.getCallLogFilter(EZCallApplication.getInstance()) != 0) {
                        PrefsHelper.setCallLogFilter(EZCallApplication.getInstance(), 0);
                        filterCallLogs();
                    }
                    this.menuPopup.dismiss();
                } catch (Exception pex) {
                    pex.printStackTrace();
                }
            } else if (viewId == R.id.title_calls) {
                try {
                    if (PrefsHelper.getCallLogFilter(EZCallApplication.getInstance()) != 1) {
                        this.filterLabel.setText(V().getString(2131689671));
                        PrefsHelper.setCallLogFilter(EZCallApplication.getInstance(), 1);
                        filterCallLogs();
                    }
                    this.menuPopup.dismiss();
                } catch (Exception pex) {
                    pex.printStackTrace();
                }
            } else if (viewId == R.id.title_unanswered) {
                try {
                    if (PrefsHelper.getCallLogFilter(EZCallApplication.getInstance()) != 3) {
                        this.filterLabel.setText(V().getString(2131689693));
                        PrefsHelper.setCallLogFilter(EZCallApplication.getInstance(), 3);
                        filterCallLogs();
                    }
                    this.menuPopup.dismiss();
                } catch (Exception pex) {
                    pex.printStackTrace();
                }
            } else if (viewId == R.id.title_missed) {
                try {
                    if (PrefsHelper.getCallLogFilter(EZCallApplication.getInstance()) != 2) {
                        this.filterLabel.setText(V().getString(2131689734));
                        PrefsHelper.setCallLogFilter(EZCallApplication.getInstance(), 2);
                        filterCallLogs();
                    }
                    this.menuPopup.dismiss();
                } catch (Exception pex) {
                    pex.printStackTrace();
                }
            } else if (viewId == R.id.sms_delete) {
                try {
                    // On API 23+, rows are deleted only when this app is the default dialer.
                    // Otherwise, on API 29+ the dialer role is requested through RoleManager, and
                    // on API 23 to 28 through the change-default-dialer intent, both with request
                    // code 999. onActivityResult only logs the outcome, so deleting needs another
                    // tap.
                    if (Build.VERSION.SDK_INT >= 23) {
                        boolean isDefaultDialer = DialerStateChecker.isDefaultDialer(EZCallApplication.getInstance());
                        if (isDefaultDialer) {
                            deleteSelectedCallLogs();
                        } else {
                            try {
                                if (Build.VERSION.SDK_INT >= 29) {
                                    RoleManager roleManager = this.activity.getSystemService(RoleManager.class);
                                    // When RoleManager is missing or the dialer role is
                                    // unavailable, nothing is requested and only the analytics
                                    // event below is logged.
                                    if (roleManager != null && roleManager.isRoleAvailable("android.app.role.DIALER")) {
                                        if (roleManager.isRoleHeld("android.app.role.DIALER")) {
                                            if (AppLog.DEBUG) {
                                                AppLog.log("default_dialer", "This app is the default dialer app");
                                            }
                                            deleteSelectedCallLogs();
                                        } else {
                                            if (AppLog.DEBUG) {
                                                AppLog.log("default_dialer", "This app isn't the default dialer app");
                                            }
                                            Intent intent = roleManager.createRequestRoleIntent("android.app.role.DIALER");
                                            startActivityForResult(intent, 999);
                                        }
                                    }
                                } else {
                                    Intent intent = new Intent("android.telecom.action.CHANGE_DEFAULT_DIALER");
                                    intent.putExtra("android.telecom.extra.CHANGE_DEFAULT_DIALER_PACKAGE_NAME",
                                            SystemUtil.getPackageName(EZCallApplication.getInstance()));
                                    startActivityForResult(intent, 999);
                                }
                                Analytics.getInstance().logEvent("delete_request_default_dialer");
                            } catch (Exception ex) {
                                deleteSelectedCallLogs();
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        deleteSelectedCallLogs();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // The results array can be empty when the request is interrupted, hence the length
            // check. Only the first entry matters because one permission was requested.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                this.permissionTipLayout.setVisibility(8);
                loadCallLogs();
            }
        }
    }

    @Override
    public void v0(Bundle savedInstanceState) {
        super.v0(savedInstanceState);

        // The permission gate runs first, on API 23+, and the overlay check after it, which may in
        // turn schedule the score dialog.
        if (Build.VERSION.SDK_INT >= 23) {
            checkPhonePermissions(this.activity);
        }

        checkOverlayPermission(EZCallApplication.getInstance());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 999 comes from the delete flow's dialer request; the result is used only to log
        // whether the app is now the default dialer.
        if (requestCode == 999) {
            boolean isDefaultDialer = DialerStateChecker.isDefaultDialer(EZCallApplication.getInstance());
            if (isDefaultDialer) {
                Analytics.getInstance().logEvent("delete_request_default_dialer_enabled");
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity or the cast throws. The FAB is looked up on the activity
        // here, before onCreateView, so it can be null, and every use checks for that.
        this.activity = (MainActivity) context;
        this.fab = (FloatingActionButton) this.activity.findViewById(R.id.call_addcall_fab);
    }

    /**
     * Runs in the background. When READ_CONTACTS is granted, it resolves each row's number through
     * CallerInfoLoader and records the contact name and id, e.g. status 42 marks the row as a
     * contact with id 42, while status 0 clears the name and id. It walks the live callLogs list
     * rather than a copy, then posts message 0 to refresh the adapter.
     */
    private static class LoadContactsThread extends Thread {
        WeakReference<EZSearchFragment> fragmentRef;

        LoadContactsThread(EZSearchFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            try {
                EZSearchFragment fragment = this.fragmentRef.get();
                if (fragment != null) {
                    if (AppLog.DEBUG) {
                        AppLog.log("loader", "loadDataTwo_start:" + DateUtil.formatTime(System.currentTimeMillis()));
                    }

                    if (fragment.callLogs != null && fragment.callLogs.size() > 0) {
                        EZCallApplication.getInstance().getContentResolver();
                        for (int i = 0; i < fragment.callLogs.size(); i++) {
                            CallLogBean callLog = (CallLogBean) fragment.callLogs.get(i);
                            // The permission is re-checked for each row, so a revoke partway
                            // through stops the remaining lookups.
                            int permission = ContextCompat.checkSelfPermission(EZCallApplication.getInstance(), "android.permission.READ_CONTACTS");
                            if (permission == 0) {
                                CallerInfoLoader.load(EZCallApplication.getInstance(), callLog.getNumber(),
                                        new CallerInfoLoader.CallerInfoListener() {
                                            @Override
                                            public void onResult(int status, String name) {
                                                if (status != 0) {
                                                    callLog.setName(name);
                                                    callLog.setContact(true);
                                                    callLog.setContactId(status);
                                                } else {
                                                    callLog.setContact(false);
                                                    callLog.setName("");
                                                    callLog.setContactId(0);
                                                }
                                            }
                                        });
                            }
                        }
                    }

                    if (AppLog.DEBUG) {
                        AppLog.log("loader", "loadDataTwo_end:" + DateUtil.formatTime(System.currentTimeMillis()));
                    }

                    // Posted after the pass even when there were no rows, so the handler refresh
                    // still follows.
                    Message msg = new Message();
                    msg.what = 0;
                    fragment.handler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies cached lookup fields from ContactDatabase onto each row, then posts message 1, which
     * starts the remote search and the contact-name pass. It walks a snapshot taken on the
     * constructing thread, so rows added or removed meanwhile are not seen. The beans themselves
     * are shared with callLogs and updated in place.
     */
    static class LoadCallLogInfoThread extends Thread {
        WeakReference<EZSearchFragment> fragmentRef;

        private final List<CallLogBean> rows;

        LoadCallLogInfoThread(EZSearchFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.rows = new ArrayList<>(fragment.callLogs);
        }

        @Override
        public void run() {
            EZSearchFragment fragment = this.fragmentRef.get();
            if (fragment != null) {
                try {
                    // With an empty snapshot no message is posted, so neither the remote search
                    // nor the contact pass starts.
                    if (this.rows != null && this.rows.size() != 0) {
                        for (int i = 0; i < this.rows.size(); i++) {
                            CallLogBean callLog = (CallLogBean) this.rows.get(i);
                            EZSearchContacts searchContact = ContactDatabase.getInstance().findByNumber(callLog.getNumber());
                            if (searchContact != null) {
                                callLog.setSearched(searchContact.isSearched());
                                callLog.setTypeLabel(SystemUtil.getTypeLabel(EZCallApplication.getInstance(), searchContact.getType_label()));
                                callLog.setReportCount(searchContact.getReport_count());
                                callLog.setBelongArea(searchContact.getBelong_area());
                                callLog.setSearchName(searchContact.getName());

                                // The search type is set only for Mobile or Fixed line; any other
                                // type leaves the row's earlier value.
                                if (searchContact.getType() != null &&
                                        ("Mobile".equals(searchContact.getType()) ||
                                                "Fixed line".equals(searchContact.getType()))) {
                                    callLog.setSearchType(SystemUtil.getNumberType(EZCallApplication.getInstance(), searchContact.getType()));
                                }

                                callLog.setTelNumber(searchContact.getTel_number());
                                callLog.setTp(searchContact.getT_p());
                                callLog.setOldTelNumber(searchContact.getOld_tel_number());
                                callLog.setFormatTelNumber(searchContact.getFormat_tel_number());
                                callLog.setOperator(searchContact.getOperator());
                                callLog.setAddress(searchContact.getAddress());
                                callLog.setAvatar(searchContact.getAvatar());
                                callLog.setSearchTime(searchContact.getSearch_time());
                                callLog.setCanSearch(searchContact.isIs_can_search());
                                callLog.setFaildErrorLog(searchContact.getFaild_error_log());
                            }
                        }
                        Message msg = new Message();
                        msg.what = 1;
                        fragment.handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts the given numbers to the lookup service as an encoded JSON list and decodes the reply.
     * When the status is 1, it stores each entry in ContactDatabase, updating the record found by
     * old_tel_number or inserting a new one. It then copies cached fields back onto every row in
     * callLogs. Any failure before the copy-back returns early with the decoded result, skipping
     * the copy-back.
     */
    private static class SearchContactsTask extends AsyncTask<Object, Void, Object> {
        private List<String> numbers;
        WeakReference<EZSearchFragment> fragmentRef;

        SearchContactsTask(EZSearchFragment fragment, List<String> numbers) {
            this.numbers = numbers;
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            String result = "";
            EZSearchFragment fragment = this.fragmentRef.get();
            if (fragment != null) {
                try {
                    JSONArray numberArray = new JSONArray(this.numbers);
                    String numberJson = numberArray.toString();

                    if (AppLog.DEBUG) {
                        AppLog.logDebug("searchList", "tel_number_list:" + numberJson);
                    }

                    EZCallApplication context = EZCallApplication.getInstance();
                    String defaultCC = CountryCodeHelper.getInstance(context).getCountryCode();
                    String encryptedData = PayloadCodec.encode(numberJson);
                    String uid = SystemUtil.getUid(context);
                    String version = SystemUtil.getVersionName(context);
                    // The stamp is derived from the last number, so the list must be non-empty;
                    // both callers start this task only with at least one number.
                    String stamp = SystemUtil.getStamp(context,
                            this.numbers.get(this.numbers.size() - 1));

                    HashMap<String, String> params = new HashMap<>();
                    params.put("tel_number_list", encryptedData);
                    params.put("device", "android");
                    params.put("uid", uid);
                    params.put("version", version);
                    params.put("default_cc", defaultCC);
                    // default_cc and cc carry the same country code.
                    params.put("cc", defaultCC);
                    params.put("stamp", stamp);

                    String response = HttpClient.post("https://service.example/api/v1/sealis.php",
                            params, "utf-8");
                    AppLog.log("searchList", "resultJson:" + response);
                    result = PayloadCodec.decode(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    return result;
                }

                try {
                    AppLog.log("searchList", "enlode_result:" + result);
                    // A null or empty decoded reply counts as no data, so the rows keep their
                    // earlier values.
                    if (result == null || "".equals(result)) {
                        return result;
                    }

                    List<EZSearchContacts> searchContacts = new ArrayList<>();
                    JSONObject jsonObj = new JSONObject(result);
                    int status = jsonObj.getInt("status");
                    if (status != 1) {
                        return result;
                    }

                    String listJson = jsonObj.getString("list");
                    JSONArray listArray = new JSONArray(listJson);
                    for (int i = 0; i < listArray.length(); i++) {
                        JSONObject contactJson = listArray.getJSONObject(i);
                        EZSearchContacts searchContact = new EZSearchContacts();

                        // When faild_error_log is 1 the entry is marked searched without a search
                        // time; any other value stamps the current time instead.
                        if (contactJson.getInt("faild_error_log") == 1) {
                            searchContact.setSearched(true);
                        } else {
                            searchContact.setSearch_time(System.currentTimeMillis());
                        }

                        searchContact.setOld_tel_number(contactJson.getString("old_tel_number"));
                        searchContact.setTel_number(contactJson.getString("tel_number"));
                        searchContact.setT_p(contactJson.getString("t_p"));
                        searchContact.setFormat_tel_number(contactJson.getString("format_tel_number"));
                        searchContact.setOperator(contactJson.getString("operator"));
                        searchContact.setType(contactJson.getString("type"));
                        searchContact.setType_label(contactJson.getString("type_label"));
                        searchContact.setReport_count(contactJson.getString("report_count"));
                        searchContact.setName(contactJson.getString("name"));
                        searchContact.setAddress(contactJson.getString("address"));
                        searchContact.setBelong_area(contactJson.getString("belong_area"));
                        searchContact.setAvatar(contactJson.getString("avatar"));
                        searchContact.setFaild_error_log(contactJson.getInt("faild_error_log"));
                        searchContact.setE164_tel_number(contactJson.getString("e164_tel_number"));
                        searchContact.setCc(contactJson.getString("cc"));

                        searchContacts.add(searchContact);

                        String name = contactJson.getString("name");
                        String typeLabel = contactJson.getString("type_label");
                        String reportCount = contactJson.getString("report_count");

                        // An entry counts as a hit when it has a name, or when both a type label
                        // and a report count are present. For example, an empty name with a type
                        // label but an empty report count is not counted. Each hit adds one to the
                        // stored counter.
                        boolean hasNameOrReports = false;
                        if (name != null && !"".equals(name)) {
                            hasNameOrReports = true;
                        } else if (typeLabel != null && !"".equals(typeLabel) &&
                                reportCount != null && !"".equals(reportCount)) {
                            hasNameOrReports = true;
                        }

                        if (hasNameOrReports) {
                            int spamCount = PrefsHelper.getSpamOrNameCount(EZCallApplication.getInstance()) + 1;
                            PrefsHelper.setSpamOrNameCount(EZCallApplication.getInstance(), spamCount);
                            if (AppLog.DEBUG) {
                                AppLog.log("searchList", "spam_or_name:" +
                                        PrefsHelper.getSpamOrNameTotal(EZCallApplication.getInstance()));
                            }
                        }

                        // Per-entry storage errors are swallowed so the remaining entries are
                        // still stored.
                        try {
                            EZSearchContacts existingContact = ContactDatabase.getInstance()
                                    .findByNumber(searchContact.getOld_tel_number());

                            if (existingContact != null) {
                                // An existing record with a nonzero search time is marked as not
                                // searchable before its fields are overwritten.
                                if (existingContact.getSearch_time() != 0L) {
                                    existingContact.setIs_can_search(false);
                                }

                                existingContact.setSearched(searchContact.isSearched());
                                existingContact.setType_label(searchContact.getType_label());
                                existingContact.setReport_count(searchContact.getReport_count());
                                existingContact.setBelong_area(searchContact.getBelong_area());
                                existingContact.setName(searchContact.getName());
                                existingContact.setType(searchContact.getType());
                                existingContact.setFormat_tel_number(searchContact.getFormat_tel_number());
                                existingContact.setOperator(searchContact.getOperator());
                                existingContact.setAddress(searchContact.getAddress());
                                existingContact.setAvatar(searchContact.getAvatar());
                                existingContact.setTel_number(searchContact.getTel_number());
                                existingContact.setT_p(searchContact.getT_p());

                                // Tag fields are copied only when non-empty, so earlier tags
                                // survive a reply without them.
                                String commentTags = searchContact.getComment_tags();
                                if (commentTags != null && !"".equals(commentTags)) {
                                    existingContact.setComment_tags(commentTags);
                                }

                                String nameTags = searchContact.getName_tags();
                                if (nameTags != null && !"".equals(nameTags)) {
                                    existingContact.setName_tags(nameTags);
                                }

                                String typeTags = searchContact.getType_tags();
                                if (typeTags != null && !"".equals(typeTags)) {
                                    existingContact.setType_tags(typeTags);
                                }

                                existingContact.setSearch_time(searchContact.getSearch_time());
                                existingContact.setCountry(searchContact.getCountry());
                                existingContact.setE164_tel_number(searchContact.getE164_tel_number());
                                existingContact.setCc(searchContact.getCc());

                                // The update writes only the listed columns.
                                ContactDatabase.getInstance().update(existingContact, new String[]{"is_can_search",
                                        "isSearched", "type_label", "report_count",
                                        "belong_area", "name", "type",
                                        "format_tel_number", "operator", "address",
                                        "avatar", "tel_number", "t_p",
                                        "comment_tags", "name_tags", "type_tags",
                                        "search_time", "country", "e164_tel_number", "cc"});
                            } else {
                                ContactDatabase.getInstance().insert(searchContact);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return result;
                }

                try {
                    // This runs on the background thread against the live list. The searching flag
                    // is cleared on every row, whether or not a cached record is found.
                    if (fragment.callLogs != null && fragment.callLogs.size() != 0) {
                        for (int i = 0; i < fragment.callLogs.size(); i++) {
                            CallLogBean callLog = (CallLogBean) fragment.callLogs.get(i);
                            callLog.setSearching(false);
                            EZSearchContacts searchContact = ContactDatabase.getInstance()
                                    .findByNumber(callLog.getNumber());

                            if (searchContact != null) {
                                callLog.setSearched(searchContact.isSearched());
                                callLog.setSearchTime(searchContact.getSearch_time());
                                callLog.setTypeLabel(SystemUtil.getTypeLabel(EZCallApplication.getInstance(),
                                        searchContact.getType_label()));
                                callLog.setReportCount(searchContact.getReport_count());
                                callLog.setBelongArea(searchContact.getBelong_area());
                                callLog.setSearchName(searchContact.getName());

                                if (searchContact.getType() != null &&
                                        ("Mobile".equals(searchContact.getType()) ||
                                                "Fixed line".equals(searchContact.getType()))) {
                                    callLog.setSearchType(SystemUtil.getNumberType(EZCallApplication.getInstance(),
                                            searchContact.getType()));
                                }

                                callLog.setTelNumber(searchContact.getTel_number());
                                callLog.setOldTelNumber(searchContact.getOld_tel_number());
                                callLog.setFormatTelNumber(searchContact.getFormat_tel_number());
                                callLog.setOperator(searchContact.getOperator());
                                callLog.setAddress(searchContact.getAddress());
                                callLog.setAvatar(searchContact.getAvatar());
                                callLog.setTelNumber(searchContact.getTel_number());
                                callLog.setTp(searchContact.getT_p());
                                callLog.setFaildErrorLog(searchContact.getFaild_error_log());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
            // Returns null when the fragment has already been collected before the task ran.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            EZSearchFragment fragment = this.fragmentRef.get();
            if (fragment != null) {
                if (fragment.callLogs != null && fragment.callLogs.size() != 0) {
                    fragment.callLogAdapter.notifyDataSetChanged();
                }
                // Runs the one-time sync after the first completed search in this view.
                if (fragment.needsRefresh) {
                    SyncHelper.startSync(EZCallApplication.getInstance());
                    fragment.needsRefresh = false;
                }
            }
        }
    }

    /**
     * Receives the call log cursor. With rows, it clears both lists and hands the cursor to
     * CallLogLoader, whose callback replaces callLogs, refills allCallLogs, rebuilds the adapter
     * and starts LoadCallLogInfoThread. With no rows, it closes the cursor and empties the shown
     * list.
     */
    private class CallLogQueryHandler extends AsyncQueryHandler {

        public CallLogQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    EZSearchFragment.this.callLogs.clear();
                    EZSearchFragment.this.allCallLogs.clear();
                    if (EZSearchFragment.this.callLogAdapter != null) {
                        EZSearchFragment.this.callLogAdapter.notifyDataSetChanged();
                    }

                    CallLogLoader.load(cursor, new CallLogLoadCallback() {
                        @Override
                        public void onLoaded(ArrayList<CallLogBean> callLogList, HashMap<String, Integer> contactTags) {
                            // An empty load leaves both lists in the cleared state set above.
                            if (callLogList.size() != 0) {
                                // callLogs now points to the loader's list, while allCallLogs
                                // keeps its own object, refilled with the same beans. This is why
                                // setupAdapter is called again with the new list.
                                EZSearchFragment.this.callLogs = callLogList;
                                EZSearchFragment.this.allCallLogs.addAll(EZSearchFragment.this.callLogs);
                                EZSearchFragment.this.contactTagMap = contactTags;
                                EZSearchFragment.this.setupAdapter(EZSearchFragment.this.callLogs,
                                        EZSearchFragment.this.contactTagMap);
                                LoadCallLogInfoThread loadThread = new LoadCallLogInfoThread(EZSearchFragment.this);
                                loadThread.start();
                            }
                        }
                    });
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (EZSearchFragment.this.callLogs != null && EZSearchFragment.this.callLogs.size() > 0) {
                        EZSearchFragment.this.callLogs.clear();
                    }
                    EZSearchFragment.this.callLogAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onQueryComplete(token, cookie, cursor);
        }
    }

    /**
     * Unchecks every row in callLogs and empties selectedLogs in the background, then refreshes
     * the adapter on the main thread. It needs a non-empty list; with no rows, nothing is cleared.
     */
    static class ClearSelectionTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<EZSearchFragment> fragmentRef;

        ClearSelectionTask(EZSearchFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                EZSearchFragment fragment = this.fragmentRef.get();
                if (fragment != null && fragment.callLogs != null && fragment.callLogs.size() > 0 &&
                        fragment.selectedLogs != null) {
                    for (CallLogBean callLog : fragment.callLogs) {
                        callLog.setChecked(false);
                    }
                    fragment.selectedLogs.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            EZSearchFragment fragment = this.fragmentRef.get();
            if (fragment != null) {
                fragment.callLogAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Message 0 comes from LoadContactsThread and only refreshes the list. Message 1 comes from
     * LoadCallLogInfoThread; when rows exist, it starts the remote search of unsearched numbers
     * and then the contact-name thread.
     */
    private static class FragmentMessageHandler extends Handler {
        private WeakReference<EZSearchFragment> fragmentRef;

        FragmentMessageHandler(EZSearchFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EZSearchFragment fragment = this.fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case 0:
                        fragment.callLogAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        if (fragment.callLogs.size() > 0) {
                            fragment.queryContactInfo();
                            LoadContactsThread thread = new LoadContactsThread(fragment);
                            thread.start();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Reloads the call log when the reload action arrives; the action is checked again before
     * reloading.
     */
    private class ReloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.quasavel.whocalledme.RELOAD_DATA_BLACK".equals(intent.getAction())) {
                EZSearchFragment.this.loadCallLogs();
            }
        }
    }
}
