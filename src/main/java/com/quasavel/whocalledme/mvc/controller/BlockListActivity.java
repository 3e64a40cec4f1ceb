/*
 * Lets the user add phone numbers to a block list by typing one in, picking a contact or picking a
 * call log entry, and enriches the picked call log entries with caller details. Each FAB menu item
 * opens a list dialog; choosing an item opens a pre-filled name/number form whose Add button calls
 * blockNumber, which asks BlockService whether the number is already blocked and then saves it or
 * only reports success. The call log path chains several steps: the loader callback, SearchThread
 * (cache fill), BlockHandler message 1, then SearchService plus SearchTask (online lookup) and
 * DataLoadThread (contact names), with each step finishing in an adapter refresh. The background
 * classes reach the activity only through weak references and write into the shared callLogs
 * beans.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.bean.CallLogBean;
import com.quasavel.whocalledme.bean.EZBlackList;
import com.quasavel.whocalledme.bean.EZSearchContacts;
import com.quasavel.whocalledme.bean.EZSimpleContact;
import com.quasavel.whocalledme.customview.clans.fab.FloatingActionButton;
import com.quasavel.whocalledme.customview.clans.fab.FloatingActionMenu;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.google.android.material.button.MaterialButton;

import dialog.AlertDialogBuilder;
import res.ColorHelper;
import net.HttpClient;
import adapter.CallLogAdapter;
import adapter.ContactAdapter;
import adapter.TabPagerAdapter;
import util.AppUtils;
import util.Analytics;
import util.ContactLookup;
import util.CountryCodeHelper;
import util.DebugLog;
import util.FontManager;
import util.NumberEncoder;
import util.PrefsStore;
import util.ThemeUtils;
import util.TimeFormatter;
import cache.ContactSearchCache;
import fragment.TabFragment;
import block.BlockService;
import calllog.CallLogLoadCallback;
import calllog.LocalCallLogLoader;
import calllog.SearchCallback;
import calllog.SearchService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the lists, adapters and theme resources shared by the three add dialogs and by the nested
 * loaders, so a dialog's state lives on the activity rather than on the dialog.
 */
public class BlockListActivity extends NormalBaseActivity implements View.OnClickListener {
    private TabFragment tabFragment;
    /**
     * Created only in setupCallLogList once call logs have loaded; BlockHandler and SearchTask
     * call notifyDataSetChanged on it, so those paths depend on that setup having run first.
     */
    private CallLogAdapter callLogAdapter;
    /**
     * Public because the static nested threads and task read and mutate it through their weak
     * activity reference; replaced wholesale by the loader callback, so its elements are
     * CallLogBean instances.
     */
    public List callLogs = new ArrayList();
    /**
     * Passed to ContactAdapter by reference; ContactQueryHandler clears and refills this same list
     * object rather than assigning a new one, and item clicks index into it by list position.
     */
    public List contacts = new ArrayList();
    private ListView contactListView;
    private ListView callLogListView;
    private final List placeholderList = new ArrayList();
    private ContactAdapter contactAdapter;

