package adapter;

import android.content.Context;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.util.DateFormatUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Rows of the call-log tab. Each row is one group of calls (one number, call type and day, as
 * app.calllog2.CallLogQueryTask builds them): the name, the number with the lookup's tag and report
 * count, the call type, the time (today) or the date, and the number of calls in the group from
 * numberCounts. The adapter shows the list it is handed and keeps no copy, so its positions are the
 * fragment's list positions.
 */
public class CallLogAdapter extends BaseAdapter {
    private final Context context;
    private List<CallLogBean> callLogs;
    /** Calls per group, keyed by the row's call key (getTempId). */
    private final HashMap<String, Integer> numberCounts;

    public CallLogAdapter(Context context, List<CallLogBean> callLogs, HashMap<String, Integer> numberCounts, ListView listView) {
        this.context = context;
        this.callLogs = callLogs;
        this.numberCounts = numberCounts;
    }

    public void setData(List<CallLogBean> callLogs) {
        this.callLogs = callLogs;
    }

    @Override
    public int getCount() {
        return callLogs == null ? 0 : callLogs.size();
    }

    @Override
    public Object getItem(int position) {
        return callLogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.call_log_tab_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name_tv);
            holder.number = (TextView) convertView.findViewById(R.id.number_tv);
            holder.type = (TextView) convertView.findViewById(R.id.call_type_tv);
            holder.time = (TextView) convertView.findViewById(R.id.call_time_tv);
            holder.count = (TextView) convertView.findViewById(R.id.call_count_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CallLogBean bean = callLogs.get(position);
        // contact name, else the lookup's name, else the number
        String name = bean.getName();
        if (name == null || "".equals(name)) {
            name = bean.getSearchName();
        }
        if (name == null || "".equals(name)) {
            name = bean.getNumber();
        }
        holder.name.setText(name);

        StringBuilder number = new StringBuilder(bean.getNumber() == null ? "" : bean.getNumber());
        if (bean.getTypeLabel() != null && !"".equals(bean.getTypeLabel())) {
            number.append(" · ").append(bean.getTypeLabel());
        }
        int reports = 0;
        try {
            reports = bean.getReportCount() == null ? 0 : Integer.parseInt(bean.getReportCount().trim());
        } catch (NumberFormatException e) {
            // no count
        }
        if (reports > 0) {
            number.append(" · ").append(context.getResources().getQuantityString(R.plurals.call_log_reports, reports, reports));
        }
        holder.number.setText(number);

        int icon;
        int word;
        switch (bean.getType()) {
            case CallLog.Calls.OUTGOING_TYPE:
                icon = R.drawable.ic_call_out;
                word = R.string.call_type_outgoing;
                break;
            case CallLog.Calls.MISSED_TYPE:
                icon = R.drawable.ic_call_missed;
                word = R.string.missed;
                break;
            case CallLog.Calls.VOICEMAIL_TYPE:
                icon = 0;
                word = R.string.call_type_voicemail;
                break;
            case CallLog.Calls.REJECTED_TYPE:
                icon = R.drawable.ic_call_missed;
                word = R.string.call_type_rejected;
                break;
            case CallLog.Calls.BLOCKED_TYPE:
                icon = R.drawable.ic_call_missed;
                word = R.string.blocked;
                break;
            default:
                // incoming, and answered on another device
                icon = R.drawable.ic_call_come;
                word = R.string.call_type_incoming;
                break;
        }
        holder.type.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0);
        holder.type.setText(word);

        // the loader's texts: the time for a call of today, else its date
        Date date = bean.getDate();
        holder.time.setText(date != null && DateFormatUtil.isSameDay(date, new Date()) ? bean.callTime : bean.dateText);

        Integer count = numberCounts == null ? null : numberCounts.get(bean.getTempId());
        if (count != null && count > 1) {
            holder.count.setText(context.getString(R.string.call_log_count, count));
            holder.count.setVisibility(View.VISIBLE);
        } else {
            holder.count.setVisibility(View.GONE);
        }

        // the same mark the fragment gives a row it selects in edit mode
        if (bean.isSelected()) {
            convertView.setBackgroundResource(R.color.call_log_selected);
        } else {
            convertView.setBackgroundDrawable(null);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        TextView number;
        TextView type;
        TextView time;
        TextView count;
    }
}
