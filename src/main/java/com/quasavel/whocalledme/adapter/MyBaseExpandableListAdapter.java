/*
 * Feeds an expandable call-log list whose groups come from mGroup and whose children come from
 * mDatas, a list of lists indexed by the same group position. When hasSpam is true, group 0 is the
 * spam group: its rows show a checkbox and a scam icon, and tapping a row or its checkbox writes
 * the selection into the CallLogBean and notifies an optional clickCheckBox callback. Rows in
 * other groups hide the checkbox and show a gray avatar. The checkbox listener depends on the
 * position tag and the isBinding flag that getChildView sets before and during binding.
 */
package com.quasavel.whocalledme.adapter;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.bean.GroupBean;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.util.LogE;
import com.quasavel.whocalledme.util.UmengUtils;
import com.quasavel.whocalledme.util.Utils;
import com.rey.material.widget.CheckBox;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class MyBaseExpandableListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private ArrayList<GroupBean> mGroup;
    /**
     * Parallel to mGroup: mDatas.get(i) holds the children of group i. When hasSpam is true, index
     * 0 is the list that checkbox selections are written into.
     */
    private ArrayList<ArrayList<CallLogBean>> mDatas;
    /**
     * Maps a bean's temp id to a call count for display; the constructor replaces this empty map
     * with the caller's map, and getChildView tolerates that map being null or empty.
     */
    private HashMap<String, Integer> tempCounts = new HashMap<String, Integer>();
    /**
     * Decides whether group 0 gets checkboxes and the scam icon.
     */
    private Boolean hasSpam;
    /**
     * Optional listener set through setClickCheckbox; while it is null, checkbox changes still
     * update the bean but no one is notified.
     */
    private clickCheckBox clickCheckbox;

    public MyBaseExpandableListAdapter(Boolean hasSpam,
            ArrayList<GroupBean> group, ArrayList<ArrayList<CallLogBean>> mDatas,
            HashMap<String, Integer> mTempCounts, Context context) {
        super();
        this.hasSpam = hasSpam;
        mGroup = group;
        this.mDatas = mDatas;
        mContext = context;
        this.tempCounts = mTempCounts;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mDatas.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {

        ViewHolderItem holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_exlist_item, parent, false);
            holder = new ViewHolderItem(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderItem)convertView.getTag();

        }

        final CallLogBean bean = mDatas.get(groupPosition).get(childPosition);

        LogE.e("lyyy", "[" + groupPosition + "][" + childPosition + "]" + "adapter中bean:"
                + bean.toString());
        LogE.e("lyyy",
                "==========================================================================");
        // The tag carries the child index that the checked-change listener uses to find the bean
        // in group 0, and it is set only on rows where the checkbox is shown.
        if (groupPosition == 0 && hasSpam) {
            holder.checkBox.setTag(childPosition);
        }

        holder.tvSpam.setText(bean.getType_label());
        holder.tvTime.setText(bean.dateText);
        holder.tvLocation.setText(bean.getBelong_area());

        // A null label and an empty label both hide the label view.
        if (bean.getType_label() == null || "".equals(bean.getType_label())) {
            holder.tvSpam.setVisibility(View.GONE);
        } else {
            holder.tvSpam.setVisibility(View.VISIBLE);
        }

        if (groupPosition == 0 && hasSpam  ) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.ivIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.scam_avantor));
            // isBinding is raised around the programmatic check so the listener in ViewHolderItem
            // ignores it; otherwise rebinding a recycled row would write its displayed state into
            // the bean and count an analytics click.
            holder.isBinding = true;
            if (bean.getSelect()) {
                holder.checkBox.setCheckedImmediately(true);
            } else {
                holder.checkBox.setCheckedImmediately(false);
            }
            holder.isBinding = false;

            final ViewHolderItem itemHolder = holder;
            // A tap anywhere on the row flips the bean's selection and mirrors it onto the
            // checkbox. Because isBinding is false here, the checkbox's change listener also runs,
            // storing the same value, logging the analytics event and calling clickCheckbox.
            holder.flItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (bean.getSelect()) {
                        bean.setSelect(false);
                        itemHolder.checkBox.setChecked(false);
                    } else {
                        bean.setSelect(true);
                        itemHolder.checkBox.setChecked(true);
                    }
                }
            });
        } else {
            holder.checkBox.setVisibility(View.GONE);
            // Clearing the row listener matters on recycled views, because a row that last showed
            // a spam item would otherwise keep toggling that earlier bean.
            holder.flItem.setOnClickListener(null);
            holder.ivIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.touxiang_gray));
        }

        // Cleared first so a recycled row never keeps the count of the item it showed before.
        // Example: with tempCounts mapping "k" to 4, a bean whose temp id is "k" shows "(4)", and
        // an id missing from the map leaves the field blank.
        holder.tvCallCount.setText("");
        if (tempCounts != null && tempCounts.size() != 0) {
            Integer count = tempCounts.get(bean.getTempId());
            if(count!=null){
                int countInt = count;
                holder.tvCallCount.setText("(" + countInt + ")");
            }
        }

        // Prefers the looked-up name and falls back to the raw number when the name is null or
        // empty.
        String searchName = bean.getSearch_name();
        if (searchName == null || "".equals(searchName)) {
            holder.tvNum.setText(bean.getOld_tel_number());
        } else {
            holder.tvNum.setText(searchName);
        }

        String searchType = bean.getSearch_type();
        // Only these two search types are passed through Utils.getMobileType; any other value
        // leaves tvType untouched.
        Boolean isAdaptation = "Mobile".equals(searchType)
                || "Fixed line".equals(searchType);
        if (searchType != null && isAdaptation) {
            holder.tvType.setText(Utils.getMobileType(mContext, searchType));
        }

        // 1打入来电2呼出去电3未接
        switch (bean.getType()) {
            case 1:
                holder.ivType.setImageResource(R.drawable.ic_calllog_incomming_normal);
                break;

            case 3:
                holder.ivType.setImageResource(R.drawable.ic_calllog_missed_normal);
                break;

            case 5:
                holder.ivType.setImageResource(R.drawable.ic_calllog_incomming_normal);

                break;

            case 2:
                holder.ivType.setImageResource(R.drawable.ic_calllog_outgoing_nomal);
                break;

            default:
                break;
        }

        return convertView;
    }

    /**
     * Non-static so that its checkbox listener can reach the adapter's mDatas, mContext and
     * clickCheckbox.
     */
    private class ViewHolderItem {

        private TextView tvTime;
        private TextView tvLocation;
        private TextView tvCallCount;
        private TextView tvType;
        private TextView tvSpam;
        private TextView tvNum;
        private ImageView ivIcon;
        private ImageView ivType;
        private CheckBox checkBox;
        private FrameLayout flItem;
        /**
         * True only while getChildView sets the checkbox state itself.
         */
        private boolean isBinding;

        public ViewHolderItem(View convertView){
            flItem = (FrameLayout)convertView.findViewById(R.id.fl_item);
            ivIcon = (ImageView)convertView.findViewById(R.id.iv_icon);
            tvNum = (TextView)convertView.findViewById(R.id.tv_number);
            tvSpam = (TextView)convertView.findViewById(R.id.tv_spam);
            ivType = (ImageView)convertView.findViewById(R.id.call_type);
            tvCallCount = (TextView)convertView.findViewById(R.id.tv_call_count);
            tvType = (TextView)convertView.findViewById(R.id.tv_type);
            tvTime = (TextView)convertView.findViewById(R.id.time);
            tvLocation = (TextView)convertView.findViewById(R.id.tv_location);
            checkBox = (CheckBox)convertView.findViewById(R.id.cb_block);
            // Attached once per inflated row; it reads the current child index from the checkbox
            // tag on each change, so it stays correct after the row is recycled.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isBinding) {
                        return;
                    }
                    int tag = (Integer)checkBox.getTag();// 获取数据位置
                    // Always indexes group 0, which matches the only rows where the checkbox is
                    // visible.
                    mDatas.get(0).get(tag).setSelect(isChecked);

                    MobclickAgent.onEvent(mContext.getApplicationContext(), UmengUtils.SPAMCHECKED);
                    // The counter is a static field on UmengUtils, incremented on every
                    // user-driven change, whether checking or unchecking.
                    UmengUtils.clickcheckbox++;
                    LogE.e("luoyan", "骚扰电话勾选点击次数" + UmengUtils.clickcheckbox);
                    if (null != clickCheckbox)
                        clickCheckbox.getData(mDatas.get(0).get(tag));
                }
            });
        }

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes from mDatas, not from the GroupBean count shown in the group
        // header.
        return mDatas.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroup.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mGroup.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {

        ViewHolderGroup groupHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_exlist_group,
                    parent, false);
            groupHolder = new ViewHolderGroup();
            groupHolder.tvGroupName = (TextView)convertView.findViewById(R.id.tv_group_name);
            groupHolder.tvGroupCount = (TextView)convertView.findViewById(R.id.tv_group_count);
            groupHolder.ivUpDown = (ImageView)convertView.findViewById(R.id.iv_up_down);

            convertView.setTag(groupHolder);
        } else {

            groupHolder = (ViewHolderGroup)convertView.getTag();
        }

        groupHolder.tvGroupName.setText(mGroup.get(groupPosition).getGroupName());
        // The header count comes from the GroupBean value and is wrapped in parentheses, for
        // example "(12)".
        groupHolder.tvGroupCount.setText("(" + mGroup.get(groupPosition).getGroupCount()
                + ")");

        if (isExpanded) {
            groupHolder.ivUpDown.setImageResource(R.drawable.scan_more);
        } else {
            groupHolder.ivUpDown.setImageResource(R.drawable.scan_up);
        }

        return convertView;
    }

    private static class ViewHolderGroup {
        private TextView tvGroupName;
        private TextView tvGroupCount;
        private ImageView ivUpDown;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as selectable, so the list can deliver child clicks; spam rows handle
        // their own taps through flItem.
        return true;
    }

    /**
     * Receives the bean whose checkbox changed, after its selection has already been written into
     * that bean.
     */
    public interface clickCheckBox {
        public void getData(CallLogBean mbean);
    }

    /**
     * Later checkbox changes use the newest callback, and passing null stops notifications.
     */
    public void setClickCheckbox(clickCheckBox clickcheckbox) {
        this.clickCheckbox = clickcheckbox;
    }

}
