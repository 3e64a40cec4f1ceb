/*
 * Binds a list of CallLogBean entries to ListView rows and groups adjacent rows under a letter
 * header. The letter comes from the first character of each name, or from its pinyin initial when
 * that character is not an ASCII letter. getView reuses rows through ViewHolder and fills in the
 * name, one number or a nested list of several, optional search highlighting and the avatar. It
 * also attaches click handlers that open ContactActivity or place a call. Header and divider
 * visibility come from comparing each row's group with its neighbours, so the order of items
 * decides the grouping. updateItems and updateItemsWithFilter swap the data and refresh, and the
 * SectionIndexer methods map sortKey initials to positions.
 */
package contacts.list;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.customview.MyListView;
import com.quasavel.whocalledme.mvc.controller.ContactActivity;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.util.AvatarLoader;
import com.quasavel.whocalledme.util.FontUtil;
import com.quasavel.whocalledme.util.PinyinHelper;
import com.quasavel.whocalledme.util.ResourceUtil;
import com.quasavel.whocalledme.util.TextHighlighter;
import com.rey.material.widget.ImageButton;

import fydialer.ContactAccessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Every position-based method reads the items field directly. The update methods replace that
 * field and call notifyDataSetChanged so the ListView asks again for the count and the rows.
 */
public class CallLogAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    /**
     * The owning list, used only by the row listener attached at inflation to forward taps as item
     * clicks.
     */
    private ListView listView;
    /**
     * Never null: the constructor and both update methods substitute an empty ArrayList, so
     * getCount works before any data arrives.
     */
    private List<CallLogBean> items;
    private LayoutInflater inflater;
    /**
     * Holder of the row currently being bound; it is reassigned on every getView call, so it only
     * describes the row inside that call.
     */
    ViewHolder viewHolder;
    public HashMap  tagMap = new HashMap();
    private ContactAccessor contactAccessor = null;
    private String filterText; // 当前的搜索过滤文本，用于高亮显示
    // 默认头像资源ID
    private final int defaultAvatarRes;

    /**
     * Keeps the passed list itself rather than a copy, so later changes the caller makes to it
     * show up when rows are next bound.
     */
    public CallLogAdapter(Context context, List<CallLogBean> _items, ListView listView) {
        this.context = context;
        this.listView = listView;
        inflater = LayoutInflater.from(context);
        if (_items == null) {
            this.items = new ArrayList<CallLogBean>();
        } else {
            this.items = _items;
        }
        contactAccessor = ContactAccessor.getInstance(context.getContentResolver());
        
        // 初始化默认头像资源ID
        this.defaultAvatarRes = ResourceUtil.resolveAttrResId(context, 
                R.attr.contact_default_avater, R.drawable.default_avatar);
    }

    // 更新数据
    public void updateItems(List<CallLogBean> _items) {
        // Stored by reference like in the constructor; a null argument becomes an empty list so
        // the count drops to zero instead of failing.
        if (_items == null) {
            this.items = new ArrayList<CallLogBean>();
        } else {
            this.items = _items;
        }
        // Clearing the filter means rows bound after this refresh take the plain, unhighlighted
        // path in getView.
        this.filterText = null; // 没有搜索文本时清空
        notifyDataSetChanged();
    }

    // 更新数据并设置搜索过滤文本
    public void updateItemsWithFilter(List<CallLogBean> _items, String filterText) {
        if (_items == null) {
            this.items = new ArrayList<CallLogBean>();
        } else {
            this.items = _items;
        }
        // A null or empty filter is treated the same as no filter when rows are bound.
        this.filterText = filterText; // 设置搜索过滤文本
        notifyDataSetChanged();
    }

    /**
     * 获取指定 表头 开始索引的位置
     */
    @Override
    public int getPositionForSection(int section) {
        // Linear scan that returns the first position whose upper-cased sortKey starts with the
        // char code section. For section 66, a first item with sortKey "bai" gives 'B' == 66 and
        // returns 0. Items with a null sortKey are skipped, and no match returns -1.
        for (int i = 0; i < this.getCount(); i++) {
            if (items != null && items.get(i) != null && items.get(i).sortKey != null
                    && items.get(i).sortKey.toUpperCase(Locale.CHINESE).charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows are inflated and their child views cached in a ViewHolder stored as the view's
        // tag. Recycled rows just fetch that holder, so every visibility, text and listener below
        // must be set again on each bind.
        if (convertView == null){   // 当前item没有被recycle
            convertView = inflater.inflate(R.layout.fragment_call_logs_list_item2, null);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.label);
            viewHolder.numberView = (TextView) convertView.findViewById(R.id.number);
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
            viewHolder.letterView = (TextView) convertView.findViewById(R.id.letter);
            // Typefaces do not depend on the item, so they are applied once when the row is
            // created.
            viewHolder.letterView.setTypeface(FontUtil.getHeadingTypeface());
            viewHolder.nameView.setTypeface(FontUtil.getRegularTypeface());
            viewHolder.numberView.setTypeface(FontUtil.getRegularTypeface());
            viewHolder.contentLayout = (FrameLayout) convertView.findViewById(R.id.content_layout);
            viewHolder.dividerLayout = (FrameLayout) convertView.findViewById(R.id.divider_layout);
            viewHolder.sectionContainer = (RelativeLayout) convertView.findViewById(R.id.section_container);
            viewHolder.divider = (View) convertView.findViewById(R.id.divider);
            // Starts hidden; the grouping step at the end of getView decides whether it shows.
            viewHolder.divider.setVisibility(View.GONE);
            viewHolder.callButton = (ImageButton) convertView.findViewById(R.id.call_btn);
            // The position tag is only set when the row is inflated. The forwarding listener below
            // is replaced in the bind step by one that opens ContactActivity, so on a fresh row it
            // stays in effect only if binding throws before that point.
            viewHolder.contentLayout.setTag(position);
            viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int p = (int) v.getTag();
                    // Hands the tap to the ListView as an item click at the stored position, with
                    // getItemId giving that same position as id.
                    listView.performItemClick(listView,p,getItemId(p));
                }
            });
            viewHolder.subList = (MyListView) convertView.findViewById(R.id.sublist);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final CallLogBean callLog = (CallLogBean) items.get(position);
        if (callLog != null) {
            // Exceptions in this block are only printed, so a row can be left partly bound; the
            // letter and grouping steps below still run.
            try {
                String name = callLog.getName();
                // Only the displayed text falls back to the unknown_contact string. The letter and
                // grouping steps read getName() again and treat such rows as nameless.
                if (name==null || "".equals(name)){
                    name = context.getResources().getString(R.string.unknown_contact);
                }

                // 设置默认头像
                viewHolder.avatarView.setImageResource(defaultAvatarRes);
                viewHolder.nameView.setText(name);
                // Several numbers arrive joined by ':'. For example "12 34:56" splits into two
                // entries and goes to the nested list, while "12 34" stays single and shows as
                // "1234" once spaces are removed. An empty string splits into one empty entry and
                // shows nothing.
                String[] nums = callLog.getNumbers().split(":");

                    // 搜索高亮逻辑
                    if (filterText != null && !"".equals(filterText)) {
                        // 有搜索过滤文本，对多号码列表和单个号码都进行高亮处理
                        if (nums != null && nums.length > 1) {
                            // 多个号码，使用MultiNumberAdapter显示，并传递过滤文本
                            viewHolder.numberView.setVisibility(View.GONE);
                            // numberView and subList are toggled together on every bind, so a
                            // recycled row never shows both.
                            viewHolder.subList.setVisibility(View.VISIBLE);
                            // A new MultiNumberAdapter is built on each bind from the split
                            // numbers and receives the current filter text.
                            MultiNumberAdapter adapter = new MultiNumberAdapter(context, nums, filterText);
                            viewHolder.subList.setAdapter(adapter);
                            // The nested list is made non-clickable, unpressed and disabled, so
                            // its rows handle no clicks of their own.
                            viewHolder.subList.setClickable(false);
                            viewHolder.subList.setPressed(false);
                            viewHolder.subList.setEnabled(false);
                        } else {
                            // 单个号码，直接应用高亮
                            viewHolder.numberView.setVisibility(View.VISIBLE);
                            viewHolder.subList.setVisibility(View.GONE);
                            // Spaces are removed before highlighting, so matches are found against
                            // the compact number that is displayed.
                            SpannableString highlightedNumber = TextHighlighter.highlightMatches(context, nums[0].replaceAll(" ", ""), filterText);
                            viewHolder.numberView.setText(highlightedNumber);
                        }
                    } else {
                        // 无搜索过滤文本，直接显示号码
                        if (nums != null && nums.length > 1) {
                            viewHolder.numberView.setVisibility(View.GONE);
                            viewHolder.subList.setVisibility(View.VISIBLE);
                            // On this branch filterText is null or empty, so the nested adapter
                            // receives no search text.
                            MultiNumberAdapter adapter = new MultiNumberAdapter(context, nums, filterText);
                            viewHolder.subList.setAdapter(adapter);
                            viewHolder.subList.setClickable(false);
                            viewHolder.subList.setPressed(false);
                            viewHolder.subList.setEnabled(false);
                        } else {
                            viewHolder.numberView.setVisibility(View.VISIBLE);
                            viewHolder.subList.setVisibility(View.GONE);
                            viewHolder.numberView.setText(nums[0].replaceAll(" ", ""));
                        }
                    }

                
                final CallLogBean finalCallLog = callLog;

                // Replaces the listener set at inflation. Tapping the row body opens
                // ContactActivity with the whole CallLogBean under the "contact_sam" extra.
                viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // 跳转到联系人详情页面
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("contact_sam", finalCallLog);
                            intent.putExtras(bundle);
                            intent.setClass(context, ContactActivity.class);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                viewHolder.callButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Dials getNumber(), URI-encoded after "tel:", rather than the joined
                            // getNumbers() string shown in the row.
                            Uri uri = Uri.parse("tel:" + android.net.Uri.encode(callLog.getNumber()));
                            Intent intent = new Intent(Intent.ACTION_CALL, uri);
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not
                            // an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            // Without the CALL_PHONE permission the tap just returns; no request
                            // or message is shown.
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            context.startActivity(intent);
                        } catch (Exception e) {
                            // Any exception from building or starting the call intent shows the
                            // no-SIM message, whatever its actual cause.
                            Toast.makeText(context, context.getResources().getString(R.string.call_log_consult_action_no_sim),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // 加载联系人头像
                AvatarLoader.loadAvatar(context, 
                              ContentUris.withAppendedId(
                                      ContactsContract.Contacts.CONTENT_URI, 
                                      callLog.getContactId()), 
                              defaultAvatarRes, 
                              viewHolder.avatarView);

                // Shown here by default; the letter and grouping steps below may hide it again.
                viewHolder.letterView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 先获取首字母
            try {
                // An ASCII first letter is upper-cased and shown, for example "bob" gives "B". Any
                // other first character goes through PinyinHelper, and the first entry's pinyin
                // initial is shown, so pinyin "zhang" gives "Z".
                String areaName = "";
                if (callLog.getName()!=null && !"".equals(callLog.getName()) && callLog.getName().length()>0) {

                    char firstLetter = callLog.getName().charAt(0);
                    if ((firstLetter >= 'A' && firstLetter <= 'Z') ||
                            (firstLetter >= 'a' && firstLetter <= 'z')) {
                        // if it's English
                        areaName += firstLetter;
                        viewHolder.letterView.setText(areaName.toUpperCase());
                    } else {
                        // otherwise use the pinyin initial
                        ArrayList<PinyinHelper.PinyinEntry> pyEList = PinyinHelper.getInstance().toPinyin(callLog.getName());
                        String pyStr = pyEList.get(0).pinyin;
                        if (pyStr!=null && !"".equals(pyStr)){
                            areaName = pyStr.toUpperCase();
                            firstLetter = areaName.charAt(0);
                            areaName = firstLetter+"";
                            // A pinyin initial that is a digit is shown as "#", the same mapping
                            // groupKey applies when comparing groups.
                            if (areaName.matches("[0-9]")) {
                                viewHolder.letterView.setText("#");
                            } else {
                                viewHolder.letterView.setText(String.valueOf(firstLetter));
                            }
                        } else {
                            // When the first pinyin entry is empty, the name's own first character
                            // is shown unchanged.
                            viewHolder.letterView.setText(String.valueOf(callLog.getName().charAt(0)));
                        }
                    }
                } else {
                    // Null or empty names get no letter.
                    viewHolder.letterView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Any exception, for example get(0) on an empty pinyin list, hides the letter for
                // this row.
                viewHolder.letterView.setVisibility(View.GONE);
                e.printStackTrace();
            }

            // 根据相邻条目的首字母决定是否显示分组标题和分隔线
            try {
                // Reset first because rows are recycled; each branch below only ever turns the
                // divider on.
                viewHolder.divider.setVisibility(View.GONE);
                // Headers appear only where the group changes between adjacent items, so the
                // grouping follows the order of items. This branch covers every row except the
                // first.
                if (items != null && items.size() > 1 && position > 0) {
                    String preName = items.get(position - 1).getName();
                    String nowName = items.get(position ).getName();

                    String previousIndex = "";
                    String nowIndex = "";

                    // Unlike the letter step, the pinyin initial keeps its case here and groupKey
                    // upper-cases it. An empty or null name gives "" as its index, so nameless
                    // neighbours count as one group.
                    if (preName!= null && !"".equals(preName)){
                        char c = preName.charAt(0);
                        if ((c>= 'A' && c <= 'Z') ||
                                (c >= 'a' && c <= 'z')) {
                            // it's English
                            previousIndex += c;
                            previousIndex = previousIndex.toUpperCase();
                        } else {
                            // otherwise use the pinyin initial
                            ArrayList<PinyinHelper.PinyinEntry> pyEList = PinyinHelper.getInstance().toPinyin(preName);
                            String pyStr = pyEList.get(0).pinyin;
                            char firstLetter = pyStr.charAt(0);
                            previousIndex = previousIndex + firstLetter;
                        }
                    }

                    if (nowName!= null && !"".equals(nowName)){
                        char c = nowName.charAt(0);
                        if ((c>= 'A' && c <= 'Z') ||
                                (c >= 'a' && c <= 'z')) {
                            // it's English
                            nowIndex += c;
                            nowIndex = nowIndex.toUpperCase();
                        } else {
                            // otherwise use the pinyin initial
                            ArrayList<PinyinHelper.PinyinEntry> pyEList = PinyinHelper.getInstance().toPinyin(nowName);
                            String pyStr = pyEList.get(0).pinyin;
                            char firstLetter = pyStr.charAt(0);
                            nowIndex = nowIndex + firstLetter;
                        }
                    }

                    // Same group as the previous row, so header and letter are hidden. Example:
                    // "Amy" after "alex" gives "A" on both sides.
                    if (groupKey(nowIndex).equals(groupKey(previousIndex))){
                        viewHolder.sectionContainer.setVisibility(View.GONE);
                        viewHolder.letterView.setVisibility(View.GONE);
                        // A divider closes a group: it shows on the last row, or when the next
                        // row's group differs from this one.
                        if (position==items.size()-1){
                            // 最后一行的时候
                            viewHolder.divider.setVisibility(View.VISIBLE);
                        } else {
                            // 不是最后一行
                            String nextName = items.get(position+1).getName();
                            String nowName1 = items.get(position).getName();

                            String nextIndex = "";
                            String nowIndex1 = "";
                            // Same index derivation as for the previous row, applied to the next
                            // and current names.
                            if (nextName!= null && !"".equals(nextName)){
                                char c = nextName.charAt(0);
                                if ((c>= 'A' && c <= 'Z') ||
                                        (c >= 'a' && c <= 'z')) {
                                    // it's English
                                    nextIndex += c;
                                    nextIndex = nextIndex.toUpperCase();
                                } else {
                                    // otherwise use the pinyin initial
                                    ArrayList<PinyinHelper.PinyinEntry> pyEList = PinyinHelper.getInstance().toPinyin(nextName);
                                    String pyStr = pyEList.get(0).pinyin;
                                    char firstLetter = pyStr.charAt(0);
                                    nextIndex = nextIndex + firstLetter;
                                }
                            }

                            if (nowName1!= null && !"".equals(nowName1)){
                                char c = nowName1.charAt(0);
                                if ((c>= 'A' && c <= 'Z') ||
                                        (c >= 'a' && c <= 'z')) {
                                    // it's English
                                    nowIndex1 += c;
                                    nowIndex1 = nowIndex1.toUpperCase();
                                } else {
                                    // otherwise use the pinyin initial
                                    ArrayList<PinyinHelper.PinyinEntry> pyEList = PinyinHelper.getInstance().toPinyin(nowName1);
                                    String pyStr = pyEList.get(0).pinyin;
                                    char firstLetter = pyStr.charAt(0);
                                    nowIndex1 = nowIndex1 + firstLetter;
                                }
                            }

                            if (groupKey(nextIndex).equals(groupKey(nowIndex1))){
                                // 下一个和当前一样, 不用加线

                            } else {
                                // 下一个和当前不一样, 要加线
                                viewHolder.divider.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // A new group starts at this row, so its header and letter show; the
                        // divider then follows the same closing rule as above.
                        viewHolder.letterView.setVisibility(View.VISIBLE);
                        viewHolder.sectionContainer.setVisibility(View.VISIBLE);
                        if (position==items.size()-1){
                            // 最后一行的时候
                            viewHolder.divider.setVisibility(View.VISIBLE);
                        } else {
                            // 不是最后一行
                            String nextName = items.get(position+1).getName();
                            String nowName1 = items.get(position).getName();

                            String nextIndex = "";
                            String nowIndex1 = "";
                            if (nextName!= null && !"".equals(nextName)){
                                char c = nextName.charAt(0);
                                if ((c>= 'A' && c <= 'Z') ||
                                        (c >= 'a' && c <= 'z')) {
                                    // it's English
                                    nextIndex += c;
                                    nextIndex = nextIndex.toUpperCase();
                                } else {
                                    // otherwise use the pinyin initial
                                    ArrayList<PinyinHelper.PinyinEntry> pyEList = PinyinHelper.getInstance().toPinyin(nextName);
                                    String pyStr = pyEList.get(0).pinyin;
                                    char firstLetter = pyStr.charAt(0);
                                    nextIndex = nextIndex + firstLetter;
                                }
                            }

                            if (nowName1!= null && !"".equals(nowName1)){
                                char c = nowName1.charAt(0);
                                if ((c>= 'A' && c <= 'Z') ||
                                        (c >= 'a' && c <= 'z')) {
                                    // it's English
                                    nowIndex1 += c;
                                    nowIndex1 = nowIndex1.toUpperCase();
                                } else {
                                    // otherwise use the pinyin initial
                                    ArrayList<PinyinHelper.PinyinEntry> pyEList = PinyinHelper.getInstance().toPinyin(nowName1);
                                    String pyStr = pyEList.get(0).pinyin;
                                    char firstLetter = pyStr.charAt(0);
                                    nowIndex1 = nowIndex1 + firstLetter;
                                }
                            }

                            if (groupKey(nextIndex).equals(groupKey(nowIndex1))){
                                // 下一个和当前一样, 不用加线

                            } else {
                                // 下一个和当前不一样, 要加线
                                viewHolder.divider.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                } else {
                    // A list with one item always gets its header and divider.
                    if (items != null && items.size() == 1) {
                        // The only row both opens and closes its group.
                        viewHolder.sectionContainer.setVisibility(View.VISIBLE);
                        viewHolder.divider.setVisibility(View.VISIBLE);
                    }
                    // The first row of a longer list always shows its header, and its letter keeps
                    // the visibility set by the letter step. Its divider shows only if the second
                    // row belongs to another group, so "Amy" then "Bob" puts a divider under
                    // "Amy".
                    if (items != null && items.size() > 1 && position == 0) {
                        viewHolder.sectionContainer.setVisibility(View.VISIBLE);
                        String nextName = items.get(position + 1).getName();
                        String nowName = items.get(position ).getName();

                        String nextIndex = "";
                        String nowIndex = "";
                        if (nextName!= null && !"".equals(nextName)){
                            char c = nextName.charAt(0);
                            if ((c>= 'A' && c <= 'Z') ||
                                    (c >= 'a' && c <= 'z')) {
                                // it's English
                                nextIndex += c;
                                nextIndex = nextIndex.toUpperCase();
                            } else {
                                // otherwise use the pinyin initial
                                ArrayList<PinyinHelper.PinyinEntry> pyEList = PinyinHelper.getInstance().toPinyin(nextName);
                                String pyStr = pyEList.get(0).pinyin;
                                char firstLetter = pyStr.charAt(0);
                                nextIndex = nextIndex + firstLetter;
                            }
                        }

                        if (nowName!= null && !"".equals(nowName)){
                            char c = nowName.charAt(0);
                            if ((c>= 'A' && c <= 'Z') ||
                                    (c >= 'a' && c <= 'z')) {
                                // it's English
                                nowIndex += c;
                                nowIndex = nowIndex.toUpperCase();
                            } else {
                                // otherwise use the pinyin initial
                                ArrayList<PinyinHelper.PinyinEntry> pyEList = PinyinHelper.getInstance().toPinyin(nowName);
                                String pyStr = pyEList.get(0).pinyin;
                                char firstLetter = pyStr.charAt(0);
                                nowIndex = nowIndex + firstLetter;
                            }
                        }

                        if (groupKey(nextIndex).equals(groupKey(nowIndex))){
                            // 下一个和当前一样, 不用加线

                        } else {
                            // 下一个和当前不一样, 要加线
                            viewHolder.divider.setVisibility(View.VISIBLE);
                        }
                    }
                }

            } catch (Exception e) {
                // Any exception while grouping hides the letter; header and divider keep whatever
                // state they had reached.
                viewHolder.letterView.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
              
        return convertView;
    }

    @Override
    public int getCount() {
        // Safe before data arrives because items is never null.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the CallLogBean itself; an out-of-range position throws from the list.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so the same entry gets a different id when the list is
        // reordered.
        return position;
    }

    /**
     * Needs a non-null, non-empty sortKey at the position, unlike getPositionForSection, which
     * skips null keys.
     */
    @Override
    public int getSectionForPosition(int position) {
        // The section number is the char code of the first sortKey character, upper-cased with the
        // Chinese locale; for example a sortKey starting with 'b' gives 66.
        return items.get(position).sortKey.toUpperCase(Locale.CHINESE).charAt(0);
    }

    @Override
    public Object[] getSections() {
        // No section labels are supplied; sections exist only as the char codes used by the two
        // methods above.
        return null;
    }

    // Normalizes a group initial the same way as the letter view: upper-cased, digits as "#".
    private static String groupKey(String index) {
        // The match is against the whole string, so only a single digit becomes "#": "7" gives
        // "#", "b" gives "B", "" stays "", and "12" stays "12".
        String key = index.toUpperCase();
        return key.matches("[0-9]") ? "#" : key;
    }

    /**
     * Per-row cache of child views kept in the row's tag, so findViewById runs only when a row is
     * inflated.
     */
    public static class ViewHolder {
        TextView nameView;
        TextView numberView;
        ImageView avatarView;
        TextView letterView;
        ImageButton callButton;
        FrameLayout contentLayout;
        FrameLayout dividerLayout;
        View divider;
        RelativeLayout sectionContainer;
        MyListView subList;
    }
}
