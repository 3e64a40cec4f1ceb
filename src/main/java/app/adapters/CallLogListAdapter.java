/*
 * Lists CallLogBean entries in d_block_item rows, each showing the name and the number; the
 * localized unknown label stands in when the name is missing. The row button does nothing on its
 * own. It forwards the click to the ListView's OnItemClickListener with the row position and an id
 * equal to that position, so the screen that owns the list decides what the button means. The list
 * is held by reference, and getCount, getItem and getView read it directly.
 */
package app.adapters;

import com.quasavel.whocalledme.R;
import android.content.ContentResolver;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.util.FontUtil;
import com.rey.material.widget.Button;

import java.util.HashMap;
import java.util.List;

public class CallLogListAdapter extends BaseAdapter {
    private Context contexts;
    private List<CallLogBean> calls;
    private LayoutInflater inflater;
    private ListView listView;
    public HashMap selectionMap = new HashMap();
    ContentResolver resolver;
    /**
     * This is set on every getView call, so it holds the last position bound, not a selection made
     * by the user.
     */
    int selectedPosition;

    public CallLogListAdapter(Context context, List<CallLogBean> list, ListView listView) {
        this.contexts = context;
        this.calls = list;
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
        this.resolver = this.contexts.getContentResolver();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Views are looked up and styled only when a row is first inflated. Recycled rows get
        // their holder back from the view's tag.
        if (view == null) {
            view = this.inflater.inflate(R.layout.d_block_item, null);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) view.findViewById(R.id.d_block_name);
            viewHolder.timeView = (TextView) view.findViewById(R.id.d_block_number);
            viewHolder.nameView.setTypeface(FontUtil.getTypeface());
            viewHolder.timeView.setTypeface(FontUtil.getTypeface());
            viewHolder.iconView = (ImageView) view.findViewById(R.id.d_block_icon);
            viewHolder.callButton = (Button) view.findViewById(R.id.remove_button);
            // This tag and listener reflect the position at inflation time. The listener set
            // further down replaces this one before the view is returned.
            viewHolder.callButton.setTag(Integer.valueOf(i));
            viewHolder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int intValue = (Integer) view.getTag();
                    CallLogListAdapter.this.listView.performItemClick(CallLogListAdapter.this.listView, intValue, CallLogListAdapter.this.getItemId(intValue));
                }
            });
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        this.selectedPosition = i;
        CallLogBean callLogBean = this.calls.get(i);
        String name = callLogBean.getName();
        // A null or empty name is shown as the unknown string resource.
        if (name == null || "".equals(name)) {
            name = this.contexts.getResources().getString(R.string.unknown);
        }
        viewHolder.nameView.setText(name);
        viewHolder.timeView.setText(callLogBean.getNumber());
        // The listener is re-attached on each bind, so a click reports this binding's position i
        // rather than the position the view was first inflated for. It calls the list's item click
        // listener directly and does nothing when no listener is set.
        viewHolder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CallLogListAdapter.this.listView != null && CallLogListAdapter.this.listView.getOnItemClickListener() != null) {
                    CallLogListAdapter.this.listView.getOnItemClickListener().onItemClick(CallLogListAdapter.this.listView, view, i, CallLogListAdapter.this.getItemId(i));
                }
            }
        });
        return view;
    }

    @Override
    public int getCount() {
        return this.calls.size();
    }

    @Override
    public Object getItem(int i) {
        return this.calls.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions, so an item's id changes whenever earlier entries are added or
        // removed.
        return i;
    }

    private static class ViewHolder {
        public Button callButton;
        public ImageView iconView;
        public TextView nameView;
        public TextView timeView;

        private ViewHolder() {
        }
    }
}
