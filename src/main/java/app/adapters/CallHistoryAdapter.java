/*
 * Feeds a ListView with call log rows from a CallLogBean list. For each entry it picks an icon, a
 * status text and a text color from the entry's numeric type, then shows the display name (or the
 * number if there is none) and the precomputed date text. Duration text comes from formatDuration,
 * which turns seconds into a single whole unit. Tapping a row starts a phone call to that
 * position's number, but only when CALL_PHONE is already granted; if starting the call throws, a
 * toast is shown. The list is held by reference, so getCount, getItem and getView always read the
 * caller's current contents.
 */
package app.adapters;

import android.content.pm.PackageManager;
import com.quasavel.whocalledme.R;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.util.FontUtil;
import com.quasavel.whocalledme.util.ResourceUtil;

import java.util.List;

public class CallHistoryAdapter extends BaseAdapter {
    private Context contexts;
    private List<CallLogBean> calls;
    private LayoutInflater inflater;
    private ListView listView;
    private int answeredColor;
    private int missedColor;

    private static class ViewHolder {
        FrameLayout container;
        ImageView iconView;
        TextView nameView;
        TextView durationView;
        TextView typeView;

    }

    public CallHistoryAdapter(Context context, List<CallLogBean> list, ListView listView) {
        this.contexts = context;
        this.calls = list;
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
        // Both colors are resolved once, at construction, and reused for every row.
        this.answeredColor = ResourceUtil.getAttrColor(this.contexts, R.attr.callAnsweredColor, R.color.call_answered);
        this.missedColor = ResourceUtil.getAttrColor(this.contexts, R.attr.callMissedColor, R.color.call_missed);
    }

    // Turns a number of seconds into a rounded-down seconds, minutes or hours label.
    private String formatDuration(String str) {
        // Division truncates. For example, "150" gives 150 / 60 = 2 and reads as 2 min, and "7300"
        // gives 7300 / 3600 = 2 hr. A non-numeric string throws NumberFormatException from
        // parseInt.
        int parseInt = Integer.parseInt(str);
        if (parseInt < 60) {
            return parseInt + " " + this.contexts.getResources().getString(R.string.sec);
        } else if (parseInt < 3600) {
            return (parseInt / 60) + " " + this.contexts.getResources().getString(R.string.min);
        } else {
            return (parseInt / 3600) + " " + this.contexts.getResources().getString(R.string.hr);
        }
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only a new row is inflated and has its views cached in a ViewHolder tag. A recycled view
        // brings its holder back through getTag.
        if (view == null) {
            // The row is inflated without a parent, so the root layout parameters from the XML are
            // not applied.
            view = this.inflater.inflate(R.layout.contacts_call_log_item, null);
            viewHolder = new ViewHolder();
            viewHolder.container = (FrameLayout) view.findViewById(R.id.btn_call_log);
            viewHolder.iconView = (ImageView) view.findViewById(R.id.btn_call_type);
            viewHolder.nameView = (TextView) view.findViewById(R.id.tv_call_number);
            viewHolder.durationView = (TextView) view.findViewById(R.id.tv_call_date);
            viewHolder.typeView = (TextView) view.findViewById(R.id.tv_call_duration);
            viewHolder.nameView.setTypeface(FontUtil.getTypeface());
            viewHolder.durationView.setTypeface(FontUtil.getTypeface());
            viewHolder.typeView.setTypeface(FontUtil.getTypeface());
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        CallLogBean callLogBean = this.calls.get(i);
        // Type 1 gets the incoming icon and type 2 the outgoing icon; both show the duration when
        // one is present. Type 3 shows the missed label and type 5 the blocked label. Any other
        // value falls back to the missed icon and label.
        switch (callLogBean.getType()) {
            case 1:
                viewHolder.iconView.setBackgroundResource(R.drawable.ic_call_come);
                if (!(callLogBean.getDuration() == null || "".equals(callLogBean.getDuration()))) {
                    viewHolder.typeView.setText(formatDuration(callLogBean.getDuration()));
                    viewHolder.typeView.setTextColor(this.missedColor);
                }
                break;
            case 2:
                viewHolder.iconView.setBackgroundResource(R.drawable.ic_call_out);
                if (!(callLogBean.getDuration() == null || "".equals(callLogBean.getDuration()))) {
                    viewHolder.typeView.setText(formatDuration(callLogBean.getDuration()));
                    viewHolder.typeView.setTextColor(this.missedColor);
                }
                break;
            case 3:
                viewHolder.iconView.setBackgroundResource(R.drawable.ic_call_missed);
                viewHolder.typeView.setText(this.contexts.getResources().getString(R.string.missed));
                viewHolder.typeView.setTextColor(this.answeredColor);
                break;
            case 5:
                viewHolder.iconView.setBackgroundResource(R.drawable.blocked_icon);
                viewHolder.typeView.setText(this.contexts.getResources().getString(R.string.blocked));
                viewHolder.typeView.setTextColor(this.answeredColor);
                break;
            default:
                viewHolder.iconView.setBackgroundResource(R.drawable.ic_call_missed);
                viewHolder.typeView.setText(this.contexts.getResources().getString(R.string.missed));
                viewHolder.typeView.setTextColor(this.answeredColor);
                break;
        }
        // The display name is preferred. With no display name the number is shown instead, and
        // with neither the name view is left as it was.
        if (callLogBean.getDisplayName() == null || "".equals(callLogBean.getDisplayName())) {
            if (callLogBean.getNumber() != null && !"".equals(callLogBean.getNumber())) {
                viewHolder.nameView.setText(callLogBean.getNumber());
            }
        } else {
            viewHolder.nameView.setText(callLogBean.getDisplayName());
        }
        // The check is on getDate(), but the text shown is the dateText field, so that field has
        // to be filled whenever a date is present.
        if (!(callLogBean.getDate() == null || "".equals(callLogBean.getDate()))) {
            viewHolder.durationView.setText(callLogBean.dateText);
        }
        // The listener is re-attached on every bind and reads calls.get(i) at click time, so it
        // dials whichever entry sits at position i when the row is tapped.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Without CALL_PHONE the tap does nothing; the permission is only checked
                    // here, never requested.
                    if (ContextCompat.checkSelfPermission(CallHistoryAdapter.this.contexts, "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED) {
                        // The number is URI-encoded so characters such as # survive inside the
                        // tel: URI. FLAG_ACTIVITY_NEW_TASK lets the call start from a context that
                        // is not an Activity.
                        CallHistoryAdapter.this.contexts.startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + Uri.encode(CallHistoryAdapter.this.calls.get(i).getNumber()))).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                } catch (Exception e) {
                    // Any exception while starting the call, such as a missing handler or a
                    // SecurityException, is turned into a long toast instead of crashing the list.
                    Toast.makeText(CallHistoryAdapter.this.contexts, CallHistoryAdapter.this.contexts.getResources().getString(R.string.make_call_failed), Toast.LENGTH_LONG).show();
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
        // Row ids are just positions, so they are not stable when the list changes.
        return i;
    }
}
