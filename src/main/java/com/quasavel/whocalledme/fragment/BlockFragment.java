/*
 * Shows one block list in a RecyclerView, with listType choosing which list BlockApi.load returns
 * and which empty-state text is used. The list is loaded once per fragment instance, and either
 * the rows or an empty view is made visible. showOptionsDialog opens a dialog with edit and delete
 * choices for a row, and both go through onItemAction. Edit opens a form and saves through
 * BlockApi.modify with 2, and delete asks for confirmation and saves through BlockApi.modify with
 * 3. Every dialog is a DialogFragment added through the host BlockListActivity's fragment manager,
 * so onAttach must have set the activity before any dialog opens. The inflated root view is kept
 * for the life of the fragment and detached from its container whenever the view is destroyed.
 */
package com.quasavel.whocalledme.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.customview.DeletableEditText;
import com.quasavel.whocalledme.start.BlockListActivity;
import com.quasavel.whocalledme.util.AppLog;
import com.quasavel.whocalledme.util.FontUtil;
import com.quasavel.whocalledme.util.ViewUtil;
import com.rey.material.app.Dialog;
import com.rey.material.app.SimpleDialog;
import com.rey.material.app.DialogFragment;

import app.adapters.BlockListAdapter;
import app.callerid.BlockEntry;
import t2.BlockApi;
import t2.BlockApiCallback;

import java.util.ArrayList;

