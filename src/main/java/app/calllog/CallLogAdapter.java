/*
 * Backs a contact-style call log list. It takes a list of CallLogBean entries and puts a marker
 * entry at index 2, so the ListView shows two row types: one ad row and the contact rows. Each
 * contact row gets a name, numbers, an avatar, a call button and an alphabet header. setData and
 * updateData replace the list and insert the marker, which the constructor does not do;
 * maybeLoadAd then fetches a native ad that fills the ad row. The ad row's container is shared
 * state: getView records it and the ad callback writes into it. Group headers and dividers come
 * from comparing the first letter of each name, or of its pinyin, with the rows on either side,
 * stepping over the marker.
 */
package app.calllog;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.util.Log;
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
import ads.AdManager;
import com.quasavel.whocalledme.util.AdViewUtil;
import com.quasavel.whocalledme.util.AvatarLoader;
import com.quasavel.whocalledme.util.FontUtil;
import com.quasavel.whocalledme.util.PinyinHelper;
import com.quasavel.whocalledme.util.ResourceUtil;
import com.quasavel.whocalledme.util.TextHighlighter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.rey.material.widget.ImageButton;

import contacts.list.MultiNumberAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implements SectionIndexer with the character codes of sortKey's first character as section
 * indexes; getSections returns null, so sections work only through the two position methods.
 */
public class CallLogAdapter extends BaseAdapter implements SectionIndexer {

    private List<CallLogBean> items;

    /**
     * Backing list for every adapter method, including the ad marker at index 2. It is the
     * caller's list itself, not a copy, so inserting the marker also changes the list the caller
     * holds.
     */
    private List<CallLogBean> callLogs;

    private Context context;
    private LayoutInflater inflater;

    private ListView listView;

    /**
     * Search text; null or empty selects the plain layout with the number views hidden, while
     * anything else shows the numbers with matches highlighted.
     */
    private String keyword;

    private LayoutInflater layoutInflater;

    /**
     * Drawable id from the theme attribute list_placeholder, falling back to ic_list_placeholder;
     * it is passed to AvatarLoader for every contact row.
     */
    private final int placeholderImage;

    public HashMap pendingExtras = new HashMap();

    /**
     * View type ids returned by getItemViewType; they must stay within 0 to getViewTypeCount() -
     * 1, here 0 and 1, for ListView recycling to work.
     */
    private final int viewTypeAd;
    private final int viewTypeContact;

    /**
     * Container of the most recently created ad row. getView sets it and the native ad callback in
     * loadAd fills it, so an ad that arrives after the row exists still appears; if no ad row
     * exists yet, the callback only stores the ad in AdManager and getView shows it later.
     */
    private FrameLayout adContainer;

    /**
     * Public so the click listener inside loadAd can reach it; it stays null until loadAd runs
     * with adEnabled set.
     */
    public AdLoader adLoader;

    /**
     * Gate checked by loadAd; the constructor sets it to false, so no ad is requested until a
     * caller sets it to true.
     */
    public boolean adEnabled;

    /**
     * Unlike setData and updateData, the constructor neither inserts the ad marker nor notifies,
     * so a list given here has no ad row until one of those methods runs. A null list becomes an
     * empty one, so getCount returns 0 instead of throwing.
     */
    public CallLogAdapter(Context context, List<CallLogBean> items, ListView listView) {
        this.adEnabled = false;
        this.viewTypeAd = 0;
        this.viewTypeContact = 1;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.listView = listView;
        layoutInflater = LayoutInflater.from(context);
        this.items = new ArrayList<CallLogBean>();
        if (items == null) {
            this.callLogs = new ArrayList<CallLogBean>();
        } else {
            this.callLogs = items;
        }
        placeholderImage = ResourceUtil.getThemeDrawableId(context, R.attr.list_placeholder, R.drawable.ic_list_placeholder);
    }

    /**
     * Replaces the data and leaves search mode: keyword is cleared, so every row binds in the
     * plain layout. The marker goes in before notifyDataSetChanged, so the next layout pass
     * already counts it.
     */
    public void setData(List<CallLogBean> items) {
        if (items == null) {
            this.callLogs = new ArrayList<CallLogBean>();
        } else {
            this.callLogs = items;
        }
        insertAdMarker();
        keyword = null;
        notifyDataSetChanged();
    }

