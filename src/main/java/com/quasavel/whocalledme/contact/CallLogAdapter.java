/*
 * Feeds a ListView with call log rows built from a list of CallLogBean entries, one row per list
 * element, in list order. getView inflates a new row or reuses a recycled one and keeps the row's
 * child views in a ViewHolder stored as the view tag. It then fills in the call type icon, the
 * duration or status label, the number and the date from the bean at that position. Tapping a row
 * starts a phone call to that entry's number, but only when the CALL_PHONE permission has already
 * been granted.
 */
package com.quasavel.whocalledme.contact;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.customview.LFrameLayout;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.util.TypeUtils;

import java.util.List;

public class CallLogAdapter extends BaseAdapter {

    private Context ctx;
    private List<CallLogBean> callLogs;
    private LayoutInflater inflater;
    private ListView mListView;

    public CallLogAdapter(Context ctx, List<CallLogBean> callLogs, ListView mListView) {
        this.ctx = ctx;
        this.callLogs = callLogs;
        inflater = LayoutInflater.from(ctx);
        this.mListView = mListView;
    }

    /**
     * Turns a duration in whole seconds into a single unit, rounded down: under 60 it shows
     * seconds, under 3600 whole minutes, and otherwise whole hours. For example, 125 gives 2 with
     * the R.string.min label and 3700 gives 1 with the R.string.hr label. The string must parse as
     * an int, because Integer.parseInt throws NumberFormatException otherwise; callers only rule
     * out null and empty values.
     */
    private String getDuration(String duration) {
        int duration_sum = Integer.parseInt(duration);
        if (duration_sum < 60) {
            return duration_sum + " " + ctx.getResources().getString(R.string.sec);
        } else if (duration_sum < 3600) {
            return duration_sum / 60 + " " + ctx.getResources().getString(R.string.min);
        } else {
            return duration_sum / 3600 + " " + ctx.getResources().getString(R.string.hr);
        }
    }

    @Override
    public int getCount() {
        return callLogs.size();
    }

    @Override
    public Object getItem(int position) {
        return callLogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the row id, so a row's id changes whenever entries are
        // inserted into or removed from the list before it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation and the findViewById lookups happen only for a new row. A recycled convertView
        // already carries its ViewHolder in its tag, and the typefaces set below stay with that
        // row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contacts_call_log_item, null);
            holder = new ViewHolder();
            holder.btn_call_log = (LFrameLayout) convertView.findViewById(R.id.btn_call_log);
            holder.btn_call_type = (ImageView) convertView.findViewById(R.id.btn_call_type);
            holder.tv_call_number = (TextView) convertView.findViewById(R.id.tv_call_number);
            holder.tv_call_date = (TextView) convertView.findViewById(R.id.tv_call_date);
            holder.tv_call_duration = (TextView) convertView.findViewById(R.id.tv_call_duration);

            holder.tv_call_number.setTypeface(TypeUtils.getRegular());
            holder.tv_call_date.setTypeface(TypeUtils.getRegular());
            holder.tv_call_duration.setTypeface(TypeUtils.getRegular());

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every branch below sets both the icon and the duration text, because a recycled row
        // would otherwise keep the values of the entry it showed before.
        final CallLogBean bean = callLogs.get(position);
        switch (bean.getType()) {
            case CallLog.Calls.INCOMING_TYPE: { // incoming call
                holder.btn_call_type.setBackgroundResource(R.drawable.ic_call_come);
                if (bean.getDuration() != null && !"".equals(bean.getDuration())) {
                    holder.tv_call_duration.setText(getDuration(bean.getDuration()));
                    holder.tv_call_duration.setTextColor(ctx.getResources().getColor(R.color.text));
                } else {
                    holder.tv_call_duration.setText("");
                }
            }
            break;

            case CallLog.Calls.OUTGOING_TYPE: { // outgoing call
                holder.btn_call_type.setBackgroundResource(R.drawable.ic_call_out);
                if (bean.getDuration() != null && !"".equals(bean.getDuration())) {
                    holder.tv_call_duration.setText(getDuration(bean.getDuration()));
                    holder.tv_call_duration.setTextColor(ctx.getResources().getColor(R.color.text));
                } else {
                    holder.tv_call_duration.setText("");
                }
            }
            break;

            case CallLog.Calls.MISSED_TYPE: { // missed call
                holder.btn_call_type.setBackgroundResource(R.drawable.ic_call_missed);
                holder.tv_call_duration.setText(ctx.getResources().getString(R.string.missed));
                holder.tv_call_duration.setTextColor(ctx.getResources().getColor(R.color.spam));
            }
            break;
            // Type value 5 is shown as a blocked call with its own icon and label. Any type not
            // matched by a case falls to the default branch, which uses the same icon, label and
            // colour as a missed call.
            case 5: { // blocked call
                holder.btn_call_type.setBackgroundResource(R.drawable.iv_call_blocking);
                holder.tv_call_duration.setText(ctx.getResources().getString(R.string.blocked));
                holder.tv_call_duration.setTextColor(ctx.getResources().getColor(R.color.spam));
            }
            break;
            default: {
                holder.btn_call_type.setBackgroundResource(R.drawable.ic_call_missed);
                holder.tv_call_duration.setText(ctx.getResources().getString(R.string.missed));
                holder.tv_call_duration.setTextColor(ctx.getResources().getColor(R.color.spam));
            }
            break;
        }

        // Prefers the formatted number and falls back to the raw number. When both are null or
        // empty the text is cleared, so a reused row shows no stale number.
        if (bean.getFormat_tel_number() != null && !"".equals(bean.getFormat_tel_number())) {
            holder.tv_call_number.setText(bean.getFormat_tel_number());
        } else if (bean.getNumber() != null && !"".equals(bean.getNumber())) {
            holder.tv_call_number.setText(bean.getNumber());
        } else {
            holder.tv_call_number.setText("");
        }

        if (bean.getDate() != null && !"".equals(bean.getDate())) {
            holder.tv_call_date.setText(bean.getDate());
        } else {
            holder.tv_call_date.setText("");
        }

        // A new listener is attached on every bind, so the click uses this call's position. The
        // number is read from callLogs when the row is clicked, not taken from the bean captured
        // above.
        holder.btn_call_log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Without CALL_PHONE granted the tap does nothing, and no permission request
                    // is made here. FLAG_ACTIVITY_NEW_TASK lets startActivity work when ctx is not
                    // an Activity. Any exception, such as no app handling ACTION_CALL, shows the
                    // no_phone_related toast instead.
                    if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        Uri telUri = Uri.parse(
                                "tel:" + callLogs.get(position).getNumber());
                        Intent intent = new Intent(Intent.ACTION_CALL, telUri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(intent);
                    }
                } catch (Exception e) {
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.no_phone_related), Toast.LENGTH_LONG).show();
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the child views of one row, so getView skips repeated findViewById calls when a row is
     * recycled.
     */
    private static class ViewHolder {
        private LFrameLayout btn_call_log;      // Call log container
        private ImageView btn_call_type;        // Call type, incoming, outgoing, missed
        private TextView tv_call_number;        // For the number name
        private TextView tv_call_date;          // Call date
        private TextView tv_call_duration;      // Call duration
    }
}
