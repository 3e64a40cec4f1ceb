/*
 * Shows the outcome of a call scan as an expandable list with up to two groups, spam calls and
 * identified calls. onCreate binds the views and reads both lists and a SerializableMap from the
 * intent extras. It then either shows the empty layout or calls setupList to build the adapter.
 * Each item selection reruns collectSelected, which rebuilds selectedList from the spam beans'
 * select flags and enables or disables the block button. The block button opens a confirmation
 * dialog that adds each selected number not already blocked to the blacklist, then leaves for
 * MainActivity, as the back button and back key also do.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import b6.AlertDialogBuilder;

import com.quasavel.whocalledme.bean.CallLogBean;
import com.quasavel.whocalledme.bean.EZBlackList;
import com.quasavel.whocalledme.bean.GroupBean;
import com.quasavel.whocalledme.bean.SerializableMap;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.google.android.material.button.MaterialButton;

import d.ColorHelper;

import h3.CallListAdapter;

import i4.Analytics;
import i4.AppUtils;
import i4.FontManager;
import i4.PrefsStore;
import i4.ThemeUtils;

import s3.AddCallback;

import t3.BlockCheckCallback;
import t3.BlockService;

import java.util.ArrayList;

import com.quasavel.whocalledme.R;

public class ScanResultActivity extends NormalBaseActivity {
    /**
     * Drawable resource resolved from the theme in bindViews; applied to blockButton while at
     * least one spam call is selected.
     */
    private int enabledBackground;
    private CallListAdapter adapter;
    private ExpandableListView expandableList;
    /**
     * Stays null until setupList runs; setupList leaves it true when spamList has entries and
     * false when only identified calls are shown.
     */
    private Boolean hasCalls;
    private Context context;
    private int disabledBackground;
    /**
     * Replaced in onCreate by the "spamlist" extra, so it can become null when that key is absent;
     * every element is cast to CallLogBean.
     */
    private ArrayList spamList = new ArrayList();
    /**
     * Shared by the selection listener, the block button and the dialog; collectSelected clears
     * and refills it in place, so the same list object is read everywhere.
     */
    private final ArrayList selectedList = new ArrayList();
    private ArrayList identifiedList = new ArrayList();
    private TextView spamCountView, identifiedCountView, titleView;
    private Typeface typeface;
    private RelativeLayout contentLayout, emptyLayout;
    /**
     * Parallel lists for the adapter: header i in groupBeans describes the child list at index i
     * in groupChildren.
     */
    private ArrayList groupBeans = null;
    private ArrayList groupChildren = null;
    private FrameLayout blockButton;
    /**
     * Read from the "map" extra; setupList passes its getMap() result to the adapter.
     */
    private SerializableMap blockMap;

    /**
     * Rebuilds selectedList from scratch in spamList order; only beans whose select flag is
     * non-null and true are kept. Example: three spam beans flagged true, null and false give a
     * one-item selection. When spamList is null or empty, selectedList is left as it was.
     */
    private void collectSelected() {
        if (spamList != null && spamList.size() > 0) {

            if (selectedList != null && selectedList.size() > 0) {
                selectedList.clear();
            }
            for (int i = 0; i < spamList.size(); i++) {
                CallLogBean callLogBean = (CallLogBean) spamList.get(i);
                if (callLogBean.getSelect() != null && callLogBean.getSelect()) {
                    selectedList.add(callLogBean);
                }
            }
        }

    }

    /**
     * Opens MainActivity with a fade and finishes this activity.
     */
    private void goToMain() {
        startActivity(new Intent(ScanResultActivity.this, MainActivity.class));
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        finish();
    }

    /**
     * Fills the two count labels, builds the group lists and adapter, and installs the selection
     * listener that drives the block button.
     */
    private void setupList() {
        spamCountView.setText((spamList != null ? spamList.size() : 0) + " ");
        identifiedCountView.setText(identifiedList.size() + " ");
        groupBeans = new ArrayList();
        groupChildren = new ArrayList();

        // Spam goes in first, so group 0 is spam whenever there are spam calls and identified
        // calls otherwise.
        if (spamList != null && spamList.size() > 0) {
            groupBeans.add(new GroupBean("Spam calls", spamList.size()));
            groupChildren.add(spamList);
            hasCalls = true;
        }

        if (identifiedList != null && identifiedList.size() > 0) {
            groupBeans.add(new GroupBean("Identified calls", identifiedList.size()));
            groupChildren.add(identifiedList);

            // With only identified calls, hasCalls ends up false; with both lists non-empty it
            // stays true.
            if (spamList != null && spamList.size() > 0) {
                hasCalls = true;
            } else {
                hasCalls = false;
            }
        }
        adapter = new CallListAdapter(hasCalls, groupBeans, groupChildren, blockMap.getMap(), context);
        expandableList.setAdapter(adapter);
        // onCreate only calls setupList when at least one list has entries, so group 0 exists
        // here.
        if (groupChildren.size() > 0)
            expandableList.expandGroup(0);

        try {
            // A second group exists only when both lists are non-empty.
            if (groupChildren.size() > 1) {
                expandableList.expandGroup(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter.setOnItemSelectListener(new CallListAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(CallLogBean info) {
                // Each selection change rescans the whole spam list instead of tracking the single
                // item passed in.
                collectSelected();
                if (selectedList.size() > 0) {
                    blockButton.setClickable(true);
                    blockButton.setBackgroundResource(enabledBackground);
                } else {
                    blockButton.setBackgroundResource(disabledBackground);
                    blockButton.setClickable(false);
                }
            }
        });
    }

    /**
     * Resolves the two block-button backgrounds from the theme, finds the views, capitalises two
     * labels and sets fonts and click listeners.
     */
    private void bindViews() {
        disabledBackground = ThemeUtils.getThemeResId(this, 2130968743, 2131230997);
        enabledBackground = ThemeUtils.getThemeResId(this, 2130968742, 2131230996);
        TextView titleText = findViewById(R.id.title);
        expandableList = findViewById(R.id.expandableList);
        MaterialButton backButton = findViewById(R.id.backButton);
        blockButton = findViewById(R.id.block);
        titleView = findViewById(R.id.backButtonText);
        TextView spamText = findViewById(R.id.spam_text);
        String strSpamTextName = spamText.getText().toString();
        // The empty check keeps substring(0, 1) from throwing; a label such as "spam" becomes
        // "Spam".
        if (!TextUtils.isEmpty(strSpamTextName)) {
            strSpamTextName = strSpamTextName.substring(0, 1).toUpperCase() + strSpamTextName.substring(1);
            spamText.setText(strSpamTextName);
        }
        TextView identifiedText = findViewById(R.id.identified_text);
        String strIdentifiedText = identifiedText.getText().toString();
        if (!TextUtils.isEmpty(strIdentifiedText)) {
            strIdentifiedText = strIdentifiedText.substring(0, 1).toUpperCase() + strIdentifiedText.substring(1);
            identifiedText.setText(strIdentifiedText);
        }
        spamCountView = findViewById(R.id.spam_count_view);
        identifiedCountView = findViewById(R.id.identified_count_view);
        emptyLayout = findViewById(R.id.empty_layout);
        TextView emptyText = findViewById(R.id.empty_text);
        TextView emptyCount = findViewById(R.id.empty_count);
        contentLayout = findViewById(R.id.content_layout);

        spamText.setTypeface(typeface);
        identifiedText.setTypeface(typeface);
        spamCountView.setTypeface(typeface);
        identifiedCountView.setTypeface(typeface);
        titleText.setTypeface(typeface);
        titleView.setTypeface(FontManager.getIconTypeface());
        emptyText.setTypeface(typeface);
        emptyCount.setTypeface(typeface);
        blockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is recollected before it is checked, so the dialog opens only with
                // at least one selected spam call; the click event is logged either way.
                collectSelected();
                if (selectedList.size() > 0) {
                    showBlockDialog();
                }
                Analytics.getInstance().logEvent("click_block");
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent("click_back");
                goToMain();
            }
        });
    }


    /**
     * Builds and shows the block confirmation. The message text depends on how much of the spam
     * list is selected, and the positive button blocks the selection.
     */
    private void showBlockDialog() {
        // Theme-resolved drawable used as the dialog icon.
        final int tag = ThemeUtils.getThemeResId(this, 2130968786, 2131231058);
        int color = ThemeUtils.getThemeColor(EZCallApplication.getAppContext(), 2130969294, 2131099763);
        AlertDialogBuilder builder = new AlertDialogBuilder(this, 2132017156).setTitle(getResources()
                .getString(2131951817), null)
                .setPositiveButton(2131951741, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Stores the selection size as the blocked count before any number is
                            // checked, so numbers that are already blocked are counted too.
                            PrefsStore.setBlockedCount(EZCallApplication.getAppContext(), selectedList.size());
                            for (int i = 0; i < selectedList.size(); i++) {
                                CallLogBean callLogBean = (CallLogBean) selectedList.get(i);
                                final String search_name = callLogBean.getSearch_name();
                                final String number = callLogBean.getNumber();
                                // For each selected call, the hyphen-stripped number is checked
                                // first and added only if not yet blocked; each added entry shows
                                // its own toast. goToMain is called once the loop has issued every
                                // check, and does not wait for the callbacks.
                                BlockService.isBlocked(number.replaceAll("-", ""), new BlockCheckCallback() {
                                    @Override
                                    public void onResult(boolean isBlocked) {
                                        if (!isBlocked) {
                                            EZBlackList ezBlackList = new EZBlackList();
                                            // Hyphens are removed again for the stored entry, and
                                            // the same digits are used as the formatted number.
                                            // Example: "555-123-4567" is stored as "5551234567".
                                            ezBlackList.setNumber(number.replaceAll("-", ""));
                                            ezBlackList.setFormat_number(ezBlackList.getNumber());
                                            ezBlackList.setName(search_name);
                                            ezBlackList.setIsmyblocklist("myblock");
                                            BlockService.addToBlacklist(ezBlackList, new AddCallback() {
                                                @Override
                                                public void onAdded() {
                                                    Toast.makeText(getApplicationContext(), getResources().getString(2131951759), Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                            goToMain();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        final LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(2131558505, null);
        TextView blockText = view.findViewById(R.id.text);
        // When every spam call is selected, a fixed message is shown; otherwise the message is
        // built from two strings around the selected count.
        if (selectedList != null && selectedList.size() == spamList.size()) {
            blockText.setText(2131951837);
        } else {
            if (selectedList != null && selectedList.size() > 0) {
                blockText.setText(getString(2131951760) + " " + selectedList.size() + " " + getString(2131952206));
            }
        }
        blockText.setTextSize(16);
        blockText.setTypeface(FontManager.getTypeface());

        builder.setCustomView(view);
        builder.setIcon(ColorHelper.getDrawable(getApplicationContext(), tag));

        final AlertDialog dialog = builder.create();

        dialog.show();
        // The dialog is shown and then dismissed at once when nothing is selected.
        if (selectedList != null && selectedList.size() == 0) {
            dialog.dismiss();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(2131558463);
            int color = ThemeUtils.getThemeColor(ScanResultActivity.this, 2130969088, 2131099797);

            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(color);
            // Stored for the adapter, which setupList builds with this context.
            this.context = this;
            typeface = FontManager.getTypeface();
            bindViews();
            boolean isRTL = AppUtils.isRtl(getApplicationContext());
            if (isRTL) {
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }

            // Without extras, both lists keep their initial empty ArrayLists and blockMap stays
            // null, so the empty-state branch below is taken.
            Bundle b = getIntent().getExtras();
            if (b != null) {
                spamList = b.getParcelableArrayList("spamlist");
                identifiedList = b.getParcelableArrayList("identifylist");
                blockMap = (SerializableMap) b.get("map");
            }

            // The empty layout replaces the list only when both lists are null or empty.
            if ((spamList == null || spamList.size() <= 0)
                    && (identifiedList == null || identifiedList.size() <= 0)) {
                Analytics.getInstance().logEvent("has_no_data");
                blockButton.setVisibility(View.GONE);

                contentLayout.setVisibility(View.GONE);
                expandableList.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                expandableList.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);

                // Blocking applies only to spam calls, so the button is hidden when just
                // identified calls are present.
                if (spamList != null && spamList.size() > 0) {
                    blockButton.setVisibility(View.VISIBLE);
                } else {
                    Analytics.getInstance().logEvent("has_no_spam");
                    blockButton.setVisibility(View.GONE);
                }
                setupList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) is consumed and routed to MainActivity;
        // repeated key events go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goToMain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