    /**
     * Same as setData but keeps the given keyword, which switches rows to the highlighted layout;
     * passing null or an empty keyword binds rows as setData does.
     */
    public void updateData(List<CallLogBean> items, String keyword) {
        if (items == null) {
            this.callLogs = new ArrayList<CallLogBean>();
        } else {
            this.callLogs = items;
        }
        insertAdMarker();
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    // Inserts a placeholder item named "gg" at index 2, where the native ad is shown
    private void insertAdMarker() {
        try {
            // Lists of 0 or 1 entry get no marker. For size 2 the marker is appended, e.g. [A, B]
            // becomes [A, B, gg]; for larger lists it is inserted only when index 2 is not already
            // a marker, e.g. [A, B, C] becomes [A, B, gg, C], so repeated setData calls on the
            // same list add it once.
            if (callLogs != null && callLogs.size() >= 2) {
                if (callLogs.size() == 2) {
                    CallLogBean bean = new CallLogBean();
                    bean.setName("gg");
                    callLogs.add(2, bean);
                } else {
                    String thirdName = callLogs.get(2).getName();
                    if (!"gg".equals(thirdName)) {
                        CallLogBean bean = new CallLogBean();
                        bean.setName("gg");
                        callLogs.add(2, bean);
                    }
                }
            }
        } catch (Exception e) {
            // Failures, such as add on an unmodifiable list or a null entry at index 2, are
            // printed and leave the list without a new marker.
            e.printStackTrace();
        }
    }

    // Index of the neighbour one step away, stepping over the ad marker if it sits there
    private int neighbourIndex(int index, int step) {
        // Steps at most once more, so two markers in a row are not both skipped. With [A, B, gg,
        // C], (3, -1) gives 1 and (1, 1) gives 3. The result can be -1 or size(), so callers
        // range-check it before use.
        int i = index + step;
        if (i >= 0 && i < callLogs.size() && callLogs.get(i) != null && "gg".equals(callLogs.get(i).getName())) {
            i += step;
        }
        return i;
    }

    /**
     * Builds a native ad loader and starts one request. The loaded ad is kept in the AdManager
     * singleton so later ad rows can show it without a new request; any exception while building
     * or requesting is printed and ignored.
     */
    private void loadAd() {
        if (adEnabled) {
            try {
                AdLoader.Builder builder = new AdLoader.Builder(context, "ca-app-pub-0000000000000000/0000000000");
                builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Stored before the container check, so the ad is kept even when no ad row
                        // has been inflated yet.
                        AdManager.getInstance().nativeAd = nativeAd;
                        if (adContainer != null) {
                            // Inflated without a parent because it is added to adContainer right
                            // after; removeAllViews drops any earlier ad so only one is shown.
                            NativeAdView nativeAdLayout = (NativeAdView) layoutInflater.inflate(R.layout.native_ad_layout, null);
                            AdViewUtil.populateNativeAdView(AdManager.getInstance().nativeAd, nativeAdLayout);
                            adContainer.removeAllViews();
                            adContainer.addView(nativeAdLayout);
                            adContainer.setVisibility(View.VISIBLE);
                            Log.e("calllog", "THJL\u66ff\u6362\u9648\u5bab");
                        }
                    }
                });
                // Video content in the native ad starts muted.
                VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
                NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
                builder.withNativeAdOptions(adOptions);
                // adLoader must be assigned here, before the first loadAd call below, because the
                // onAdClicked() override reads this field. Each time onAdClicked() runs on this listener, it builds a
                // new request with empty mediation extras and loads again through the same loader.
                adLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        Bundle extras = new Bundle();
                        AdRequest adRequest = new AdRequest.Builder()
                                .addNetworkExtrasBundle(MediationNativeAdapter.class, extras)
                                .build();
                        adLoader.loadAd(adRequest);
                    }
                }).build();
                // The first request carries the same empty mediation extras bundle as the reload
                // in onAdClicked.
                Bundle extras = new Bundle();
                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(MediationNativeAdapter.class, extras)
                        .build();

                // Start loading ads here...
                adLoader.loadAd(adRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests an ad only when the list has more than two entries. After the marker is inserted,
     * two contacts make three entries, so [A, B, gg] qualifies while a single contact does not;
     * loadAd still returns at once unless adEnabled is true.
     */
    public void maybeLoadAd() {
        if (callLogs != null && callLogs.size() > 2) {
            loadAd();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The view type decides both the layout to inflate and which holder a recycled convertView
        // carries; because getViewTypeCount reports both types, ListView hands back only a
        // convertView of the same type.
        final int type = getItemViewType(position);
        ContactViewHolder holder = null;
        AdViewHolder adHolder = null;
        // 如果缓存convertView为空，则需要创建View
        if (convertView == null) {
            if (type == viewTypeAd) {
                convertView = layoutInflater.inflate(R.layout.ad_index_layout, null);
                adHolder = new AdViewHolder();
                // Each new ad row overwrites the shared adContainer field, so the callback in
                // loadAd targets the latest one.
                adContainer = adHolder.adContainer = (FrameLayout) convertView.findViewById(R.id.ad_container);
                // An ad cached from an earlier load is shown at once; with none cached the
                // container stays hidden until onNativeAdLoaded makes it visible.
                if (AdManager.getInstance().nativeAd != null) {
                    if (adContainer != null) {
                        // Same inflate, populate and show steps as the onNativeAdLoaded callback,
                        // applied here to an ad that was already loaded.
                        NativeAdView nativeAdLayout = (NativeAdView) layoutInflater.inflate(R.layout.native_ad_layout, null);
                        AdViewUtil.populateNativeAdView(AdManager.getInstance().nativeAd, nativeAdLayout);
                        adContainer.removeAllViews();
                        adContainer.addView(nativeAdLayout);
                        adContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            } else if (type == viewTypeContact) {
                // Views are looked up once here and kept in the holder stored with setTag, so
                // recycled rows skip findViewById.
                convertView = layoutInflater.inflate(R.layout.contact_list_item_layout, null);
                holder = new ContactViewHolder();
                holder.subList = (MyListView) convertView.findViewById(R.id.sub_list);
                holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
                holder.numberView = (TextView) convertView.findViewById(R.id.number_tv);
                holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar_view);
                holder.letterView = (TextView) convertView.findViewById(R.id.letter_view);
                holder.letterView.setTypeface(FontUtil.getTypeface());
                holder.nameView.setTypeface(FontUtil.getTypeface());
                holder.numberView.setTypeface(FontUtil.getTypeface());
                holder.itemLayout = (FrameLayout) convertView.findViewById(R.id.item_layout);
                holder.actionLayout = (FrameLayout) convertView.findViewById(R.id.action_layout);
                holder.dividerLayout = (RelativeLayout) convertView.findViewById(R.id.divider_rl);
                holder.divider = convertView.findViewById(R.id.divider);
                // The divider starts hidden when the row is created. The grouping logic below hides
                // it again on each bind before deciding whether to show it.
                holder.divider.setVisibility(View.GONE);
                holder.callButton = (ImageButton) convertView.findViewById(R.id.call_button);
                // The tag records the position the row was created for. When a non-null bean
                // binds, the listener set further down replaces this one, so clicks then use the
                // bound position.
                holder.itemLayout.setTag(position);
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tagPosition = (int) v.getTag();
                        if (callLogs != null) {
                            // The bean is read at click time, so it reflects the list as it is
                            // then, not as it was when the row was created.
                            CallLogBean bean = callLogs.get(tagPosition);
                            Intent intent2 = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("contact_alex", bean);
                            intent2.putExtras(bundle);
                            intent2.setClass(context, ContactActivity.class);
                            context.startActivity(intent2);
                        }
                    }
                });
                convertView.setTag(holder);
            }
        } else {
            // 如果缓存convertView不为空，则可以直接使用
            if (type == viewTypeAd) {
                adHolder = (AdViewHolder) convertView.getTag();
            } else if (type == viewTypeContact) {
                holder = (ContactViewHolder) convertView.getTag();
            }
        }

        if (type == viewTypeContact) {
            // 以下是给相关UI控件赋值
            final CallLogBean bean = callLogs.get(position);
            if (bean != null) {
                try {
                    String name = bean.getName();
                    // The empty-contact string is only for display; the letter and grouping steps
                    // below read bean.getName() again and treat a missing name as having no
                    // letter.
                    if (name == null || "".equals(name)) {
                        name = context.getResources().getString(R.string.empty_contact_item);
                    }
                    holder.nameView.setText(name);


                    // Numbers are stored colon-separated; e.g. "123:456" splits into two parts and
                    // selects the nested list, while "123" gives one part and the single-number
                    // path reads getNumber instead.
                    String[] numbers = bean.getNumbers().split(":");

                    // Without a keyword both the number view and the nested list are hidden, so
                    // only the name shows, although the nested list still gets an adapter for the
                    // split numbers.
                    if (keyword == null || "".equals(keyword)) {
                        if (numbers != null && numbers.length > 1) {
                            holder.numberView.setVisibility(View.GONE);
                            holder.subList.setVisibility(View.GONE);
                            // A new adapter is set on each bind, so a recycled row does not keep
                            // the previous contact's numbers in its nested list.
                            MultiNumberAdapter adapter = new MultiNumberAdapter(context, numbers, keyword);
                            holder.subList.setAdapter(adapter);
                            holder.subList.setClickable(false);
                            holder.subList.setPressed(false);
                            holder.subList.setEnabled(false);
                        } else {
                            holder.numberView.setVisibility(View.GONE);
                            holder.subList.setVisibility(View.GONE);
                            holder.numberView.setText(bean.getNumber().replaceAll(" ", ""));
                        }
                    } else {
                        // With a keyword, the matching layout shows: the nested list for several
                        // numbers, given the keyword too, or else the single number with spaces
                        // removed and matches highlighted by TextHighlighter.
                        if (numbers != null && numbers.length > 1) {
                            holder.numberView.setVisibility(View.GONE);
                            holder.subList.setVisibility(View.VISIBLE);
                            MultiNumberAdapter adapter = new MultiNumberAdapter(context, numbers, keyword);
                            holder.subList.setAdapter(adapter);
                            holder.subList.setClickable(false);
                            holder.subList.setPressed(false);
                            holder.subList.setEnabled(false);
                        } else {
                            holder.numberView.setVisibility(View.VISIBLE);
                            holder.subList.setVisibility(View.GONE);
                            String keywordStr = bean.getNumber().replaceAll(" ", "");
                            SpannableString spannableString = TextHighlighter.highlightMatches(context, keywordStr, keyword);
                            holder.numberView.setText(spannableString);
                        }
                    }

                    // Replaces the listener set at creation. It captures this bind's position, so
                    // a recycled row opens the contact it now shows, with the bean put into the
                    // extras as a Parcelable.
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callLogs != null) {
                                CallLogBean bean = callLogs.get(position);
                                Intent intent2 = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("contact_alex", bean);
                                intent2.putExtras(bundle);
                                intent2.setClass(context, ContactActivity.class);
                                context.startActivity(intent2);
                            }
                        }
                    });

                    // Calls the number directly only when CALL_PHONE is already granted; without
                    // it the tap does nothing and no permission is requested. Uri.encode escapes
                    // characters such as '#' that would otherwise end the tel: URI early, and
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                    // Activity.
                    holder.callButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                    Uri uri = Uri.parse("tel:" + Uri.encode(bean.getNumber()));
                                    Intent intent = new Intent(Intent.ACTION_CALL, uri);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            } catch (Exception e) {
                                // Any failure to start the call, such as no app handling
                                // ACTION_CALL, shows the no_call_app message instead of crashing.
                                Toast.makeText(context, context.getResources().getString(R.string.no_call_app), Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                    });

                    // The avatar URI is the contact's entry in ContactsContract.Contacts, built by
                    // appending getContactId to CONTENT_URI.
                    AvatarLoader.load(context, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                            bean.getContactId()), placeholderImage, holder.avatarView);

                    // Made visible on every bind because a recycled row may carry a letter hidden
                    // for an earlier contact; the steps below may hide it again.
                    holder.letterView.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    // A failure anywhere above skips the rest of this block, so a recycled row
                    // keeps whatever values it last showed for those views.
                    e.printStackTrace();
                }

                // 获取联系人名字的首字母并显示，非字母开头的名字需要解析拼音
                try {
                    // The letter uses the raw name, so a null or empty name hides it even though
                    // the name view shows the empty-contact text.
                    if (bean.getName() == null || "".equals(bean.getName()) || bean.getName().length() <= 0) {
                        holder.letterView.setVisibility(View.GONE);
                    }
                    else {
                        // ASCII letters are shown upper-cased; e.g. "anna" shows A. Other first
                        // characters go through PinyinHelper, and the first entry's pinyin
                        // decides: a pinyin such as "zhang" shows Z, one starting with a digit
                        // shows #, and an empty pinyin falls back to the name's own first
                        // character.
                        char sortKey = bean.getName().charAt(0);
                        boolean lType = sortKey >= 'A' && sortKey <= 'Z';
                        boolean sType = sortKey >= 'a' && sortKey <= 'z';
                        if (lType || sType) {
                            String newLetter = "" + sortKey;
                            holder.letterView.setText(newLetter.toUpperCase());
                        }
                        else {
                            List<PinyinHelper.PinyinEntry> entries = PinyinHelper.getInstance().getPinyinEntries(bean.getName());
                            PinyinHelper.PinyinEntry entry0 = entries.get(0);
                            String pinyin = entry0.pinyin;
                            if (pinyin != null && !"".equals(pinyin)) {
                                sortKey = pinyin.toUpperCase().charAt(0);
                                String sortKeyStr = "" + sortKey;
                                if (sortKeyStr.matches("[0-9]")) {
                                    holder.letterView.setText("#");
                                } else {
                                    holder.letterView.setText(String.valueOf(sortKey));
                                }
                            } else {
                                holder.letterView.setText(String.valueOf(bean.getName().charAt(0)));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Errors here, such as an empty entry list from PinyinHelper, hide the letter
                    // rather than fail the row.
                    holder.letterView.setVisibility(View.GONE);
                    e.printStackTrace();
                }

                // 如果联系人列表有两个及以上元素，则这里处理，需要将index相同的元素过滤
                try {
                    // The header (dividerLayout plus letter) marks the first row of a letter group
                    // and the divider marks the last. Each row works out both by comparing its
                    // group letter with its neighbours' letters, found through neighbourIndex so
                    // the marker is stepped over. For [Amy, Andy, Bob], Amy shows a header and no
                    // divider, and Andy hides its header and shows a divider because Bob starts B.
                    holder.divider.setVisibility(View.GONE);
                    // Rows after the first compare with the previous row; the first row, and a
                    // list of one, are handled in the else branch.
                    if (callLogs != null && callLogs.size() > 1 && position > 0) {
                        int previousIndex = neighbourIndex(position, -1);
                        // A previousIndex of -1 can only come from stepping over a marker at index
                        // 0, and it leaves the previous letter empty.
                        String previousName = previousIndex >= 0 ? callLogs.get(previousIndex).getName() : null;
                        String userName = callLogs.get(position).getName();
                        // Group letters follow the same rule as the letter view, except that an
                        // empty pinyin throws at charAt and reaches the catch below, which hides
                        // the letter; a null or empty name gives an empty letter.
                        String previousLetterStr = "";
                        if (previousName != null && !"".equals(previousName)) {
                            char previousLetter = previousName.charAt(0);        // 前一个联系人名称或拼音的首字母
                            boolean previousLType = previousLetter >= 'A' && previousLetter <= 'Z';
                            boolean previousSType = previousLetter >= 'a' && previousLetter <= 'z';
                            if (previousLType || previousSType) {
                                previousLetterStr = ("" + previousLetter).toUpperCase();
                            }
                            else {
                                List<PinyinHelper.PinyinEntry> entries = PinyinHelper.getInstance().getPinyinEntries(previousName);
                                PinyinHelper.PinyinEntry entry0 = entries.get(0);
                                String pinyin = entry0.pinyin;
                                char sortKey = pinyin.toUpperCase().charAt(0);
                                String sortKeyStr = "" + sortKey;
                                if (sortKeyStr.matches("[0-9]")) {
                                    previousLetterStr = "#";
                                } else {
                                    previousLetterStr = sortKeyStr;
                                }
                            }
                        }

                        String userLetterStr = "";
                        if (userName != null && !"".equals(userName)) {
                            char userLetter = userName.charAt(0);                    // 当前遍历联系人名称或拼音的首字母
                            boolean userLType = userLetter >= 'A' && userLetter <= 'Z';
                            boolean userSType = userLetter >= 'a' && userLetter <= 'z';
                            if (userLType || userSType) {
                                userLetterStr = ("" + userLetter).toUpperCase();
                            }
                            else {
                                List<PinyinHelper.PinyinEntry> entries = PinyinHelper.getInstance().getPinyinEntries(userName);
                                PinyinHelper.PinyinEntry entry0 = entries.get(0);
                                String pinyin = entry0.pinyin;
                                char sortKey = pinyin.toUpperCase().charAt(0);
                                String sortKeyStr = "" + sortKey;
                                if (sortKeyStr.matches("[0-9]")) {
                                    userLetterStr = "#";
                                } else {
                                    userLetterStr = sortKeyStr;
                                }
                            }
                        }

                        // 如果index相同，需要进行隐藏
                        if (userLetterStr.equals(previousLetterStr)) {
                            // Same letter as the previous row, so this row continues a group and
                            // its header is hidden.
                            holder.dividerLayout.setVisibility(View.GONE);
                            holder.letterView.setVisibility(View.GONE);
                            if (position != callLogs.size() - 1) {
                                int nextIndex = neighbourIndex(position, 1);
                                // A nextIndex past the end leaves nextName null, which yields an
                                // empty next letter and so a divider.
                                String nextName = nextIndex < callLogs.size() ? callLogs.get(nextIndex).getName() : null;
                                String nameString = callLogs.get(position + 0).getName();
                                String nextLetterStr = "";
                                if (nextName != null && !"".equals(nextName)) {
                                    char nextLetter = nextName.charAt(0);
                                    boolean nextLType = nextLetter >= 'A' && nextLetter <= 'Z';
                                    boolean nextSType = nextLetter >= 'a' && nextLetter <= 'z';
                                    if (nextLType || nextSType) {
                                        nextLetterStr = ("" + nextLetter).toUpperCase();
                                    }
                                    else {
                                        List<PinyinHelper.PinyinEntry> entries = PinyinHelper.getInstance().getPinyinEntries(nextName);
                                        PinyinHelper.PinyinEntry entry0 = entries.get(0);
                                        String pinyin = entry0.pinyin;
                                        char sortKey = pinyin.toUpperCase().charAt(0);
                                        String sortKeyStr = "" + sortKey;
                                        if (sortKeyStr.matches("[0-9]")) {
                                            nextLetterStr = "#";
                                        } else {
                                            nextLetterStr = sortKeyStr;
                                        }
                                    }
                                }

                                String itemLetterStr = "";
                                if (nameString != null && !"".equals(nameString)) {
                                    char nameLetter = nameString.charAt(0);
                                    boolean nameLType = nameLetter >= 'A' && nameLetter <= 'Z';
                                    boolean nameSType = nameLetter >= 'a' && nameLetter <= 'z';
                                    if (nameLType || nameSType) {
                                        itemLetterStr = ("" + nameLetter).toUpperCase();
                                    }
                                    else {
                                        List<PinyinHelper.PinyinEntry> entries = PinyinHelper.getInstance().getPinyinEntries(nameString);
                                        PinyinHelper.PinyinEntry entry0 = entries.get(0);
                                        String pinyin = entry0.pinyin;
                                        char sortKey = pinyin.toUpperCase().charAt(0);
                                        String sortKeyStr = "" + sortKey;
                                        if (sortKeyStr.matches("[0-9]")) {
                                            itemLetterStr = "#";
                                        } else {
                                            itemLetterStr = sortKeyStr;
                                        }
                                    }
                                }

                                // A different next letter means this row closes its group, so the
                                // bottom divider shows.
                                if (!nextLetterStr.equals(itemLetterStr)) {
                                    holder.divider.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // The last row always ends its group, so its divider shows.
                                holder.divider.setVisibility(View.VISIBLE);
                            }
                        }
                        // 如果index不同，需要进行显示
                        else {
                            // A new letter starts here, so the header shows; the divider then
                            // follows the same next-row test as in the branch above.
                            holder.letterView.setVisibility(View.VISIBLE);
                            holder.dividerLayout.setVisibility(View.VISIBLE);
                            if (position != callLogs.size() - 1) {
                                // For [Amy, Bob, gg] at position 1, Bob's previous letter A
                                // differs, so the header shows; neighbourIndex(1, 1) steps over
                                // the marker at 2 to 3, which equals size, so nextName is null,
                                // the next letter is empty and the divider shows.
                                int nextIndex = neighbourIndex(position, 1);
                                String nextName = nextIndex < callLogs.size() ? callLogs.get(nextIndex).getName() : null;
                                String nameString = callLogs.get(position + 0).getName();
                                String nextLetterStr = "";
                                if (nextName != null && !"".equals(nextName)) {
                                    char nextLetter = nextName.charAt(0);
                                    boolean nextLType = nextLetter >= 'A' && nextLetter <= 'Z';
                                    boolean nextSType = nextLetter >= 'a' && nextLetter <= 'z';
                                    if (nextLType || nextSType) {
                                        nextLetterStr = ("" + nextLetter).toUpperCase();
                                    }
                                    else {
                                        List<PinyinHelper.PinyinEntry> entries = PinyinHelper.getInstance().getPinyinEntries(nextName);
                                        PinyinHelper.PinyinEntry entry0 = entries.get(0);
                                        String pinyin = entry0.pinyin;
                                        char sortKey = pinyin.toUpperCase().charAt(0);
                                        String sortKeyStr = "" + sortKey;
                                        if (sortKeyStr.matches("[0-9]")) {
                                            nextLetterStr = "#";
                                        } else {
                                            nextLetterStr = sortKeyStr;
                                        }
                                    }
                                }

                                String itemLetterStr = "";
                                if (nameString != null && !"".equals(nameString)) {
                                    char nameLetter = nameString.charAt(0);
                                    boolean nameLType = nameLetter >= 'A' && nameLetter <= 'Z';
                                    boolean nameSType = nameLetter >= 'a' && nameLetter <= 'z';
                                    if (nameLType || nameSType) {
                                        itemLetterStr = ("" + nameLetter).toUpperCase();
                                    }
                                    else {
                                        List<PinyinHelper.PinyinEntry> entries = PinyinHelper.getInstance().getPinyinEntries(nameString);
                                        PinyinHelper.PinyinEntry entry0 = entries.get(0);
                                        String pinyin = entry0.pinyin;
                                        char sortKey = pinyin.toUpperCase().charAt(0);
                                        String sortKeyStr = "" + sortKey;
                                        if (sortKeyStr.matches("[0-9]")) {
                                            itemLetterStr = "#";
                                        } else {
                                            itemLetterStr = sortKeyStr;
                                        }
                                    }
                                }

                                if (!nextLetterStr.equals(itemLetterStr)) {
                                    holder.divider.setVisibility(View.VISIBLE);
                                }
                            } else {
                                holder.divider.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // With a single item, that item is both first and last, so it always gets
                        // its header and a divider.
                        if (callLogs != null && callLogs.size() == 1) {
                            holder.dividerLayout.setVisibility(View.VISIBLE);
                            holder.divider.setVisibility(View.VISIBLE);
                        }
                        // The first row always shows its header, and its divider shows only when
                        // index 1 starts another letter. Index 1 is read directly because
                        // insertAdMarker only ever places the marker at index 2.
                        if (callLogs != null && callLogs.size() > 1 && position == 0) {
                            holder.dividerLayout.setVisibility(View.VISIBLE);

                            String nextName = callLogs.get(position + 1).getName();
                            String nameString = callLogs.get(position + 0).getName();
                            String nextLetterStr = "";
                            if (nextName != null && !"".equals(nextName)) {
                                char nextLetter = nextName.charAt(0);
                                boolean nextLType = nextLetter >= 'A' && nextLetter <= 'Z';
                                boolean nextSType = nextLetter >= 'a' && nextLetter <= 'z';
                                if (nextLType || nextSType) {
                                    nextLetterStr = ("" + nextLetter).toUpperCase();
                                }
                                else {
                                    List<PinyinHelper.PinyinEntry> entries = PinyinHelper.getInstance().getPinyinEntries(nextName);
                                    PinyinHelper.PinyinEntry entry0 = entries.get(0);
                                    String pinyin = entry0.pinyin;
                                    char sortKey = pinyin.toUpperCase().charAt(0);
                                    String sortKeyStr = "" + sortKey;
                                    if (sortKeyStr.matches("[0-9]")) {
                                        nextLetterStr = "#";
                                    } else {
                                        nextLetterStr = sortKeyStr;
                                    }
                                }
                            }

                            String itemLetterStr = "";
                            if (nameString != null && !"".equals(nameString)) {
                                char nameLetter = nameString.charAt(0);
                                boolean nameLType = nameLetter >= 'A' && nameLetter <= 'Z';
                                boolean nameSType = nameLetter >= 'a' && nameLetter <= 'z';
                                if (nameLType || nameSType) {
                                    itemLetterStr = ("" + nameLetter).toUpperCase();
                                }
                                else {
                                    List<PinyinHelper.PinyinEntry> entries = PinyinHelper.getInstance().getPinyinEntries(nameString);
                                    PinyinHelper.PinyinEntry entry0 = entries.get(0);
                                    String pinyin = entry0.pinyin;
                                    char sortKey = pinyin.toUpperCase().charAt(0);
                                    String sortKeyStr = "" + sortKey;
                                    if (sortKeyStr.matches("[0-9]")) {
                                        itemLetterStr = "#";
                                    } else {
                                        itemLetterStr = sortKeyStr;
                                    }
                                }
                            }

                            if (!nextLetterStr.equals(itemLetterStr)) {
                                holder.divider.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Errors while grouping hide the letter; the header and divider keep whatever
                    // state they had reached.
                    holder.letterView.setVisibility(View.GONE);
                    e.printStackTrace();
                }

            }

            if (callLogs.size() == 2) {
                if (adContainer != null) {
                    if (position != 1) {
                        if (position == 3) {
                            holder.dividerLayout.setVisibility(View.GONE);
                            holder.letterView.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                int size = callLogs.size();
            }
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // Counts the ad marker too, so after insertion a list of two contacts reports 3.
        return callLogs.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the marker bean at the ad position, so callers reading beans through getItem see
        // it as well.
        return callLogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id shifts whenever the marker is inserted ahead of an
        // entry.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry whose name equals "gg" gets the ad type, whatever index it sits at; a null
        // entry gets the contact type.
        if (callLogs != null && callLogs.get(position) != null && "gg".equals(callLogs.get(position).getName())) {
            return viewTypeAd;
        } else {
            return viewTypeContact;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both type ids so ListView keeps separate recycle pools and never passes an ad
        // row as convertView for a contact row.
        return 2;
    }

    @Override
    public Object[] getSections() {
        // No section labels are provided; fast scrolling can only use the two position lookups
        // below.
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan for the first entry whose upper-cased sortKey begins with the char whose
        // code is sectionIndex; e.g. sectionIndex 76 ('L') matches a sortKey of "li". Null
        // sortKeys are skipped, -1 means no match, and an empty sortKey throws inside the try,
        // ending the whole scan with -1.
        try {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = callLogs.get(i).sortKey;
                if (sortStr != null) {
                    char firstChar = sortStr.toUpperCase(Locale.CHINESE).charAt(0);
                    if (firstChar == sectionIndex) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the character code of sortKey's first character, upper-cased as
        // getPositionForSection does; for example, "li" gives 76. A null or empty sortKey throws here.
        return callLogs.get(position).sortKey.toUpperCase(Locale.CHINESE).charAt(0);
    }

    /**
     * Holds a contact row's views after the first lookup; getView stores it as the row tag and
     * casts it back for recycled contact rows.
     */
    public static class ContactViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView numberView;
        TextView letterView;
        MyListView subList;
        FrameLayout itemLayout;
        View divider;
        FrameLayout actionLayout;
        RelativeLayout dividerLayout;
        ImageButton callButton;
    }

    /**
     * Holds the frame that receives the inflated native ad view.
     */
    public static class AdViewHolder {
        FrameLayout adContainer;
    }

}
