/*
 * Binds a flat list of CallLogBean entries to contact-style rows, each with a name, a number, an
 * avatar loaded through AvatarLoader, a call button and a tap target. setCallLogs swaps the
 * backing list and refreshes the list, and getView rebinds the whole row, including both click
 * listeners, on each call so a recycled row acts on its current entry. The call button starts a
 * direct call when CALL_PHONE is granted, and a row tap opens ContactActivity or
 * UnknownContactActivity depending on F(), passing the entry as a Parcelable.
 */
package app.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.mvc.controller.ContactActivity;
import com.quasavel.whocalledme.mvc.controller.UnknownContactActivity;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.util.AvatarLoader;
import com.quasavel.whocalledme.util.FontUtil;
import com.quasavel.whocalledme.util.ResourceUtil;
import com.rey.material.widget.ImageButton;

import java.util.ArrayList;

public class CallLogAdapter extends BaseAdapter {
    /**
     * Resolved once in the constructor from a theme attribute and a drawable through ResourceUtil,
     * then passed to AvatarLoader for each row.
     */
    private final int defaultAvatar;
    private Activity activity;
    private ArrayList<CallLogBean> callLogs;

    public CallLogAdapter(Activity activity, ArrayList<CallLogBean> callLogs) {
        this.activity = activity;
        this.callLogs = callLogs;
        defaultAvatar = ResourceUtil.getThemedResId(activity, R.attr.ic_default_unknown_avatar, R.drawable.ic_default_unknown_blue_avatar);
    }

    public void setCallLogs(ArrayList<CallLogBean> callLogs) {
        // A null list is replaced by an empty one, so getCount and getView never dereference null.
        if (callLogs == null) {
            this.callLogs = new ArrayList<>();
        } else {
            this.callLogs = callLogs;
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        try {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.search_contact_item, null);
                holder.number = (TextView) convertView
                        .findViewById(R.id.number);
                holder.name=(TextView)convertView.findViewById(R.id.name);
                holder.name.setVisibility(View.VISIBLE);
                holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                holder.container=(FrameLayout)convertView.findViewById(R.id.container);
                holder.callButton = (com.rey.material.widget.ImageButton) convertView.findViewById(R.id.callbutton);
                // A failure to load the typeface is printed and ignored, so the row is still
                // tagged and bound with the default font.
                try {
                    holder.number.setTypeface(FontUtil.getTypeface());
                    holder.name.setTypeface(FontUtil.getTypeface());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final CallLogBean callLog = callLogs.get(position);
            // A null entry skips binding of name, number and avatar, while the listeners below are
            // still replaced and check for null themselves.
            if (callLog != null) {

                // The name view shows l() when non-empty, otherwise s(), and is hidden when both
                // are null or empty.
                if (callLog.l() != null && !callLog.l().equals("")) {
                    holder.name.setText(callLog.l());
                    holder.name.setVisibility(View.VISIBLE);
                } else if (callLog.s() != null && !"".equals(callLog.s())) {
                    holder.name.setText(callLog.s());
                    holder.name.setVisibility(View.VISIBLE);
                } else {
                    holder.name.setVisibility(View.GONE);
                }

                // Spaces are stripped before display, e.g. "555 0100" becomes "5550100".
                if (callLog.m() != null && !"".equals(callLog.m()))
                    holder.number.setText(callLog.m().replaceAll(" ", ""));
                // Appends q() as the row id to the contacts content URI; AvatarLoader loads the
                // avatar for that contact.
                Uri personUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, callLog.q());
                AvatarLoader.load(activity, personUri, defaultAvatar, holder.avatar);
            }

            holder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    try {
                        // Without CALL_PHONE granted the tap does nothing, and no permission
                        // request is made here.
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            if (callLog != null) {
                                // Uri.encode escapes characters such as '#' so they stay part of
                                // the number in the tel: URI.
                                callIntent.setData(Uri.parse("tel:" + Uri.encode(callLog.m())));
                                activity.startActivity(callIntent);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while starting the call is printed and reported to the
                        // user with a long toast.
                        e.printStackTrace();
                        Toast.makeText(activity, activity.getResources().getString(R.string.toast_can_not_call_calllog), Toast.LENGTH_LONG).show();
                    }
                }
            });

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callLog != null) {
                        // Both branches send the entry under the same "contact_tony" key with the
                        // same fade animation and differ only in the target activity.
                        if (callLog.F()) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("contact_tony", callLog);
                            intent.putExtras(bundle);
                            intent.setClass(activity, ContactActivity.class);
                            activity.startActivity(intent);
                            // overridePendingTransition is called right after startActivity so it
                            // applies to that transition.
                            activity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                        } else {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("contact_tony", callLog);
                            intent.putExtras(bundle);
                            intent.setClass(activity, UnknownContactActivity.class);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // An exception anywhere in binding is printed, and the view is returned in whatever
            // state it had reached.
            e.printStackTrace();
        }

        return convertView;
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
        // Ids are positions, so they change whenever setCallLogs swaps the list.
        return position;
    }

    /**
     * Holds the views found once per inflated row, kept in the row's tag.
     */
    public static class ViewHolder {
        public TextView number,name;
        public FrameLayout container;
        public com.rey.material.widget.ImageButton callButton;
        public ImageView avatar;
    }

}
