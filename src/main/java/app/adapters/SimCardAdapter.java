/*
 * Lists SIM subscriptions as rows with a numbered title, an icon and the carrier name. getView
 * inflates sim_item once per new row and caches its views in a SimViewHolder kept in the view tag,
 * then sets the icon, title and carrier for the position on every bind. getCount, getItem and
 * getItemId all read the same subscription list passed to the constructor.
 */
package app.adapters;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.util.FontUtil;

import java.util.List;

public class SimCardAdapter extends BaseAdapter {
    SimViewHolder viewHolder;
    private Context context;
    private List<SubscriptionInfo> subscriptions;
    private LayoutInflater inflater;

    public SimCardAdapter(Context context, List<SubscriptionInfo> subscriptions) {
        this.context = context;
        this.subscriptions = subscriptions;
        inflater = LayoutInflater.from(context);
    }

    public static class SimViewHolder {
        ImageView icon;
        TextView title, carrierName;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sim_item, null, false);
            viewHolder = new SimViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.sim_icon);
            viewHolder.title = (TextView) convertView.findViewById(R.id.sim_title);
            viewHolder.carrierName = (TextView) convertView.findViewById(R.id.carrier_name);
            viewHolder.title.setTypeface(FontUtil.getTypeface());
            viewHolder.carrierName.setTypeface(FontUtil.getTypeface());
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SimViewHolder) convertView.getTag();
        }

        // Position 0 gets the first SIM icon and every later position the second, e.g. a third
        // entry would also show ic_sim_2.
        if (position == 0) {
            viewHolder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_sim_1));
        } else {
            viewHolder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_sim_2));
        }
        // Titles are one-based: position 1 gives the sim string followed by "2".
        viewHolder.title.setText(context.getString(R.string.sim) + (position + 1));
        // SubscriptionInfo.getCarrierName is only available from API 22; below that the carrier
        // text stays as inflated or as the recycled row left it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            viewHolder.carrierName.setText((subscriptions).get(position).getCarrierName());
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // One row per subscription; an empty list gives no rows.
        return subscriptions.size();
    }

    @Override
    public Object getItem(int position) {
        return subscriptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
