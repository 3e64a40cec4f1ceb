/*
 * Lists saved call reminders and lets the user add one for a picked contact, move one to a new
 * time, or delete one. Storage work runs on the ThreadPool executor, and each task returns to the
 * UI thread to set or cancel the alarm and reload through loadReminders. Adding goes from the
 * floating button to the contact picker, which fills selectedNumber, selectedName and
 * selectedContactId, and then to the quick time dialog with update false. Editing stores
 * selectedReminder and opens that dialog with update true. These fields and requestCode are shared
 * with the task classes, so each must be set before a task reads it.
 */
package com.quasavel.whocalledme.mvc.controller;

import android.app.TimePickerDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.bean.EZSimpleContact;
import com.quasavel.whocalledme.bean.ReminderBean;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.main.NormalBaseActivity;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import d.AvatarFactory;

import h3.ContactAdapter;
import h3.ReminderAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import k4.DateUtils;
import k4.FontManager;
import k4.Logger;
import k4.ReminderAlarmManager;
import k4.ThemeAttrUtils;
import k4.CommonUtils;
import k4.ThreadPool;

import l5.ThemedDialogBuilder;

import m3.ReminderRepository;

import n3.CustomDialog;

public class ReminderActivity extends NormalBaseActivity {

    /**
     * Theme values resolved in onCreate, each with a resource fallback: the status bar tint, the
     * back icon used only in right-to-left layouts, and the contact dialog background.
     */
    private int statusBarColor, backIconRes, dialogBgRes;
    private Typeface titleTypeface;
    private LinearLayout emptyLayout;
    private TextView contentText1, contentText2;
    private RecyclerView reminderRecyclerView;
    private FloatingActionButton addReminderButton;
    private ReminderAdapter reminderAdapter;
    /**
     * Assigned on a worker thread in loadReminders and read on the UI thread straight after; it is
     * null until the first load, and a null result is treated as empty.
     */
    ArrayList reminders = null;
    /**
     * Filled when a contact is tapped in the picker and read later by AddReminderTask on a worker
     * thread to build the new reminder.
     */
    String selectedNumber;
    String selectedName;
    int selectedContactId;
    /**
     * Starts at 1 and is only raised, by AddReminderTask before each insert;
     * AddReminderSuccessTask then reads it as the alarm's request code, so it must not change
     * between the two.
     */
    int requestCode = 1;

    /**
     * Kept in a field so its own click listener can dismiss it; each call to showQuickTimeDialog
     * replaces it.
     */
    private CustomDialog quickTimeDialog;
    /**
     * Rebuilt on every picker opening; the adapter wraps the shared contacts list, so refilling
     * that list and notifying the adapter updates the dialog.
     */
    private ListView contactListView;
    private ContactAdapter contactAdapter;

    /**
     * Set by the edit listener and read by UpdateReminderTimeTask and UpdateReminderSuccessTask,
     * so it must be set before showQuickTimeDialog(true) starts an update.
     */
    ReminderBean selectedReminder;

    /**
     * The same list instance the ContactAdapter shows, so picker positions index straight into it.
     */
    public List contacts = new ArrayList();
    private ContactQueryHandler contactQueryHandler;

    // Collects the phone contacts returned by the asynchronous query
    private class ContactQueryHandler extends AsyncQueryHandler {

        public ContactQueryHandler(ContentResolver cr) {
            super(cr);
        }

        /**
         * Delivered on the thread that created the handler, the UI thread here, so the list and
         * adapter are touched directly. Rows with a null display name are skipped: five rows with
         * one unnamed number give four contacts, and positions follow the list, not the cursor.
         */
        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            // Cleared first because the list outlives each picker, so reopening it does not
            // duplicate contacts.
            contacts.clear();
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();//Move the cursor to the first line
                String name;
                String number;
                int contactId;
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    int NUMBER_INDEX = cursor.getColumnIndex(Phone.NUMBER);
                    int CONTACT_DISPLAY_NAME = cursor.getColumnIndex(Phone.DISPLAY_NAME);
                    int CONTACT_CONTACT_ID = cursor.getColumnIndex(Phone.CONTACT_ID);

                    // Get database field values
                    number = cursor.getString(NUMBER_INDEX);
                    name = cursor.getString(CONTACT_DISPLAY_NAME);
                    contactId = cursor.getInt(CONTACT_CONTACT_ID);

