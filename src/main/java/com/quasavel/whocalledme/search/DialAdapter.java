/*
 * Shows the call log in a ListView and can place one native ad row at the top of it. getView binds
 * each CallLogBean to a recycled row view: the day header, the card shape that groups calls of the
 * same date, the name fallback, the call-type icons and a photo loaded off the UI thread. Ads
 * enter through the onAppInstallAdLoaded and onContentAdLoaded callbacks, which insert a marker
 * bean whose number is "facebook_ad" at index 0 and fill the supplied admobView. Building row 0
 * posts message 100 to MyHandler, which runs setAD to reuse a cached ad or request a new one. The
 * scroll listener drives the pinned date header in invis and a floating copy of the ad.
 */
package com.quasavel.whocalledme.search;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.a;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.customview.ProgressWheel;
import com.quasavel.whocalledme.customview.RoundImageView;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.util.FBAdTool;
import com.quasavel.whocalledme.util.LogE;
import com.quasavel.whocalledme.util.SharedPreferencesConfig;
import com.quasavel.whocalledme.util.TypeUtils;
import com.quasavel.whocalledme.util.Utils;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.c;
import com.google.android.gms.ads.formats.d;
import com.google.android.gms.ads.mediation.g;
import com.nostra13.universalimageloader.core.d_2;
import com.rey.material.widget.ImageButton;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class DialAdapter extends BaseAdapter implements c.a, d.a {
    private Context ctx;
    /**
     * Holder of the row currently being bound; getView reassigns it on every call, so it is only
     * valid within one getView pass.
     */
    private ViewHolder holder;

    private LayoutInflater inflater;
    private List<CallLogBean> callLogs;
    private ListView mListView;
    /**
     * Call count per CallLogBean tempId, read by getView to decide how many call-type icons to
     * show and whether to print the count.
     */
    private HashMap<String, Integer> tempCounts = new HashMap<>();
    /**
     * Raw cache from phone number to Bitmap, filled by the two photo tasks and emptied whenever
     * the ad marker row is inserted.
     */
    private HashMap photoArray = new HashMap();
    /**
     * The ad row view (admobView) once getView has created it; null means no ad row is on screen,
     * which makes admob_app, admob_content and the floating ad skip their work.
     */
    private View tempView;
    /**
     * Container holding the pinned date header and the floating ad container; initView reads both
     * children from it, so it must not be null.
     */
    private LinearLayout invis;
    private TextView tv_filter;
    /**
     * The fl_junk_admob container inside the ad row, looked up again on every fill.
     */
    private FrameLayout junkAdContainer;
    /**
     * The fl_junk_admob container inside invis, used for the ad copy shown while the list is
     * scrolled past the top.
     */
    private FrameLayout floatAdContainer;
    /**
     * First visible position seen by the previous onScroll call, compared with the next one to get
     * the scroll direction.
     */
    private int mPreviousVisibleItem;
    /**
     * True after the first visible index last went up, false after it last went down; read when
     * scrolling stops.
     */
    private boolean istotop;
    /**
     * Set once the floating ad has been handled for the current scroll away from the top, and
     * cleared when the list returns to position 0.
     */
    private boolean is_show_float_ad;
    private Typeface regularTypeface;
    private Typeface mediumTypeface;
    /**
     * Ad loader built in setAD when neither cached ad is fresh enough.
     */
    private b_2 adapterNativeLoader;
    /**
     * When false, both SIM icons are always hidden; when true, the bean's slot id picks one.
     */
    private boolean isDual;
    private FloatingActionButton switch_button;
    /**
     * Caller-supplied layout reused as the single ad row; getView sends the setAD message only
     * when it is not null.
     */
    private RelativeLayout admobView;

    /**
     * The call list and tempCounts are stored by reference, so inserting or removing the ad marker
     * changes the caller's list. initView runs here, before any getView, because the ViewHolder
     * constructor reads the typefaces it sets.
     */
    public DialAdapter(Context context, List<CallLogBean> bookList, HashMap<String, Integer> tempCounts, ListView lv, LinearLayout invis, FloatingActionButton switch_button, boolean isDual, RelativeLayout adLayout) {
        this.ctx = context;
        this.callLogs = bookList;
        inflater = LayoutInflater.from(context);
        mListView = lv;
        this.tempCounts = tempCounts;
        this.invis = invis;
        this.switch_button = switch_button;
        this.isDual = isDual;
        this.admobView = adLayout;
        initView();
    }

    /**
     * Wires the call button of one row; position and list are captured as they were at bind time.
     */
    private void addViewListener(View btnCall, final CallLogBean list, final int position) {

        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The result of a.b for CALL_PHONE is compared with PERMISSION_GRANTED; on any
                    // other value the click does nothing.
                    if (a.b(ctx,
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                        return;
                    Uri uriNumber = Uri.parse("tel:" + list.getNumber());
                    Intent dialIntent = new Intent(Intent.ACTION_CALL, uriNumber);
                    // The context may not be an Activity, and starting an activity from a
                    // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                    dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(dialIntent);
                } catch (Exception e) {
                    // Any exception while parsing or starting the call intent, for example no app
                    // able to handle it, ends in a toast rather than a crash.
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.no_phone_related), Toast.LENGTH_LONG).show();
                }

            }
        });
        btnCall.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on the call button is forwarded to the ListView's own long-click
                // listener with the row's position, so it behaves like a long press on the row.
                mListView.getOnItemLongClickListener().onItemLongClick(mListView,
                        v, position, getItemId(position));
                return true;
            }
        });
    }

    /**
     * Loads the two shared typefaces and the pinned header views from invis; later code relies on
     * floatAdContainer and tv_filter being set here.
     */
    private void initView() {
        regularTypeface = TypeUtils.getRegular();
        mediumTypeface = TypeUtils.getMedium();
        floatAdContainer = (FrameLayout) invis.findViewById(R.id.fl_junk_admob);
        tv_filter = (TextView) invis.findViewById(R.id.tv_filter);
        tv_filter.setTypeface(mediumTypeface);
    }

    /**
     * Runs when the loader delivers a c ad; the ad is kept in FBAdTool as the only cached ad (the
     * other kind is cleared) and the fill time is saved for setAD's freshness check. Every
     * exception is swallowed, and the log line runs either way.
     */
    @Override
    public void onAppInstallAdLoaded(c appAd) {
        try {
            NativeAppInstallAdView adView = (NativeAppInstallAdView) inflater.inflate(R.layout.ad_admob, null);
            // Only the first ad of either kind inserts the marker row; a later one refills the row
            // already there. The photo cache is emptied whenever the marker is inserted.
            if (FBAdTool.getInstance().appAd == null && FBAdTool.getInstance().contentAd == null) {
                CallLogBean bean = new CallLogBean();
                bean.setNumber("facebook_ad");
                bean.setSearched(true);
                // With two or fewer call rows no marker is inserted, and admob_app then refuses to
                // fill, so short lists never show the ad.
                if (callLogs != null && callLogs.size() > 2) {
                    callLogs.add(0, bean);
                    photoArray.clear();
                }
                notifyDataSetChanged();
                // notifyDataSetChanged only schedules a relayout, so on a first load tempView can
                // still be null here and admob_app does nothing; the fill then comes from setAD
                // once getView has built row 0, reading the ad stored below.
                admob_app(appAd, adView);
            } else {
                admob_app(appAd, adView);
            }
            // Stored after admob_app so the emptiness test above still sees the state from before
            // this ad arrived.
            FBAdTool.getInstance().appAd = appAd;
            FBAdTool.getInstance().contentAd = null;
            SharedPreferencesConfig.SetFBTimeCalls(ctx, System.currentTimeMillis());
        } catch (Exception e) {
            e.getMessage();
        }
        LogE.e("admobad", "onAppInstallAdLoaded");
    }

    /**
     * Same flow as onAppInstallAdLoaded for a d ad: insert the marker when no ad was cached, fill
     * the row, then make this the only cached ad and record the fill time.
     */
    @Override
    public void onContentAdLoaded(d contentAd) {
        try {
            NativeContentAdView contentAdView = (NativeContentAdView) inflater.inflate(R.layout.ad_admob_content, null);
            if (FBAdTool.getInstance().contentAd == null && FBAdTool.getInstance().appAd == null) {
                CallLogBean bean = new CallLogBean();
                bean.setNumber("facebook_ad");
                bean.setSearched(true);
                if (callLogs != null && callLogs.size() > 2) {
                    callLogs.add(0, bean);
                    photoArray.clear();
                }
                notifyDataSetChanged();

                admob_content(contentAd, contentAdView);
            } else {
                admob_content(contentAd, contentAdView);
            }
            FBAdTool.getInstance().contentAd = contentAd;
            FBAdTool.getInstance().appAd = null;
            SharedPreferencesConfig.SetFBTimeCalls(ctx, System.currentTimeMillis());
        } catch (Exception e) {
            e.getMessage();
        }
        LogE.e("admobad", "onContentAdLoaded");
    }

    /**
     * Puts a c ad into the ad row. It acts only when the row view exists and the list has more
     * than two entries; getView(0, tempView, null) returns tempView unchanged because the type-1
     * path does no binding, and the ad view then replaces whatever the container held.
     */
    public void admob_app(c appAd, NativeAppInstallAdView adView) {
        try {
            if (tempView != null && callLogs != null && callLogs.size() > 2) {
                junkAdContainer = (FrameLayout) ((RelativeLayout) getView(0, tempView, null))
                        .findViewById(R.id.fl_junk_admob);

                populateAppInstallAdView(appAd, adView);
                junkAdContainer.removeAllViews();
                junkAdContainer.addView(adView);
                // The row was created with GONE in getView and becomes visible only once it holds
                // an ad.
                tempView.setVisibility(View.VISIBLE);

                // Asks the list to rebind 500 ms after the row is made visible; the Runnable runs
                // on the handler's thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                }, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Mirror of admob_app for a d ad using the content ad layout.
     */
    private void admob_content(d contentAd, NativeContentAdView contentAdView) {
        try {
            if (tempView != null && callLogs != null && callLogs.size() > 2) {
                junkAdContainer = (FrameLayout) ((RelativeLayout) getView(0, tempView, null))
                        .findViewById(R.id.fl_junk_admob);

                populateContentAdView(contentAd, contentAdView);
                junkAdContainer.removeAllViews();
                junkAdContainer.addView(contentAdView);
                tempView.setVisibility(View.VISIBLE);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                }, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Takes the ad away: removes the marker if it is still at index 0, hides the pinned header and
     * clears tempView so no fill or floating ad happens until getView builds the ad row again.
     * Nothing happens when the ad row was never created.
     */
    public void closeAD() {
        if (tempView != null) {
            // As with insertion, the marker is only removed from lists longer than two entries.
            if (callLogs != null && callLogs.size() > 2) {
                if (callLogs.get(0).getNumber().equals("facebook_ad")) {
                    callLogs.remove(0);
                }
                if (invis != null)
                    invis.setVisibility(View.GONE);
            }

            notifyDataSetChanged();
            tempView = null;
        }

    }


    @Override
    public int getCount() {
        // Counts the ad marker too when it is present.
        return callLogs.size();
    }

    @Override
    public Object getItem(int position) {
        return callLogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift by one when the marker is inserted or
        // removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the ListView keep the ad row view apart from recycled call rows.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        try {
            if (position == 0) {
                if (callLogs.get(position).getNumber() != null && callLogs.get(position).getNumber().equals("facebook_ad")) {
                    return 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        if (convertView == null) {
            // Creating row 0 from scratch with an ad layout available queues message 100, which
            // later runs setAD on the handler's thread.
            if (position == 0 && admobView != null) {
                handler.sendEmptyMessage(100);
            }
            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.contact_record_list_item, null);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                    break;
                case 1:
                    // the ad row reuses the supplied ad container, hidden until an ad is filled in
                    holder = new ViewHolder(null);
                    convertView = admobView;
                    convertView.setVisibility(View.GONE);
                    tempView = convertView;
                    break;
            }
        } else {
            // A recycled type-1 view gets no holder; the binding below is skipped for it.
            switch (type) {
                case 0:
                    holder = (ViewHolder) convertView.getTag();
                    break;
            }
        }
        // Everything from here binds a call row. Colours and the placeholder photo are reset first
        // because a recycled view may still carry a missed-call colour or another row's photo.
        if (type != 1) {
            holder.photoView.setImageResource(R.drawable.touxiang_gray);
            holder.name.setTextColor(ctx.getResources().getColor(R.color.name));
            holder.tv_count.setTextColor(ctx.getResources().getColor(R.color.normal));
            holder.tv_number_type.setTextColor(ctx.getResources().getColor(R.color.normal));
            holder.time.setTextColor(ctx.getResources().getColor(R.color.normal));
            final CallLogBean list = callLogs.get(position);

            // Slot "0" shows iv_sim1, slot "1" shows iv_sim2, any other value hides both.
            if (isDual) {
                try {
                    switch (list.getSlotId()) {
                        case "0":

                            holder.iv_sim1.setVisibility(View.VISIBLE);
                            holder.iv_sim2.setVisibility(View.GONE);
                            break;
                        case "1":
                            holder.iv_sim2.setVisibility(View.VISIBLE);
                            holder.iv_sim1.setVisibility(View.GONE);
                            break;
                        default:
                            holder.iv_sim1.setVisibility(View.GONE);
                            holder.iv_sim2.setVisibility(View.GONE);
                            break;
                    }

                } catch (Exception e) {
                    e.getMessage();
                }
            } else {
                holder.iv_sim1.setVisibility(View.GONE);
                holder.iv_sim2.setVisibility(View.GONE);
            }

            // The progress wheel shows only for a number that is not yet searched, not a contact,
            // not flagged as unknown and whose search_time is not in the future.
            if (list.isSearched() || list.isContact() || System.currentTimeMillis() < list.getSearch_time() || list.isUnkonwnNumber) {
                holder.progress_wheel.setVisibility(View.GONE);
            } else {
                holder.progress_wheel.setVisibility(View.VISIBLE);
            }

            if (list.getNumber().equals("facebook_ad")) {
                holder.tv_date.setVisibility(View.GONE);
                holder.rl_date_top.setVisibility(View.GONE);
            } else {
                // The number is stored as the photo view's tag; the photo tasks compare against it
                // before drawing.
                holder.photoView.setTag(list.getNumber());
                holder.tv_date.setVisibility(View.VISIBLE);
                holder.rl_date_top.setVisibility(View.VISIBLE);
                holder.tv_date.setText(list.getDate());
            }

            try {
                // The day header shows only when this row's date differs from the previous row's.
                // A row directly after the ad marker never shows it, and any exception also hides
                // it.
                if (callLogs != null && callLogs.size() > 1 && position > 0 && !callLogs.get(position - 1).getNumber().equals("facebook_ad")) {
                    if (callLogs.get(position - 1).getDate().equals(callLogs.get(position).getDate())) {
                        holder.tv_date.setVisibility(View.GONE);
                        holder.rl_date_top.setVisibility(View.GONE);
                    } else {
                        holder.tv_date.setVisibility(View.VISIBLE);
                        holder.rl_date_top.setVisibility(View.VISIBLE);
                    }
                } else if (callLogs != null && callLogs.size() > 0 && position > 0 && callLogs.get(position - 1).getNumber().equals("facebook_ad")) {
                    holder.tv_date.setVisibility(View.GONE);
                    holder.rl_date_top.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                holder.tv_date.setVisibility(View.GONE);
                holder.rl_date_top.setVisibility(View.GONE);
                e.printStackTrace();
            }

            // Row 0, when it is a call, always shows the header and is the only row with the
            // filter button.
            if (position == 0 && !callLogs.get(0).getNumber().equals("facebook_ad")) {
                holder.tv_date.setVisibility(View.VISIBLE);
                holder.rl_date_top.setVisibility(View.VISIBLE);
                holder.ib_filter.setVisibility(View.VISIBLE);
            } else {
                holder.ib_filter.setVisibility(View.GONE);
            }

            holder.ib_filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The filter button hands its view to the EZSearchFragment instance.
                    EZSearchFragment.getInstance().set(view);
                }
            });

            // rl_bottom is hidden by default and shown only on the last card of a date group.
            holder.rl_bottom.setVisibility(View.GONE);
            try {
                // Picks the card shape from the neighbours' dates. For dates A, A, B with no
                // marker: row 0 takes the else branch with an equal next date and gets top; row 1
                // matches the previous date but not the next, so it gets bottom with rl_bottom;
                // row 2 starts a new date and is the last row, so it gets the single card with
                // rl_bottom.
                if (callLogs != null && callLogs.size() > 1 && position > 0 && !callLogs.get(position - 1).getNumber().equals("facebook_ad")) {
                    if (callLogs.get(position - 1).getDate().equals(callLogs.get(position).getDate())) {
                        if (position != callLogs.size() - 1) {
                            if (callLogs.get(position + 1).getDate().equals(callLogs.get(position).getDate())) {
                                holder.ripple.setBackgroundResource(R.drawable.bg_list_card_center);
                            } else {
                                holder.ripple.setBackgroundResource(R.drawable.bg_list_card_bottom);
                                holder.rl_bottom.setVisibility(View.VISIBLE);
                            }
                        } else {
                            holder.ripple.setBackgroundResource(R.drawable.bg_list_card_bottom);
                            holder.rl_bottom.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (position != callLogs.size() - 1) {
                            if (callLogs.get(position + 1).getDate().equals(callLogs.get(position).getDate())) {
                                holder.ripple.setBackgroundResource(R.drawable.bg_list_card_top);
                            } else {
                                holder.ripple.setBackgroundResource(R.drawable.bg_list_card);
                                holder.rl_bottom.setVisibility(View.VISIBLE);
                            }
                        } else {
                            holder.ripple.setBackgroundResource(R.drawable.bg_list_card);
                            holder.rl_bottom.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Reached for position 0, for the row right after the marker and for lists of
                    // one entry. A group start is top when the next date matches and a single card
                    // otherwise, except position 1 after the marker, which gets center or bottom
                    // instead.
                    if (position != callLogs.size() - 1) {
                        if (callLogs.get(position + 1).getDate().equals(callLogs.get(position).getDate())) {
                            if (position == 1 && callLogs.get(0).getNumber().equals("facebook_ad")) {
                                holder.ripple.setBackgroundResource(R.drawable.bg_list_card_center);
                            } else {
                                if (position == 0) {
                                    holder.ripple.setBackgroundResource(R.drawable.bg_list_card_top);
                                } else {
                                    holder.ripple.setBackgroundResource(R.drawable.bg_list_card_top);
                                }
                            }
                        } else {
                            if (position == 1 && callLogs.get(0).getNumber().equals("facebook_ad")) {
                                holder.ripple.setBackgroundResource(R.drawable.bg_list_card_bottom);
                                holder.rl_bottom.setVisibility(View.VISIBLE);
                            } else {
                                if (position == 0) {
                                    holder.ripple.setBackgroundResource(R.drawable.bg_list_card);
                                    holder.rl_bottom.setVisibility(View.VISIBLE);
                                } else {
                                    holder.ripple.setBackgroundResource(R.drawable.bg_list_card);
                                    holder.rl_bottom.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        holder.ripple.setBackgroundResource(R.drawable.bg_list_card);
                        holder.rl_bottom.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                // On any exception the row falls back to a single card with its bottom strip.
                holder.ripple.setBackgroundResource(R.drawable.bg_list_card);
                holder.rl_bottom.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }

            // A non-empty belong_area is shown with a trailing space; otherwise the view is
            // cleared and hidden.
            if (list.getBelong_area() != null && !list.getBelong_area().equals("")) {
                holder.belong_area.setVisibility(View.VISIBLE);
                holder.belong_area.setText(list.getBelong_area() + " ");
            } else {
                holder.belong_area.setText("");
                holder.belong_area.setVisibility(View.GONE);
            }

            // Without a type label, a tag reading "identified" appears only for a number with no
            // name but a search_name. With a label, non-contacts show the label in the spam style
            // and contacts show no tag.
            if (list.getType_label() == null || "".equals(list.getType_label())) {

                String no_name = list.getName();
                if (no_name != null && !"".equals(no_name)) {
                    holder.tv_spam.setVisibility(View.GONE);
                } else {
                    if (list.getSearch_name() != null && !"".equals(list.getSearch_name())) {
                        holder.tv_spam.setVisibility(View.VISIBLE);
                        holder.tv_spam.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.bg_tag_identified));
                        holder.tv_spam.setTextColor(ctx.getResources().getColor(R.color.tip_circle));
                        holder.tv_spam.setText(ctx.getResources().getString(R.string.identified));
                    } else {
                        holder.tv_spam.setVisibility(View.GONE);
                        holder.tv_spam.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.bg_tag));
                        holder.tv_spam.setTextColor(ctx.getResources().getColor(R.color.spam_circle));
                    }
                }
            } else {
                if (!list.isContact()) {
                    holder.tv_spam.setVisibility(View.VISIBLE);
                    holder.tv_spam.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.bg_tag));
                    holder.tv_spam.setTextColor(ctx.getResources().getColor(R.color.spam_circle));
                    holder.tv_spam.setText(list.getType_label());
                } else {
                    holder.tv_spam.setVisibility(View.GONE);
                }
                if (list.getReport_count() == null || "".equals(list.getReport_count())) {
                    holder.tv_spam.setText(list.getType_label());
                } else {
                    holder.tv_spam.setText(list.getType_label());
                }
            }


            // Name falls back from the bean name to search_name to the number itself; an empty
            // number or "-1", "-2" or "-3" shows the unknown_call string instead.
            String name_text = list.getName();
            if (name_text != null && !"".equals(name_text)) {
                holder.name.setText(name_text);
            } else {
                if (list.getSearch_name() != null && !"".equals(list.getSearch_name())) {
                    holder.name.setText(list.getSearch_name());
                } else {
                    if (list.getNumber() != null) {
                        if (!"".equals(list.getNumber()) && !"-1".equals(list.getNumber()) && !"-2".equals(list.getNumber()) && !"-3".equals(list.getNumber())) {
                            holder.name.setText(list.getNumber());
                        } else {
                            holder.name.setText(ctx.getResources().getString(R.string.unknow_call));
                        }
                    }
                }
            }

            // Types 1 and 2 keep the normal colours; type 3, type 5 and any other value turn the
            // texts spam_circle and use the missed icon on all three icon views.
            switch (list.getType()) {
                case 1:// 接到的电话
                    holder.call_type.setBackgroundResource(R.drawable.ic_calllog_incomming_normal);
                    holder.call_type1.setBackgroundResource(R.drawable.ic_calllog_incomming_normal);
                    holder.call_type2.setBackgroundResource(R.drawable.ic_calllog_incomming_normal);
                    break;
                case 2:// 打出的电话
                    holder.call_type.setBackgroundResource(R.drawable.ic_calllog_outgoing_nomal);
                    holder.call_type1.setBackgroundResource(R.drawable.ic_calllog_outgoing_nomal);
                    holder.call_type2.setBackgroundResource(R.drawable.ic_calllog_outgoing_nomal);
                    break;
                case 3:// 未接
                    holder.name.setTextColor(ctx.getResources().getColor(R.color.spam_circle));
                    holder.tv_count.setTextColor(ctx.getResources().getColor(R.color.spam_circle));
                    holder.tv_number_type.setTextColor(ctx.getResources().getColor(R.color.spam_circle));
                    holder.time.setTextColor(ctx.getResources().getColor(R.color.spam_circle));
                    holder.call_type.setBackgroundResource(R.drawable.ic_calllog_missed_normal);
                    holder.call_type1.setBackgroundResource(R.drawable.ic_calllog_missed_normal);
                    holder.call_type2.setBackgroundResource(R.drawable.ic_calllog_missed_normal);
                    break;
                case 5:// 被拒绝
                    holder.name.setTextColor(ctx.getResources().getColor(R.color.spam_circle));
                    holder.tv_count.setTextColor(ctx.getResources().getColor(R.color.spam_circle));
                    holder.tv_number_type.setTextColor(ctx.getResources().getColor(R.color.spam_circle));
                    holder.time.setTextColor(ctx.getResources().getColor(R.color.spam_circle));
                    holder.call_type.setBackgroundResource(R.drawable.ic_calllog_missed_normal);
                    holder.call_type1.setBackgroundResource(R.drawable.ic_calllog_missed_normal);
                    holder.call_type2.setBackgroundResource(R.drawable.ic_calllog_missed_normal);
                    break;
                default:
                    holder.name.setTextColor(ctx.getResources().getColor(R.color.spam_circle));
                    holder.tv_count.setTextColor(ctx.getResources().getColor(R.color.spam_circle));
                    holder.tv_number_type.setTextColor(ctx.getResources().getColor(R.color.spam_circle));
                    holder.time.setTextColor(ctx.getResources().getColor(R.color.spam_circle));
                    holder.call_type.setBackgroundResource(R.drawable.ic_calllog_missed_normal);
                    holder.call_type1.setBackgroundResource(R.drawable.ic_calllog_missed_normal);
                    holder.call_type2.setBackgroundResource(R.drawable.ic_calllog_missed_normal);
                    break;
            }
            // With no counts nothing changes here. A count of 1, 2 or 3 shows that many icons with
            // no number; above 3 all three icons show plus the count, so 5 prints "(5) ".
            if (tempCounts == null || tempCounts.size() == 0) {

            } else {
                Integer count = tempCounts.get(list.getTempId());
                if (count != null) {
                    int cnt = count.intValue();
                    if (cnt == 1) {
                        holder.call_type1.setVisibility(View.GONE);
                        holder.call_type2.setVisibility(View.GONE);
                        holder.tv_count.setText("");
                    } else if (cnt == 2) {
                        holder.call_type1.setVisibility(View.VISIBLE);
                        holder.call_type2.setVisibility(View.GONE);
                        holder.tv_count.setText("");
                    } else if (cnt == 3) {
                        holder.call_type1.setVisibility(View.VISIBLE);
                        holder.call_type2.setVisibility(View.VISIBLE);
                        holder.tv_count.setText("");
                    } else if (cnt > 3) {
                        holder.call_type1.setVisibility(View.VISIBLE);
                        holder.call_type2.setVisibility(View.VISIBLE);
                        holder.tv_count.setText("(" + cnt + ") ");
                        holder.tv_count.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Only the search types "Mobile" and "Fixed line" are displayed, followed by a bullet;
            // any other value hides the view.
            if (list.getSearch_type() != null && ("Mobile".equals(list.getSearch_type()) || "Fixed line".equals(list.getSearch_type()))) {
                holder.tv_number_type.setText(list.getSearch_type() + " \u2022 ");
                holder.tv_number_type.setVisibility(View.VISIBLE);
            } else {
                holder.tv_number_type.setText("");
                holder.tv_number_type.setVisibility(View.GONE);
            }
            holder.time.setText(list.formatFriendly);

            addViewListener(holder.call_btn, list, position);
            // Taps on the row's ripple area are forwarded to the ListView's item click listener,
            // when one is set, with this row's position.
            holder.ripple_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListView != null && mListView.getOnItemClickListener() != null) {
                        mListView.getOnItemClickListener().onItemClick(mListView,
                                v, position, getItemId(position));
                    }
                }
            });
            holder.ripple_view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mListView.getOnItemLongClickListener().onItemLongClick(mListView,
                            v, position, getItemId(position));
                    return true;
                }
            });

            // A new scroll listener replaces the old one on every bind, so only the latest one is
            // active; it keeps its state in the adapter fields.
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                        if (istotop) {
                            // When scrolling stops, switch_button.b(true) is called after the
                            // first visible index went up and a(true) after it went down, each
                            // guarded by the current i() value.
                            if (switch_button != null && !switch_button.i()) {
                                switch_button.b(true);
                            }
                        } else {
                            if (switch_button != null && switch_button.i()) {
                                switch_button.a(true);
                            }
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {

                    // An unchanged first visible index keeps the previous direction.
                    if (firstVisibleItem > mPreviousVisibleItem) {
                        istotop = true;
                    } else if (firstVisibleItem < mPreviousVisibleItem) {
                        istotop = false;
                    }
                    mPreviousVisibleItem = firstVisibleItem;

                    try {
                        // Past the first row the pinned header shows the date of the row above the
                        // first visible one. For a first visible index of 3 it shows row 2's date,
                        // unless row 2 is the marker, in which case row 3's date is used.
                        if (firstVisibleItem >= 1) {

                            if (invis.getVisibility() != View.VISIBLE) {
                                invis.setVisibility(View.VISIBLE);
                            }
                            if (callLogs.get(firstVisibleItem - 1).getNumber().equals("facebook_ad")) {
                                tv_filter.setText(callLogs.get(firstVisibleItem).getDate());
                            } else {
                                tv_filter.setText(callLogs.get(firstVisibleItem - 1).getDate());
                            }

                            // The floating ad is set up once per scroll away from the top, and
                            // only while the ad row exists: the cached c ad is preferred, then the
                            // d ad, and with neither the container is hidden. The flag is set in
                            // all three cases.
                            if (tempView != null) {
                                if (!is_show_float_ad) {
                                    if (FBAdTool.getInstance().appAd != null) {

                                        NativeAppInstallAdView adView = (NativeAppInstallAdView) inflater.inflate(R.layout.ad_admob, null);
                                        populateAppInstallAdView(FBAdTool.getInstance().appAd, adView);

                                        floatAdContainer.removeAllViews();
                                        floatAdContainer.addView(adView);
                                        floatAdContainer.setVisibility(View.VISIBLE);
                                        is_show_float_ad = true;
                                    } else {
                                        if (FBAdTool.getInstance().contentAd != null) {
                                            NativeContentAdView contentAdView = (NativeContentAdView) inflater.inflate(R.layout.ad_admob_content, null);
                                            populateContentAdView(FBAdTool.getInstance().contentAd, contentAdView);

                                            floatAdContainer.removeAllViews();
                                            floatAdContainer.addView(contentAdView);
                                            floatAdContainer.setVisibility(View.VISIBLE);
                                            is_show_float_ad = true;
                                        } else {
                                            floatAdContainer.setVisibility(View.GONE);
                                            is_show_float_ad = true;
                                        }
                                    }
                                }
                            } else {
                                floatAdContainer.setVisibility(View.GONE);
                            }

                        } else {
                            // Back at the top the header hides and the flag resets, so the
                            // floating ad is rebuilt on the next scroll down.
                            invis.setVisibility(View.GONE);
                            is_show_float_ad = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Rows with a contact photo use the cached bitmap or start a contact lookup by number;
            // the task runs on the shared thread pool so rows load in parallel.
            if (list.isExistPhoto()) {
                if (photoArray.containsKey(list.getNumber())) {
                    Bitmap bitmap = (Bitmap) photoArray.get(list.getNumber());
                    holder.photoView.setImageBitmap(bitmap);
                } else {
                    AsyncLoadPhotoByNumber asyncLoadPhotoByNumber = new AsyncLoadPhotoByNumber(ctx, holder.photoView, list.getNumber());
                    asyncLoadPhotoByNumber.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                // Without an avatar the placeholder is red for a non-contact with a type label and
                // gray otherwise.
                if (list.getAvatar() == null || "".equals(list.getAvatar())) {
                    if (!list.isContact() && list.getType_label() != null && !"".equals(list.getType_label())) {
                        holder.photoView.setImageResource(R.drawable.touxiang_red);
                    } else {
                        holder.photoView.setImageResource(R.drawable.touxiang_gray);
                    }
                } else {
                    // With an avatar, a non-empty report count also turns the placeholder red; it
                    // shows until the cached or downloaded avatar replaces it.
                    if (!list.isContact() && (list.getType_label() != null && !"".equals(list.getType_label()) || (list.getReport_count() != null && !"".equals(list.getReport_count())))) {
                        holder.photoView.setImageResource(R.drawable.touxiang_red);
                    } else {
                        holder.photoView.setImageResource(R.drawable.touxiang_gray);
                    }
                    if (photoArray.containsKey(list.getNumber())) {
                        Bitmap bitmap = (Bitmap) photoArray.get(list.getNumber());
                        holder.photoView.setImageBitmap(bitmap);
                    } else {
                        try {
                            AsyncLoadPhotoByAvatar asyncLoadPhotoByAvatar = new AsyncLoadPhotoByAvatar(ctx, holder.photoView, list.getAvatar(), list.getNumber());
                            asyncLoadPhotoByAvatar.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Shows an ad in the ad row, called through message 100. A cached ad of either kind is reused
     * only when the last fill time is under 3000 * 1000 ms, which is 3,000,000 ms or 50 minutes,
     * old; otherwise a new ad is requested.
     */
    private void setAD() {
        if (FBAdTool.getInstance().appAd != null && System.currentTimeMillis() - SharedPreferencesConfig.GetFBTimeCalls(ctx) < 3000 * 1000) {

            NativeAppInstallAdView adView = (NativeAppInstallAdView) inflater.inflate(R.layout.ad_admob, null);
            admob_app(FBAdTool.getInstance().appAd, adView);
        } else {

            if (FBAdTool.getInstance().contentAd != null && System.currentTimeMillis() - SharedPreferencesConfig.GetFBTimeCalls(ctx) < 3000 * 1000) {
                NativeContentAdView contentAdView = (NativeContentAdView) inflater.inflate(R.layout.ad_admob_content, null);
                admob_content(FBAdTool.getInstance().contentAd, contentAdView);
            } else {
                // The adapter registers itself for both ad kinds, so a successful load comes back
                // through onAppInstallAdLoaded or onContentAdLoaded; the a_2 listener logs
                // failures and loads.
                adapterNativeLoader = new b_2.a(ctx, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
                        .a((c.a) this)
                        .a((d.a) this)
                        .a(new a_2() {
                            @Override
                            public void onAdFailedToLoad(int i) {
                                LogE.e("admobad", "fail:" + i);
                            }

                            @Override
                            public void onAdLoaded() {
                                LogE.e("admobad", "ok");
                                super.onAdLoaded();
                            }

                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                                LogE.e("admobad", "onAdOpened");
                                // Once an ad is opened, the marker row is removed, the pinned
                                // header is hidden and tempView is cleared, with the same size
                                // rule as closeAD.
                                if (tempView != null) {
                                    if (callLogs == null || callLogs.size() <= 2) {
                                        // Do nothing!
                                    } else {
                                        if (callLogs.get(0).getNumber().equals("facebook_ad")) {
                                            callLogs.remove(0);
                                        }
                                        if (invis != null)
                                            invis.setVisibility(View.GONE);
                                    }
                                    notifyDataSetChanged();
                                    tempView = null;
                                }
                            }

                        }).a();

                // The request carries an empty Bundle registered for g.class and is sent through
                // the loader built just above.
                com.google.android.gms.ads.c adChoicesRequest = new com.google.android.gms.ads.c.a()
                        .a(g.class, new Bundle())
                        .a();
                adapterNativeLoader.a(adChoicesRequest);

            }
        }
    }


    /**
     * Caches the subviews of one call row. The ad row gets a holder built with null, so all its
     * fields stay null, which is safe only because type-1 rows are never bound.
     */
    private class ViewHolder {
        RoundImageView photoView;
        TextView name, time, belong_area, tv_count, tv_number_type, tv_spam, tv_date;
        RelativeLayout rl_date_top;
        ImageButton call_btn, ib_filter;
        ProgressWheel progress_wheel;
        ImageView call_type, call_type1, call_type2, iv_sim1, iv_sim2;
        FrameLayout ripple_view;
        RelativeLayout ripple;

        View rl_bottom;

        /**
         * Sets the start state of a freshly inflated row: the extra call icons, tags, SIM icons,
         * header, filter button, count and bottom strip are all hidden until getView decides
         * otherwise.
         */
        ViewHolder(View convertView) {
            if (convertView != null) {
                call_type = (ImageView) convertView.findViewById(R.id.call_type);
                call_type1 = (ImageView) convertView.findViewById(R.id.call_type1);
                call_type2 = (ImageView) convertView.findViewById(R.id.call_type2);
                call_type1.setVisibility(View.GONE);
                call_type2.setVisibility(View.GONE);
                name = (TextView) convertView.findViewById(R.id.name);
                time = (TextView) convertView.findViewById(R.id.time);
                belong_area = (TextView) convertView.findViewById(R.id.belong_area);
                tv_count = (TextView) convertView.findViewById(R.id.tv_counts);
                tv_number_type = (TextView) convertView.findViewById(R.id.tv_number_type);
                tv_spam = (TextView) convertView.findViewById(R.id.tv_spam);
                tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                rl_date_top = (RelativeLayout) convertView.findViewById(R.id.rl_date_top);
                iv_sim1 = (ImageView) convertView.findViewById(R.id.iv_sim1);
                iv_sim2 = (ImageView) convertView.findViewById(R.id.iv_sim2);

                tv_spam.setVisibility(View.GONE);
                tv_date.setVisibility(View.GONE);
                rl_date_top.setVisibility(View.GONE);
                tv_number_type.setVisibility(View.GONE);
                iv_sim1.setVisibility(View.GONE);
                iv_sim2.setVisibility(View.GONE);
                tv_spam.setTextColor(ctx.getResources().getColor(R.color.spam_circle));
                call_btn = (ImageButton) convertView.findViewById(R.id.call_btn_dial);
                ib_filter = (ImageButton) convertView.findViewById(R.id.ib_filter);
                ib_filter.setVisibility(View.GONE);
                tv_count.setText("");
                tv_count.setVisibility(View.GONE);
                progress_wheel = (ProgressWheel) convertView.findViewById(R.id.progress_wheel);
                ripple_view = (FrameLayout) convertView.findViewById(R.id.ripple_bg);
                ripple = (RelativeLayout) convertView.findViewById(R.id.ripple);
                rl_bottom = convertView.findViewById(R.id.rl_bottom);
                rl_bottom.setVisibility(View.GONE);
                photoView = (RoundImageView) convertView.findViewById(R.id.record_photo);

                // Uses the typefaces loaded in initView, so holders must only be built after the
                // adapter constructor has run.
                name.setTypeface(regularTypeface);
                tv_count.setTypeface(regularTypeface);
                time.setTypeface(regularTypeface);
                tv_number_type.setTypeface(regularTypeface);
                belong_area.setTypeface(regularTypeface);
                tv_spam.setTypeface(regularTypeface);
                tv_date.setTypeface(mediumTypeface);

            }
        }
    }

    /**
     * Runs setAD for message 100 on the thread the adapter was built on. It holds the adapter
     * weakly so queued messages do not keep it reachable; a collected adapter makes the message a
     * no-op.
     */
    private static class MyHandler extends Handler {

        WeakReference<DialAdapter> reference;

        MyHandler(DialAdapter adapter) {
            if (reference == null) {
                reference = new WeakReference<>(adapter);
            }
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialAdapter adapter = reference.get();

            if (adapter == null) {
                return;
            }

            switch (msg.what) {
                case 100:
                    adapter.setAD();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created as a field initializer, so it exists before the constructor body and before getView
     * can post to it.
     */
    private MyHandler handler = new MyHandler(this);

    // 异步加载大头像
    class AsyncLoadPhotoByAvatar extends AsyncTask<Void, Void, Bitmap> {
        public ImageView mPhotoView;
        public String mNumber;
        public Context mContext;
        public String mAvatar;

        /**
         * Downloads the avatar for one row and caches it under the row's number.
         */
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
                // Runs off the UI thread; any exception is logged and a null result means nothing
                // is cached or drawn.
                photo = d_2.a().a(mAvatar,
                        Utils.getOptions());
            } catch (Exception e) {
                LogE.e("error_contact", "" + e.getMessage());
            }
            return photo;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The bitmap is cached even if the view has been recycled, but it is drawn only when
            // the view's tag is still the same String object as this task's number (== compares
            // references), so a view reused for another row keeps that row's photo.
            if (bitmap != null) {
                photoArray.put(mNumber, bitmap);
                if (mPhotoView.getTag() == mNumber)
                    mPhotoView.setImageBitmap(bitmap);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Loads the contact photo for one number with Utils.get_people_image and caches it the same
     * way as the avatar task.
     */
    class AsyncLoadPhotoByNumber extends AsyncTask<Void, Void, Bitmap> {
        public ImageView mPhotoView;
        public String mNumber;
        public Context mContext;

        public AsyncLoadPhotoByNumber(Context context, ImageView photoView, String number) {
            mNumber = number;
            mPhotoView = photoView;
            mContext = context;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap photo = null;
            try {
                // Uses the application instance rather than mContext for the lookup.
                photo = Utils.get_people_image(EZCallApplication.getInstance(), mNumber);
            } catch (Exception e) {
                LogE.e("error_contact", "" + e.getMessage());
            }
            return photo;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Same rule as the avatar task: cache any bitmap, but draw it only when the view's tag
            // is still this number object.
            if (bitmap != null) {
                photoArray.put(mNumber, bitmap);
                if (mPhotoView.getTag() == mNumber)
                    mPhotoView.setImageBitmap(bitmap);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * The headline, body, call-to-action and icon views are registered with the ad view before
     * their contents are set; the texts come from b(), d() and f() of the ad and the icon from
     * e().
     */
    private void populateAppInstallAdView(c appAd,
                                          NativeAppInstallAdView contentView) {
        contentView.setNativeAd(appAd);
        ViewGroup newsFeedView = contentView;
        contentView.setHeadlineView(newsFeedView.findViewById(R.id.tv_fb_title));
        contentView.setBodyView(newsFeedView.findViewById(R.id.tv_fb_body));
        contentView.setCallToActionView(newsFeedView.findViewById(R.id.tv_fb_bt));
        contentView.setIconView(newsFeedView.findViewById(R.id.iv_fb));

        ((TextView) contentView.getHeadlineView()).setText(appAd.b());
        ((TextView) contentView.getBodyView()).setText(appAd.d());
        ((TextView) contentView.getCallToActionView()).setText(appAd.f());

        ((ImageView) contentView.getIconView()).setImageDrawable(
                appAd.e().getDrawable());

    }

    /**
     * Like populateAppInstallAdView, but with an image view instead of an icon; only the first
     * image is shown, and an empty image list leaves that view unset.
     */
    private void populateContentAdView(d contentAd, NativeContentAdView contentView) {
        contentView.setNativeAd(contentAd);
        ViewGroup newsFeedView = contentView;
        contentView.setHeadlineView(newsFeedView.findViewById(R.id.tv_fb_title));
        contentView.setImageView(newsFeedView.findViewById(R.id.iv_fb));
        contentView.setBodyView(newsFeedView.findViewById(R.id.tv_fb_body));
        contentView.setCallToActionView(newsFeedView.findViewById(R.id.tv_fb_bt));

        ((TextView) contentView.getHeadlineView()).setText(contentAd.b());
        ((TextView) contentView.getBodyView()).setText(contentAd.d());
        ((TextView) contentView.getCallToActionView()).setText(contentAd.f());
        List<com.google.android.gms.ads.formats.a.a_2> images = contentAd.c();

        if (images.size() > 0) {
            ((ImageView) contentView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
    }

    /**
     * Asks for an ad refresh by queuing the same message 100 that getView sends, so setAD runs
     * later on the handler's thread rather than inside this call.
     */
    public void refreshFB() {
        handler.sendEmptyMessage(100);
    }
}
