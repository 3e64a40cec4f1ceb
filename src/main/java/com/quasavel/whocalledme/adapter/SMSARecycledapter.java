/*
 * Backs a ListView of SMS conversation rows, each showing a display name, message count, snippet,
 * date, a spam or "identified" tag and a contact photo. Callers hand over data through assignment,
 * which also copies it into smsList_old; choosing an entry in the popup runs initCallFilter, which
 * rebuilds the shown list from that copy. The popup is built once in the constructor and opened
 * from a row's filter button, and its two entries route back to this adapter's onClick. Photos
 * load on background tasks and are cached in photoArray by address, which getView and both loader
 * tasks share; each photo view's tag holds its row's address, so late results skip rows that have
 * been rebound.
 */
package com.quasavel.whocalledme.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.bean.SMSBean;
import com.quasavel.whocalledme.customview.RoundImageView;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.util.LogE;
import com.quasavel.whocalledme.util.TypeUtils;
import com.quasavel.whocalledme.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rey.material.widget.ImageButton;
import com.rey.material.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SMSARecycledapter extends BaseAdapter implements View.OnClickListener{
    private LayoutInflater mInflater; // 动态布局映射
    private Activity mActivity;
    private List<SMSBean> smsList;
    private Context mContext;
    /**
     * Raw map from address String to Bitmap, filled by both loader tasks and read in getView;
     * nothing here removes entries, so it grows with each distinct address whose photo loads.
     */
    public HashMap photoArray = new HashMap();
    private PopupWindow mWindow;
    private ListView mListView;
    /**
     * Unfiltered copy of the last list given to assignment; initCallFilter always rebuilds smsList
     * from this, so switching filters never loses rows.
     */
    private List<SMSBean> smsList_old;
    /**
     * mActivity must be assigned before initPopuWindow runs, because that method reads the display
     * width through it.
     */
    public SMSARecycledapter(Context context, Activity mActivity, ListView listView) {
        mInflater = LayoutInflater.from(context);
        smsList = new ArrayList<SMSBean>();
        smsList_old = new ArrayList<>();
        this.mActivity = mActivity;
        mListView = listView;
        mContext = context;
        initPopuWindow();
    }

    /**
     * Position 0 keeps every bean, position 1 keeps only beans with a non-empty type_label_show.
     * For example, 10 conversations with 3 labelled turns the shown list into those 3. If nothing
     * matches, smsList is left as it was and a toast is shown instead. Because assignment stores
     * the caller's list object itself as smsList, the clear and addAll here also change that
     * caller's list.
     */
    private void initCallFilter(int position) {
        try {
            // With no data yet, the filter does nothing and shows no toast.
            if(smsList_old != null && smsList_old.size() > 0){
                List<SMSBean> temp = new ArrayList<>();
                temp.clear();
                switch (position) {
                    case 0://"All sms"
                        temp.addAll(smsList_old);
                        break;
                    case 1://"All identified spam sms"
                        for(int i =0 ; i < smsList_old.size();i++){
                            SMSBean smsBean = smsList_old.get(i);
                            if(smsBean.getType_label_show() != null && ! "".equals(smsBean.getType_label_show())){
                                temp.add(smsBean);
                            }
                        }
                        break;
                }
                // Any position other than 0 or 1 also leaves temp empty and lands on the toast
                // branch.
                if(temp != null && temp.size() > 0){
                    smsList.clear();
                    smsList.addAll(temp);
                    notifyDataSetChanged();
                }else{
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.no_identified_spam_messages), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Inflated without a parent, so the popup gets its size from the explicit values set here:
     * width is half the display width, e.g. 1080 px gives 540, and height wraps the content.
     */
    private void initPopuWindow() {
        try {
            View recentlyView = LayoutInflater.from(EZCallApplication.getInstance()).inflate(R.layout.popuwindow_sms, null);
            TextView tv_filter_all = (TextView) recentlyView.findViewById(R.id.tv_filter_all);
            TextView tv_filter_spam = (TextView) recentlyView.findViewById(R.id.tv_filter_spam);
            tv_filter_all.setTypeface(TypeUtils.getRegular());
            tv_filter_spam.setTypeface(TypeUtils.getRegular());
            // Both popup entries use the adapter as listener; onClick tells them apart by view id.
            tv_filter_all.setOnClickListener(this);
            tv_filter_spam.setOnClickListener(this);
            mWindow = new PopupWindow(recentlyView);
            int w = mActivity.getWindowManager().getDefaultDisplay().getWidth();
            mWindow.setWidth(w / 2);
            mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mWindow.setFocusable(true);
            mWindow.setAnimationStyle(R.style.pop_style);
            // A fully transparent drawable, so the popup shows no background of its own behind the
            // inflated layout.
            ColorDrawable dw = new ColorDrawable(0x00000000);
            mWindow.setBackgroundDrawable(dw);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the list after this. The list
     * must be non-null, since addAll would throw on null.
     */
    public void assignment(List<SMSBean> list) {
        smsList = list;
        if(smsList_old != null){
            smsList_old.clear();
            smsList_old.addAll(list);
        }
    }

    @Override
    public int getCount() {
        // Counts the filtered list, not smsList_old.
        return this.smsList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.smsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so the same conversation gets a different id after the filter
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        // A new row view is inflated only when none is recycled; the holder stored in its tag
        // saves the lookups on later reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.contact_item_sms, parent, false);
            holder = new ViewHolder();
            holder.name = (android.widget.TextView) convertView.findViewById(R.id.name);
            holder.count = (android.widget.TextView) convertView.findViewById(R.id.count);
            holder.date = (android.widget.TextView) convertView.findViewById(R.id.date);
            holder.content = (android.widget.TextView) convertView.findViewById(R.id.content);
            holder.tv_spam = (android.widget.TextView) convertView.findViewById(R.id.tv_spam);
            holder.rl_top = (RelativeLayout) convertView.findViewById(R.id.rl_top);
            holder.tv_title = (android.widget.TextView) convertView.findViewById(R.id.tv_title);
            holder.ib_filter = (ImageButton) convertView.findViewById(R.id.ib_filter);
            holder.photoView = (RoundImageView) convertView.findViewById(R.id.photoview);
            holder.ripple_view = (FrameLayout) convertView.findViewById(R.id.ripple_bg);

            holder.name.setTypeface(TypeUtils.getRegular());
            holder.count.setTypeface(TypeUtils.getRegular());
            holder.date.setTypeface(TypeUtils.getRegular());
            holder.content.setTypeface(TypeUtils.getRegular());
            holder.tv_spam.setTypeface(TypeUtils.getRegular());
            holder.tv_title.setTypeface(TypeUtils.getRegular());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The header is visible only on the first row; recycled views must be reset to GONE or a
        // header would reappear lower in the list.
        if (position == 0) {
            holder.rl_top.setVisibility(View.VISIBLE);
        } else {
            holder.rl_top.setVisibility(View.GONE);
        }
        final SMSBean smsBean = smsList.get(position);
        // The tag lets a late photo task check whether this view still shows the same address.
        holder.photoView.setTag(smsBean.getAddress());
        // Name falls back from contact name to search_name to the raw address, treating empty
        // strings like null.
        if (smsBean.getName() != null
                && !"".equals(smsBean.getName())) {
            holder.name.setText(smsBean.getName());
        } else if (smsBean.getSearch_name() != null
                && !"".equals(smsBean.getSearch_name())) {
            holder.name.setText(smsBean.getSearch_name());
        } else {
            holder.name.setText(smsBean.getAddress());
        }
        // The count is hidden only when it equals "1", e.g. "5" shows "(5)"; a null count would
        // throw here.
        if (!smsBean.getMsg_count().equals("1")) {
            holder.count.setText("(" + smsBean.getMsg_count() + ")");
            holder.count.setVisibility(View.VISIBLE);
        } else {
            holder.count.setVisibility(View.GONE);
        }
        // A spam label wins over the identified tag and sets the red placeholder; otherwise the
        // photo starts as the gray placeholder.
        if (smsBean.getType_label_show() != null
                && !"".equals(smsBean.getType_label_show())) {
            holder.tv_spam.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_tag));
            holder.tv_spam.setTextColor(mContext.getResources().getColor(R.color.spam_circle));
            holder.tv_spam.setText(smsBean.getType_label_show());
            holder.tv_spam.setVisibility(View.VISIBLE);
            holder.photoView.setImageResource(R.drawable.touxiang_red);
        }else {
            // The identified tag appears only when there is no spam label but a search name
            // exists.
            if (smsBean.getSearch_name() != null
                    && !"".equals(smsBean.getSearch_name())) {
                holder.tv_spam.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_tag_identified));
                holder.tv_spam.setTextColor(mContext.getResources().getColor(R.color.tip_circle));
                holder.tv_spam.setText(mContext.getResources().getString(R.string.identified));
                holder.tv_spam.setVisibility(View.VISIBLE);
            }else{
                holder.tv_spam.setVisibility(View.GONE);
            }
            holder.photoView.setImageResource(R.drawable.touxiang_gray);
        }
        holder.date.setText(smsBean.getShow_time());
        holder.content.setText(smsBean.getMsg_snippet());

        //条目按钮点击事件
        holder.ib_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWindow != null) {
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    View content = mWindow.getContentView();
                    // The content is measured at the popup's exact width to learn its height
                    // before it is shown, so it can sit above the button: a button at y=800 with
                    // content 200 px tall opens the popup at y=600.
                    content.measure(View.MeasureSpec.makeMeasureSpec(mWindow.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    mWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - content.getMeasuredHeight());
                }
            }
        });

        // The ripple view takes the touch, so clicks are forwarded to the ListView's item listener
        // with this row's position.
        holder.ripple_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListView != null && mListView.getOnItemClickListener() != null) {
                    mListView.getOnItemClickListener().onItemClick(mListView, v, position, getItemId(position));
                }
            }
        });

        holder.ripple_view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Assumes a long-click listener is set on the ListView; returning true consumes
                // the event.
                mListView.getOnItemLongClickListener().onItemLongClick(mListView, v, position, getItemId(position));
                return true;
            }
        });

        // A row with a device photo uses the cached bitmap or loads it by number, keeping the
        // placeholder chosen above until then.
        if (smsBean.isExistPhoto()) {
            if (photoArray.containsKey(smsBean.getAddress())) {
                Bitmap bitmap = (Bitmap) photoArray.get(smsBean.getAddress());
                holder.photoView.setImageBitmap(bitmap);
            } else {
                new AsyncLoadPhotoByNumber(mContext, holder.photoView, smsBean.getAddress()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            if (smsBean.getAvatar() != null && !"".equals(smsBean.getAvatar())) {
                // Gray placeholder for contacts or rows without a type label, red otherwise, shown
                // until the avatar bitmap arrives.
                if(smsBean.isIs_contacts() || smsBean.getType_label() == null || "".equals(smsBean.getType_label()))
                    holder.photoView.setImageResource(R.drawable.touxiang_gray);
                else
                    holder.photoView.setImageResource(R.drawable.touxiang_red);
                // A cached bitmap for this address is reused, so each avatar is downloaded once
                // per adapter unless the first load failed.
                if (photoArray.containsKey(smsBean.getAddress())) {
                    Bitmap bitmap = (Bitmap) photoArray.get(smsBean.getAddress());
                    holder.photoView.setImageBitmap(bitmap);
                } else {
                    try {
                        new AsyncLoadPhotoByAvatar(mContext, holder.photoView, smsBean.getAvatar(), smsBean.getAddress()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if(smsBean.isIs_contacts() || smsBean.getType_label() == null || "".equals(smsBean.getType_label()))
                    holder.photoView.setImageResource(R.drawable.touxiang_gray);
                else
                    holder.photoView.setImageResource(R.drawable.touxiang_red);
            }
        }
        return convertView;
    }

    /**
     * Fetches the contact photo for a number on the thread-pool executor and delivers it on the UI
     * thread.
     */
    class AsyncLoadPhotoByNumber extends AsyncTask<Void, Void, Bitmap> { // 异步加载联系人头像
        public String mNumber;
        public ImageView mPhotoView;
        public Context mContext;
        public AsyncLoadPhotoByNumber(Context context, ImageView mPhotoView, String number) {
            mNumber = number;
            this.mPhotoView = mPhotoView;
            mContext = context;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap b = null;
            try {
                b = Utils.get_people_image(EZCallApplication.getInstance(), mNumber);
            } catch (Exception e) {
                // A failed lookup is logged and yields null, which onPostExecute ignores, so the
                // placeholder stays.
                LogE.e("error_contact", e.getMessage() + "");
            }
            return b;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result != null) {
                // Caches the bitmap even when the view has moved on, so the next bind of that
                // address uses it directly.
                photoArray.put(mNumber, result);
                // The tag is compared by reference, so the image is applied only when the view's
                // tag is the same String object passed in; a view rebound to another row keeps its
                // own image.
                if (mPhotoView.getTag() == mNumber) {
                    mPhotoView.setImageBitmap(result);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }


    /**
     * Same flow as the number loader, but the bitmap comes from the avatar URI through the image
     * loader, still cached under the phone address.
     */
    class AsyncLoadPhotoByAvatar extends AsyncTask<Void, Void, Bitmap> { // 异步加载联系人头像
        public String mNumber;
        public ImageView mPhotoView;
        public Context mContext;
        public String mAvatar;

        public AsyncLoadPhotoByAvatar(Context context, ImageView mPhotoView, String avatar,String number) {
            mAvatar = avatar;
            this.mPhotoView = mPhotoView;
            mContext = context;
            mNumber = number;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap b = null;
            try {
                // loadImageSync blocks until the image is ready, which is why it runs in
                // doInBackground.
                b = ImageLoader.getInstance().loadImageSync(mAvatar, Utils.getOptions());
            } catch (Exception e) {
                LogE.e("error_contact", e.getMessage() + "");
            }
            return b;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result != null) {
                photoArray.put(mNumber, result);
                if (mPhotoView.getTag() == mNumber) {
                    mPhotoView.setImageBitmap(result);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Caches a row's child views so getView skips findViewById on recycled rows.
     */
    public final class ViewHolder {
        public FrameLayout ripple_view;
        public ImageButton ib_filter;
        public RoundImageView photoView;
        public android.widget.TextView name;
        public android.widget.TextView count;
        public android.widget.TextView content;
        public android.widget.TextView date;
        public android.widget.TextView tv_spam;
        public RelativeLayout rl_top;
        public android.widget.TextView tv_title;
    }

    /**
     * Handles the popup entries: applies the matching filter, then closes the popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_filter_all:
                initCallFilter(0);
                if (mWindow != null) {
                    mWindow.dismiss();
                }
                break;
            case R.id.tv_filter_spam:
                initCallFilter(1);
                if (mWindow != null) {
                    mWindow.dismiss();
                }
                break;
        }
    }
}
