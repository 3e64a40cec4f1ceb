/*
 * Binds an expandable list whose group headers come from a list of GroupBean and whose rows come
 * from a parallel list of CallLogBean lists, one per group and in the same order. Group headers
 * show a name, a count in brackets and an arrow that follows the expanded state. Rows show the
 * number, a name or its fallback, time, area, label, spam icon and a call count looked up in
 * countMap. In spam mode the rows of group 0 become selectable: a row tap or a box change writes
 * isChecked() on the entry, logs an analytics event and passes the entry to the
 * OnSpamCheckedListener given to setOnSpamCheckedListener.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.bean.GroupBean;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.util.AnalyticsManager;
import com.rey.material.widget.CheckBox;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Expandable list of call groups. In spam mode, rows of group 0 show a check box whose state is
 * kept through isChecked() and setChecked.
 */
public class CallGroupAdapter extends BaseExpandableListAdapter {

    /**
     * Group headers; index i here matches index i of childItems.
     */
    private ArrayList<GroupBean> groups;
    /**
     * Rows per group; childItems.get(0) is the list that the check box listener in ChildHolder
     * writes to in spam mode.
     */
    private ArrayList<ArrayList<CallLogBean>> childItems;
    /**
     * Maps getTempId() to a call count; the constructor replaces this empty map with the one
     * passed in, which may be null.
     */
    private HashMap<String, Integer> countMap = new HashMap<>();
    private Context context;
    /**
     * Unboxed wherever getChildView reads it, so it has to be non-null.
     */
    private Boolean isSpamMode;
    /**
     * Stays null until setOnSpamCheckedListener is called; until then box changes still update
     * entries but notify no one.
     */
    private OnSpamCheckedListener listener;

    /**
     * The lists and the map are kept as the references passed in, with no copy made here.
     */
    public CallGroupAdapter(Boolean spamMode, ArrayList<GroupBean> groups, ArrayList<ArrayList<CallLogBean>> childItems,
                            HashMap<String, Integer> countMap, Context context) {
        this.isSpamMode = spamMode;
        this.groups = groups;
        this.childItems = childItems;
        this.context = context;
        this.countMap = countMap;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childItems.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        // A recycled row keeps its ChildHolder in the view tag, so the view lookups and the check
        // box listener in ChildHolder are set up once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_log_item, parent, false);
            childHolder = new ChildHolder(convertView);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        final CallLogBean callLog = childItems.get(groupPosition).get(childPosition);
        if (groupPosition == 0 && isSpamMode) {
            // The tag is refreshed on every bind because a recycled box may carry another row's
            // position, and the listener in ChildHolder uses it to index childItems.get(0).
            childHolder.checkBox.setTag(childPosition);
        }

        childHolder.number.setText(callLog.getFormat_tel_number());
        childHolder.time.setText(callLog.callTime);
        childHolder.subtitle.setText(callLog.getBelong_area());

        // A null or empty formatted number hides the number view instead of showing a blank line.
        if (callLog.getFormat_tel_number() != null && !"".equals(callLog.getFormat_tel_number())) {
            childHolder.number.setVisibility(View.VISIBLE);
        } else {
            childHolder.number.setVisibility(View.GONE);
        }

        if (groupPosition == 0 && isSpamMode) {
            childHolder.checkBox.setVisibility(View.VISIBLE);
            childHolder.avatar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_default_spam_avatar));
            // The box is set from isChecked() each time the row is bound, so a recycled row does not keep
            // the previous entry's state.
            childHolder.isBinding = true;
            if (callLog.isChecked()) {
                childHolder.checkBox.setCheckedImmediately(true);
            } else {
                childHolder.checkBox.setCheckedImmediately(false);
            }
            childHolder.isBinding = false;

