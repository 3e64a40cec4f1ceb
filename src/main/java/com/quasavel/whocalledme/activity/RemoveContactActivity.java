/*
 * Shows the stored personalised contacts in a vertical list ordered by ContactComparator and
 * deletes the ones the user has picked. loadIntentData pushes data into the adapter built in
 * initView, so it depends on initView having run first. When the store returns no contacts, it
 * sends a local data-update broadcast and closes the screen. deleteSelectedContacts removes the
 * picked contacts from the manager, clears the adapter's selection and reloads through
 * loadIntentData, so deleting the last contact also closes the screen.
 */
package com.quasavel.whocalledme.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.adapter.ContactListAdapter;
import com.quasavel.whocalledme.bean.PersonaliseContact;
import com.quasavel.whocalledme.db.PersonaliseContactManager;
import com.quasavel.whocalledme.util.ContactComparator;
import com.quasavel.whocalledme.util.FontUtil;
import com.quasavel.whocalledme.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RemoveContactActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private Typeface typeface;
    /**
     * Starts as an empty list handed to the adapter's constructor; loadIntentData later reassigns
     * the field to the manager's list and passes that through setData.
     */
    private List<PersonaliseContact> contacts = new ArrayList<>();
    private ContactListAdapter adapter;
    ImageView clearButton;
    private ContactComparator comparator;
    /**
     * Read by deleteSelectedContacts; nothing in this class adds to it.
     */
    List<PersonaliseContact> selectedContacts = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_remove);
        typeface = FontUtil.getTypeface();
        comparator = new ContactComparator();
        backButton = findViewById(R.id.back);
        titleView = findViewById(R.id.remove_title);
        recyclerView = findViewById(R.id.list);
        clearButton = findViewById(R.id.clear);
        titleView.setTypeface(typeface);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ContactListAdapter(this, contacts);
        recyclerView.setAdapter(adapter);
        backButton.setOnClickListener(new RemoveBackClickListener(this));
        adapter.setOnItemClickListener(new ContactItemListener(this));
        clearButton.setOnClickListener(new RemoveClearClickListener(this));
    }

    @Override
    protected void loadIntentData() {
        // A null result and an empty list both take the else branch.
        contacts = PersonaliseContactManager.getInstance().getContacts();
        if (contacts != null && contacts.size() > 0) {
            // Sorting happens before setData so the adapter receives the list already in
            // comparator order.
            Collections.sort(contacts, comparator);
            adapter.setData(contacts, true);
            adapter.refresh();
        } else {
            // Nothing is left to show, so in-process receivers registered for this action are told
            // to refresh, and the screen closes with the fade-in and right-out transition.
            Intent intent = new Intent("com.quasavel.whocalledme.DATA_UPDATE_ACTION");
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.right_out);
        }
    }


    /**
     * Does nothing when the selection is null or empty. Otherwise it deletes in the manager first
     * and then reloads, so the reload reads the store after the deletion.
     */
    final void deleteSelectedContacts() {
        if (selectedContacts != null && selectedContacts.size() > 0) {
            Logger.d("deletecontact", "Activity中要删除的数据：" + selectedContacts.size() + "\n==========================");
            PersonaliseContactManager.getInstance().deleteContacts(selectedContacts);
            // Clears the adapter's own selection so that stale picks do not carry over to the
            // reloaded list.
            adapter.selectedItems.clear();
            loadIntentData();
        }
    }
}
