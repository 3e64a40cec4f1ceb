package recycler;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items, with the inflater the subclasses build rows with.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> items = new ArrayList<T>();

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /** Replaces the items, or with replace false appends them. */
    public void setItems(List<T> newItems, boolean replace) {
        if (replace) {
            items.clear();
        }
        if (newItems != null) {
            items.addAll(newItems);
        }
    }

    public List<T> getItems() {
        return items;
    }

    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