    /**
     * Filled by LocalCallLogLoader alongside callLogs and handed to CallLogAdapter.
     */
    private HashMap numberNameMap = new HashMap();
    /**
     * Recreated each time the contacts dialog opens and must exist before queryContacts runs.
     */
    private ContactQueryHandler contactQueryHandler;
    /**
     * Built in the field initializer, so it binds to the looper of the thread that constructs the
     * activity; the background threads post messages 0 and 1 to it to get their adapter refreshes
     * onto that thread.
     */
    private BlockHandler handler = new BlockHandler(this);
    /**
     * Set by the SearchService callback; SearchTask later treats its elements as number strings,
     * casting the last one to String.
     */
    private List searchResults = new ArrayList();
    private FloatingActionMenu fabMenu;
    /**
     * Drawable resource ids swapped onto the form's EditTexts: the filled one while a field has
     * text, the normal one when it is empty.
     */
    private int editBgNormal;
    private int editBgFilled;
    private int blockIconRes;
    private int statusBarColor;
    private int themeColor;
    /**
     * Shared text typeface applied to the title, FAB labels and every form field.
     */
    private Typeface typeface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_list);
        Window window = getWindow();
        // Integer.MIN_VALUE is the bit 0x80000000, the window flag that lets the window draw the
        // system bar backgrounds, which setStatusBarColor needs to take effect.
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(this.statusBarColor);
        // Layout direction 1 is right-to-left, so the whole decor view is mirrored for RTL
        // locales.
        if (AppUtils.isRtl(getApplicationContext())) {
            getWindow().getDecorView().setLayoutDirection(1);
        }
        initViews();
    }

    /**
     * Resolves the theme-dependent resource ids first, because the dialogs built later read them
     * from fields, then wires the FAB items, back button and the single-fragment pager.
     */
    private void initViews() {
        // Each id comes from ThemeUtils given a theme attribute and a drawable passed as the
        // default.
        this.themeColor = ThemeUtils.getResourceId(this, R.attr.theme_normal_color, R.drawable.theme_normal_blue);
        this.blockIconRes = ThemeUtils.getResourceId(EZCallApplication.getInstance(), R.attr.top_block_select_icon, R.drawable.top_block_select_icon);
        this.editBgFilled = ThemeUtils.getResourceId(this, R.attr.edit_input_filled, R.drawable.edit_input_filled);
        this.editBgNormal = ThemeUtils.getResourceId(this, R.attr.edit_input_normal, R.drawable.edit_input_normal);

        this.fabMenu = (FloatingActionMenu) findViewById(R.id.fab_menu);
        FloatingActionButton menu_item_manual_add = (FloatingActionButton) findViewById(R.id.menu_item_manual_add);
        FloatingActionButton menu_item_record = (FloatingActionButton) findViewById(R.id.menu_item_record);
        FloatingActionButton menu_item_contacts = (FloatingActionButton) findViewById(R.id.menu_item_contacts);

        // Lets a tap outside the open menu close it; onClick also closes it before showing any
        // dialog.
        this.fabMenu.setClosedOnTouchOutside(true);
        menu_item_manual_add.setOnClickListener(this);
        menu_item_record.setOnClickListener(this);
        menu_item_contacts.setOnClickListener(this);


        MaterialButton back = (MaterialButton) findViewById(R.id.back);
        TextView title = (TextView) findViewById(R.id.title);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.viewpager);
        typeface = FontManager.getTextTypeface();
        title.setTypeface(typeface);
        menu_item_manual_add.setLabelTextType(typeface);
        menu_item_record.setLabelTextType(typeface);
        menu_item_contacts.setLabelTextType(typeface);

        TabPagerAdapter mAdapter = new TabPagerAdapter(getSupportFragmentManager());
        this.tabFragment = TabFragment.newInstance(2);
        mAdapter.addFragment(this.tabFragment, getString(R.string.title_activity_blacklist));
        mViewPager.setAdapter(mAdapter);

        // In RTL the back button takes the theme's top block icon instead of its default icon.
        if (AppUtils.isRtl(getApplicationContext())) {
            back.setIconResource(this.blockIconRes);
        }
        back.setOnClickListener((v) ->
                onBackClick(v)
        );
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The FAB menu is shown only on the first pager page and hidden on every other
                // page.
                if (position == 0) {
                    fabMenu.setVisibility(View.VISIBLE);
                } else {
                    fabMenu.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        mViewPager.addOnPageChangeListener(onPageChangeListener);
    }

    /**
     * Same exit as the hardware back key in onKeyDown: finish, then a fade transition instead of
     * the default one.
     */
    private void onBackClick(View v) {
        finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    public void finish() {
        super.finish();
        // Sets the shared AppUtils.activityFinished flag after every finish, whether it comes from
        // the back button or the back key.
        AppUtils.activityFinished = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Handles back itself so the fade transition is used; every other key goes to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dispatches the three FAB items by view id, closing the menu before its dialog appears;
     * unknown ids do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_item_manual_add:
                closeFabMenu();
                showManualBlockDialog();
                break;
            case R.id.menu_item_contacts:
                closeFabMenu();
                showContactsDialog();
                break;
            case R.id.menu_item_record:
                closeFabMenu();
                showCallLogDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Closes with animation only when the menu exists and is open, so a second call does nothing.
     */
    private void closeFabMenu() {
        if (this.fabMenu != null && this.fabMenu.isOpened()) {
            this.fabMenu.close(true);
        }
    }

    /**
     * Builds the empty name/number form; the Add button sends the name and the number with its
     * spaces removed to blockNumber, and Cancel only dismisses.
     */
    private void showManualBlockDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_manual_block, null);
        final EditText nameEdit = dialogView.findViewById(R.id.block_name);
        final EditText numberEdit = dialogView.findViewById(R.id.block_number);
        nameEdit.setTypeface(this.typeface);
        numberEdit.setTypeface(this.typeface);
        // The watcher switches the background on every edit, so a field that is cleared back to
        // zero length returns to the normal background.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    nameEdit.setBackgroundResource(BlockListActivity.this.editBgFilled);
                } else {
                    nameEdit.setBackgroundResource(BlockListActivity.this.editBgNormal);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        numberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    numberEdit.setBackgroundResource(BlockListActivity.this.editBgFilled);
                } else {
                    numberEdit.setBackgroundResource(BlockListActivity.this.editBgNormal);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The title is set to null here because a custom title view built below replaces it.
        AlertDialogBuilder builder = new AlertDialogBuilder(this).setTitle(null).setPositiveButton(R.string.add,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            String name = nameEdit.getText().toString();
                            // Spaces are removed here; blockNumber removes hyphens later, so
                            // "555-12 34" becomes "555-1234" here and "5551234" before the blocked
                            // check.
                            String tp = numberEdit.getText().toString().replaceAll(" ", "");
                            BlockListActivity.this.blockNumber(name, tp, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setView(dialogView);
        builder.setBackground(ColorHelper.getDrawable(getApplicationContext(), this.themeColor));
        View dialogTitleView = LayoutInflater.from(this).inflate(R.layout.dialog_title, null);
        TextView titleTV = (TextView) dialogTitleView.findViewById(R.id.title);
        titleTV.setText(R.string.manu_add);
        titleTV.setTextSize(16.0f);
        titleTV.setTypeface(FontManager.getDialogTitleTypeface());
        builder.setCustomTitle(dialogTitleView);
        // create() must come before show(), and the buttons exist only after show(), which is why
        // the negative button is recoloured afterwards.
        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
        alert.getButton(-1);
        // Button id -2 is the negative (Cancel) button, tinted pink.
        alert.getButton(-2).setTextColor(ContextCompat.getColor(this, R.color.pink));
    }

    /**
     * Shows the contact list dialog immediately with whatever contacts holds, then starts the
     * asynchronous contacts query that refills the list and refreshes the adapter when it
     * completes.
     */
    private void showContactsDialog() {
        this.contactListView = new ListView(this);
        // The adapter is built on the current contacts list object, which onQueryComplete later
        // clears and refills in place.
        this.contactAdapter = new ContactAdapter(this, this.contacts, this.contactListView);
        this.contactListView.setAdapter(this.contactAdapter);
        this.contactListView.setDivider(null);
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setView(this.contactListView);
        builder.setBackground(ColorHelper.getDrawable(getApplicationContext(), this.themeColor));
        View dialogTitleView = LayoutInflater.from(this).inflate(R.layout.dialog_title, null);
        TextView tv_title = (TextView) dialogTitleView.findViewById(R.id.title);
        tv_title.setText(R.string.add_from_contacts);
        tv_title.setTextSize(16.0f);
        tv_title.setTypeface(FontManager.getContactsTitleTypeface());
        builder.setCustomTitle(dialogTitleView);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
        // Picking a contact closes the list and opens the same form as the manual dialog,
        // pre-filled from that contact.
        this.contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                View view_root = BlockListActivity.this.getLayoutInflater().inflate(R.layout.dialog_manual_block, null);
                final EditText blockName = (EditText) view_root.findViewById(R.id.block_name);
                final EditText blockNumber = (EditText) view_root.findViewById(R.id.block_number);
                // The click position is used directly as an index into contacts, so list rows and
                // the list's order must match.
                final EZSimpleContact simpleContact = (EZSimpleContact) BlockListActivity.this.contacts.get(position);
                blockName.setTypeface(BlockListActivity.this.typeface);
                blockNumber.setTypeface(BlockListActivity.this.typeface);
                blockName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.length() > 0) {
                            blockName.setBackgroundResource(BlockListActivity.this.editBgFilled);
                        } else {
                            blockName.setBackgroundResource(BlockListActivity.this.editBgNormal);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                blockNumber.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.length() > 0) {
                            blockNumber.setBackgroundResource(BlockListActivity.this.editBgFilled);
                        } else {
                            blockNumber.setBackgroundResource(BlockListActivity.this.editBgNormal);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                blockName.setText(simpleContact.getName());
                blockNumber.setText(simpleContact.getNumber());
                // Moves the cursor to the end of the pre-filled number so editing starts there.
                blockNumber.setSelection(blockNumber.getText().length());
                AlertDialogBuilder builder = new AlertDialogBuilder(BlockListActivity.this).setTitle(null).setPositiveButton(R.string.add,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String name = blockName.getText().toString();
                                String tp = blockNumber.getText().toString().replaceAll(" ", "");
                                BlockListActivity.this.blockNumber(name, tp, true);
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setView(view_root);
                builder.setBackground(ColorHelper.getDrawable(BlockListActivity.this.getApplicationContext(), BlockListActivity.this.themeColor));
                View title_root = LayoutInflater.from(BlockListActivity.this).inflate(R.layout.dialog_title, null);
                TextView tv_name = (TextView) title_root.findViewById(R.id.title);
                tv_name.setText(R.string.manu_add);
                tv_name.setTextSize(16.0f);
                tv_name.setTypeface(FontManager.getDialogTitleTypeface());
                builder.setCustomTitle(title_root);
                androidx.appcompat.app.AlertDialog alertDialog = builder.create();
                alertDialog.show();
                alertDialog.getButton(-1);
                alertDialog.getButton(-2).setTextColor(ContextCompat.getColor(BlockListActivity.this, R.color.pink));
            }
        });
        // A new handler per dialog bound to this activity's content resolver; queryContacts uses
        // it, so it must be assigned first.
        this.contactQueryHandler = new ContactQueryHandler(getContentResolver());
        queryContacts();
    }

    /**
     * Shows an empty call log dialog right away; loadCallLogs later attaches the adapter to
     * callLogListView, so that view has to exist before the load starts.
     */
    private void showCallLogDialog() {
        this.callLogListView = new ListView(this);
        this.callLogListView.setDivider(null);
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setView(this.callLogListView);
        View dialogTitleView = LayoutInflater.from(this).inflate(R.layout.dialog_title, null);
        TextView titleTV = (TextView) dialogTitleView.findViewById(R.id.title);
        titleTV.setText(R.string.add_from_calllogs);
        titleTV.setTextSize(16.0f);
        titleTV.setTypeface(FontManager.getDialogTitleTypeface());
        builder.setCustomTitle(dialogTitleView);
        builder.setBackground(ColorHelper.getDrawable(getApplicationContext(), this.themeColor));
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
        // Picking an entry closes the list and opens the name/number form pre-filled from that
        // call log bean.
        this.callLogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Reads the entry by click position from callLogs, which the background passes
                // keep mutating but never resize.
                final CallLogBean bean = (CallLogBean) BlockListActivity.this.callLogs.get(position);
                View view_root = BlockListActivity.this.getLayoutInflater().inflate(R.layout.dialog_manual_block, null);
                final EditText blockName = (EditText) view_root.findViewById(R.id.block_name);
                final EditText blockNumber = (EditText) view_root.findViewById(R.id.block_number);
                blockName.setTypeface(BlockListActivity.this.typeface);
                blockNumber.setTypeface(BlockListActivity.this.typeface);
                blockName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.length() > 0) {
                            blockName.setBackgroundResource(BlockListActivity.this.editBgFilled);
                        } else {
                            blockName.setBackgroundResource(BlockListActivity.this.editBgNormal);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                blockNumber.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s.length() > 0) {
                            blockNumber.setBackgroundResource(BlockListActivity.this.editBgFilled);
                        } else {
                            blockNumber.setBackgroundResource(BlockListActivity.this.editBgNormal);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                // The name field is filled only when the entry has a non-empty name; the number is
                // always filled.
                if (!(bean.getName() == null || "".equals(bean.getName()))) {
                    blockName.setText(bean.getName());
                }
                blockNumber.setText(bean.getNumber());
                blockNumber.setSelection(blockNumber.getText().length());
                AlertDialogBuilder builder = new AlertDialogBuilder(BlockListActivity.this).setTitle(null).setPositiveButton(R.string.add,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String name = blockName.getText().toString();
                                String tp = blockNumber.getText().toString().replaceAll(" ", "");
                                BlockListActivity.this.blockNumber(name, tp, true);
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setView(view_root);
                builder.setBackground(ColorHelper.getDrawable(BlockListActivity.this.getApplicationContext(), BlockListActivity.this.themeColor));
                View title_root = LayoutInflater.from(BlockListActivity.this).inflate(R.layout.dialog_title, null);
                TextView tv_name = (TextView) title_root.findViewById(R.id.title);
                tv_name.setText(R.string.manu_add);
                tv_name.setTextSize(16.0f);
                tv_name.setTypeface(FontManager.getDialogTitleTypeface());
                builder.setCustomTitle(title_root);
                androidx.appcompat.app.AlertDialog alertDialog = builder.create();
                alertDialog.show();
                alertDialog.getButton(-1);
                alertDialog.getButton(-2).setTextColor(ContextCompat.getColor(BlockListActivity.this, R.color.pink));
            }
        });
        // Started last, after the list view and its click listener exist.
        loadCallLogs();
    }

    /**
     * Kicks off the call log chain; an empty or null result leaves the dialog without an adapter
     * and starts nothing more.
     */
    private void loadCallLogs() {
        LocalCallLogLoader.load(new CallLogLoadCallback() {
            @Override
            public void onLoaded(ArrayList callLogs, HashMap numberNameMap) {
                // For example, 12 loaded entries replace both fields, attach the adapter, then
                // start SearchThread; 0 entries stop here.
                if (callLogs != null && callLogs.size() != 0) {
                    BlockListActivity.this.callLogs = callLogs;
                    BlockListActivity.this.numberNameMap = numberNameMap;
                    BlockListActivity.this.setupCallLogList(BlockListActivity.this.callLogs, BlockListActivity.this.numberNameMap);
                    // The adapter is created on the line above before this thread starts, because
                    // the messages it triggers refresh callLogAdapter.
                    new SearchThread(BlockListActivity.this).start();
                }
            }
        });
    }

    /**
     * Runs SearchService over callLogs; when it returns a non-empty list, the adapter is refreshed
     * with the cache-filled data and a SearchTask looks those numbers up online.
     */
    private void loadSearchResults() {
        try {
            SearchService.search(EZCallApplication.getInstance(), this.callLogs,
                    new SearchCallback() {
                        @Override
                        public void onResult(List checkData, List searchResults) {
                            try {
                                BlockListActivity.this.searchResults = searchResults;
                                if (BlockListActivity.this.searchResults != null) {
                                    // A null or empty result skips both the refresh and the online
                                    // lookup.
                                    if (BlockListActivity.this.searchResults.size() > 0) {
                                        BlockListActivity.this.callLogAdapter.notifyDataSetChanged();
                                        SearchTask task = new SearchTask(BlockListActivity.this, BlockListActivity.this.searchResults);
                                        // Runs on the shared thread pool so it does not wait
                                        // behind other AsyncTasks; if that call throws, execute()
                                        // is the fallback.
                                        try {
                                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        } catch (Exception e) {
                                            task.execute();
                                        }
                                    }
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the adapter to callLogListView, which showCallLogDialog must already have created.
     */
    private void setupCallLogList(List callLogs, HashMap numberNameMap) {
        this.callLogAdapter = new CallLogAdapter(this, callLogs, numberNameMap,
                this.callLogListView);
        this.callLogListView.setAdapter(this.callLogAdapter);
    }

    /**
     * Rejects a null or empty number with a short toast; otherwise hyphens are stripped for the
     * blocked check and the callback result decides in saveBlockEntry. The isDuplicate argument is
     * not read here.
     */
    private void blockNumber(String name, String number, boolean isDuplicate) {
        try {
            // A number made only of spaces also lands here, since the callers strip spaces before
            // calling.
            if (number == null || "".equals(number)) {
                Toast.makeText(this, getResources().getString(R.string.no_number), 0).show();
                return;
            }
            // The callback reports whether the number is already blocked
            BlockService.checkBlocked(number.replaceAll("-", ""), success ->
                    saveBlockEntry(number, name, success)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after BlockService has added the entry: logs the event, shows the success toast and
     * reloads the block list tab when the fragment exists.
     */
    private void onBlockSuccess() {
        Analytics.getInstance().logEvent("add_blacklist");
        Toast.makeText(this, getResources().getString(R.string.block_add_success), 0).show();
        if (this.tabFragment != null) {
            this.tabFragment.refresh();
        }
        r0.a_2.b(this).d(new Intent("com.quasavel.whocalledme.BLOCK_DATE_UPDATA"));
    }

    /**
     * When the number is already blocked, nothing new is stored, yet the same success toast
     * appears; otherwise a new entry is built and passed to BlockService, with onBlockSuccess run
     * when it is added.
     */
    private void saveBlockEntry(String phone, String name, boolean isDuplicate) {
        if (isDuplicate) {
            r0.a_2.b(this).d(new Intent("com.quasavel.whocalledme.BLOCK_DATE_UPDATA"));
            Toast.makeText(EZCallApplication.getInstance().getApplicationContext(),
                    getResources().getString(R.string.block_add_success), 0).show();
            return;
        }
        EZBlackList blackList = new EZBlackList();
        // Hyphens are stripped again because phone still holds the dialog's form, for example
        // "555-1234" is stored as "5551234".
        blackList.setNumber(phone.replaceAll("-", ""));
        blackList.setName(name);
        blackList.setIsmyblocklist("myblock");
        // Passing onBlockSuccess as the completion means the refresh and toast happen only after
        // the add is reported.
        BlockService.addToBlockList(blackList, this::onBlockSuccess);
    }

    /**
     * Queries the phone data rows asynchronously; results arrive in
     * ContactQueryHandler.onQueryComplete.
     */
    private void queryContacts() {
        // "data1" is the phone number column of a phone data row; display_name, contact_id and
        // photo_id are read back by name in onQueryComplete.
        String[] projections = new String[]{"display_name", "sort_key", "contact_id", "data1", "photo_id"};
        Uri phone_url = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        // Token 0 and a null cookie are not read by the handler; rows come back ordered by
        // sort_key.
        this.contactQueryHandler.startQuery(0, null, phone_url, projections, null, null, "sort_key");
    }

    /**
     * Looks the numbers up online, stores the results in the local search cache
     * and copies the cached data onto the call log entries.
     */
    private static class SearchTask extends AsyncTask {
        /**
         * Weak so a finished activity can be collected while the request runs; doInBackground and
         * onPostExecute both return quietly when it is gone.
         */
        WeakReference activityRef;
        /**
         * Must be non-empty because the stamp is built from its last element.
         */
        private List numbers;
        private EZSearchContacts matchedContact;

        SearchTask(BlockListActivity activity, List list) {
            this.numbers = list;
            this.activityRef = new WeakReference(activity);
        }

        /**
         * Sends the numbers to the lookup service, parses the reply into EZSearchContacts, merges
         * each into ContactSearchCache, then copies the cache onto every call log bean. It returns
         * the raw reply, which is "" when the request fails.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            String resultJson = "";
            BlockListActivity activity = (BlockListActivity) this.activityRef.get();
            if (activity == null) {
                return null;
            }
            try {
                // The numbers are sent as a JSON array string, passed through NumberEncoder before
                // being put in the request.
                String jsonArrayStr = new JSONArray(this.numbers).toString();
                if (DebugLog.enabled) {
                    DebugLog.debug("searchList", "tel_number_list:" + jsonArrayStr);
                }
                EZCallApplication ezca = EZCallApplication.getInstance();
                String countryCode = CountryCodeHelper.getCountryInfo(ezca).getCountry_code();
                String tel_number_list = NumberEncoder.encode(jsonArrayStr);
                String uid = AppUtils.getUid(ezca);
                String version = AppUtils.getVersionName(ezca);
                // The stamp is derived from the last number in the list; an empty list would make
                // this index -1 and throw.
                String stamp = AppUtils.getStamp(ezca, (String) this.numbers.get(this.numbers.size() - 1));
                HashMap<String, String> map = new HashMap<>();
                map.put("tel_number_list", tel_number_list);
                map.put("device", "android");
                map.put("uid", uid);
                map.put("version", version);
                map.put("default_cc", countryCode);
                map.put("cc", countryCode);
                map.put("stamp", stamp);
                // The request map is form fields; both the default and current country code carry
                // the same detected value.
                resultJson = HttpClient.request("https://app.callerid.example/api/v1/sealis.php", map);
            } catch (Exception e) {
                e.printStackTrace();
                return resultJson;
            }
            try {
                DebugLog.info("searchList", "resultJson:" + resultJson);
                // An empty reply ends the task with no cache or bean changes.
                if (resultJson == null || "".equals(resultJson)) {
                    return resultJson;
                }
                List searchResults = new ArrayList();
                JSONObject jsonObject = new JSONObject(resultJson);
                int status = jsonObject.getInt("status");
                // Only a status of 1 is processed; any other status returns the reply untouched,
                // leaving cache and beans as they were.
                if (1 == status) {
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("list"));
                    int i = 0;
                    while (true) {
                        try {
                            if (i >= jsonArray.length()) {
                                break;
                            }
                            JSONObject checkJson = jsonArray.getJSONObject(i);
                            EZSearchContacts searchContacts = new EZSearchContacts();
                            // A failed lookup (flag 1) is marked as searched with no time; a
                            // successful one records the current time as its search time.
                            if (checkJson.getInt("faild_error_log") == 1) {
                                searchContacts.setSearched(true);
                            } else {
                                searchContacts.setSearch_time(System.currentTimeMillis());
                            }
                            searchContacts.setOld_tel_number(checkJson.getString("old_tel_number"));
                            searchContacts.setTel_number(checkJson.getString("tel_number"));
                            searchContacts.setT_p(checkJson.getString("t_p"));
                            searchContacts.setFormat_tel_number(checkJson.getString("format_tel_number"));
                            searchContacts.setOperator(checkJson.getString("operator"));
                            searchContacts.setType(checkJson.getString("type"));
                            searchContacts.setType_label(checkJson.getString("type_label"));
                            searchContacts.setReport_count(checkJson.getString("report_count"));
                            searchContacts.setName(checkJson.getString("name"));
                            searchContacts.setAddress(checkJson.getString("address"));
                            searchContacts.setBelong_area(checkJson.getString("belong_area"));
                            searchContacts.setAvatar(checkJson.getString("avatar"));
                            searchContacts.setFaild_error_log(checkJson.getInt("faild_error_log"));
                            searchContacts.setE164_tel_number(checkJson.getString("e164_tel_number"));
                            searchContacts.setCc(checkJson.getString("cc"));
                            searchResults.add(searchContacts);
                            boolean isSpamOrName = false;
                            String name = checkJson.getString("name");
                            String type_label = checkJson.getString("type_label");
                            String report_count = checkJson.getString("report_count");
                            // Counts as a hit when the name is non-empty, or when both type_label
                            // and report_count are non-empty. For example name "", type_label
                            // "spam", report_count "3" gives true; name "", type_label "spam",
                            // report_count "" gives false.
                            if ((name == null || "".equals(name)) && ((type_label == null || "".equals(type_label)) || (report_count == null || "".equals(report_count)))) {
                                isSpamOrName = false;
                            } else {
                                isSpamOrName = true;
                            }
                            if (isSpamOrName) {
                                PrefsStore.setSearchHitCount(EZCallApplication.getInstance(), PrefsStore.getSearchHitCount(EZCallApplication.getInstance()) + 1);
                                if (DebugLog.enabled) {
                                    DebugLog.info("searchList", "spam_or_name:" + PrefsStore.getSpamOrName(EZCallApplication.getInstance()));
                                }
                            }
                            try {
                                // Cache entries are matched by the number as originally sent
                                // (old_tel_number), not the formatted one.
                                this.matchedContact = ContactSearchCache.getInstance().findByNumber(searchContacts.getOld_tel_number());
                                if (this.matchedContact != null) {
                                    // A cached entry that already had a search time is marked as
                                    // not searchable again.
                                    if (this.matchedContact.getSearch_time() != 0) {
                                        this.matchedContact.setIs_can_search(false);
                                    }
                                    this.matchedContact.setSearched(searchContacts.isSearched());
                                    this.matchedContact.setType_label(searchContacts.getType_label());
                                    this.matchedContact.setReport_count(searchContacts.getReport_count());
                                    this.matchedContact.setBelong_area(searchContacts.getBelong_area());
                                    this.matchedContact.setName(searchContacts.getName());
                                    this.matchedContact.setType(searchContacts.getType());
                                    this.matchedContact.setFormat_tel_number(searchContacts.getFormat_tel_number());
                                    this.matchedContact.setOperator(searchContacts.getOperator());
                                    this.matchedContact.setAddress(searchContacts.getAddress());
                                    this.matchedContact.setAvatar(searchContacts.getAvatar());
                                    this.matchedContact.setTel_number(searchContacts.getTel_number());
                                    this.matchedContact.setT_p(searchContacts.getT_p());
                                    // The tag fields replace cached values only when non-empty, so
                                    // an empty tag never wipes one stored earlier.
                                    String comment_tags = searchContacts.getComment_tags();
                                    if (comment_tags != null && !"".equals(comment_tags)) {
                                        this.matchedContact.setComment_tags(comment_tags);
                                    }
                                    String name_tags = searchContacts.getName_tags();
                                    if (name_tags != null && !"".equals(name_tags)) {
                                        this.matchedContact.setName_tags(name_tags);
                                    }
                                    String type_tags = searchContacts.getType_tags();
                                    if (type_tags != null && !"".equals(type_tags)) {
                                        this.matchedContact.setType_tags(type_tags);
                                    }
                                    this.matchedContact.setSearch_time(searchContacts.getSearch_time());
                                    this.matchedContact.setCountry(searchContacts.getCountry());
                                    this.matchedContact.setE164_tel_number(searchContacts.getE164_tel_number());
                                    this.matchedContact.setCc(searchContacts.getCc());
                                    // Only the listed columns are written back to the cache entry.
                                    ContactSearchCache.getInstance().update(this.matchedContact, new String[]{"is_can_search", "isSearched", "type_label", "report_count", "belong_area", "name", "type", "format_tel_number", "operator", "address", "avatar", "tel_number", "t_p", "comment_tags", "name_tags", "type_tags", "search_time", "country", "e164_tel_number", "cc"});
                                } else {
                                    // A number with no cache entry is stored as a new row.
                                    ContactSearchCache.getInstance().insert(searchContacts);
                                }
                            } catch (Exception e22) {
                                e22.printStackTrace();
                            }
                            i++;
                        } catch (Exception e222) {
                            e222.printStackTrace();
                            return resultJson;
                        }
                    }
                    // Runs after every list item is merged, so each bean picks up the latest
                    // cached values; beans with no cache match keep their data but still lose the
                    // progress indicator.
                    if (activity.callLogs != null && activity.callLogs.size() != 0) {
                        for (int j = 0; j < activity.callLogs.size(); j++) {
                            CallLogBean callLogBean = (CallLogBean) activity.callLogs.get(j);
                            callLogBean.setCan_show_progress(false);
                            this.matchedContact = ContactSearchCache.getInstance().findByNumber(callLogBean.getNumber());
                            if (this.matchedContact != null) {
                                callLogBean.setSearched(this.matchedContact.isSearched());
                                callLogBean.setSearch_time(this.matchedContact.getSearch_time());
                                callLogBean.setType_label(AppUtils.localizeTypeLabel(EZCallApplication.getInstance(), this.matchedContact.getType_label()));
                                callLogBean.setReport_count(this.matchedContact.getReport_count());
                                callLogBean.setBelong_area(this.matchedContact.getBelong_area());
                                callLogBean.setSearch_name(this.matchedContact.getName());
                                // The search type is set only when the type is exactly "Mobile" or
                                // "Fixed line"; null or any other value leaves the bean's search
                                // type as it was.
                                if (!(this.matchedContact.getType() == null || !("Mobile".equals(this.matchedContact.getType()) || "Fixed line".equals(this.matchedContact.getType())))) {
                                    callLogBean.setSearch_type(AppUtils.localizeType(EZCallApplication.getInstance(), this.matchedContact.getType()));
                                }
                                callLogBean.setTel_number(this.matchedContact.getTel_number());
                                callLogBean.setOld_tel_number(this.matchedContact.getOld_tel_number());
                                callLogBean.setFormat_tel_number(this.matchedContact.getFormat_tel_number());
                                callLogBean.setOperator(this.matchedContact.getOperator());
                                callLogBean.setAddress(this.matchedContact.getAddress());
                                callLogBean.setAvatar(this.matchedContact.getAvatar());
                                callLogBean.setTel_number(this.matchedContact.getTel_number());
                                callLogBean.setT_p(this.matchedContact.getT_p());
                                callLogBean.setFaild_error_log(this.matchedContact.getFaild_error_log());
                            }
                        }
                    }
                }
            } catch (Exception e2222) {
                e2222.printStackTrace();
            }
            return resultJson;
        }

        /**
         * Runs on the main thread, so the adapter refresh is done here rather than in
         * doInBackground.
         */
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            BlockListActivity activity = (BlockListActivity) this.activityRef.get();
            if (activity != null && activity.callLogs != null && activity.callLogs.size() != 0) {
                activity.callLogAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Resolves the contact names of the call log numbers.
     */
    private static class DataLoadThread extends Thread {
        /**
         * Weak reference, read once at the start of run; a collected activity ends the thread.
         */
        WeakReference activityRef;

        DataLoadThread(BlockListActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void run() {
            try {
                BlockListActivity activity = (BlockListActivity) this.activityRef.get();
                if (activity == null) {
                    return;
                }
                if (DebugLog.enabled) {
                    DebugLog.info("alex", "loadDataTwo_start:" + TimeFormatter.format(System.currentTimeMillis()));
                }
                if (activity.callLogs != null && activity.callLogs.size() > 0) {
                    for (int i = 0; i < activity.callLogs.size(); i++) {
                        final CallLogBean bean = (CallLogBean) activity.callLogs.get(i);
                        // The READ_CONTACTS check is repeated for each entry; a result of 0 means
                        // granted, and without it no names are touched.
                        if (ContextCompat.checkSelfPermission(EZCallApplication.getInstance(), "android.permission.READ_CONTACTS") == 0) {
                            String contactName = AppUtils.getContactName(EZCallApplication.getInstance(), bean.getNumber());
                            if (contactName != null && !"".equals(contactName)) {
                                // ContactLookup runs only for numbers that getContactName already
                                // resolves to a non-empty name.
                                ContactLookup.lookup(EZCallApplication.getInstance(), bean.getNumber(), new ContactLookup.ContactLookupCallback() {
                                    @Override
                                    public void onResult(int raw_contact_id, String username) {
                                        // A non-zero raw contact id marks the bean as a contact
                                        // and copies the name; 0 clears name, contact flag and id.
                                        if (raw_contact_id != 0) {
                                            bean.setName(username);
                                            bean.setContact(true);
                                            // Reads the starred column from the first phone row
                                            // whose contact_id equals the returned id; with no
                                            // row, starred is left unchanged.
                                            Cursor cur = EZCallApplication.getInstance().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id=" + Long.toString(raw_contact_id), null, null);
                                            int starredIndex = cur.getColumnIndex("starred");
                                            if (cur.moveToNext()) {
                                                bean.setStarred(cur.getString(starredIndex));
                                            }
                                            bean.setRaw_contact_id(raw_contact_id);
                                            cur.close();
                                            return;
                                        }
                                        bean.setContact(false);
                                        bean.setName("");
                                        bean.setRaw_contact_id(0);
                                    }
                                });
                            }
                        }
                    }
                }
                if (DebugLog.enabled) {
                    DebugLog.info("alex", "loadDataTwo_end:" + TimeFormatter.format(System.currentTimeMillis()));
                }
                // Message 0 makes BlockHandler refresh the adapter on the handler's thread after
                // all names are resolved.
                Message msg = new Message();
                msg.what = 0;
                activity.handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the call log entries from the local search cache.
     */
    static class SearchThread extends Thread {
        /**
         * Weak reference read once when run starts.
         */
        WeakReference activityRef;

        SearchThread(BlockListActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void run() {
            BlockListActivity activity = (BlockListActivity) this.activityRef.get();
            if (activity == null) {
                return;
            }
            try {
                // With no call logs nothing is filled and no message is sent, so the online lookup
                // and name resolution never start.
                if (activity.callLogs != null && activity.callLogs.size() != 0) {
                    for (int i = 0; i < activity.callLogs.size(); i++) {
                        CallLogBean callLogBean = (CallLogBean) activity.callLogs.get(i);
                        EZSearchContacts searchContacts = ContactSearchCache.getInstance().findByNumber(callLogBean.getNumber());
                        if (searchContacts != null) {
                            callLogBean.setSearched(searchContacts.isSearched());
                            callLogBean.setType_label(AppUtils.localizeTypeLabel(EZCallApplication.getInstance(), searchContacts.getType_label()));
                            callLogBean.setReport_count(searchContacts.getReport_count());
                            callLogBean.setBelong_area(searchContacts.getBelong_area());
                            callLogBean.setSearch_name(searchContacts.getName());
                            // Same rule as in SearchTask: only "Mobile" or "Fixed line" types are
                            // localised and stored.
                            if (!(searchContacts.getType() == null || !("Mobile".equals(searchContacts.getType()) || "Fixed line".equals(searchContacts.getType())))) {
                                callLogBean.setSearch_type(AppUtils.localizeType(EZCallApplication.getInstance(), searchContacts.getType()));
                            }
                            callLogBean.setTel_number(searchContacts.getTel_number());
                            callLogBean.setT_p(searchContacts.getT_p());
                            callLogBean.setOld_tel_number(searchContacts.getOld_tel_number());
                            callLogBean.setFormat_tel_number(searchContacts.getFormat_tel_number());
                            callLogBean.setOperator(searchContacts.getOperator());
                            callLogBean.setAddress(searchContacts.getAddress());
                            callLogBean.setAvatar(searchContacts.getAvatar());
                            callLogBean.setSearch_time(searchContacts.getSearch_time());
                            callLogBean.setCanSearch(searchContacts.isIs_can_search());
                            callLogBean.setFaild_error_log(searchContacts.getFaild_error_log());
                        }
                    }
                    // Message 1 tells BlockHandler the cache pass is done so the online lookup and
                    // contact name pass can start.
                    Message message = new Message();
                    message.what = 1;
                    activity.handler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the background threads' completion messages and acts on them on its own thread
     * through a weak activity reference.
     */
    private static class BlockHandler extends Handler {
        private WeakReference activityRef;

        BlockHandler(BlockListActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        /**
         * Message 0 refreshes the call log adapter; message 1 starts loadSearchResults and
         * DataLoadThread when call logs exist; any other value and a collected activity are
         * ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BlockListActivity activity = (BlockListActivity) this.activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // Sent by DataLoadThread once names are resolved.
                    case 0:
                        activity.callLogAdapter.notifyDataSetChanged();
                        return;
                    // Sent by SearchThread; loadSearchResults and DataLoadThread run side by side
                    // and both end with their own adapter refresh.
                    case 1:
                        if (activity.callLogs.size() > 0) {
                            activity.loadSearchResults();
                            new DataLoadThread(activity).start();
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Inner (not static) so it can reach the activity's contacts list and adapter directly.
     */
    private class ContactQueryHandler extends AsyncQueryHandler {
        public ContactQueryHandler(ContentResolver cr) {
            super(cr);
        }

        /**
         * Rebuilds contacts from the cursor on every completion, refreshes the adapter only when
         * at least one contact was added, and closes the cursor either way.
         */
        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            // Clearing first means a null or empty cursor leaves an empty list rather than the
            // previous contents.
            BlockListActivity.this.contacts.clear();
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Visits each row by position; the moveToFirst call above is superseded by
                // moveToPosition(i) on every pass.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    String number = cursor.getString(cursor.getColumnIndex("data1"));
                    String name = cursor.getString(cursor.getColumnIndex("display_name"));
                    String photo_id = cursor.getString(cursor.getColumnIndex("photo_id"));
                    int contact_id = cursor.getInt(cursor.getColumnIndex("contact_id"));
                    EZSimpleContact contact = new EZSimpleContact();
                    contact.setId(contact_id);
                    contact.setImageNo(AppUtils.imageNoCount(number));
                    contact.setNumber(number);
                    if (!(photo_id == null || "".equals(photo_id))) {
                        contact.setPhoto_id(photo_id);
                    }
                    // Rows with a null display name are skipped, so a contact with 3 numbers and a
                    // name adds 3 entries while one with no name adds none.
                    if (name != null) {
                        contact.setName(name);
                        BlockListActivity.this.contacts.add(contact);
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            // With no contacts added the adapter is not notified.
            if (BlockListActivity.this.contacts.size() > 0) {
                BlockListActivity.this.contactAdapter.notifyDataSetChanged();
            }
        }
    }
}
