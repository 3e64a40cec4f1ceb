/*
 * Runs the call-blocking tab: a header that reports when offline block data was last refreshed,
 * with a button that starts a refresh, and a floating menu that offers three ways to add a number
 * to the block list. Every add path ends in the same edit dialog, and its save action hands the
 * typed name and number to saveBlock. The history and contacts paths first open a list dialog. An
 * asynchronous ContentResolver query fills that list: its handler copies rows into callLogs or
 * mAllContacts and sizes the list. Broadcast receivers registered in onCreateView refresh the
 * header after an update and hide a header container.
 */
package com.quasavel.whocalledme.intercept;

import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.customview.DeletableEditText;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.start.BlockListActivity;
import com.quasavel.whocalledme.start.BlockSettingActivity;
import com.quasavel.whocalledme.util.CheckOfflineUpdate;
import com.quasavel.whocalledme.util.DateUtil;
import com.quasavel.whocalledme.util.DisplayUtil;
import com.quasavel.whocalledme.util.EZDataHelper;
import com.quasavel.whocalledme.util.EZSingletonHelper;
import com.quasavel.whocalledme.util.LogE;
import com.quasavel.whocalledme.util.SharedPreferencesConfig;
import com.quasavel.whocalledme.util.TypeUtils;
import com.quasavel.whocalledme.util.Utils;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.Button;
import com.rey.material.widget.ImageButton;
import com.rey.material.widget.ListView;
import com.umeng.analytics.MobclickAgent;
import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fragment that also serves as the click listener for the three floating action buttons; onClick
 * dispatches by view id. newInstance only calls the constructor, so no arguments are passed in.
 */
public class EZInterceptFragment extends Fragment implements View.OnClickListener {
    /**
     * Holds the most recently shown dialog. setBlockHistory or setBlockContacts first store their
     * list dialog here, and the item click listener dismisses it through this field. Each
     * onBuildDone then replaces it with the edit dialog.
     */
    public Dialog myDialog = null;
    /**
     * Raw list of CallLogBean, with one entry per distinct number and call type.
     * MyAsyncQueryHandler rebuilds it, and the history click listener reads it by the clicked
     * position.
     */
    public List callLogs = new ArrayList();
    /**
     * Raw list of EZSimpleContact for the contacts dialog. MyAsyncQueryContactsHandler clears and
     * refills it on every query, keeping only rows that have a display name.
     */
    public List mAllContacts = new ArrayList();
    /**
     * History adapter. setAdapter creates it; the call-log handler calls setAdapter again only
     * while this is still null.
     */
    AddCallLogAdapter addCallLogAdapter;
    /**
     * Contacts adapter, built over mAllContacts before the query starts, because the contacts
     * handler notifies it without a null check.
     */
    AddFromContactAdapter addContactAdapter;
    /**
     * List inside the history dialog, resized by MyAsyncQueryHandler once rows arrive.
     */
    ListView addLogListView;
    /**
     * List inside the contacts dialog, resized by MyAsyncQueryContactsHandler.
     */
    ListView addContactListView;
    /**
     * Header container that AdBroadcastReceiver hides.
     */
    private LinearLayout invi;
    private Button btn_update;
    private TextView tv_update_date;
    private TextView tv_update_title;
    /**
     * Call-log query handler, created anew each time setBlockHistory runs; init uses it and needs
     * it set.
     */
    private AsyncQueryHandler asyncQuery;
    /**
     * Contacts query handler, created anew each time setBlockContacts runs, just before
     * getAllMyContacts uses it.
     */
    private MyAsyncQueryContactsHandler mContactsQuery;
    /**
     * Block-list storage used by saveBlock for both the lookup and the insert; created in
     * onCreateView.
     */
    private EZDataHelper blackHelper;
    /**
     * Keys of number plus call type already added during one call-log result; cleared together
     * with callLogs.
     */
    private List<String> tempIds = new ArrayList<>();
    private FloatingActionMenu addBlockButton;
    /**
     * Assigned in onViewCreated and applied to menu labels, dialog text and edit fields opened
     * afterwards.
     */
    private Typeface regularFont;
    private ImageView iv_update;
    private ImageView iv_check;
    /**
     * Container for the checking indicator. It is shown in place of iv_update while an update is
     * pending or running, as set by CheckUpdateDate, the update button and UpdateOfflineData.
     */
    private RelativeLayout rl_check;
    private RotateLoading rotateloading;
    private UpdateOfflineData receiver;
    private AdBroadcastReceiver adReceiver;

