/*
 * Shows two tabs of blocked numbers and lets the user add numbers through a floating menu with
 * three sources: device contacts, the call log, or a typed entry. The contact and call-log sources
 * open a picker dialog whose list is filled by an AsyncQueryHandler. Its onQueryComplete refills a
 * shared list that the adapter holds and then resizes the list view. Picking a row, or choosing
 * the typed entry, opens an edit dialog prefilled with name and number. Confirming that dialog
 * calls blockNumber, which asks BlockApi whether the number is already blocked, adds it if not,
 * and reloads the first tab. Each handler and list view must exist before its query is started.
 */
package com.quasavel.whocalledme.start;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.bean.CollectInfo;
import com.quasavel.whocalledme.customview.DeletableEditText;
import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.fragment.BlockFragment;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.util.AnalyticsManager;
import com.quasavel.whocalledme.util.AppUtils;
import com.quasavel.whocalledme.util.CallLogUris;
import com.quasavel.whocalledme.util.FontUtil;
import com.quasavel.whocalledme.util.ResourceUtil;
import com.quasavel.whocalledme.util.ViewUtil;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.rey.material.app.Dialog;
import com.rey.material.app.SimpleDialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.widget.LTabIndicator;

import app.adapters.CallLogListAdapter;
import app.adapters.ContactListAdapter;
import app.adapters.FragmentTabAdapter;
import app.callerid.BlockEntry;
import app.callerid.ContactBean;
import callback.ApiCallback;
import block.BlockApi;
import block.BlockCallback;
import collect.CollectInfoUploader;

import java.util.ArrayList;
import java.util.List;

public class BlockListActivity extends NormalBaseActivity implements View.OnClickListener {

    /**
     * Shared by reference with CallLogListAdapter and read by position in the picker's click
     * handler, so its order is the order of the rows shown. It is refilled on each call-log query.
     */
    public List<CallLogBean> callLogs = new ArrayList<CallLogBean>();
    private CallLogListAdapter callLogAdapter;
    private ListView callLogListView;
    private ContactListAdapter contactAdapter;
    private ListView contactListView;
    /**
     * Keys already taken while building callLogs; each key is the number with the call type
     * appended, and it is cleared together with callLogs.
     */
    private List<String> seenKeys = new ArrayList<String>();
    /**
     * Shared by reference with ContactListAdapter and indexed by click position. Holds only rows
     * whose display name is non-null.
     */
    public List<ContactBean> contacts = new ArrayList<ContactBean>();

    private FloatingActionMenu fabMenu;

    private FloatingActionButton fabContacts;
    private FloatingActionButton fabAddNumber;
    private FloatingActionButton fabCallLog;

    /**
     * Both handlers are created in their show dialog method, so they stay null until that picker
     * is first opened.
     */
    private CallLogQueryHandler callLogQueryHandler;
    private ContactQueryHandler contactQueryHandler;

    /**
     * The first tab's fragment, kept so a successful add can reload its list.
     */
    private BlockFragment blockFragment;
    /**
     * Starts as the picker dialog and is replaced by the edit dialog in onBuildDone; callLogDialog
     * follows the same pattern.
     */
    Dialog contactDialog;
    Dialog callLogDialog;

    /**
     * Closes with animation only when the menu is open; the null check covers calls made before
     * initViews has run.
     */
    private void closeFabMenu() {
        if (fabMenu != null && fabMenu.isOpened()) {
            fabMenu.close(true);
        }
    }

    /**
     * Requires contactQueryHandler to be set. The query runs off the main thread, and the rows,
     * sorted by SORT_KEY_PRIMARY, arrive in ContactQueryHandler.onQueryComplete. Token 0 and the
     * null cookie are not read back.
     */
    private void queryContacts() {
        final String[] CONTACT_COLUMN_PROJECTION_ITEM = new String[]{Phone.DISPLAY_NAME, Phone.SORT_KEY_PRIMARY, Phone.CONTACT_ID, Phone.NUMBER,
                Phone.PHOTO_ID};

        final Uri contactUri = Phone.CONTENT_URI;
        contactQueryHandler.startQuery(0, null, contactUri, CONTACT_COLUMN_PROJECTION_ITEM, null, null, Phone.SORT_KEY_PRIMARY);
    }