                    EZSimpleContact contact = new EZSimpleContact();
                    contact.setId(contactId);
                    contact.setImageNo(CommonUtils.imageNoCount(number));
                    contact.setNumber(number);
                    if (name != null) {
                        contact.setName(name);
                        contacts.add(contact);
                    }
                }
            }
            if (cursor != null) {
                // The cursor is closed here once read, also when it held no rows.
                cursor.close();
            }
            // The adapter is notified even when nothing was added, so an empty result clears it.
            contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads every saved reminder on a worker thread, then updates the screen on the UI thread;
     * called at creation and after each add, edit and delete. A null or empty result shows the
     * empty layout and hides the list without touching the adapter.
     */
    final void loadReminders() {
        ThreadPool.getInstance().executor.execute(new Runnable() {
            public void run() {
                reminders = ReminderRepository.getInstance().getReminders();
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            if (reminders != null && reminders.size() > 0) {
                                reminderAdapter.setData(reminders, true);
                                reminderAdapter.notifyDataSetChanged();
                                emptyLayout.setVisibility(View.GONE);
                                reminderRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                                reminderRecyclerView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
            }
        });
    }

    /**
     * Closes the screen with the same fade as the back key.
     */
    private void onBackClick(View view) {
        finish();
        this.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    /**
     * Deletes the stored row by request code on a worker thread, then on the UI thread cancels the
     * alarm under that same code and reloads, so the alarm is cancelled only after the delete
     * returns.
     */
    private void deleteReminder(ReminderBean reminder) {
        ThreadPool.getInstance().executor.execute(new Runnable() {
            public void run() {
                ReminderRepository.getInstance().deleteReminderByRequestCode(reminder.getRequest_code());
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            ReminderAlarmManager.getInstance().cancelAlarm(reminder.getRequest_code());
                            loadReminders();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
            }
        });
    }

    /**
     * Opens a dialog of phone contacts that is shown empty and filled when the asynchronous query
     * completes. The item listener is set before the query starts, and any failure while building
     * is printed.
     */
    private void showContactPicker() {
        try {
            contactListView = new ListView(this);
            contactAdapter = new ContactAdapter(this, contacts, contactListView);
            contactListView.setAdapter(contactAdapter);
            contactListView.setDivider(null);
            ThemedDialogBuilder builder = new ThemedDialogBuilder(this);
            builder.setView(contactListView);
            builder.setBackground(AvatarFactory.getAvatar(getApplicationContext(), dialogBgRes));

            View titleView = LayoutInflater.from(this).inflate(R.layout.custom_dialog_title, null);
            TextView titleText = titleView.findViewById(R.id.title_text_view);
            titleText.setText(EZCallApplication.getInstance().context.getResources().getString(R.string.block_call_contact));
            titleText.setTextSize(16);
            titleText.setTypeface(FontManager.getDialogTypeface());
            builder.setCustomTitle(titleView);
            AlertDialog dialog = builder.create();
            dialog.show();

            // A tap closes the picker, copies the contact into the selected fields read by
            // AddReminderTask, then opens the time dialog in add mode.
            contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    EZSimpleContact info = (EZSimpleContact) contacts.get(position);
                    selectedNumber = info.getNumber();
                    selectedName = info.getName();
                    selectedContactId = info.getId();
                    showQuickTimeDialog(false);
                }
            });

            // A fresh handler for each opening, created here on the UI thread.
            contactQueryHandler = new ContactQueryHandler(getContentResolver());
            queryContacts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from AddReminderTask on a worker thread when updating, so the update runs as a second
     * pool task that reads selectedReminder.
     */
    final void updateReminderTime(long millis) {
        ThreadPool.getInstance().executor.execute(new UpdateReminderTimeTask(this, millis));
    }

    /**
     * Asks for every phone row with no filter, ordered by the sort_key column; there is one row
     * per number, so a contact with two numbers appears twice.
     */
    private void queryContacts() {
        String[] projection = new String[]{
                Phone.DISPLAY_NAME,
                "sort_key",
                Phone.CONTACT_ID,
                Phone.NUMBER,
                Phone.PHOTO_ID
        };
        Uri uri = Phone.CONTENT_URI;
        contactQueryHandler.startQuery(0, null, uri, projection, null, null, "sort_key");
    }

    /**
     * Rejects a time already past with a toast and starts no task; otherwise AddReminderTask adds
     * a reminder, or updates selectedReminder when update is true.
     */
    private void addReminder(long millis, boolean update) {
        if (System.currentTimeMillis() > millis) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.reminder_time_error), Toast.LENGTH_LONG).show();
            return;
        }
        ThreadPool.getInstance().executor.execute(new AddReminderTask(this, update, millis));
    }

    /**
     * Offers three fixed delays and a custom time; the update flag passes through unchanged and
     * decides add versus edit. The dialog is made as wide as the display.
     */
    private void showQuickTimeDialog(final boolean update) {
        try {
            quickTimeDialog = new CustomDialog(this, R.style.CustomDialog4, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        int id = v.getId();
                        if (id == R.id.fl_15) {
                            // 15 * 60 * 1000 is 900000 ms; the one-hour and four-hour options give
                            // 3600000 and 14400000, all within int range before being added to the
                            // long time.
                            addReminder(System.currentTimeMillis() + 15 * 60 * 1000, update);

                        } else if (id == R.id.fl_1) {
                            addReminder(System.currentTimeMillis() + 60 * 60 * 1000, update);

                        } else if (id == R.id.fl_4) {
                            addReminder(System.currentTimeMillis() + 4 * 60 * 60 * 1000, update);

                        } else if (id == R.id.fl_custom) {
                            // The custom choice opens a separate time picker; this dialog is still
                            // dismissed below.
                            showCustomTimePicker(update);

                        }
                        if (quickTimeDialog != null) {
                            quickTimeDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Touching outside closes the dialog without adding anything.
            quickTimeDialog.setCanceledOnTouchOutside(true);
            quickTimeDialog.show();
            Window dlgwin = quickTimeDialog.getWindow();

            WindowManager.LayoutParams lp = dlgwin.getAttributes();
            dlgwin.setGravity(Gravity.CENTER);
            WindowManager manager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            int width = display.getWidth();
            lp.width = width; // The dialog spans the full width of the screen
            dlgwin.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts at the current hour and minute in 24-hour format. The chosen time is placed on
     * today's date and keeps the current seconds; it never rolls to tomorrow. At 14:30:20, picking
     * 14:45 gives 14:45:20 today, while picking 09:00 gives a past time that addReminder rejects.
     */
    private void showCustomTimePicker(final boolean update) {
        try {

            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            TimePickerDialog timePickerDialog = new TimePickerDialog(this, R.style.CustomTimePickerDialog, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    try {
                        // Get the selected time and do the corresponding processing
                        String selectedTime = hourOfDay + ":" + minute;

                        if (Logger.debugEnabled) {
                            Logger.log("devlog", "selectedTime:" + selectedTime);
                        }
                        // Convert the selected time to milliseconds
                        Calendar selectedCalendar = Calendar.getInstance();
                        selectedCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        selectedCalendar.set(Calendar.MINUTE, minute);

                        long milliseconds = selectedCalendar.getTimeInMillis();
                        if (Logger.debugEnabled) {
                            Logger.log("devlog", "milliseconds:" + milliseconds);
                            Logger.log("devlog", "milliseconds:" + DateUtils.format(new Date(milliseconds)));
                        }
                        addReminder(milliseconds, update);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, hour, minute, true); // The last parameter indicates whether to use the 24-hour time format
            // The buttons are colored after show(), since an AlertDialog such as this one only
            // returns its buttons from getButton once it has been created.
            int primaryColor = ThemeAttrUtils.resolveColor(getApplicationContext(), R.attr.colorPrimary, R.color.colorPrimary);
            timePickerDialog.show();
            try {
                Button positiveButton = timePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setTextColor(primaryColor);

                Button negativeButton = timePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeButton.setTextColor(primaryColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the layout first, then resolves theme values, tints the window, binds views and adapter
     * listeners, and loads reminders last; all of it sits in one try, so a failure stops the
     * remaining setup and is only printed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_reminder);
        try {
            statusBarColor = ThemeAttrUtils.resolveColor(this, R.attr.color_main_bg, R.color.color_ffffff);
            backIconRes = ThemeAttrUtils.resolveResourceId(EZCallApplication.getInstance(), R.attr.alb_back, R.drawable.alb_back);
            // From API 35 the status bar color is not applied, so it is only set below that.
            if (Build.VERSION.SDK_INT < 35) {
                Window window = getWindow();
                window.addFlags(Integer.MIN_VALUE);
                window.setStatusBarColor(statusBarColor);
            }
            if (CommonUtils.isRtl(getApplicationContext())) {
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            titleTypeface = FontManager.getBodyTypeface();

            dialogBgRes = ThemeAttrUtils.resolveResourceId(this, R.attr.block_dialog_bg, R.drawable.block_dialog_bg);

            TextView tv_title = findViewById(R.id.tv_title_about);
            MaterialButton header_left = findViewById(R.id.header_left_about);
            // The theme's back icon replaces the default only in right-to-left layouts.
            if (CommonUtils.isRtl(getApplicationContext())) {
                header_left.setIconResource(backIconRes);
            }
            header_left.setOnClickListener(view -> onBackClick(view));
            emptyLayout = findViewById(R.id.ll_empty);
            contentText1 = findViewById(R.id.tv_content1);
            contentText2 = findViewById(R.id.tv_content2);
            reminderRecyclerView = findViewById(R.id.recyclerview);

            addReminderButton = findViewById(R.id.float_button);
            addReminderButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showContactPicker();
                }
            });

            tv_title.setTypeface(titleTypeface);
            contentText1.setTypeface(titleTypeface);
            contentText2.setTypeface(titleTypeface);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            mLayoutManager.setOrientation(RecyclerView.VERTICAL);
            reminderRecyclerView.setLayoutManager(mLayoutManager);
            reminderRecyclerView.setHasFixedSize(true);

            reminderAdapter = new ReminderAdapter(this);
            reminderRecyclerView.setAdapter(reminderAdapter);
            // Edit keeps the tapped reminder for the update tasks, then reuses the quick time
            // dialog in update mode.
            reminderAdapter.setOnEditListener(new ReminderAdapter.OnEditListener() {
                @Override
                public void onEdit(ReminderBean reminder) {
                    selectedReminder = reminder;
                    showQuickTimeDialog(true);
                }
            });
            reminderAdapter.setOnDeleteListener(new ReminderAdapter.OnDeleteListener() {
                @Override
                public void onDelete(ReminderBean reminder) {
                    deleteReminder(reminder);
                }
            });
            loadReminders();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back closes the screen with a fade, the same as the header button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            this.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