    /**
     * 检查更新时间
     */
    private void CheckUpdateDate(Context context) {

        // Rebuilds the header from shared preferences: the date text, the button label and which
        // status icon shows. A stored click time of 0 means no refresh was recorded, so the
        // current date is shown instead. Every view is null-checked because this can run before
        // the views are bound. initHeadView also calls it before iv_update and rl_check are looked
        // up, so that first pass sets only the texts. Any exception is printed and the header is
        // left as it was.
        try {
            long lasttime = SharedPreferencesConfig.GetClickTime(context);
            LogE.e("checkupdate", "lasttime:" + DateUtil.formatFriendly(new Date(lasttime)));
            if (tv_update_date != null) {
                if (lasttime == 0) {
                    tv_update_date.setText(context.getResources().getString(R.string.lastupdate) + " " + DateUtil.formatFriendly(new Date()));
                } else {
                    tv_update_date.setText(context.getResources().getString(R.string.lastupdate) + " " + DateUtil.formatFriendly(new Date(lasttime)));
                }
            }

            if (btn_update != null) {
                // The label reads update once blocking is enabled, otherwise enable block. The
                // update click stores the enabled flag, so the label changes the next time this
                // runs.
                if (SharedPreferencesConfig.GetEnalble_Block(context)) {
                    btn_update.setText(context.getResources().getString(R.string.update));
                } else {
                    btn_update.setText(context.getResources().getString(R.string.enable_block));
                }
            }

            // A pending update shows the checking container and the pending-data title; otherwise
            // the plain update icon and the other title are shown.
            if (SharedPreferencesConfig.GetHasUpdate(context)) {
                if (tv_update_title != null)
                    tv_update_title.setText(context.getResources().getString(R.string.offlinedata_tip));
                if (iv_update != null && rl_check != null) {
                    rl_check.setVisibility(View.VISIBLE);
                    iv_update.setVisibility(View.GONE);
                }
            } else {
                if (tv_update_title != null)
                    tv_update_title.setText(context.getResources().getString(R.string.offlinedata_tip_hou));
                if (iv_update != null && rl_check != null) {
                    rl_check.setVisibility(View.GONE);
                    iv_update.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts an asynchronous query of all contact phone rows with token 0 and no selection, sorted
     * by SORT_KEY_PRIMARY. A contact with several numbers yields one row per number.
     * mContactsQuery must be set first, which setBlockContacts does right before calling this.
     */
    private void getAllMyContacts() {

        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID
        };

        Uri phones = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        mContactsQuery.startQuery(0, null, phones, projection,
                null,
                null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
    }

    /**
     * Starts an asynchronous query of the whole call log for number, type, cached name and cached
     * photo id, in CallLog.Calls.DEFAULT_SORT_ORDER, which puts the newest calls first. asyncQuery
     * must already exist; setBlockHistory creates it just before calling.
     */
    private void init() {
        Uri uri = CallLog.Calls.CONTENT_URI;
        String[] projection = new String[]{
                CallLog.Calls.NUMBER,
                CallLog.Calls.TYPE,
                CallLog.Calls.CACHED_NAME,
                CallLog.Calls.CACHED_PHOTO_ID
        };

        asyncQuery.startQuery(0,
                null,
                uri,
                projection,
                null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
    }

    /**
     * Binds the header views and its three click handlers. onCreateView passes the application
     * instance as context, so toasts and preference access here do not depend on the activity,
     * while navigation still goes through getActivity().
     */
    private void initHeadView(final Context context, View view) {
        invi = (LinearLayout) view.findViewById(R.id.invis1);

        tv_update_date = (TextView) view.findViewById(R.id.tv_update_date);
        tv_update_title = (TextView) view.findViewById(R.id.tv_update_title);
        tv_update_title.setTypeface(regularFont);

        TextView tv_block_list = (TextView) view.findViewById(R.id.tv_spam_list);
        tv_block_list.setTypeface(regularFont);

        TextView tv_block_setting = (TextView) view.findViewById(R.id.tv_block_set);
        tv_block_setting.setTypeface(regularFont);

        btn_update = (Button) view.findViewById(R.id.btn_update);
        btn_update.setTypeface(regularFont);

        // Runs before iv_update, rl_check and iv_check are looked up below, so only the date and
        // button texts are filled on this pass.
        CheckUpdateDate(context);

        rotateloading = (RotateLoading) view.findViewById(R.id.rotateloading);
        iv_update = (ImageView) view.findViewById(R.id.iv_update);
        iv_check = (ImageView) view.findViewById(R.id.iv_check);
        rl_check = (RelativeLayout) view.findViewById(R.id.rl_check);
        // Loaded once and reused by every update click. The click starts it on iv_check, and
        // UpdateOfflineData clears it.
        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network connection nothing is stored and only a toast is shown.
                if (Utils.CheckNetworkConnection(context)) {

                    // The time saved here is what CheckUpdateDate later shows as the last update
                    // date.
                    SharedPreferencesConfig.SetClickTime(context, System.currentTimeMillis());
                    // Switches to the checking container at once; UpdateOfflineData switches back
                    // when a broadcast reports the update is no longer running.
                    rl_check.setVisibility(View.VISIBLE);
                    iv_update.setVisibility(View.GONE);
                    rotateloading.a();
                    iv_check.startAnimation(animation);
                    // Clicking also turns blocking on, which changes the button label on the next
                    // CheckUpdateDate.
                    SharedPreferencesConfig.SetEnalble_Block(context, true);
                    // The Handler is created on the main thread inside the click, so the update
                    // check starts on that thread 1000 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // A previously recorded pending update is marked as enabled before the
                            // check is requested.
                            if (SharedPreferencesConfig.GetHasUpdate(context))
                                SharedPreferencesConfig.SetEnableUpdate(context, true);
                            final String code = EZSingletonHelper.getCurrentCode(context).getCountry_code();
                            final String isocode = EZSingletonHelper.getCurrentCode(context).getIso_code();
                            // The check needs a country code; when it is null or empty nothing is
                            // requested.
                            if (code != null && !"".equals(code)) {
                                // The stored current time is converted from milliseconds to
                                // seconds, so 90000 becomes "90". Only the part of the ISO code
                                // before the first slash is sent, lowercased, so "AB/CD" becomes
                                // "ab".
                                CheckOfflineUpdate.CheckOfflineUpdate(context, String.valueOf(SharedPreferencesConfig.GetCurrentTime(context) / 1000), code, "android", Utils.getPackageNameString(context), Utils.getVersionName(context), Utils.getUID(context), Utils.getStamp(context, Utils.getUID(context)), isocode.split("/")[0].toLowerCase());
                            }
                        }
                    }, 1000);

                } else {
                    Toast.makeText(context, R.string.search_desc, Toast.LENGTH_SHORT).show();
                }
            }
        });