    private void initViews() {
        fabMenu = (FloatingActionMenu) findViewById(R.id.fab_menu);
        fabAddNumber = (FloatingActionButton) findViewById(R.id.fab_add_number);
        fabCallLog = (FloatingActionButton) findViewById(R.id.fab_call_log);
        fabContacts = (FloatingActionButton) findViewById(R.id.fab_contacts);
        // A touch outside the expanded menu collapses it.
        fabMenu.setClosedOnTouchOutside(true);

        // All three buttons route to this activity's onClick, which tells them apart by view id.
        fabAddNumber.setOnClickListener(this);
        fabCallLog.setOnClickListener(this);
        fabContacts.setOnClickListener(this);

        LImageButton backButton = (LImageButton) findViewById(R.id.back_button);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        LTabIndicator tabIndicator = (LTabIndicator) findViewById(R.id.indicator);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        Typeface typeface = FontUtil.getTypeface();
        titleText.setTypeface(typeface);
        com.quasavel.whocalledme.util.LibraryFonts.apply(fabAddNumber, typeface);
        com.quasavel.whocalledme.util.LibraryFonts.apply(fabCallLog, typeface);
        com.quasavel.whocalledme.util.LibraryFonts.apply(fabContacts, typeface);
        tabIndicator.A = ResourceUtil.getThemeColor(this, R.attr.tabText, R.color.tabText);
        tabIndicator.z = ResourceUtil.getThemeColor(this, R.attr.tabTextSelected, R.color.tabTextSelected);
        tabIndicator.setIndicatorColor(ResourceUtil.getThemeColor(this, R.attr.tabTextSelected, R.color.tabTextSelected));
        tabIndicator.K = 16;
        tabIndicator.B = 0;
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());

        // Added first, so it is page index 0; the page listener below relies on that index.
        blockFragment = BlockFragment.newInstance(2);
        adapter.addFragment(blockFragment, getString(R.string.permanent_blocklist));
        adapter.addFragment(BlockFragment.newInstance(1), getString(R.string.block_log));
        viewPager.setAdapter(adapter);
        tabIndicator.setViewPager(viewPager);

