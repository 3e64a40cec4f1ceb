package com.quasavel.whocalledme.block;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quasavel.whocalledme.PhoneProvider;
import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.customview.CustomViewPager;
import com.quasavel.whocalledme.fragment.BlockFragment;
import com.quasavel.whocalledme.fragment.EZInterceptFragment;
import com.quasavel.whocalledme.main.MainActivity;
import com.quasavel.whocalledme.start.BlockListActivity;
import com.quasavel.whocalledme.util.BlockRecordStore;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Tab 2 of the main screen: adding numbers to the block list three ways, the list, deleting. */
@RunWith(RobolectricTestRunner.class)
public class BlockTabTest {

    private MainActivity main;
    private EZInterceptFragment tab;

    @Before
    public void openBlockTab() {
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);
        Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(PhoneProvider.class, CallLog.AUTHORITY);
        PhoneProvider.add("content://com.android.contacts/data", "display_name", "Ann Fowler", "sort_key", "ann",
                "contact_id", 7, "data1", "+1 415-555-0142");
        PhoneProvider.add("content://call_log/calls", "number", "2125550199", "type", CallLog.Calls.INCOMING_TYPE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ((CustomViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof EZInterceptFragment) tab = (EZInterceptFragment) f;
        }
    }

    /** As in MainScreenTest: AppCompat's static list of live screens must not carry these into later tests. */
    @After
    public void forgetActivities() throws Exception {
        java.lang.reflect.Field delegates = androidx.appcompat.app.AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((java.util.Collection<?>) delegates.get(null)).clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rey dialog fragment shown last. */
    private static Dialog shownDialog(FragmentActivity activity) {
        idle();
        List<Fragment> all = activity.getSupportFragmentManager().getFragments();
        Dialog dialog = null;
        for (Fragment f : all) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                dialog = (Dialog) ((DialogFragment) f).getDialog();
            }
        }
        return dialog;
    }

    /** Fills the name/number form (view_dialog_block_edit) and presses its positive button. */
    private void typeAndAdd(String name, String number) {
        Dialog form = shownDialog(main);
        if (name != null) ((EditText) form.findViewById(R.id.edit_name)).setText(name);
        if (number != null) ((EditText) form.findViewById(R.id.edit_number)).setText(number);
        form.findViewById(Dialog.ACTION_POSITIVE).performClick();
        idle();
    }

    /** Opens a FAB's list dialog, waits for the query and picks the first row. */
    private void pickFirst(int fab, int list) throws InterruptedException {
        main.findViewById(fab).performClick();
        ListView rows = null;
        for (int i = 0; i < 100 && (rows == null || rows.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            idle();
            rows = tab.dialog.findViewById(list);
        }
        rows.performItemClick(null, 0, 0);
        idle();
        typeAndAdd(null, null);
    }

    @Test
    public void numbersAddedTypedFromContactsAndCallLogShowInTheBlockListAndOneIsDeleted() throws Exception {
        main.findViewById(R.id.add_btn).performClick();
        typeAndAdd("Pest", "212-555-0100");
        assertEquals(main.getString(R.string.blocked_to_list), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.add_btn).performClick();
        typeAndAdd("", "415 555 0123");
        pickFirst(R.id.export_btn, R.id.list_addblock_contact);
        pickFirst(R.id.import_btn, R.id.list_addblock_logs);

        tab.getView().findViewById(R.id.fl_spam_list).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        BlockListActivity list = Robolectric.buildActivity(BlockListActivity.class, open).setup().get();
        idle();
        BlockFragment blocked = null;
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof BlockFragment && ((BlockFragment) f).listType == 2) blocked = (BlockFragment) f;
        }
        RecyclerView rows = blocked.getView().findViewById(R.id.recyclerView);
        assertEquals(4, rows.getAdapter().getItemCount());

        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).findViewById(R.id.remove_button).performClick();
        shownDialog(list).findViewById(Dialog.ACTION_POSITIVE).performClick();
        idle();
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals(3, new BlockRecordStore(list).getBlackList().size());
    }

    @Test
    public void anEmptyTypedNumberGivesTheMessage() {
        main.findViewById(R.id.add_btn).performClick();
        typeAndAdd("Nobody", "");
        assertEquals(main.getString(R.string.invalid_nubmer), ShadowToast.getTextOfLatestToast());
        assertEquals(0, new BlockRecordStore(main).getBlackList().size());
    }
}
