/*
 * Screen that lists every phone entry in the device contacts and lets each one be starred or
 * unstarred through ContactFavAdapter. onCreate builds the adapter over mAllContacts and starts an
 * asynchronous query of the Phone table. The query callback refills that same list in place and
 * notifies the adapter. Both exits, the header button and the back key, set result code 700 and
 * finish with a fade.
 */
package com.quasavel.whocalledme.contact;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.main.BaseActivity;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.util.TypeUtils;
import com.rey.material.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class EditFavActivity extends BaseActivity {
    private LImageButton header_left_about;
    private ListView list_contact;
    /**
     * The adapter holds this exact list, so the query callback must change it in place (clear and
     * add); assigning a new list would leave the adapter showing the old one.
     */
    public List<CallLogBean> mAllContacts = new ArrayList<>();
    private ContactFavAdapter addContactAdapter;
    private MyAsyncQueryContactsHandler mContactsQuery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_fav);

        TextView tv_tip = (TextView)findViewById(R.id.edit_tip);
        tv_tip.setTypeface(TypeUtils.getRegular());

        TextView tv_title = (TextView)findViewById(R.id.tv_edit_title);
        tv_title.setTypeface(TypeUtils.getRegular());

        header_left_about = (LImageButton)findViewById(R.id.header_left_about);
        header_left_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same result code as the back-key path in onKeyDown, so the caller gets one code
                // for both ways out.
                setResult(700);
                EditFavActivity.this.finish();
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            }
        });
        list_contact = (ListView)findViewById(R.id.list_contact_fav);
        mContactsQuery = new MyAsyncQueryContactsHandler(getContentResolver());
        addContactAdapter = new ContactFavAdapter(EditFavActivity.this,
                mAllContacts, list_contact);
        list_contact.setAdapter(addContactAdapter);
        list_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        getAllMyContacts();
    }

    private void getAllMyContacts() {
        // Only columns that onQueryComplete reads are requested. No selection is given, so a
        // contact with two numbers yields two rows.
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                ContactsContract.CommonDataKinds.Phone.STARRED,
        };
        // Token 0 and a null cookie are passed through to onQueryComplete unused; the rows are
        // ordered by the SORT_ORDER column.
        mContactsQuery.startQuery(0, null, uri, projection, null, null, SORT_ORDER);
    }

    protected static final String SORT_ORDER = "sort_key";
    private class MyAsyncQueryContactsHandler extends AsyncQueryHandler {
        private ContentResolver mFromContactResolver;
        public MyAsyncQueryContactsHandler(ContentResolver resolver) {
            super(resolver);
            mFromContactResolver = resolver;
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            try {
                // Cleared first so that a repeated query replaces the rows and does not append
                // duplicates.
                mAllContacts.clear();
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);

                        String numb = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        String starred = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.STARRED));
                        String name = cursor.getString((cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
                        String photo_id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));
                        // The contact's CONTACT_ID is stored as raw_contact_id, and that is the id
                        // the adapter later passes to add or delete the favourite.
                        int contact_id = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

                        CallLogBean contact = new CallLogBean();
                        contact.setStarred(starred);
                        contact.setRaw_contact_id(contact_id);
                        contact.setNumber(numb);
                        // An empty photo id is left unset; the adapter treats null or empty as no
                        // photo and draws the placeholder.
                        if (photo_id != null && !photo_id.equals("")) {
                            contact.setPhoto_id(photo_id);
                        }
                        // Rows with a null display name are skipped entirely, so they never reach
                        // the list.
                        if (name != null) {
                            contact.setName(name);
                            mAllContacts.add(contact);
                        }
                    }
                }

                // When no named rows were found, the adapter is not notified.
                if (mAllContacts.size() > 0) {
                    addContactAdapter.notifyDataSetChanged();
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed on every path, including after a caught exception.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back is handled like the header button and consumed by returning true; other keys get
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(700);
            EditFavActivity.this.finish();
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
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