        if (AppUtils.isRtl(getApplicationContext()))
            backButton.setImageDrawable(getResources().getDrawable(R.drawable.arrow_back_grey600_48dp_rtl));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            }
        });


        // the add buttons only show on the blocklist tab
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Index 0 is the fragment added first in the adapter above.
                if (i == 0) {
                    fabMenu.setVisibility(View.VISIBLE);
                } else {
                    fabMenu.setVisibility(View.GONE);
                }
            }
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Both the back button and the back key go through finish, so the flag is raised on either
        // exit path.
        AppUtils.needRefresh = true;
    }

    @Override
    public void onClick(View view) {
        // Each case collapses the menu before opening its dialog.
        switch (view.getId()) {
            case R.id.fab_contacts:
                closeFabMenu();
                showContactsDialog();
                break;
            case R.id.fab_call_log:
                closeFabMenu();
                showCallLogDialog();
                break;
            case R.id.fab_add_number:
                closeFabMenu();
                showAddNumberDialog();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.block_list_main);
        if (AppUtils.isRtl(getApplicationContext())) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // initViews runs after setContentView because every lookup in it calls findViewById on
        // that layout.
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumed so the default back handling does not also run after this finish and fade.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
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
        super.onResume();
    }

    /**
     * Turns the contacts phone query into ContactBean rows and sizes the picker list. It uses
     * contactAdapter and contactListView, so the picker must already be built when the query
     * completes.
     */
    private class ContactQueryHandler extends AsyncQueryHandler {
        public ContactQueryHandler(final ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(final int token, final Object cookie, final Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            // Cleared first so that reopening the picker does not append a second copy of every
            // contact.
            contacts.clear();
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    final String number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                    final String name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
                    final String photoId = cursor.getString(cursor.getColumnIndex(Phone.PHOTO_ID));
                    final int contactId = cursor.getInt(cursor.getColumnIndex(Phone.CONTACT_ID));
                    ContactBean contactBean = new ContactBean();
                    contactBean.setContactId(contactId);
                    contactBean.setNumber(number);
                    // A photo id is set only when it is non-empty; otherwise the bean keeps its
                    // default.
                    if (photoId != null && !photoId.equals("")) {
                        contactBean.setPhotoId(photoId);
                    }
                    // Rows with a null display name are dropped entirely, so list positions count
                    // only named rows.
                    if (name != null) {
                        contactBean.setName(name);
                        contacts.add(contactBean);
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            // With no contacts the adapter is not notified and the list keeps its current height.
            if (contacts.size() > 0) {
                contactAdapter.notifyDataSetChanged();
                LayoutParams layoutParams = contactListView.getLayoutParams();
                // The cap is 75% of the display height, truncated to int; for example, a
                // 1920-pixel display gives 1440.
                int screenHeight = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.75);
                // Up to 20 rows, the list is sized to fit its measured children and then capped at
                // the limit. Above 20 rows it is set straight to the cap without measuring.
                if (contacts.size() <= 20) {
                    ViewUtil.setListViewHeightBasedOnChildren(contactListView);
                    if (layoutParams.height > screenHeight) {
                        layoutParams.height = screenHeight;
                        contactListView.setLayoutParams(layoutParams);
                    }
                } else {
                    layoutParams.height = screenHeight;
                    contactListView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Turns the call-log query into deduplicated CallLogBean rows and sizes the picker list the
     * same way as the contact handler.
     */
    private class CallLogQueryHandler extends AsyncQueryHandler {
        public CallLogQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            try {
                // The lists are cleared only when the cursor has rows, so an empty or null result
                // leaves earlier entries in place.
                if (cursor != null && cursor.getCount() > 0) {
                    callLogs.clear();
                    seenKeys.clear();
                    cursor.moveToFirst();
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        final String number = cursor.getString(cursor.getColumnIndex(Calls.NUMBER));
                        final String name = cursor.getString(cursor.getColumnIndex(Calls.CACHED_NAME));
                        final int type = cursor.getInt(cursor.getColumnIndex(Calls.TYPE));
                        final String photoId = cursor.getString(cursor.getColumnIndex(Calls.CACHED_PHOTO_ID));
                        // one entry per number and call type
                        final String key = number + type;
                        // For example, number "5551234" with type 1 gives "55512341". The same
                        // number as an incoming and a missed call yields two rows. With the
                        // default sort order the first occurrence kept is the most recent call.
                        if (!seenKeys.contains(key)) {
                            seenKeys.add(key);
                            CallLogBean callLog = new CallLogBean();
                            callLog.setNumber(number);
                            callLog.setName(name);
                            if (photoId != null && !"".equals(photoId)) {
                                callLog.setPhotoId(photoId);
                            }
                            callLogs.add(callLog);
                        }
                    }
                    if (callLogs.size() > 0) {
                        // The adapter normally already exists because showCallLogDialog binds it
                        // before querying; it is created here only if it is still null.
                        if (callLogAdapter == null) {
                            setupCallLogAdapter(callLogs);
                        }
                        callLogAdapter.notifyDataSetChanged();
                        LayoutParams layoutParams = callLogListView.getLayoutParams();
                        int screenHeight = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.75);
                        if (callLogs.size() <= 20) {
                            ViewUtil.setListViewHeightBasedOnChildren(callLogListView);
                            if (layoutParams.height > screenHeight) {
                                layoutParams.height = screenHeight;
                                callLogListView.setLayoutParams(layoutParams);
                            }
                        } else {
                            layoutParams.height = screenHeight;
                            callLogListView.setLayoutParams(layoutParams);
                        }
                    }
                }
            } catch (Exception e) {
            }
            // Reached whether or not the loop threw, since any exception is caught above, so the
            // cursor is closed on both paths.
            super.onQueryComplete(token, cookie, cursor);
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Binds a new adapter over the given list, which is the shared callLogs, so later
     * notifyDataSetChanged calls show refilled contents. Needs callLogListView to be set.
     */
    private void setupCallLogAdapter(List<CallLogBean> callLogs) {
        callLogAdapter = new CallLogListAdapter(this, callLogs, callLogListView);
        callLogListView.setAdapter(callLogAdapter);
    }

    /**
     * Adds a number to the block list unless BlockApi reports it as already blocked, which shows
     * nothing to the user. On success it logs an analytics event, shows a toast and reloads the
     * first tab. If the flag is true it also uploads a CollectInfo. The contact picker passes
     * false; the call-log picker and typed entry pass true.
     */
    final void blockNumber(String name, String number, final boolean repoort) {
        try {
            // A null or empty number stops here with a toast and no API call; callers have already
            // removed spaces.
            if (number == null || "".equals(number)) {
                Toast.makeText(this, getResources().getString(R.string.number_is_invalid), Toast.LENGTH_SHORT).show();
                return;
            }

            BlockApi.checkBlocked(number, new BlockCallback() {
                @Override
                public void onResult(boolean isBlocked) {
                    if (!isBlocked) {
                        BlockEntry blockEntry = new BlockEntry();
                        // Hyphens are stripped only from the stored entry; for example,
                        // "555-1234567" becomes "5551234567".
                        blockEntry.setNumber(number.replace("-", ""));
                        blockEntry.setName(name);
                        blockEntry.setType("myblock");
                        BlockApi.addBlock(blockEntry, new ApiCallback() {
                            @Override
                            public void onSuccess() {
                                AnalyticsManager.getInstance().logEvent("add_blacklist");
                                Toast.makeText(BlockListActivity.this, getResources().getString(R.string.blocklist_operation_success), Toast.LENGTH_SHORT)
                                        .show();
                                if (blockFragment != null) {
                                    blockFragment.loadBlockList();
                                }

                                // The upload carries the number as passed, hyphens included,
                                // marked as blocked and not commented, reported or recorded.
                                if (repoort){
                                    CollectInfo collectInfo = new CollectInfo();
                                    collectInfo.setNumber(number);
                                    collectInfo.setUser_blocked("1");
                                    collectInfo.setUser_commented("0");
                                    collectInfo.setUser_reported("0");
                                    collectInfo.setUser_upload_recording("0");
                                    CollectInfoUploader.upload(EZCallApplication.getInstance(),collectInfo);
                                }
                            }
                        });
                    }
                }
            });
            return;
        } catch (Exception e) {
            // Any exception thrown while starting the check is printed and not shown to the user.
            e.printStackTrace();
        }
    }

    /**
     * Builds a new picker dialog on each call, binds a fresh ContactListAdapter to the shared
     * contacts list, then starts the contacts query that fills it.
     */
    private void showContactsDialog() {
        contactDialog = new Dialog(this, R.style.SimpleDialogLight);
        contactDialog.setCancelable(true);
        final Typeface typeface = FontUtil.getTypeface();
        ((android.widget.TextView) contactDialog.findViewById(Dialog.TITLE)).setTypeface(typeface);
        contactDialog.setContentView(R.layout.show_contacts_dialog);
        contactDialog.setTitle(R.string.select_contact);
        contactDialog.show();
        // Size and margin are applied after show().
        contactDialog.layoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contactDialog.contentMargin(0);
        contactListView = (ListView) contactDialog.findViewById(R.id.contact_list_view);
        // The adapter wraps the same contacts list that ContactQueryHandler refills, which is why
        // that handler only needs to notify it.
        contactAdapter = new ContactListAdapter(BlockListActivity.this, contacts, contactListView);
        contactListView.setAdapter(contactAdapter);

        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                contactDialog.dismiss();
                // The click position indexes contacts directly, which matches the adapter rows
                // because both use the same list.
                final ContactBean contact = contacts.get(arg2);
                SimpleDialog.Builder simpleBuilder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
                    @Override
                    protected void onBuildDone(Dialog dialog) {
                        // From here on contactDialog refers to the edit dialog, not the closed
                        // picker.
                        contactDialog = dialog;
                        dialog.layoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        ((android.widget.TextView) dialog.findViewById(Dialog.TITLE)).setTypeface(typeface);
                        EditText nameContent = (DeletableEditText) dialog.findViewById(R.id.nameContent);
                        EditText numberContent = (DeletableEditText) dialog.findViewById(R.id.numberContent);
                        nameContent.setTypeface(typeface);
                        numberContent.setTypeface(typeface);
                        nameContent.setText(contact.getName());
                        numberContent.setText(contact.getNumber());
                        // Places the cursor after the last character of the prefilled number.
                        numberContent.setSelection(numberContent.getText().length());
                    }

                    @Override
                    public void onNegativeActionClicked(DialogFragment fragment) {
                        super.onNegativeActionClicked(fragment);
                    }

                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        EditText name = (DeletableEditText) fragment.getDialog().findViewById(R.id.nameContent);
                        EditText number = (DeletableEditText) fragment.getDialog().findViewById(R.id.numberContent);
                        String nameStr = name.getText().toString();
                        // Spaces are removed before validation; contacts are added without the
                        // CollectInfo upload.
                        String numberStr = number.getText().toString().replaceAll(" ", "");
                        blockNumber(nameStr, numberStr,false);

                        super.onPositiveActionClicked(fragment);
                    }
                };
                simpleBuilder.contentView(R.layout.show_add_black_layout).title(BlockListActivity.this.getResources().getString(R.string.ok_text))
                        .positiveAction(BlockListActivity.this.getResources().getString(R.string.add_number)).negativeAction(BlockListActivity.this.getResources().getString(R.string.cancel));
                DialogFragment.newInstance(simpleBuilder).show(getSupportFragmentManager(),null);
                return;
            }
        });

        // The handler must exist before queryContacts, which starts its query through this field.
        contactQueryHandler = new ContactQueryHandler(getContentResolver());
        queryContacts();
    }

    private void queryCallLog() {
        final String[] strArr = new String[]{Calls.NUMBER, Calls.TYPE, Calls.CACHED_NAME, Calls.CACHED_PHOTO_ID};
        // Uses the call-log URI from CallLogUris with the provider's default sort order and no
        // selection.
        callLogQueryHandler.startQuery(0, null, CallLogUris.getCallLogUri(), strArr, null, null, Calls.DEFAULT_SORT_ORDER);
    }

    private void showCallLogDialog() {
        callLogDialog = new Dialog(this, R.style.SimpleDialogLight);
        final Typeface typeface = FontUtil.getTypeface();
        callLogDialog.setCancelable(true);
        ((android.widget.TextView) callLogDialog.findViewById(Dialog.TITLE)).setTypeface(typeface);
        callLogDialog.setContentView(R.layout.show_call_log_dialog);
        callLogDialog.setTitle(R.string.select_call_log);
        callLogDialog.show();
        callLogDialog.layoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        callLogDialog.contentMargin(0);
        callLogListView = (ListView) callLogDialog.findViewById(R.id.call_log_list_view);
        // Bound before the query starts, so the handler finds a non-null adapter and only needs to
        // notify it.
        setupCallLogAdapter(callLogs);
        callLogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                callLogDialog.dismiss();
                final CallLogBean callLog = callLogs.get(arg2);
                SimpleDialog.Builder simpleBuilder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
                    @Override
                    protected void onBuildDone(Dialog dialog) {
                        callLogDialog = dialog;
                        dialog.layoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        ((android.widget.TextView) dialog.findViewById(Dialog.TITLE)).setTypeface(typeface);
                        EditText nameContent = (DeletableEditText) dialog.findViewById(R.id.nameContent);
                        EditText numberContent = (DeletableEditText) dialog.findViewById(R.id.numberContent);
                        nameContent.setTypeface(typeface);
                        numberContent.setTypeface(typeface);
                        // The name field is filled only when the cached name is non-empty, so
                        // unknown callers leave it blank.
                        if (callLog.getName() != null && !"".equals(callLog.getName())) {
                            nameContent.setText(callLog.getName());
                        }
                        numberContent.setText(callLog.getNumber());
                        numberContent.setSelection(numberContent.getText().length());
                    }

                    @Override
                    public void onNegativeActionClicked(DialogFragment fragment) {
                        super.onNegativeActionClicked(fragment);
                    }

                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        EditText name = (DeletableEditText) fragment.getDialog().findViewById(R.id.nameContent);
                        EditText number = (DeletableEditText) fragment.getDialog().findViewById(R.id.numberContent);
                        String nameStr = name.getText().toString();
                        String numberStr = number.getText().toString().replaceAll(" ", "");
                        // Call-log picks pass true, so a successful add also uploads CollectInfo.
                        blockNumber(nameStr, numberStr,true);

                        super.onPositiveActionClicked(fragment);
                    }
                };
                simpleBuilder.contentView(R.layout.show_add_black_layout).title(BlockListActivity.this.getResources().getString(R.string.ok_text))
                        .positiveAction(BlockListActivity.this.getResources().getString(R.string.add_number)).negativeAction(BlockListActivity.this.getResources().getString(R.string.cancel));
                DialogFragment.newInstance(simpleBuilder).show(getSupportFragmentManager(),null);
            }
        });

        // Created right before queryCallLog, which reads this field.
        callLogQueryHandler = new CallLogQueryHandler(getContentResolver());
        queryCallLog();
    }


    /**
     * Opens the same edit layout with empty fields for a typed number; confirming blocks it with
     * the upload flag set to true.
     */
    private void showAddNumberDialog() {
        SimpleDialog.Builder simpleBuilder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                Typeface typeface = FontUtil.getTypeface();
                ((android.widget.TextView) dialog.findViewById(Dialog.TITLE)).setTypeface(typeface);
                EditText nameContent = (DeletableEditText) dialog.findViewById(R.id.nameContent);
                EditText numberContent = (DeletableEditText) dialog.findViewById(R.id.numberContent);
                nameContent.setTypeface(typeface);
                numberContent.setTypeface(typeface);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // If anything in this block throws, super.onPositiveActionClicked is skipped and
                // the exception is only printed.
                try {
                    EditText name = (DeletableEditText) fragment.getDialog().findViewById(R.id.nameContent);
                    EditText number = (DeletableEditText) fragment.getDialog().findViewById(R.id.numberContent);
                    String nameStr = name.getText().toString();
                    String numberStr = number.getText().toString().replaceAll(" ", "");
                    blockNumber(nameStr, numberStr,true);
                    super.onPositiveActionClicked(fragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The title uses the ok_text string and the confirm button uses add_number, matching the
        // two picker flows.
        simpleBuilder.contentView(R.layout.show_add_black_layout).title(getResources().getString(R.string.ok_text))
                .positiveAction(getResources().getString(R.string.add_number)).negativeAction(getResources().getString(R.string.cancel));
        DialogFragment.newInstance(simpleBuilder).show(getSupportFragmentManager(),null);
    }
}
