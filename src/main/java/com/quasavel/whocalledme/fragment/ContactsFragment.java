package com.quasavel.whocalledme.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.calllog.CallLogAdapter;
import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.util.ExecutorSingleton;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's second tab: the device's contacts with a phone number, from the Contacts
 * provider, by name, shown by app.calllog.CallLogAdapter (letter headers; a tap opens the contact's
 * detail screen). Without the contacts permission the list stays empty.
 */
public class ContactsFragment extends Fragment {

    private final List<CallLogBean> contacts = new ArrayList<>();
    private CallLogAdapter adapter;
    private TextView emptyText;

    public static ContactsFragment newInstance() {
        return new ContactsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ezcontact, container, false);
        ListView listView = (ListView) root.findViewById(R.id.contact_list);
        emptyText = (TextView) root.findViewById(R.id.contact_empty);
        adapter = new CallLogAdapter(getActivity(), contacts, listView);
        listView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadContacts();
    }

    private void loadContacts() {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            showContacts(new ArrayList<CallLogBean>());
            return;
        }
        final Context appContext = context.getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        ExecutorSingleton.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<CallLogBean> loaded = queryContacts(appContext);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showContacts(loaded);
                    }
                });
            }
        });
    }

    /** One row per contact: its first phone number. */
    static List<CallLogBean> queryContacts(Context context) {
        List<CallLogBean> list = new ArrayList<>();
        List<Long> seen = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE NOCASE ASC");
            while (cursor != null && cursor.moveToNext()) {
                long contactId = cursor.getLong(0);
                if (seen.contains(contactId)) {
                    continue;
                }
                seen.add(contactId);
                CallLogBean bean = new CallLogBean();
                bean.setContactId((int) contactId);
                bean.setName(cursor.getString(1));
                bean.setNumber(cursor.getString(2));
                bean.setContact(true);
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private void showContacts(List<CallLogBean> loaded) {
        contacts.clear();
        contacts.addAll(loaded);
        if (adapter != null) {
            adapter.setData(contacts);
        }
        if (emptyText != null) {
            emptyText.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
