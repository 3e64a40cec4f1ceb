/*
 * Shows a list of SMS conversations in a RecyclerView, tags each sender as spam-labelled or
 * identified, and lets the user switch between all rows and spam-labelled rows through a popup.
 * assignment() makes the passed list the shown list and copies its items into a backup list.
 * setAD() then requests a native ad and inserts a marker bean at index 2 of both lists.
 * getItemViewType() tells marker rows apart from data rows, and onBindViewHolder() fills either
 * kind. The popup's clicks come back to onClick(), which rebuilds the shown list from the backup.
 * Avatars load on the AsyncTask thread pool into photoArray, which binds read, and ad objects are
 * shared through the FBAdTool singleton.
 */
package com.quasavel.whocalledme.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.bean.SMSBean;
import com.quasavel.whocalledme.customview.RoundImageView;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.util.FBAdTool;
import com.quasavel.whocalledme.util.LogE;
import com.quasavel.whocalledme.util.TypeUtils;
import com.quasavel.whocalledme.util.Utils;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.a;
import com.google.android.gms.ads.formats.c;
import com.google.android.gms.ads.formats.d;
import com.google.android.gms.ads.mediation.g;
import com.nostra13.universalimageloader.core.d_2;
import com.rey.material.widget.ImageButton;
import com.rey.material.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The adapter is also the click listener for the two filter entries in its own popup, so onClick()
 * only has to handle those ids.
 */