        ImageButton ib_block_list = (ImageButton) view.findViewById(R.id.ib_spam_list);
        ImageButton ib_block_setting = (ImageButton) view.findViewById(R.id.ib_block_set);

        // Both image buttons open an activity and replace the default transition with a fade.
        ib_block_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(getActivity(), BlockListActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            }
        });

        ib_block_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(getActivity(), BlockSettingActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            }
        });
    }

    public static EZInterceptFragment newInstance() {

        EZInterceptFragment fragment = new EZInterceptFragment();
        return fragment;
    }

    /**
     * Adds a number to the user's block list unless it is already there. Hyphens are removed
     * before both the lookup and the insert, so "555-0100" is checked and stored as "5550100";
     * other characters such as spaces are kept. A null or empty number shows an invalid-number
     * toast, and a duplicate is ignored with no message. The new entry is marked "myblock" and
     * takes the id returned by saveBlackname as a string. Exceptions are printed, not rethrown.
     */
    private void saveBlock(String blockname, String blocknum) {
        try {
            if (blocknum == null || "".equals(blocknum)) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.invalid_nubmer), Toast.LENGTH_SHORT).show();
            } else {
                boolean isExist = blackHelper.isInBlackList(blocknum.replace("-", ""));
                if (!isExist) {
                    EZBlackList blackname = new EZBlackList();
                    blackname.setNumber(blocknum.replace("-", ""));
                    blackname.setName(blockname);
                    blackname.setIsmyblocklist("myblock");

                    LogE.e("wjjjj", "add num:" + blackname.toString());

                    blackname.setId(blackHelper.saveBlackname(blackname).longValue() + "");
                    MobclickAgent.a(getActivity(), "add_blacklist");
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.blocked_to_list), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always builds a new adapter for addLogListView over the given list, so that list view must
     * already be bound.
     */
    private void setAdapter(List<CallLogBean> callLogs) {
        addCallLogAdapter = new AddCallLogAdapter(getActivity(), callLogs, addLogListView);
        addLogListView.setAdapter(addCallLogAdapter);
    }

    /**
     * Opens the contacts picker: a list dialog whose adapter wraps mAllContacts, then the query
     * that fills it. The adapter is set before the query begins because the handler notifies
     * addContactAdapter without creating it. Picking a row closes the list and opens the shared
     * edit dialog with the number prefilled and the name left empty; saving goes through
     * saveBlock.
     */
    private void setBlockContacts() {

        myDialog = new Dialog(getActivity(), R.style.SimpleDialogLight);
        myDialog.setCancelable(true);
        myDialog.b(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.btn_gray));
        myDialog.a(regularFont);
        myDialog.setContentView(R.layout.listview_addblock_contact);
        myDialog.setTitle(R.string.add_block_contact);
        myDialog.show();
        myDialog.a(-1, -2);
        myDialog.F(0);

        addContactListView = (ListView) myDialog.findViewById(R.id.list_addblock_contact);
        addContactAdapter = new AddFromContactAdapter(getActivity(), mAllContacts, addContactListView);
        addContactListView.setAdapter(addContactAdapter);
        addContactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                myDialog.dismiss();
                // The clicked position indexes mAllContacts directly, the list the adapter was
                // built over.
                final EZSimpleContact log = (EZSimpleContact) mAllContacts.get(position);

                SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {

                    @Override
                    protected void onBuildDone(Dialog dialog) {
                        // The edit dialog takes the place of the list dialog in myDialog.
                        myDialog = dialog;
                        myDialog.a(-1, -2);
                        myDialog.b(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.btn_gray));
                        myDialog.a(regularFont);
                        DeletableEditText editText = (DeletableEditText) dialog.findViewById(R.id.edit_number);
                        editText.setTypeface(regularFont);
                        editText.setText(log.getNumber());
                        // Places the cursor after the prefilled number so editing starts at its
                        // end.
                        editText.setSelection(editText.getText().length());
                    }


                    @Override
                    public void onNegativeActionClicked(DialogFragment fragment) {
                        super.onNegativeActionClicked(fragment);

                    }

                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        // The fields are read at click time, so what the user typed in the dialog
                        // is saved, not the picked contact's stored number.
                        DeletableEditText editText_name = (DeletableEditText) fragment.b().findViewById(R.id.edit_name);
                        DeletableEditText editText_number = (DeletableEditText) fragment.b().findViewById(R.id.edit_number);
                        String blockname = editText_name.getText().toString();
                        String blocknum = editText_number.getText().toString();

                        saveBlock(blockname, blocknum);
                        super.onPositiveActionClicked(fragment);

                    }
                };

                builder.contentView(R.layout.view_dialog_block_edit)
                        .positiveAction(getResources().getString(R.string.save_small))
                        .negativeAction(getResources().getString(R.string.cancel_dialog))
                        .title(getResources().getString(R.string.add));
                DialogFragment fragment = DialogFragment.a(builder);
                fragment.a(getFragmentManager(), null);
            }
        });

        // A new handler for each opening; its callback writes into the shared mAllContacts and
        // sizes this dialog's addContactListView.
        mContactsQuery = new MyAsyncQueryContactsHandler(getActivity().getContentResolver());

        getAllMyContacts();
    }

    /**
     * Opens the call-history picker: a list dialog bound to callLogs through setAdapter, followed
     * by a fresh call-log query. Until the query returns, the list holds whatever callLogs kept
     * from an earlier opening. Choosing a row opens the edit dialog with that number prefilled and
     * a number hint; saving goes through saveBlock.
     */
    private void setBlockHistory() {
        myDialog = new Dialog(getActivity(), R.style.SimpleDialogLight);
        myDialog.setCancelable(true);
        myDialog.b(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.btn_gray));
        myDialog.a(regularFont);
        myDialog.setContentView(R.layout.listview_addblock_logs);
        myDialog.setTitle(R.string.add_block_log);
        myDialog.show();
        myDialog.a(-1, -2);
        myDialog.F(0);

        addLogListView = (ListView) myDialog.findViewById(R.id.list_addblock_logs);

        setAdapter(callLogs);

        addLogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                myDialog.dismiss();
                // The clicked position indexes callLogs, which holds one bean per distinct number
                // and call type.
                final CallLogBean log = (CallLogBean) callLogs.get(position);

                SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {

                    @Override
                    protected void onBuildDone(Dialog dialog) {
                        myDialog = dialog;
                        myDialog.a(-1, -2);
                        myDialog.b(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.btn_gray));
                        myDialog.a(regularFont);

                        DeletableEditText editText = (DeletableEditText) dialog.findViewById(R.id.edit_number);
                        editText.setTypeface(regularFont);
                        editText.setHint(R.string.block_number);
                        editText.setText(log.getNumber());
                        editText.setSelection(editText.getText().length());
                    }


                    @Override
                    public void onNegativeActionClicked(DialogFragment fragment) {
                        super.onNegativeActionClicked(fragment);
                    }

                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        // As in the contacts path, the saved values are those in the dialog fields
                        // when save is pressed.
                        DeletableEditText editText_name = (DeletableEditText) fragment.b().findViewById(R.id.edit_name);
                        DeletableEditText editText_number = (DeletableEditText) fragment.b().findViewById(R.id.edit_number);
                        String blockname = editText_name.getText().toString();
                        String blocknum = editText_number.getText().toString();

                        saveBlock(blockname, blocknum);
                        super.onPositiveActionClicked(fragment);

                    }
                };

                builder.contentView(R.layout.view_dialog_block_edit)
                        .positiveAction(getResources().getString(R.string.save_small))
                        .negativeAction(getResources().getString(R.string.cancel_dialog))
                        .title(getResources().getString(R.string.add));
                DialogFragment fragment = DialogFragment.a(builder);
                fragment.a(getFragmentManager(), null);
            }
        });

        // Created after the list view and adapter exist, because the handler sizes addLogListView
        // when results arrive.
        asyncQuery = new MyAsyncQueryHandler(getActivity().getContentResolver());
        init();

    }

    /**
     * Opens the edit dialog empty, with only a number hint, for manual entry; saving passes the
     * typed name and number to saveBlock. Only this path wraps the positive action in a try block,
     * so a failure while reading the fields is printed instead of thrown.
     */
    private void setBlockNumber() {

        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {

            @Override
            protected void onBuildDone(Dialog dialog) {
                myDialog = dialog;
                myDialog.a(-1, -2);
                myDialog.b(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.btn_gray));
                myDialog.a(regularFont);
                DeletableEditText editText = (DeletableEditText) dialog.findViewById(R.id.edit_number);
                editText.setTypeface(regularFont);
                editText.setHint(R.string.block_number);
            }


            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                try {
                    DeletableEditText editText_name = (DeletableEditText) fragment.b().findViewById(R.id.edit_name);
                    DeletableEditText editText_number = (DeletableEditText) fragment.b().findViewById(R.id.edit_number);
                    String blockname = editText_name.getText().toString();
                    String blocknum = editText_number.getText().toString();

                    saveBlock(blockname, blocknum);

                    super.onPositiveActionClicked(fragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        builder.contentView(R.layout.view_dialog_block_edit)
                .positiveAction(getResources().getString(R.string.save_small))
                .negativeAction(getResources().getString(R.string.cancel_dialog))
                .title(getResources().getString(R.string.add));
        DialogFragment fragment = DialogFragment.a(builder);
        fragment.a(getFragmentManager(), null);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by id to manual entry, call history or contacts; any other id does nothing.
        switch (v.getId()) {
            case R.id.fab_enter_number:
                if (addBlockButton.b()) {
                    addBlockButton.a(true);
                }
                setBlockNumber();
                break;
            case R.id.fab_from_his:
                if (addBlockButton.b()) {
                    addBlockButton.a(true);
                }
                setBlockHistory();
                break;
            case R.id.fab_from_contacts:
                if (addBlockButton.b()) {
                    addBlockButton.a(true);
                }
                setBlockContacts();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so the root's XML layout parameters are not resolved against
        // container.
        View v = View.inflate(getActivity(), R.layout.fragment_intercept, null);

        // Must exist before any save, since saveBlock uses it without a null check.
        blackHelper = new EZDataHelper(getActivity());

        receiver = new UpdateOfflineData();
        // Both receivers are registered here and unregistered in onDestroyView. Keep the pair matched,
        // because unregistering a receiver that was never registered throws.
        getActivity().registerReceiver(receiver, new IntentFilter("check_offlinedata_black"));

        // Runs between the two registrations; both receivers act on header views that this call
        // binds.
        initHeadView(EZCallApplication.getInstance(), v);

        adReceiver = new AdBroadcastReceiver();
        getActivity().registerReceiver(adReceiver, new IntentFilter("close_ad_black"));

        return v;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Unregistering before the view goes away stops later broadcasts from reaching header views of
     * a layout that is being torn down.
     */
    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(receiver);
        getActivity().unregisterReceiver(adReceiver);
        super.onDestroyView();
    }


    @Override
    public void onPause() {

        super.onPause();
        MobclickAgent.a(getActivity());
        MobclickAgent.b("whocalledme");
    }

    /**
     * Refreshes the header on every resume, for example after returning from the block list or
     * block settings activity.
     */
    @Override
    public void onResume() {

        super.onResume();
        CheckUpdateDate(getActivity());
        MobclickAgent.b(getActivity());
        MobclickAgent.a("whocalledme");
    }

    /**
     * Wires the floating menu once the view exists. regularFont is assigned here and is used by
     * every dialog opened later.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addBlockButton = (FloatingActionMenu) view.findViewById(R.id.switch_dial);
        // A touch outside the open menu closes it.
        addBlockButton.setClosedOnTouchOutside(true);
        FloatingActionButton enterNumberActionButton = (FloatingActionButton) view.findViewById(R.id.fab_enter_number);
        FloatingActionButton fromHistoryActionButton = (FloatingActionButton) view.findViewById(R.id.fab_from_his);
        FloatingActionButton fromContactActionButton = (FloatingActionButton) view.findViewById(R.id.fab_from_contacts);


        enterNumberActionButton.setOnClickListener(this);
        fromHistoryActionButton.setOnClickListener(this);
        fromContactActionButton.setOnClickListener(this);

        regularFont = TypeUtils.getRegular();

        enterNumberActionButton.setLabelTextType(regularFont);
        fromHistoryActionButton.setLabelTextType(regularFont);
        fromContactActionButton.setLabelTextType(regularFont);

        // Custom show and hide animations for the main menu button.
        addBlockButton.setMenuButtonShowAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.show_from_bottom));
        addBlockButton.setMenuButtonHideAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.hide_to_bottom));
    }


    /**
     * Handles "check_offlinedata_black" broadcasts. An isupdating extra of true (an absent extra
     * counts as false) shows the loading text and makes the button unclickable, so a second update
     * cannot start. False makes it clickable again, stops the indicator, clears the iv_check
     * animation, restores the plain icon and reruns CheckUpdateDate, which also replaces the
     * loading text with the normal label.
     */
    class UpdateOfflineData extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isUpdateDBing = intent.getBooleanExtra("isupdating", false);
            if (isUpdateDBing) {
                btn_update.setText(getResources().getString(R.string.header_hint_refresh_loading));
                btn_update.setClickable(false);
            } else {
                btn_update.setClickable(true);
                if (rotateloading != null && rotateloading.c()) {
                    rotateloading.b();
                }
                // rl_check and iv_update are bound in initHeadView together with iv_check, so
                // checking iv_check stands for all three.
                if (iv_check != null) {
                    iv_check.clearAnimation();
                    rl_check.setVisibility(View.GONE);
                    iv_update.setVisibility(View.VISIBLE);
                }
                CheckUpdateDate(context);
            }
        }
    }

    /**
     * On a "close_ad_black" broadcast, hides the invi container; the view is null-checked and
     * exceptions are printed.
     */
    class AdBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                if (invi != null)
                    invi.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Can run before onCreateView or onViewCreated, so every view access is guarded and exceptions
     * are printed. Becoming visible recomputes the header with the application context. When the
     * tab is hidden, the menu is touched only once addBlockButton has been bound.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser) {
                MobclickAgent.a(EZCallApplication.getInstance(), "in_block");
                CheckUpdateDate(EZCallApplication.getInstance());
                Log.e("wjjj", "到达拦截页数量");
                MobclickAgent.a(getContext(), "arrive_block_pdt");
            } else {
                if (addBlockButton != null && addBlockButton.b())
                    addBlockButton.a(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * AsyncQueryHandler delivers the result on the thread that created it, the main thread in
     * setBlockHistory, so views can be updated directly here.
     */
    private class MyAsyncQueryHandler extends AsyncQueryHandler {
        public MyAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor c) {
            // A null or empty cursor leaves callLogs, tempIds and the list unchanged, so the
            // dialog keeps any earlier rows.
            if (c != null && c.getCount() > 0) {
                callLogs.clear();
                tempIds.clear();
                c.moveToFirst();
                for (int i = 0; i < c.getCount(); i++) {
                    c.moveToPosition(i);
                    String number = c.getString(c.getColumnIndex(CallLog.Calls.NUMBER));
                    String name = c.getString(c.getColumnIndex(CallLog.Calls.CACHED_NAME));
                    int type = c.getInt(c.getColumnIndex(CallLog.Calls.TYPE));
                    String photo_id = null;
                    // CACHED_PHOTO_ID exists only from API 21, so older devices never get a photo
                    // id.
                    if (Build.VERSION.SDK_INT >= 21) {
                        photo_id = c.getString(c.getColumnIndex(CallLog.Calls.CACHED_PHOTO_ID));
                    }

                    // one entry per number and call type
                    String isExist = number + type;
                    // For example, "5550100" with type 1 gives the key "55501001". The bean stores
                    // no type, so a number that was both received and missed appears once per
                    // type. Rows arrive newest first, so each pair's position follows its most
                    // recent call.
                    if (!tempIds.contains(isExist)) {

                        tempIds.add(isExist);

                        CallLogBean callLog = new CallLogBean();
                        callLog.setNumber(number);
                        callLog.setName(name);
                        // Both null and empty photo ids leave the bean's photo unset.
                        if (photo_id != null && !photo_id.equals("")) {
                            callLog.setPhoto_id(photo_id);
                        }
                        callLogs.add(callLog);
                    }
                }
                if (callLogs.size() > 0) {
                    // Normally setBlockHistory has already created the adapter; this covers the
                    // case where it has not.
                    if (addCallLogAdapter == null) {
                        setAdapter(callLogs);
                    }
                    addCallLogAdapter.notifyDataSetChanged();

                    ViewGroup.LayoutParams listViewParams = addLogListView.getLayoutParams();
                    // The cap is three quarters of the display height, e.g. (int)(1920 * 0.75) =
                    // 1440 pixels. Up to 20 rows, the list is measured from its children and cut
                    // to the cap only if it is taller. Above 20 rows, the height is fixed at the
                    // cap.
                    int maxHeight = (int) (getActivity().getWindowManager().getDefaultDisplay().getHeight() * 0.75);
                    if (callLogs.size() <= 20) {
                        DisplayUtil.setListViewHeightBasedOnChildren(addLogListView);
                        if (listViewParams.height > maxHeight) {
                            listViewParams.height = maxHeight;
                            addLogListView.setLayoutParams(listViewParams);
                        }
                    } else {
                        listViewParams.height = maxHeight;
                        addLogListView.setLayoutParams(listViewParams);
                    }
                }
            }
            // Closed only after every row has been copied into beans.
            if (c != null) c.close();

            super.onQueryComplete(token, cookie, c);
        }
    }

    /**
     * Receives the contact rows on the main thread, where setBlockContacts created it, and fills
     * mAllContacts for the contacts dialog.
     */
    private class MyAsyncQueryContactsHandler extends AsyncQueryHandler {
        public MyAsyncQueryContactsHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor c) {
            // Unlike the call-log handler, super runs first here; the cursor is read afterwards.
            super.onQueryComplete(token, cookie, c);

            // Cleared even when the cursor is null, so each result replaces the previous contacts
            // entirely.
            mAllContacts.clear();
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                for (int i = 0; i < c.getCount(); i++) {
                    c.moveToPosition(i);
                    String number=c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String name=c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String photo_id=c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));
                    // The contact id is read as an int.
                    int id=c.getInt(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

                    EZSimpleContact contact = new EZSimpleContact();
                    contact.setId(id);
                    contact.setNumber(number);

                    if (photo_id != null && !photo_id.equals("")) {
                        contact.setPhoto_id(photo_id);
                    }

                    // Rows with a null display name are not added, even though their number was
                    // read.
                    if (name != null) {
                        contact.setName(name);

                        mAllContacts.add(contact);

                    }
                }
            }

            if (c != null) c.close();
            // Same sizing rule as the history dialog: measure up to 20 rows and cap at three
            // quarters of the display height, otherwise fix the height at that cap.
            if (mAllContacts.size() > 0) {

                addContactAdapter.notifyDataSetChanged();

                ViewGroup.LayoutParams listViewParams = addContactListView.getLayoutParams();
                int maxHeight = (int) (getActivity().getWindowManager().getDefaultDisplay().getHeight() * 0.75);
                if (mAllContacts.size() <= 20) {
                    DisplayUtil.setListViewHeightBasedOnChildren(addContactListView);
                    if (listViewParams.height > maxHeight) {
                        listViewParams.height = maxHeight;
                        addContactListView.setLayoutParams(listViewParams);
                    }
                } else {
                    listViewParams.height = maxHeight;
                    addContactListView.setLayoutParams(listViewParams);
                }
            }
        }

    }
}
