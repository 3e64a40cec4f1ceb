package h3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.bean.ReminderBean;
import com.quasavel.whocalledme.util.DateUtil;

import java.util.ArrayList;

/** The saved reminders: name, number and time, with an edit and a delete button per row. */
public class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.Holder> {

    public interface OnEditListener {
        void onEdit(ReminderBean reminder);
    }

    public interface OnDeleteListener {
        void onDelete(ReminderBean reminder);
    }

    private final Context context;
    private ArrayList<ReminderBean> data = new ArrayList<>();
    private OnEditListener onEditListener;
    private OnDeleteListener onDeleteListener;

    public ReminderAdapter(Context context) {
        this.context = context;
    }

    /** Shows the given reminders; with replace false they are added after the ones shown. */
    public void setData(ArrayList reminders, boolean replace) {
        if (replace) {
            data = new ArrayList<>();
        }
        data.addAll(reminders);
    }

    public void setOnEditListener(OnEditListener listener) {
        onEditListener = listener;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        onDeleteListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.reminder_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ReminderBean reminder = data.get(position);
        String name = reminder.getName();
        holder.name.setText(name != null ? name : reminder.getFormat_number());
        holder.number.setText(reminder.getFormat_number());
        holder.time.setText(DateUtil.formatDateTime(reminder.getReminder_time()));
        holder.edit.setOnClickListener(v -> {
            if (onEditListener != null) {
                onEditListener.onEdit(reminder);
            }
        });
        holder.delete.setOnClickListener(v -> {
            if (onDeleteListener != null) {
                onDeleteListener.onDelete(reminder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, number, time;
        final View edit, delete;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.reminder_name);
            number = itemView.findViewById(R.id.reminder_number);
            time = itemView.findViewById(R.id.reminder_time);
            edit = itemView.findViewById(R.id.reminder_edit);
            delete = itemView.findViewById(R.id.reminder_delete);
        }
    }
}