public class SMSAdapter extends RecyclerView.a implements
        View.OnClickListener {
    /**
     * Rows currently displayed and counted by getItemCount(). After assignment() this is the
     * caller's own list object, so filtering and ad inserts change that list's contents too.
     */
    private List<SMSBean> smsList;
    /**
     * Backup of every row, used as the source when a filter is applied. The ad marker is inserted
     * here as well, so "all" brings it back, while the spam filter drops it because the marker has
     * no type label.
     */
    private List<SMSBean> smsList_old;

    private LayoutInflater mInflater;
    /**
     * Built once by initPopuWindow(); it stays null if building threw, and every use checks for
     * that.
     */
    private PopupWindow mWindow;
    private Context mContext;
    private Activity mActivity;
    private Typeface typeface;
    /**
     * May be null until SetRectycleItemClickL() is called; the row click handlers test it before
     * calling it.
     */
    private RectycleItemClickL fl_listener;// 回调监听

    /**
     * View-type codes returned by getItemViewType() and switched on in onCreateViewHolder() and
     * onBindViewHolder().
     */
    private static final int DATA_VIEW = 1000;
    private static final int GG_VIEW = 1001;

    /**
     * Raw map from sender address to Bitmap. Both async loaders write to it in onPostExecute on
     * the main thread, and binds read it first to skip reloading; nothing in this class removes
     * entries.
     */
    public HashMap photoArray = new HashMap();

    /**
     * Replaced with a new loader on each setAD() call, including the call made when an ad is
     * opened.
     */
    private b_2 adapterNativeLoader;

    /**
     * mActivity must be assigned before initPopuWindow() runs, because the popup width comes from
     * the activity's display.
     */
    public SMSAdapter(Context mContext, Activity mActivity) {
        mInflater = LayoutInflater.from(mContext);
        smsList = new ArrayList();
        smsList_old = new ArrayList();
        this.mActivity = mActivity;
        this.mContext = mContext;
        typeface = TypeUtils.getRegular();
        initPopuWindow();
    }

    /**
     * 声明接点点击监听接口
     */
    public interface RectycleItemClickL {
        /**
         * 单击事件
         */
        void onItemCliakListener(View v, SMSBean smsBean);

        /**
         * 长按事件
         */
        void onLongCliakListener(View v, int p);
    }

    /**
     * Rebuilds the shown list from the backup. Mode 0 keeps every row; mode 1 keeps rows whose
     * type_label_show is non-empty; any other value yields an empty result. For example, a backup
     * of 4 rows with one labelled row leaves 1 row shown in mode 1. An empty or null backup does
     * nothing at all, not even the toast.
     */
    private void initCallFilter(int i) {
        try {
            if (smsList_old != null && smsList_old.size() > 0) {
//              转换记录
                List<SMSBean> list = new ArrayList<>();
                list.clear();
                if (i == 0) {
                    list.addAll(smsList_old);
                } else if (i == 1) {
                    for (int j = 0; j < smsList_old.size(); j++) {
                        SMSBean data = smsList_old.get(j);
                        if (data.getType_label_show() != null && !"".equals(data.getType_label_show())) {
                            list.add(data);
                        }
                    }
                }
                // The shown list is replaced only when the result is non-empty. A spam filter that
                // matches nothing keeps the previous rows and shows a toast instead.
                if (list != null && list.size() > 0) {
                    smsList.clear();
                    smsList.addAll(list);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.no_identified_spam_messages), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * 初始化序泡窗口
     */
    private void initPopuWindow() {
        // The popup layout is inflated with the application context, not the activity, and both
        // entries send their clicks to this adapter's onClick().
        try {
            //初始化XML布局
            View view = LayoutInflater.from(EZCallApplication.getInstance()).inflate(R.layout.popuwindow_sms, null);
            TextView tv_filter_all = (TextView) view.findViewById(R.id.tv_filter_all);
            TextView tv_filter_spam = (TextView) view.findViewById(R.id.tv_filter_spam);

            tv_filter_all.setTypeface(TypeUtils.getRegular());
            tv_filter_spam.setTypeface(TypeUtils.getRegular());

            tv_filter_all.setOnClickListener(this);
            tv_filter_spam.setOnClickListener(this);
            mWindow = new PopupWindow(view);
            // 宽度为屏幕宽度的一半
            int width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
            // Half the display width in pixels; for example, 1080 gives a 540 wide popup.
            mWindow.setWidth(width / 2);
            mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mWindow.setFocusable(true);
            mWindow.setAnimationStyle(R.style.pop_style);// 设置动画
            // A color value of 0 is fully transparent, so the popup gets a background that draws
            // nothing.
            ColorDrawable dw = new ColorDrawable(0);
            //设置让外部可以点击
            mWindow.setBackgroundDrawable(dw);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置回调监听
     *
     * @param listener
     */
    public void SetRectycleItemClickL(RectycleItemClickL listener) {
        this.fl_listener = listener;
    }

    /**
     * The backup holds the same bean objects as the passed list, not copies of them. The ad is
     * requested only when there are at least two rows, because its marker goes in at index 2; for
     * example, one conversation gets no ad.
     */
    public void assignment(List<SMSBean> list) {
        smsList = list;
        smsList_old.clear();
        smsList_old.addAll(list);
        if (list.size() >= 2) {
            setAD();
        }
    }

    @Override
    public int getItemCount() {
        return smsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any bean whose search name equals the marker string is treated as an ad row, whatever
        // its other fields hold.
        SMSBean object = smsList.get(position);
        if ("wjjgg".equals(object.getSearch_name())) {//广告
            return GG_VIEW;
        } else {
            return DATA_VIEW;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.u viewHolder, final int position) {
        switch (getItemViewType(position)) {
            case DATA_VIEW: {
                DataViewHolder holder = (DataViewHolder) viewHolder;
                // Only the first data row shows its rl_top block. Recycled holders can move
                // between positions, so the else branch must hide it again.
                if (position == 0) {//显示第一项
                    ((DataViewHolder) holder).rl_top.setVisibility(View.VISIBLE);
                } else {//隐藏其它项
                    ((DataViewHolder) holder).rl_top.setVisibility(View.GONE);
                }

                final SMSBean data = smsList.get(position);
                ((DataViewHolder) holder).photoView.setTag(data.getAddress());
                // The display name falls back in order: contact name, then search name, then the
                // raw address.
                if (data.getName() != null && !"".equals(data.getName())) {
                    ((DataViewHolder) holder).name.setText(data.getName());
                } else {
                    if (data.getSearch_name() != null && !"".equals(data.getSearch_name())) {
                        ((DataViewHolder) holder).name.setText(data.getSearch_name());
                    } else {
                        ((DataViewHolder) holder).name.setText(data.getAddress());
                    }
                }
                // The count appears only when it is not "1"; for example, "3" shows "(3)".
                if (!data.getMsg_count().equals("1")) {
                    ((DataViewHolder) holder).count.setText("(" + data.getMsg_count() + ")");
                    ((DataViewHolder) holder).count.setVisibility(View.VISIBLE);
                } else {
                    ((DataViewHolder) holder).count.setVisibility(View.GONE);
                }
                // A non-empty spam label wins. It gets a red tag and red default avatar. Otherwise
                // a search name marks the row as identified with a gray tag, and rows with neither
                // have no tag.
                if (data.getType_label_show() != null && !"".equals(data.getType_label_show())) {//如果是Spam
                    ((DataViewHolder) holder).tv_spam.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_tag));
                    ((DataViewHolder) holder).tv_spam.setTextColor(mContext.getResources().getColor(R.color.spam_circle));
                    ((DataViewHolder) holder).tv_spam.setText(data.getType_label_show());
                    ((DataViewHolder) holder).tv_spam.setVisibility(View.VISIBLE);
                    ((DataViewHolder) holder).photoView.setImageResource(R.drawable.touxiang_red);
                } else {//如果是已识别
                    if (data.getSearch_name() != null && !"".equals(data.getSearch_name())) {
                        ((DataViewHolder) holder).tv_spam.setBackgroundDrawable(mContext.getResources()
                                .getDrawable(R.drawable.bg_tag_identified));
                        ((DataViewHolder) holder).tv_spam.setTextColor(mContext.getResources().getColor(R.color.tip_circle));
                        ((DataViewHolder) holder).tv_spam.setText(mContext.getResources().getString(R.string.identified));
                        ((DataViewHolder) holder).tv_spam.setVisibility(View.VISIBLE);
                    } else {
                        ((DataViewHolder) holder).tv_spam.setVisibility(View.GONE);
                    }
                    ((DataViewHolder) holder).photoView.setImageResource(R.drawable.touxiang_gray);
                }
                ((DataViewHolder) holder).date.setText(data.getShow_time());
                ((DataViewHolder) holder).content.setText(data.getMsg_snippet());

                // 过滤
                ((DataViewHolder) holder).ib_filter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mWindow != null) {
                            int[] location = new int[2];
                            v.getLocationOnScreen(location); //获取控件在屏幕中的位置
                            // The content is measured, because getHeight returns WRAP_CONTENT (-2).
                            mWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                            // Places the popup with its left edge at the button's x and its bottom
                            // at the button's top. For a button at y=800 and a popup measured 200
                            // tall, it shows at y=600.
                            mWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - mWindow.getContentView().getMeasuredHeight());
                        }
                    }
                });

                ((DataViewHolder) holder).ripple_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fl_listener != null) {
                            // Passes the bean captured at bind time, so a click reports the row as
                            // it was when bound.
                            fl_listener.onItemCliakListener(v, data);
                        }
                    }
                });
                ((DataViewHolder) holder).ripple_view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (fl_listener != null) {
                            // Reports the position captured at bind time. Returning true consumes
                            // the long press, so no normal click follows it.
                            fl_listener.onLongCliakListener(v, position);
                        }
                        return true;
                    }
                });


                // Contacts with a device photo keep the default avatar chosen above until the
                // cached or loaded bitmap replaces it. Otherwise a remote avatar URL, if present,
                // is loaded over a gray or red default.
                if (data.isExistPhoto()) {
                    if (photoArray.containsKey(data.getAddress())) {//若Hashmap中有此图片的缓存
                        Bitmap bmp = (Bitmap) photoArray.get(data.getAddress());
                        ((DataViewHolder) holder).photoView.setImageBitmap(bmp);
                    } else {
                        //加载本地联系人头像
                        new AsyncLoadPhotoByNumber(mContext, ((DataViewHolder) holder).photoView, data.getAddress()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    if (data.getAvatar() != null && !"".equals(data.getAvatar())) {
                        // Gray is used for contacts or unlabelled senders and red for labelled
                        // non-contacts. The same rule repeats below for rows without an avatar.
                        if (data.isIs_contacts() || data.getType_label() == null || "".equals(data.getType_label())) {
                            ((DataViewHolder) holder).photoView.setImageResource(R.drawable.touxiang_gray);
                        } else {
                            ((DataViewHolder) holder).photoView.setImageResource(R.drawable.touxiang_red);
                        }
                        if (photoArray.containsKey(data.getAddress())) {//若Hashmap中有此图片的缓存
                            Bitmap bmp = (Bitmap) photoArray.get(data.getAddress());
                            ((DataViewHolder) holder).photoView.setImageBitmap(bmp);
                        } else {
                            //加载网络联系人头像
                            try {
                                // Errors from starting the task are printed and the default avatar
                                // set just above stays.
                                new AsyncLoadPhotoByAvatar(mContext, ((DataViewHolder) holder).photoView, data.getAvatar(), data.getAddress()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (data.isIs_contacts() || data.getType_label() == null || "".equals(data.getType_label())) {
                            ((DataViewHolder) holder).photoView.setImageResource(R.drawable.touxiang_gray);
                        } else {
                            ((DataViewHolder) holder).photoView.setImageResource(R.drawable.touxiang_red);
                        }
                    }
                }
            }
            break;
            case GG_VIEW: {
                // Each bind builds a new ad view from the singleton, preferring the app-install
                // ad. If neither ad is set, the frame keeps whatever it held before.
                GGHolder holder = (GGHolder) viewHolder;

                if (FBAdTool.getInstance().appAd_sms != null) {
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) mInflater.inflate(
                            R.layout.ad_sms_app, null);
                    populateAppInstallAdView(FBAdTool.getInstance().appAd_sms, adView);
                    // Clearing first stops a recycled holder from stacking a second ad view on top
                    // of an old one.
                    holder.fl_admob.removeAllViews();
                    holder.fl_admob.addView(adView);
                } else if (FBAdTool.getInstance().contentAd_sms != null) {
                    NativeContentAdView adView = (NativeContentAdView) mInflater.inflate(
                            R.layout.ad_sms_content, null);
                    populateContentAdView(FBAdTool.getInstance().contentAd_sms, adView);
                    holder.fl_admob.removeAllViews();
                    holder.fl_admob.addView(adView);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.u onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unknown view types return null; getItemViewType() only ever returns the two handled
        // codes.
        RecyclerView.u holder = null;
        switch (viewType) {
            case DATA_VIEW:
                holder = new DataViewHolder(mInflater.inflate(
                        R.layout.contact_item_sms, parent, false));
                break;
            case GG_VIEW:
                holder = new GGHolder(mInflater.inflate(
                        R.layout.contact_item_smsgg, parent, false));
                break;
            default:
                break;
        }
        return holder;
    }

    public final class ViewHolder {
        public android.widget.TextView name;
        public android.widget.TextView count;
        public android.widget.TextView date;
        public android.widget.TextView content;
        public android.widget.TextView tv_spam;
        public RelativeLayout rl_top;
        public android.widget.TextView tv_title;
        public ImageButton ib_filter;

        public RoundImageView photoView;
        public FrameLayout ripple_view;
    }

    /**
     * Loads the device contact photo for a phone number on the thread pool, caches it by number,
     * and shows it only if the target view still belongs to that number.
     */
    class AsyncLoadPhotoByNumber extends AsyncTask<Void, Void, Bitmap> {

        public Context mContext;
        public String mNumber;
        public ImageView mPhotoView;

        public AsyncLoadPhotoByNumber(Context context, ImageView photoView, String number) {
            mNumber = number;
            mPhotoView = photoView;
            mContext = context;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap photo = null;
            try {
                // The application instance is used for the lookup; the stored mContext is not. A
                // failure is logged and gives a null bitmap, which onPostExecute ignores.
                photo = Utils.get_people_image(EZCallApplication.getInstance(), mNumber);
            } catch (Exception e) {
                LogE.e("error_contact", "" + e.getMessage());
            }
            return photo;
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            super.onPostExecute(bmp);
            if (bmp != null) {
                // The bitmap is cached even when the view has since been rebound, so the next bind
                // for this address uses the cache.
                photoArray.put(mNumber, bmp);
                // The image is set only if the tag is the same String object as mNumber. That is
                // the address set at bind time, so a recycled view now showing another row keeps
                // its own picture.
                if (mPhotoView.getTag() == mNumber) {
                    mPhotoView.setImageBitmap(bmp);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Loads a remote avatar on the thread pool and caches it under the phone number rather than
     * the avatar value, matching the key that onBindViewHolder looks up.
     */
    class AsyncLoadPhotoByAvatar extends AsyncTask<Void, Void, Bitmap> {
        public Context mContext;
        public String mAvatar;
        public String mNumber;
        public ImageView mPhotoView;

        public AsyncLoadPhotoByAvatar(Context context, ImageView photoView, String avatar, String number) {
            mAvatar = avatar;
            mPhotoView = photoView;
            mContext = context;
            mNumber = number;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap photo = null;
            try {
                // The avatar value and Utils.getOptions() go to the image loader call. Any
                // exception is logged and gives a null bitmap, so nothing is cached.
                photo = d_2.a().a(mAvatar, Utils.getOptions());
            } catch (Exception e) {
                LogE.e("error_contact", "" + e.getMessage());
            }
            return photo;
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            super.onPostExecute(bmp);
            if (bmp != null) {
                photoArray.put(mNumber, bmp);
                // Same guard as the number-based loader: only a view whose tag is still this exact
                // address string gets the bitmap.
                if (mPhotoView.getTag() == mNumber) {
                    mPhotoView.setImageBitmap(bmp);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Holds only the frame that each bind empties and refills with a freshly inflated ad view.
     */
    private class GGHolder extends RecyclerView.u {
        private FrameLayout fl_admob;

        public GGHolder(View view) {
            super(view);
            fl_admob = (FrameLayout) view.findViewById(R.id.fl_admob);
        }
    }

    /**
     * Looks each widget up once per inflated row and applies the adapter's regular typeface. As an
     * inner class it reads the typeface field set in the adapter constructor.
     */
    private class DataViewHolder extends RecyclerView.u {
        public android.widget.TextView name;
        public android.widget.TextView count;
        public android.widget.TextView date;
        public android.widget.TextView content;
        public android.widget.TextView tv_spam;
        public RelativeLayout rl_top;
        public android.widget.TextView tv_title;
        public ImageButton ib_filter;

        public RoundImageView photoView;
        public FrameLayout ripple_view;

        private DataViewHolder(View view) {
            super(view);
            name = (android.widget.TextView) view.findViewById(R.id.name);
            count = (android.widget.TextView) view.findViewById(R.id.count);
            date = (android.widget.TextView) view.findViewById(R.id.date);
            content = (android.widget.TextView) view.findViewById(R.id.content);
            tv_spam = (android.widget.TextView) view.findViewById(R.id.tv_spam);

            rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);
            tv_title = (android.widget.TextView) view.findViewById(R.id.tv_title);
            ib_filter = (ImageButton) view.findViewById(R.id.ib_filter);

            photoView = (RoundImageView) view.findViewById(R.id.photoview);
            ripple_view = (FrameLayout) view.findViewById(R.id.ripple_bg);

            name.setTypeface(typeface);
            count.setTypeface(typeface);
            date.setTypeface(typeface);
            content.setTypeface(typeface);
            tv_spam.setTypeface(typeface);
            tv_title.setTypeface(typeface);
        }
    }

    /**
     * Builds a fresh ad loader on each call. Each load result stores the ad in FBAdTool and
     * inserts a placeholder at index 2 in both lists unless one is already there; the shown list
     * gets it only when it has at least two rows. For example,
     * with 5 rows the ad becomes the third row and rows 2 to 4 shift to 3 to 5.
     */
    private void setAD() {
        adapterNativeLoader = new b_2
                .a(mContext, "ca-app-pub-0000000000000000/0000000000")
                .a(new c.a() {
                    @Override
                    public void onAppInstallAdLoaded(c appInstallAd) {
                        // Only the most recent ad is kept: storing one type clears the other, so
                        // every marker row binds the type just loaded.
                        FBAdTool.getInstance().appAd_sms = appInstallAd;
                        FBAdTool.getInstance().contentAd_sms = null;
                        // The duplicate check only looks at index 2 of the shown list, so a reload
                        // after a click replaces the ad content without adding a second marker.
                        if (smsList.size() >= 3 && "wjjgg".equals(smsList.get(2).getSearch_name())) {
                            //已经有广告了
                        } else {
                            SMSBean smsBean = new SMSBean();
                            smsBean.setSearch_name("wjjgg");
                            if (smsList.size() >= 2) smsList.add(2, smsBean);
                            // The backup is updated even when the shown list is too short. add(2,
                            // ...) needs the backup to hold at least two items, which assignment()
                            // ensured before the first call.
                            smsList_old.add(2, smsBean);
                        }
                        notifyDataSetChanged();
                    }
                })
                .a(new d.a() {
                    @Override
                    public void onContentAdLoaded(d contentAd) {
                        FBAdTool.getInstance().appAd_sms = null;
                        FBAdTool.getInstance().contentAd_sms = contentAd;
                        if (smsList.size() >= 3 && "wjjgg".equals(smsList.get(2).getSearch_name())) {
                            //已经有广告了
                        } else {
                            SMSBean smsBean = new SMSBean();
                            smsBean.setSearch_name("wjjgg");
                            if (smsList.size() >= 2) smsList.add(2, smsBean);
                            smsList_old.add(2, smsBean);
                            notifyDataSetChanged();
                        }
                        notifyDataSetChanged();
                        Log.e("wjjj", "CONTENT广告");
                    }
                })
                .a(new a_2() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        // Opening an ad starts a new load, so the next bind shows a fresh ad in
                        // place of the one that was opened.
                        setAD();
                        Log.e("wjjj", " 点击了广告");
                    }
                }).a();
        // The request carries an empty Bundle registered under g.class and is sent through the
        // loader just built.
        com.google.android.gms.ads.c adRequest = new com
                .google.android.gms.ads.c.a()
                .a(g.class, new Bundle()).a();
        adapterNativeLoader.a(adRequest);
    }

    /**
     * Registers the headline, body, call-to-action and icon widgets from the ad_sms_app layout
     * with the ad view, then fills each one from the ad. setNativeAd is called before the widgets
     * are registered and filled.
     */
    private void populateAppInstallAdView(c appInstallAd, final NativeAppInstallAdView adView) {
        adView.setNativeAd(appInstallAd);

        adView.setHeadlineView(adView.findViewById(R.id.name));
        adView.setBodyView(adView.findViewById(R.id.content));
        adView.setCallToActionView(adView.findViewById(R.id.tv_fb_bt));
        adView.setIconView(adView.findViewById(R.id.icon_view));

        ((android.widget.TextView) adView.getHeadlineView()).setText(appInstallAd.b());
        ((android.widget.TextView) adView.getBodyView()).setText(appInstallAd.d());
        ((android.widget.TextView) adView.getCallToActionView()).setText(appInstallAd.f());
        ((ImageView) adView.getIconView()).setImageDrawable(
                appInstallAd.e().getDrawable());
    }

    /**
     * Same as the app-install version, except that icon_view is registered as the image view. It
     * gets the first image only when the ad supplies at least one, so an empty list leaves it
     * blank.
     */
    private void populateContentAdView(d contentAd, NativeContentAdView adView) {
        adView.setNativeAd(contentAd);

        adView.setHeadlineView(adView.findViewById(R.id.name));
        adView.setBodyView(adView.findViewById(R.id.content));
        adView.setCallToActionView(adView.findViewById(R.id.tv_fb_bt));
        adView.setImageView(adView.findViewById(R.id.icon_view));

        ((android.widget.TextView) adView.getHeadlineView()).setText(contentAd.b());
        ((android.widget.TextView) adView.getBodyView()).setText(contentAd.d());
        ((android.widget.TextView) adView.getCallToActionView()).setText(contentAd.f());

        List<a.a_2> images = contentAd.c();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
    }

    @Override
    public void onClick(View v) {
        // Each filter entry applies its mode and then closes the popup. Clicks from any other view
        // id are ignored.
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
