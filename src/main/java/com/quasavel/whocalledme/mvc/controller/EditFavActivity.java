/*
 * Lists the device's contact phone numbers, loaded asynchronously from the contacts provider and
 * shown through EditFavAdapter. onCreate builds the query handler and the adapter around the
 * shared contacts list and then starts the query. onQueryComplete refills that list from the
 * cursor and notifies the adapter. The close button and the back key both finish with result code
 * 700.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import adapters.EditFavAdapter;

import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.util.FontUtil;
import com.quasavel.whocalledme.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import com.quasavel.whocalledme.R;

public class EditFavActivity extends NormalBaseActivity {
    private ListView contactListView;
    private EditFavAdapter contactAdapter;

    /**
     * Handed to the adapter in onCreate; onQueryComplete clears and refills this same list object
     * instead of replacing it.
     */
    public List<CallLogBean> contacts = new ArrayList<CallLogBean>();

    private ContactQueryHandler queryHandler;
    private LImageButton closeButton;

    /**
     * AsyncQueryHandler runs the query off the main thread and calls onQueryComplete on the thread
     * that created the handler, here the main thread from onCreate, so contacts and the adapter
     * are updated on the UI thread.
     */
    private class ContactQueryHandler extends AsyncQueryHandler {
        private ContentResolver resolver;
        public ContactQueryHandler(ContentResolver cr) {
            super(cr);
            this.resolver = cr;
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);

            String phone;
            String starred;
            String name;
            String photo_id;
            int contact_id;
            CallLogBean bean;
            try{
            // Cleared first so that a completed query replaces the list contents instead of
            // appending to them.
            contacts.clear();
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();

                // Each cursor row is one phone number, so a contact with two numbers yields two
                // beans sharing the same contact id.
                for (int m = 0; m < cursor.getCount(); m++) {
                    cursor.moveToPosition(m);

                    phone = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                    starred = cursor.getString(cursor.getColumnIndex(Phone.STARRED));
                    name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
                    photo_id = cursor.getString(cursor
                            .getColumnIndex(Phone.PHOTO_ID));
                    contact_id = cursor.getInt(cursor.getColumnIndex(Phone.CONTACT_ID));


                    bean = new CallLogBean();
                    bean.setStarred(starred);
                    bean.setContactId(contact_id);
                    bean.setRaw_contact_id(cursor.getInt(cursor.getColumnIndex(Phone.RAW_CONTACT_ID)));
                    bean.setNumber(phone);
                    // A null or empty PHOTO_ID leaves the bean's photo id unset.
                    if (photo_id != null && !photo_id.equals(""))
                        bean.setPhotoId(photo_id);

                    // 只保留有名字的联系人
                    if (name != null) {
                        bean.setName(name);
                        contacts.add(bean);
                    }
                }
            }
            // With zero kept rows the adapter is not notified; since loadContacts runs only from
            // onCreate, the list was already empty at that point.
            if (contacts.size() > 0) {
                contactAdapter.notifyDataSetChanged();
            }
            }catch (NumberFormatException e1) {
                e1.printStackTrace();
            }catch (Resources.NotFoundException e1) {
                e1.printStackTrace();
            }finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    private void loadContacts() {
        // sort_key is requested by its raw column name and is also used as the sort order, so rows
        // arrive sorted by it.
        String[] CALLER_PROJECTION = new String[] {
                Phone.DISPLAY_NAME, "sort_key",
                Phone.CONTACT_ID, Phone.NUMBER, Phone.PHOTO_ID,
                Phone.STARRED, Phone.RAW_CONTACT_ID};

        Uri uri = Phone.CONTENT_URI;

        // Token 0 and a null cookie, which onQueryComplete ignores; with no selection, every phone
        // row is returned.
        queryHandler.startQuery(0, null, uri, CALLER_PROJECTION, null, null,
                "sort_key");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(com.quasavel.whocalledme.R.layout.activity_editfav);

        if (AppUtils.isRtl(getApplicationContext())) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        ((TextView) this.findViewById(com.quasavel.whocalledme.R.id.theLongTextView3)).setTypeface(FontUtil.getTypeface());
        ((TextView) this.findViewById(com.quasavel.whocalledme.R.id.ring_time_set12)).setTypeface(FontUtil.getTypeface());

        closeButton = this.findViewById(com.quasavel.whocalledme.R.id.action_bar_close_btn);
        if (AppUtils.isRtl(getApplicationContext()))
            closeButton.setImageDrawable(getResources().getDrawable(com.quasavel.whocalledme.R.drawable.arrow_right));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 700 tells the caller this screen was closed; the back key returns the same code.
                setResult(700);
                finish();
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            }
        });
        contactListView = this.findViewById(com.quasavel.whocalledme.R.id.edit_fav_listview);
        // The handler and the adapter must exist before loadContacts runs, because onQueryComplete
        // writes to contacts and calls contactAdapter.
        queryHandler = new ContactQueryHandler(getContentResolver());
        contactAdapter = new EditFavAdapter(EditFavActivity.this, contacts,
                contactListView);
        contactListView.setAdapter(contactAdapter);
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View arg1, int arg2,
                                    long arg3) {
            }
        });
        loadContacts();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled entirely here and consumed by returning true, so the default back
        // handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(700);
            finish();
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
