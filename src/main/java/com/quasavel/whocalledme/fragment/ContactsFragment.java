package com.quasavel.whocalledme.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.mvc.controller.ContactActivity;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.util.ExecutorSingleton;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's second tab: the device's contacts with a phone number, from the Contacts
 * provider, by name. A tap opens the contact's detail screen (mvc.controller.ContactActivity,
 * extra "contact_alex"). Without the contacts permission the list stays empty.
 */
public class ContactsFragment extends Fragment {

    private final List<CallLogBean> contacts = new ArrayList<>();
    private ContactAdapter adapter;
    private TextView emptyText;

    public static ContactsFragment newInstance() {
        return new ContactsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ezcontact, container, false);
        ListView listView = (ListView) root.findViewById(R.id.contact_list);
        emptyText = (TextView) root.findViewById(R.id.contact_empty);
        adapter = new ContactAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < 0 || position >= contacts.size()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ContactActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("contact_alex", contacts.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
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
            adapter.notifyDataSetChanged();
        }
        if (emptyText != null) {
            emptyText.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private class ContactAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_list_item, parent, false);
            }
            CallLogBean bean = contacts.get(position);
            ((TextView) convertView.findViewById(R.id.contact_item_name)).setText(bean.getName());
            ((TextView) convertView.findViewById(R.id.contact_item_number)).setText(bean.getNumber());
            return convertView;
        }
    }
}