            // A row tap flips isChecked() through setChecked and sets the box to match. Because the box is a
            // CompoundButton, setChecked also fires the listener in ChildHolder, which writes the
            // same value again and notifies the OnSpamCheckedListener.
            childHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callLog.isChecked()) {
                        callLog.setChecked(false);
                        childHolder.checkBox.setChecked(false);
                    } else {
                        callLog.setChecked(true);
                        childHolder.checkBox.setChecked(true);
                    }
                }
            });

        } else {
            // Clearing the click listener stops a recycled spam row from still toggling its old
            // entry once it is reused outside group 0.
            childHolder.checkBox.setVisibility(View.GONE);
            childHolder.container.setOnClickListener(null);

            childHolder.avatar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_default_unknown_blue_avatar));

        }
        // The count is keyed by getTempId(). If the map is null or empty, or has no entry for getTempId(), the
        // count text is cleared.
        childHolder.callCount.setText("");
        // Example: if countMap holds 4 under the entry's getTempId(), the count text becomes
        // "(4)".
        if (countMap != null && countMap.size() != 0) {
            Integer count = countMap.get(callLog.getTempId());
            if (count != null) {
                int countNumber = count;
                childHolder.callCount.setText("(" + countNumber + ")");
            }
        }

        // A null or empty getName() falls back to getNumber().
        String contactName = callLog.getName();
        if (contactName != null && !"".equals(contactName)) {
            childHolder.name.setText(contactName);
        } else {
            childHolder.name.setText(callLog.getNumber());
        }

        String labelName = callLog.getTypeLabel();
        // An empty label is written as "" rather than skipped, so a recycled row does not keep the
        // previous entry's label.
        if (labelName != null && !"".equals(labelName)) {
            childHolder.label.setText(labelName);
        } else {
            childHolder.label.setText("");
        }


        // Zero means no spam type and clears the icon. Types 1 and 5 share the police icon, and any other value leaves
        // the icon as it is.
        int labelSpamType = callLog.getSpamType();
        if (labelSpamType == 0) {
            childHolder.spamIcon.setImageDrawable(null);
        } else {
            switch (labelSpamType) {
                case 1: {
                    childHolder.spamIcon.setImageResource(R.drawable.ic_spam_police_launcher_round);
                    break;
                }
                case 2: {
                    childHolder.spamIcon.setImageResource(R.drawable.ic_spam_financial_launcher_round);
                    break;
                }
                case 3: {
                    childHolder.spamIcon.setImageResource(R.drawable.ic_spam_launcher_round);
                    break;
                }
                case 5: {
                    childHolder.spamIcon.setImageResource(R.drawable.ic_spam_police_launcher_round);
                    break;
                }
                default:
                    break;
            }
        }
        return convertView;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        return childItems.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.group_layout_item, parent, false);
            groupHolder = new GroupHolder();
            groupHolder.groupName = (TextView) convertView.findViewById(R.id.group_name);
            groupHolder.groupCount = (TextView) convertView.findViewById(R.id.group_count);
            groupHolder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        // Example: a group whose getGroupCount() is 3 shows "(3)" beside its name.
        groupHolder.groupName.setText(groups.get(groupPosition).getGroupName());
        groupHolder.groupCount.setText("(" + groups.get(groupPosition).getGroupCount() + ")");
        // The arrow is set on every bind because header views are recycled between open and closed
        // groups.
        if (isExpanded) {
            groupHolder.arrow.setImageResource(R.drawable.ic_expand_less);
        } else {
            groupHolder.arrow.setImageResource(R.drawable.ic_expand_more);
        }

        return convertView;
    }

    /**
     * Replaces any earlier listener; passing null stops notifications, but box changes still
     * update isChecked() on the entries.
     */
    public void setOnSpamCheckedListener(OnSpamCheckedListener onSpamCheckedListener) {
        this.listener = onSpamCheckedListener;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows in every group and in both modes are selectable.
        return true;
    }

    /**
     * Receives the entry whose check state the user just changed, with isChecked() already holding
     * the new value.
     */
    public interface OnSpamCheckedListener {
        void onSpamChecked(CallLogBean checkSpam);
    }

    /**
     * Inner rather than static because its check box listener reads childItems and listener from
     * the adapter.
     */
    private class ChildHolder {
        private TextView number, name;
        private TextView subtitle, label,callCount;
        private TextView time;
        private ImageView avatar,spamIcon;
        private FrameLayout container;
        private CheckBox checkBox;
        /**
         * True only while getChildView sets the box from isChecked(); it keeps that programmatic
         * change from writing back, logging or notifying.
         */
        private boolean isBinding;

        public ChildHolder(View itemView) {
            container = (FrameLayout) itemView.findViewById(R.id.log_container);
            avatar = (ImageView) itemView.findViewById(R.id.log_avatar);
            name = (TextView) itemView.findViewById(R.id.log_name);
            number = (TextView) itemView.findViewById(R.id.log_number);
            spamIcon=(ImageView)itemView.findViewById(R.id.spam) ;
            callCount=(TextView)itemView.findViewById(R.id.callcount);
            label = (TextView) itemView.findViewById(R.id.label);
            time = (TextView) itemView.findViewById(R.id.time);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
            checkBox = (CheckBox) itemView.findViewById(R.id.check_spam);
            // The tag holds the child position within the spam group (group 0)
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isBinding) {
                        return;
                    }
                    // Unboxes the Integer tag that getChildView sets on each bind of a spam row in
                    // group 0, the only rows where the box is visible.
                    int position = (int) checkBox.getTag();
                    childItems.get(0).get(position).setChecked(isChecked);
                    // One event per user change; a row tap reaches this line through the box
                    // change it causes.
                    AnalyticsManager.getInstance().logEvent("spamchecked");
                    if (listener != null) {
                        // The listener is called after setChecked, so it receives the entry with its
                        // updated state.
                        listener.onSpamChecked(childItems.get(0).get(position));
                    }
                }
            });
        }
    }


    /**
     * Static since it holds only the three header views found in getGroupView.
     */
    private static class GroupHolder {
        private TextView groupName, groupCount;
        private ImageView arrow;
    }
}
