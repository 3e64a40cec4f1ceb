/*
 * Binds each BlockEntry of the inherited items list into a block_item row of a RecyclerView, and
 * shows the entry's name and number in the shared FontUtil typeface. The adapter never changes the
 * list itself. The edit and remove buttons pass the row position back to the owning BlockFragment,
 * and removal passes the entry as well, so the fragment decides what happens. The items list and
 * the inflater come from BaseRecyclerAdapter.
 */
package app.adapters;

import com.quasavel.whocalledme.R;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callerid.BlockEntry;

import com.quasavel.whocalledme.fragment.BlockFragment;
import com.quasavel.whocalledme.util.FontUtil;
import com.rey.material.widget.ImageButton;

import recycler.BaseRecyclerAdapter;

public class BlockListAdapter extends BaseRecyclerAdapter<BlockEntry> {
    private Activity mActivity;
    private BlockFragment mFragment;

    /**
     * Each inflated row looks up its views once, so binding only sets text and listeners. The name
     * and number views get the FontUtil typeface here.
     */
    private class BlockViewHolder extends RecyclerView.ViewHolder {
        private ImageButton editButton;
        private TextView nameView;
        private TextView numberView;
        private ImageButton removeButton;

        public BlockViewHolder(View view) {
            super(view);
            Typeface typeface = FontUtil.getTypeface();
            this.removeButton = (ImageButton) view.findViewById(R.id.remove_button);
            this.nameView = (TextView) view.findViewById(R.id.block_name);
            this.numberView = (TextView) view.findViewById(R.id.block_number);
            this.editButton = (ImageButton) view.findViewById(R.id.block_edit_button);
            this.nameView.setTypeface(typeface);
            this.numberView.setTypeface(typeface);
        }
    }

    public BlockListAdapter(Context context, BlockFragment fragment) {
        super(context);
        // The cast needs an Activity context; any other Context fails here with
        // ClassCastException.
        this.mActivity = (Activity) context;
        this.mFragment = fragment;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        BlockViewHolder blockViewHolder = (BlockViewHolder) viewHolder;
        if (blockViewHolder != null) {
            final BlockEntry blockEntry = this.items.get(i);
            // A null or empty name hides the name line. The VISIBLE branch is needed because a
            // recycled holder may still be hidden from an earlier entry.
            if (blockEntry.getName() == null || "".equals(blockEntry.getName())) {
                blockViewHolder.nameView.setVisibility(View.GONE);
            } else {
                blockViewHolder.nameView.setVisibility(View.VISIBLE);
                blockViewHolder.nameView.setText(blockEntry.getName());
            }
            // The formatted number is shown when there is one; otherwise the raw number is used.
            // For example, an empty formatted number falls back to getNumber().
            if (blockEntry.getFormattedNumber() == null || "".equals(blockEntry.getFormattedNumber())) {
                blockViewHolder.numberView.setText(blockEntry.getNumber());
            } else {
                blockViewHolder.numberView.setText(blockEntry.getFormattedNumber());
            }
            // Both listeners are replaced on every bind. Each click reports position i as it was
            // when this row was last bound, and removal also passes the entry captured at that
            // bind.
            blockViewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BlockListAdapter.this.mFragment.showOptionsDialog(i);
                }
            });
            blockViewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BlockListAdapter.this.mFragment.showDeleteConfirm(i, blockEntry);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new BlockViewHolder(this.inflater.inflate(R.layout.block_item, viewGroup, false));
    }
}