public class BlockFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach by casting the context, so any other host type throws ClassCastException
     * there. It is used for the layout manager, the adapter, toasts and the fragment manager that
     * shows dialogs.
     */
    BlockListActivity activity;
    /**
     * Inflated once and then returned on every later onCreateView call.
     */
    private View rootView;

    private RecyclerView recyclerView;
    private BlockListAdapter adapter;
    private LinearLayout emptyView;

    /**
     * Set directly by newInstance and read again from the arguments when the view is first built.
     * A fragment recreated by the system starts with 0 here, so the arguments are what restore it.
     */
    public int listType;

    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
        TextView emptyViewTextView = (TextView) rootView.findViewById(R.id.textview_blocklist3);
        emptyViewTextView.setTypeface(FontUtil.getTypeface());

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that changes to the adapter's contents do not change its own size,
        // which lets it skip extra layout passes.
        recyclerView.setHasFixedSize(true);

        adapter = new BlockListAdapter(activity, this);
        recyclerView.setAdapter(adapter);
        // 2 and 1 pick different empty-state strings, and any other value keeps whatever text the
        // layout already sets.
        if (listType == 2) {
            emptyViewTextView.setText(R.string.blocklist1_empty);
        } else if (listType == 1) {
            emptyViewTextView.setText(R.string.blocklist2_empty);
        }

    }

    /**
     * The index is stored in the field for immediate use and in the arguments Bundle, which
     * survives when the system recreates the fragment through its no-argument constructor.
     */
    public static BlockFragment newInstance(int index) {
        BlockFragment fragment = new BlockFragment();
        fragment.listType = index;
        Bundle args = new Bundle();
        args.putInt("listType", index);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BlockListActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept and reused across view recreations
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_block, container, false);
            // The current field value is the fallback, so a missing key keeps what newInstance
            // set.
            if (getArguments() != null) {
                listType = getArguments().getInt("listType", listType);
            }
            initViews();
            // Runs only with the first inflation, not each time the view is recreated.
            loadBlockList();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Because the same rootView is returned again, it must leave its old parent here.
        // Otherwise adding it to a new container would throw IllegalStateException, since a view
        // can have only one parent. If it has no parent, the cast call throws
        // NullPointerException, which is caught.
        try {
            if (rootView != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Replaces the adapter contents with the loaded entries. A null or empty result shows the
     * empty view and hides the list instead.
     */
    public void loadBlockList() {
        BlockApi.load(listType, new BlockApiCallback() {
            @Override
            public void onResult(ArrayList<BlockEntry> entries) {
                // Logs the count only when debug logging is on, and skips a null result to avoid a
                // NullPointerException.
                if (AppLog.debugEnabled && entries != null) {
                    AppLog.logError("wbb", "初始化 ： " + entries.size());
                }
                if (entries != null && entries.size() > 0) {
                    adapter.setItems(entries, true);
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Both choices in the options layout share one listener, which passes the clicked view and the
     * row position to onItemAction and then dismisses the dialog.
     */
    public void showOptionsDialog(final int position) {
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
            @Override
            protected void onBuildDone(final Dialog dialog) {
                try {
                    Typeface typeface = FontUtil.getTypeface();
                    // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout constants, so the
                    // dialog fills the width and wraps its height.
                    dialog.layoutParams(-1, -2);
                    ((android.widget.TextView) dialog.findViewById(Dialog.TITLE)).setTypeface(typeface);
                    // The bottom margin is a negative 25 dp, converted to pixels for the
                    // activity's screen density.
                    dialog.contentMargin(0, 0, 0, ViewUtil.dpToPx(activity, -25.0F));
                    com.rey.material.widget.TextView tvEdit = (com.rey.material.widget.TextView) dialog.findViewById(R.id.tv_fragment_block_edit);
                    com.rey.material.widget.TextView tvDelete = (com.rey.material.widget.TextView) dialog.findViewById(R.id.tv_fragment_block_delete);
                    tvEdit.setTypeface(typeface);
                    tvDelete.setTypeface(typeface);

                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemAction(v, position);
                            dialog.dismiss();
                        }
                    };
                    tvEdit.setOnClickListener(onClickListener);
                    tvDelete.setOnClickListener(onClickListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNegativeActionClicked(DialogFragment id) {
                super.onNegativeActionClicked(id);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment id) {
                super.onPositiveActionClicked(id);
            }
        };
        builder.contentView(R.layout.fragment_block_dialog_options)
                .title("")
                .positiveAction("");
        DialogFragment fragment = DialogFragment.newInstance(builder);

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Every dialog this fragment adds uses the same tag, the fragment's simple class name.
        transaction.add(fragment, this.getClass().getSimpleName());
        // Commits even if the activity's state was already saved, but then the dialog may be lost
        // when that state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Does nothing when the adapter has no items. A position outside the list throws
     * IndexOutOfBoundsException, which the catch below swallows.
     */
    final void onItemAction(View view, final int position) {
        if (adapter != null && adapter.getItems() != null && adapter.getItems().size() > 0) {
            try {
                // The entry is the object stored in the adapter's list, so the edits below change
                // the displayed row in place.
                final BlockEntry entry = adapter.getItems().get(position);
                switch (view.getId()) {
                    case R.id.tv_fragment_block_delete:
                        showDeleteConfirm(position, entry);
                        break;
                    case R.id.tv_fragment_block_edit:
                        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
                            @Override
                            public void onNegativeActionClicked(DialogFragment id) {
                                super.onNegativeActionClicked(id);
                            }

                            @Override
                            public void onPositiveActionClicked(DialogFragment id) {
                                try {
                                    // The fields are read from the live dialog when OK is pressed,
                                    // not from the copies captured in onBuildDone.
                                    DeletableEditText etEditName = (DeletableEditText) id.getDialog().findViewById(R.id.et_fragment_block_edit_name);
                                    DeletableEditText etEditNumber = (DeletableEditText) id.getDialog().findViewById(R.id.et_fragment_block_edit_number);
                                    // The dialog closes only through the super call below, so a
                                    // blank number shows a toast and leaves the form open.
                                    if (etEditNumber.getText().toString() != null && !"".equals(etEditNumber.getText().toString())) {
                                        entry.setName(etEditName.getText().toString());
                                        // Dashes are stripped, so "555-0100" is stored as
                                        // "5550100", and that same value is saved as both the
                                        // number and the normalized number.
                                        entry.setNumber(etEditNumber.getText().toString().replace("-", ""));
                                        entry.setNormalizedNumber(etEditNumber.getText().toString().replace("-", ""));
                                        BlockApi.modify(2, entry, new BlockApiCallback() {
                                            @Override
                                            public void onResult(ArrayList<BlockEntry> entries) {
                                                if (adapter != null) {
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        });
                                        super.onPositiveActionClicked(id);
                                    } else {
                                        Toast.makeText(activity, getResources().getString(R.string.Data_fql), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            protected void onBuildDone(Dialog dialog) {
                                dialog.layoutParams(-1, -2);
                                Typeface typeface = FontUtil.getTypeface();
                                ((android.widget.TextView) dialog.findViewById(Dialog.TITLE)).setTypeface(typeface);
                                DeletableEditText etEditName = (DeletableEditText) dialog.findViewById(R.id.et_fragment_block_edit_name);
                                DeletableEditText etEditNumber = (DeletableEditText) dialog.findViewById(R.id.et_fragment_block_edit_number);
                                etEditName.setTypeface(typeface);
                                etEditNumber.setTypeface(typeface);
                                etEditName.setText(entry.getName());
                                etEditNumber.setText(entry.getNumber());
                                // Puts the cursor after the prefilled number so that typing adds
                                // to its end.
                                etEditNumber.setSelection(etEditNumber.getText().length());
                            }
                        };

                        // Supplies the edit form layout, title and OK/cancel actions, and the
                        // builder's onBuildDone then fills the form from the entry.
                        builder.contentView(R.layout.fragment_block_dialog_edit).
                                title(getResources().getString(R.string.edit_contact)).
                                positiveAction(getResources().getString(R.string.ok)).
                                negativeAction(getResources().getString(R.string.dialog_cancel));

                        DialogFragment fragment = DialogFragment.newInstance(builder);

                        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                        transaction.add(fragment, this.getClass().getSimpleName());
                        transaction.commitAllowingStateLoss();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for confirmation, then removes the entry through BlockApi. The entry's row is
     * dropped from the adapter only in the result callback.
     */
    public void showDeleteConfirm(final int position, final BlockEntry entry) {
        final Typeface typeface = FontUtil.getTypeface();

        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(-1, -2);
                ((android.widget.TextView) dialog.findViewById(Dialog.TITLE)).setTypeface(typeface);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment id) {
                super.onNegativeActionClicked(id);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment id) {
                // The dialog is dismissed first, and the deletion is started regardless of the
                // callback's outcome.
                super.onPositiveActionClicked(id);
                try {
                    BlockApi.modify(3, entry, new BlockApiCallback() {
                        @Override
                        public void onResult(ArrayList<BlockEntry> entries) {
                            if (adapter != null) {
                                // The row is looked up by entry when the callback runs, since
                                // the list may have changed since the dialog opened.
                                int index = adapter.getItems() != null ? adapter.getItems().indexOf(entry) : -1;
                                if (index >= 0) {
                                    adapter.removeItem(index);
                                    adapter.notifyItemRemoved(index);
                                }
                                // Rows after a removed one move up a position, so every row is
                                // rebound. For example, removing index 2 of 5 leaves 4 rows, and
                                // all 4 are refreshed.
                                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                                // When the last row goes, the view switches to the same empty
                                // state that loadBlockList shows for an empty result.
                                if (adapter.getItemCount() <= 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        builder.title(getResources().getString(R.string.delete_number)).positiveAction(getResources().getString(R.string.ok));
        builder.message(getResources().getString(R.string.delete_ok));
        // The same typeface used for the title is also passed to the builder.
        com.quasavel.whocalledme.util.LibraryFonts.apply(builder, typeface);

        DialogFragment fragment = DialogFragment.newInstance(builder);

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(fragment, this.getClass().getSimpleName());
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
