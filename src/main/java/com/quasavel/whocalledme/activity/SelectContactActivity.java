/*
 * Lists the device's phone contacts so the user can pick some for the HomeInfo item passed under
 * LIST_KEY. initView sets the layout and posts ViewReadyListener to the decor view, so the list
 * wiring in initViews can run later on the main thread. queryContacts starts an asynchronous query
 * of the Phone table, ordered by its primary sort key. ContactQueryHandler turns each row with a
 * number into a PersonaliseContact appended to contacts, the same list initViews gives the
 * adapter, and then starts ContactsQueryRunnable on a new thread. getSortLetter and
 * getDefaultSortLetter reduce a sort key or name to an uppercase A–Z letter or "#".
 */
package com.quasavel.whocalledme.activity;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activity.SortToken;
import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.adapter.ContactSelectAdapter;
import com.quasavel.whocalledme.bean.ContactBean;
import com.quasavel.whocalledme.bean.HomeInfo;
import com.quasavel.whocalledme.bean.PersonaliseContact;
import com.quasavel.whocalledme.util.FontUtil;
import com.quasavel.whocalledme.util.PinyinHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectContactActivity extends BaseActivity {

    /**
     * Also used by ResultsActivity as the extra key when it starts this screen.
     */
    public static String LIST_KEY = "list";
    private ImageView backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private Typeface typeface;
    /**
     * The query handler appends to this same list object that initViews passes to the adapter.
     */
    List<PersonaliseContact> contacts = new ArrayList<>(), selectedContacts = new ArrayList<>();
    ContactSelectAdapter adapter;
    ImageView selectAllButton, deselectAllButton, confirmButton;
    List<PersonaliseContact> sortedContacts = new ArrayList<>(), pendingContacts = new ArrayList<>();
    /**
     * A Handler created without a looper is bound to the looper of the thread that constructs the
     * activity.
     */
    Handler handler = new Handler();
    Runnable loadRunnable = new LoadContactsRunnable(this);
    HomeInfo homeInfo;
    ContactQueryHandler queryHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            homeInfo = (HomeInfo) getIntent().getSerializableExtra(LIST_KEY);
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_select_contact);
        // Defers the work in ViewReadyListener until the decor view's message queue runs it, after
        // initView has returned.
        getWindow().getDecorView().post(new ViewReadyListener(this));
    }

    final void initViews() {
        typeface = FontUtil.getTypeface();
        backButton = findViewById(R.id.back);
        selectAllButton = findViewById(R.id.select_all);
        deselectAllButton = findViewById(R.id.deselect_all);
        confirmButton = findViewById(R.id.confirm);
        titleView = findViewById(R.id.remove_title);
        recyclerView = findViewById(R.id.list);
        titleView.setTypeface(typeface);
        adapter = new ContactSelectAdapter(this, contacts);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        backButton.setOnClickListener(new SelectBackClickListener(this));
        adapter.setOnItemClickListener(new SelectItemListener(this));
        deselectAllButton.setOnClickListener(new SearchClickListener(this));
        selectAllButton.setOnClickListener(new SelectAllClickListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));

        // In RTL layouts the back arrow is turned 180 degrees.
        if (rtl) {
            if (backButton != null) {
                backButton.setRotation(180f);
            }
        }
    }

    class ContactQueryHandler extends AsyncQueryHandler {

        public ContactQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            try {
            // With a null or empty cursor nothing is added and no thread is started; the finally
            // block still closes the cursor.
            if (cursor != null && cursor.getCount() > 0) {
                int index0 = cursor.getColumnIndex("data1");
                int index1 = cursor.getColumnIndex("display_name");
                int index2 = cursor.getColumnIndex("sort_key");
                while (cursor.moveToNext()) {
                    String number = cursor.getString(index0);
                    if (number != null) {
                        try {
                            // Spaces are stripped from numbers, for example "555 0101" becomes
                            // "5550101", and rows left with a null or empty number are skipped.
                            number = number.replace(" ", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                            number = "";
                        }
                    }
                    if (number == null || "".equals(number) || TextUtils.isEmpty(number))
                        continue;
                    // contact_id and photo_id are looked up by name on each row; "data1",
                    // "display_name" and "sort_key" are the column names behind the projection's
                    // NUMBER, DISPLAY_NAME and SORT_KEY_PRIMARY.
                    int contactId = cursor.getInt(cursor.getColumnIndex("contact_id"));
                    String name = cursor.getString(index1);
                    String sortKey = cursor.getString(index2);
                    String photo = cursor.getString(cursor.getColumnIndex("photo_id"));
                    ContactBean contact = new ContactBean();
                    contact.setId(contactId);
                    contact.setSortKey(sortKey);
                    contact.setNumber(number);
                    String sortLetters = getSortLetter(sortKey);
                    // A blank sort key gives null, so the name is used instead, and a null name
                    // gives "#".
                    sortLetters = sortLetters == null ? getDefaultSortLetter(name) : sortLetters;
                    contact.setSortLetters(sortLetters);
                    contact.setSortToken(getSortToken(sortKey));
                    if (photo != null && !photo.equals("")) {
                        contact.setHead(photo);
                    }

                    if (name != null) {
                        contact.setName(name);
                    }
                    // Only the sort letters, name, number and id are copied into the
                    // PersonaliseContact. The sort key, sort token and photo stay on the
                    // ContactBean, which is discarded.
                    PersonaliseContact contact1 = new PersonaliseContact();
                    contact1.setSortLetters(contact.getSortLetters());
                    contact1.setName(contact.getName());
                    contact1.setNumber(contact.getNumber().trim());
                    contact1.setId(contact.getId());
                    contacts.add(contact1);
                }
                // The cursor is closed once all rows are read, before the thread starts. The
                // finally block closes it only if it is still open, which also covers exceptions
                // and the empty case.
                if (cursor != null) {
                    if (!cursor.isClosed())
                        cursor.close();
                }
                // Started only after every row has been appended to contacts.
                new Thread(new ContactsQueryRunnable(SelectContactActivity.this)).start();
            }
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
        }
    }


    final void queryContacts() {
        // onQueryComplete reads only the number, display name, sort key, contact id and photo id
        // columns.
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                ContactsContract.CommonDataKinds.Phone.STARRED,
                ContactsContract.CommonDataKinds.Phone.TYPE//电话类型
        };
        // Any exception while creating the handler or starting the query is printed, and no
        // contacts are loaded.
        try {
            queryHandler = new ContactQueryHandler(getContentResolver());
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            // Token 0 and a null cookie are passed. COLLATE LOCALIZED sorts by the device locale's
            // rules, so rows arrive in that order and contacts keeps it.
            queryHandler.startQuery(0, null, uri, projection, null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED ASC");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    final void startBackgroundLoad() {
        // Each call starts a new thread.
        new ContactsLoadThread(this).start();
    }

    /**
     * Takes the first PinyinHelper entry's target, trims it, keeps the first character and
     * uppercases it. For example, a target of "zhang" gives "Z", while a digit or other symbol
     * gives "#". A null or blank key returns null.
     */
    private String getSortLetter(String sortKey) {
        if (sortKey != null && !"".equals(sortKey.trim())) {
            String letter = PinyinHelper.getInstance().get(sortKey).get(0).target.trim().substring(0, 1).toUpperCase(Locale.CHINESE);
            if (letter.matches("[A-Z]")) {//如果以A-Z开始，直接返回
                return letter.toUpperCase(Locale.CHINESE);
            } else {//不然返回#
                return "#";
            }
        } else {
            return null;
        }
    }

    /**
     * Strips spaces, then splits on runs of CJK ideographs in the range U+4E00 to U+9FA5. Each
     * non-empty piece adds its first character to simpleSpell and the whole piece to wholeSpell.
     * For example, "zhang 张 san 三" becomes "zhang张san三", which yields the pieces "zhang" and "san"
     * and appends "zs" and "zhangsan".
     */
    private SortToken getSortToken(String str) {
        SortToken token = new SortToken();
        if (str != null && str.length() > 0) {
            str = str.replace(" ", "");
            String[] strArrays = str.split("[\\u4E00-\\u9FA5]+");
            for (String arrays : strArrays) {
                if (arrays.length() > 0) {//获取汉字的拼音首字母
                    token.simpleSpell += arrays.charAt(0);
                    token.wholeSpell += arrays;
                }
            }
        }
        return token;
    }

    /**
     * 得到汉字的首字母
     */
    private String getDefaultSortLetter(String s) {
        // Works like getSortLetter but on the contact name, without trimming, and returns "#"
        // instead of null for a null name.
        String chinese;
        if (s == null) {
            return "#";
        }
        chinese = PinyinHelper.getInstance().get(s).get(0).target.substring(0, 1).toUpperCase(Locale.CHINESE);
        if (chinese.matches("[A-Z]")) {
            chinese = chinese.toUpperCase(Locale.CHINESE);
        } else {
            chinese = "#";
        }
        return chinese;
    }
}
