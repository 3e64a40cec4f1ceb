/*
 * Builds and updates an overlay window that describes a phone number during a call, filling it
 * from several lookup sources in turn. showFloatView stores the context, number and known name in
 * static fields and inflates one of two layouts through addFloatView. bindViews then binds the
 * static view references, the drag handling and the close button, and calls refreshNumber to start
 * the lookups. When online, queryNumber asks a local contact search first and falls back to the
 * HTTP query in NumberSearchTask, which may chain searchBuyu; when offline, OfflineAreaTask runs
 * and then LocalContactTask. Every source writes into the same static views and contactName, so
 * most only fill a name or number that an earlier source left empty.
 */
package app.callerid;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.bean.CountryAC;
import com.quasavel.whocalledme.customview.LImageButton;
import com.quasavel.whocalledme.main.EZCallApplication;
import com.quasavel.whocalledme.model.EZSearchContacts;
import com.quasavel.whocalledme.search.EZSearchResult;
import com.quasavel.whocalledme.util.AccountReset;
import com.quasavel.whocalledme.util.AnalyticsManager;
import com.quasavel.whocalledme.util.AppLog;
import com.quasavel.whocalledme.util.AppUtil;
import com.quasavel.whocalledme.util.AvatarLoader;
import com.quasavel.whocalledme.util.QuasaVelPrefs;
import com.quasavel.whocalledme.util.CallLogUris;
import com.quasavel.whocalledme.util.DateFormatUtil;
import com.quasavel.whocalledme.util.DialUtil;
import com.quasavel.whocalledme.util.EventStats;
import com.quasavel.whocalledme.util.FontUtil;
import com.quasavel.whocalledme.util.HttpPoster;
import com.quasavel.whocalledme.util.LocalNumberDb;
import com.quasavel.whocalledme.util.NetworkUtil;
import com.quasavel.whocalledme.util.RegionHelper;
import com.quasavel.whocalledme.util.ResourceUtil;
import com.quasavel.whocalledme.util.ResponseDecoder;
import com.quasavel.whocalledme.util.SearchResultSaver;
import com.quasavel.whocalledme.util.ViewUtil;

import app.database.CountryAcDao;
import app.database.EzSearchContactsDao;
import app.lookup.ContactNumberTasks;
import app.lookup.LongResultCallback;
import onlinesearch.OnlineSearchCallback;
import onlinesearch.OnlineSearchManager;
import search.ContactSearchCallback;
import search.ContactSearchManager;

import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class FloatCallerView extends FloatWindowBase {
    /**
     * Context stored by showFloatView on each show. It must be set before bindViews runs, because
     * every lookup, callback and preference call in this class reads it.
     */
    private static Context appContext;
    /**
     * These static view references are reassigned by bindViews each time a window is built.
     * Lookups that finish later write to whichever views were bound last.
     */
    public static TextView nameText;
    public static TextView areaText;
    private static TextView typeText;
    private static TextView callTimeText;
    private static TextView tagMainText;
    private static TextView tagSubText;
    private static TextView spamCountText;
    private static RelativeLayout spamLayout;
    private static TextView numberText;
    private static ImageView avatarView;
    /**
     * Offset of the finger inside the view at touch-down. It is subtracted from raw screen
     * coordinates so the window keeps the same grip point while dragged instead of jumping its
     * corner under the finger.
     */
    private static float touchDownX;
    private static float touchDownY;
    private static RelativeLayout backgroundLayout;
    private static RelativeLayout tagMainLayout;
    private static RelativeLayout tagSubLayout;
    private static LinearLayout tagContainer;
    /**
     * Theme value read by bindViews and passed to every AvatarLoader call, so remote and contact
     * photos load at the same size.
     */
    private static int avatarSize;
    private static Typeface typeface;
    /**
     * True from ACTION_DOWN until the first ACTION_MOVE with nonzero deltas picks an axis. After
     * that the axis stays fixed for the rest of the gesture.
     */
    private static boolean touchActive;
    /**
     * Last raw screen coordinates seen in ACTION_MOVE. ACTION_UP reuses them, so the final
     * position matches the last move.
     */
    private static float rawX;
    private static float rawY;
    /**
     * Exactly one of these two flags is set when an axis is chosen. They keep their values across
     * gestures; only an axis decision in ACTION_MOVE changes them.
     */
    private static boolean verticalMove;
    private static boolean horizontalMove;
    /**
     * Displacement since touch-down, in view-local pixels, truncated to int. It is used only for
     * the axis decision.
     */
    private static int deltaX;
    private static int deltaY;
    /**
     * Window x at touch-down. It is restored when a horizontal drag ends without passing the
     * dismiss distance.
     */
    private static int startX;
    /**
     * Set by addFloatView and shared with the touch listener, which changes layoutParams.x and y
     * in place before each updateViewLayout.
     */
    private static WindowManager windowManager;
    private static WindowManager.LayoutParams layoutParams;
    /**
     * Number passed to showFloatView as given. The contact search and LocalContactTask use it,
     * while queryNumber hands a cleaned copy to the network and area lookups.
     */
    private static String currentNumber;
    /**
     * Starts as the name passed to showFloatView; empty means no name is known yet. The first
     * lookup that finds a name stores it here, and later lookups check it so they do not overwrite
     * that name.
     */
    private static String contactName = "";
    /**
     * Set by bindViews from DialUtil. While it is non-empty, the contact, local and secondary
     * lookups leave numberText alone.
     */
    private static String formattedNumber;

    /**
     * Starts the lookup chain for one number. When online, it asks ContactSearchManager and,
     * depending on that result, runs the network search. When offline, it goes straight to the
     * area-code lookup. Analytics events are split by connection state, callType, triggerSource
     * and region.
     */
    private static void queryNumber(String inputNum, int triggerSource, int callType) {
        // Fills the shared region cache on first use so later RegionHelper lookups have a value.
        if (RegionHelper.getInstance().cached == null) {
            RegionHelper.getInstance().cached = RegionHelper.forContext(appContext);
        }

        // Removes spaces, hyphens, '*' and '#'. For example, "+1 555-0100#" becomes "+15550100".
        // This cleaned form is what the network and offline searches receive.
        String cleanedNum = inputNum.replace(" ", "").replace("-", "").replace("*", "").replace("#", "");

        if (NetworkUtil.isNetworkConnected(appContext)) {
            AppLog.logError("TestNet", "判断为有网");
            AnalyticsManager.getInstance().logEvent("is_connected");

            // callType 1 adds a more specific event, and triggerSource 1 within it adds another,
            // so these events count nested subsets of connected lookups.
            if (callType == 1) {
                AnalyticsManager.getInstance().logEvent("unknow_is_connected");
                if (triggerSource == 1) {
                    AnalyticsManager.getInstance().logEvent("unknow_incoming_is_connected");
                }
            }

            // Country codes come as two-part strings such as "US/USA". Only these five values
            // produce a regional event.
            String currentCountryCode = RegionHelper.forContext(EZCallApplication.getInstance()).getCountryCode();

            if ("US/USA".equals(currentCountryCode)) AnalyticsManager.getInstance().logEvent("us_is_connected");
            if ("IN/IND".equals(currentCountryCode)) AnalyticsManager.getInstance().logEvent("in_is_connected");
            if ("IQ/IRQ".equals(currentCountryCode)) AnalyticsManager.getInstance().logEvent("irq_is_connected");
            if ("EG/EGY".equals(currentCountryCode)) AnalyticsManager.getInstance().logEvent("egy_is_connected");
            if ("ID/IDN".equals(currentCountryCode)) AnalyticsManager.getInstance().logEvent("idn_is_connected");

            // Searches by currentNumber, not cleanedNum. A null result goes straight to
            // searchNumber with the secondary-search flag false.
            ContactSearchManager.search(currentNumber, new ContactSearchCallback() {
                @Override
                public void onResult(EZSearchContacts result) {
                    if (result != null) {
                        // The number line is replaced only when bindViews could not format the
                        // number itself.
                        if ((formattedNumber == null || "".equals(formattedNumber)) &&
                                (result.getFormat_tel_number() != null && !result.getFormat_tel_number().equals(""))) {
                            numberText.setText(result.getFormat_tel_number());
                        }

                        if (contactName == null || "".equals(contactName)) {
                            String contactNameInResult = result.getName();
                            if (contactNameInResult != null && !"".equals(contactNameInResult)) {
                                contactName = contactNameInResult;
                                nameText.setText(contactNameInResult);
                            }
                        }

                        String avatarUrl = result.getAvatar();
                        if (avatarUrl != null && !"".equals(avatarUrl)) {
                            AvatarLoader.load(appContext, avatarUrl, avatarSize, avatarView);
                        }

                        // An empty or null count stays 0. A non-numeric count throws out of this
                        // callback, and the remaining fields are not applied.
                        int reportNum = 0;
                        if (result.getReport_count() != null && !"".equals(result.getReport_count())) {
                            reportNum = Integer.parseInt(result.getReport_count());
                        }

                        String carrier = result.getOperator();
                        String numType = result.getType();
                        // With both values the line reads as the type label, a hyphen and the
                        // carrier; otherwise only the type label is shown.
                        if (carrier != null && !"".equals(carrier) && numType != null && !"".equals(numType)) {
                            typeText.setText(AppUtil.getTypeLabel(appContext, numType) + " - " + carrier);
                        } else {
                            typeText.setText(AppUtil.getTypeLabel(appContext, numType));
                        }

                        // The sub tag takes priority; the main tag is shown only when there is no
                        // sub tag, so at most one tag appears.
                        String tagSubStr = result.getTag_sub();
                        if (tagSubStr != null && !"".equals(tagSubStr)) {
                            tagSubText.setText(tagSubStr);
                            tagContainer.setVisibility(View.VISIBLE);
                            tagSubLayout.setVisibility(View.VISIBLE);
                        } else {
                            String tagMainStr = result.getTag_main();
                            if (tagMainStr != null && !"".equals(tagMainStr)) {
                                tagMainText.setText(tagMainStr);
                                tagContainer.setVisibility(View.VISIBLE);
                                tagMainLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        String areaStr = result.getBelong_area();
                        if (areaStr != null && !"".equals(areaStr)) {
                            areaText.setText(areaStr);
                        }

                        // A spam label with zero reports shows a generic callbacks label in place
                        // of the area line.
                        String spamType = result.getType_label();
                        if (spamType != null && !"".equals(spamType) && reportNum == 0) {
                            avatarView.setImageResource(R.drawable.spam_icon);
                            FloatCallerView.updateBackground();
                            areaText.setVisibility(View.GONE);
                            spamCountText.setVisibility(View.VISIBLE);
                            spamCountText.setText(appContext.getResources().getString(R.string.spam_callbacks_label));
                        }

                        // With reports, the count is shown; for example, report_count "7" gives "7
                        // " followed by the spam label. Only this case sets the spam preference
                        // true; every other result sets it false, including a spam label with zero
                        // reports.
                        if (spamType != null && !"".equals(spamType) && reportNum > 0) {
                            avatarView.setImageResource(R.drawable.spam_icon);
                            FloatCallerView.updateBackground();
                            areaText.setVisibility(View.GONE);
                            spamCountText.setVisibility(View.VISIBLE);
                            spamCountText.setText(reportNum + " " + appContext.getResources().getString(R.string.spam_label));
                            QuasaVelPrefs.setSpamBlacklist(EZCallApplication.getInstance(), true);
                        } else {
                            QuasaVelPrefs.setSpamBlacklist(EZCallApplication.getInstance(), false);
                        }

                        // An entry not yet searched goes to the network search, passing on its own
                        // secondary-search flag. An entry already searched only logs success
                        // events.
                        boolean searchedFlag = result.isSearched();
                        boolean searchedBuyuFlag = result.isSearched_buyu();
                        if (!searchedFlag) {
                            FloatCallerView.searchNumber(cleanedNum, triggerSource, callType, searchedBuyuFlag);
                        } else {
                            AnalyticsManager.getInstance().logEvent("searched_ok");
                            if (callType == 1) {
                                AnalyticsManager.getInstance().logEvent("unknow_searched_ok");
                                if (triggerSource == 1) {
                                    AnalyticsManager.getInstance().logEvent("unknow_incoming_searched_ok");
                                }
                            }
                        }
                    } else {
                        FloatCallerView.searchNumber(cleanedNum, triggerSource, callType, false);
                    }
                }
            });
        } else {
            // The offline branch logs the same nested and regional events under "not_connected"
            // names and then runs the area-code lookup.
            AnalyticsManager.getInstance().logEvent("is_not_connected");

            if (callType == 1) {
                AnalyticsManager.getInstance().logEvent("unknow_not_connected");
                if (triggerSource == 1) {
                    AnalyticsManager.getInstance().logEvent("unknow_incoming_not_connected");
                }
            }

            String currentCountryCode = RegionHelper.forContext(EZCallApplication.getInstance()).getCountryCode();
            if ("US/USA".equals(currentCountryCode)) {
                AnalyticsManager.getInstance().logEvent("us_not_connected");
            }
            if ("IN/IND".equals(currentCountryCode)) {
                AnalyticsManager.getInstance().logEvent("in_not_connected");
            }
            if ("IQ/IRQ".equals(currentCountryCode)) {
                AnalyticsManager.getInstance().logEvent("irq_not_connected");
            }
            if ("EG/EGY".equals(currentCountryCode)) {
                AnalyticsManager.getInstance().logEvent("egy_not_connected");
            }
            if ("ID/IDN".equals(currentCountryCode)) {
                AnalyticsManager.getInstance().logEvent("idn_not_connected");
            }

            FloatCallerView.searchOffline(cleanedNum, callType);
        }
    }

    /**
     * Shows how long ago the most recent call with this number was. The query matches the number
     * column exactly after removing spaces, so a number stored with other formatting finds nothing
     * and hides the label. Any exception also hides the label.
     */
    private static void showLastCallTime(Context ctx, String number) {
        try {
            Cursor callLogCursor = ctx.getContentResolver().query(
                    CallLogUris.getCallLogUri(),
                    new String[]{"date"},
                    "number=?",
                    new String[]{number.replace(" ", "")},
                    "date DESC");
            // Because of the "date DESC" sort, the first row is the newest call.
            if (callLogCursor != null && callLogCursor.moveToFirst()) {
                long callTimestamp = callLogCursor.getLong(0);
                callTimeText.setText(ctx.getResources().getString(R.string.last_call_label) + " " +
                        DateFormatUtil.formatRelativeTime(new Date(callTimestamp)));
                callTimeText.setVisibility(View.VISIBLE);
            } else {
                callTimeText.setVisibility(View.GONE);
            }
            if (callLogCursor != null) {
                callLogCursor.close();
            }
        } catch (Exception e) {
            callTimeText.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Builds the overlay parameters. From Android O the overlay must use TYPE_APPLICATION_OVERLAY,
     * so older releases get the system error type instead. The window spans the full width, wraps
     * its height and starts at the y offset saved by the last drag.
     */
    private static WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.format = PixelFormat.RGBA_8888;
        params.y = QuasaVelPrefs.getXuanFuPositionBlacklist(EZCallApplication.getInstance());
        // Not focusable, so the call screen keeps key input. Not touch-modal, so touches outside
        // the window pass through. No layout limits, so the window may sit past the screen edges.
        // Shown over the lock screen.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;

        return params;
    }

    /**
     * Detaches the inherited floatView under the shared lock. Errors from removeView are
     * swallowed, and floatView is set to null anyway, so a repeated call does nothing.
     */
    public static void removeFloatView(Context ctx) {
        synchronized (lock) {
            if (floatView != null) {
                try {
                    WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                    if (wm != null) {
                        wm.removeView(floatView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                floatView = null;
            }
        }
    }

    /**
     * Creates the window parameters and manager, then builds the view only if overlay permission
     * is granted (checked from Android M). The result is null when permission is missing or any
     * step throws.
     */
    private static ViewGroup addFloatView(Context ctx, String number, int layoutId, int triggerSource, int callType) {
        ViewGroup viewGroup = null;
        try {
            layoutParams = createLayoutParams();
            windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(EZCallApplication.getInstance())) {
                    viewGroup = createFloatView(ctx, layoutId, layoutParams);
                    AnalyticsManager.getInstance().logEvent("floatview_has_per");
                } else {
                    AnalyticsManager.getInstance().logEvent("floatview_no_per");
                }
            } else {
                viewGroup = createFloatView(ctx, layoutId, layoutParams);
            }

            // bindViews runs before updateViewLayout, so text, listeners and the lookups are set
            // up before the parameters are applied.
            if (viewGroup != null) {
                bindViews(viewGroup, number, triggerSource, callType);
                windowManager.updateViewLayout(viewGroup, layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return viewGroup;
    }

    /**
     * Binds every child view to the static fields, sets the typeface and the close and drag
     * listeners, and starts the lookup for a real number. The fields must be assigned before
     * refreshNumber, because the lookups and their callbacks write to them.
     */
    private static void bindViews(View rootView, String number, int triggerSource, int callType) {
        avatarSize = ResourceUtil.getThemeAttr(appContext, R.attr.DefaultAvatarSize, R.drawable.defaut_avatar);
        spamLayout = (RelativeLayout) rootView.findViewById(R.id.spam_callerid_label_container);
        TextView privateLabel = (TextView) rootView.findViewById(R.id.private_label);
        TextView unknownLabel = (TextView) rootView.findViewById(R.id.unknown_label);

        privateLabel.setTypeface(typeface);
        unknownLabel.setTypeface(typeface);

        nameText = (TextView) rootView.findViewById(R.id.name_text_view);
        typeText = (TextView) rootView.findViewById(R.id.type_text_view);
        callTimeText = (TextView) rootView.findViewById(R.id.call_time);
        backgroundLayout = (RelativeLayout) rootView.findViewById(R.id.background);
        tagContainer = (LinearLayout) rootView.findViewById(R.id.call_log_label_container);
        tagMainLayout = (RelativeLayout) rootView.findViewById(R.id.tag_main_container);
        tagMainText = (TextView) rootView.findViewById(R.id.tag_main_text);
        tagSubLayout = (RelativeLayout) rootView.findViewById(R.id.tag_sub_container);
        tagSubText = (TextView) rootView.findViewById(R.id.tag_sub_text);
        LImageButton closeBtn = (LImageButton) rootView.findViewById(R.id.sms_window_close);
        avatarView = (ImageView) rootView.findViewById(R.id.avatar);
        areaText = (TextView) rootView.findViewById(R.id.number_text);
        spamCountText = (TextView) rootView.findViewById(R.id.spam_callerid_count);
        numberText = (TextView) rootView.findViewById(R.id.phone_number_text);

        // The close button removes the window. The click event is logged only for numbers other
        // than the literal 123456789.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatCallerView.removeFloatView(appContext);
                if (!"123456789".equals(currentNumber)) {
                    AnalyticsManager.getInstance().logEvent("click_closeButton");
                }
            }
        });

        nameText.setTypeface(typeface);
        typeText.setTypeface(typeface);
        areaText.setTypeface(typeface);
        spamCountText.setTypeface(typeface);
        numberText.setTypeface(typeface);
        tagMainText.setTypeface(typeface);
        tagSubText.setTypeface(typeface);

        // A null or empty number leaves the text blank and starts no lookup.
        if (number != null && !"".equals(number)) {
            // The literal number 123456789 gets fixed resource text instead of a lookup. Its name
            // line is set at once, and the rest is filled 500 ms later by a Handler bound to the
            // calling thread's looper.
            if ("123456789".equals(number)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        areaText.setVisibility(View.VISIBLE);
                        nameText.setText(R.string.app_name_label);
                        numberText.setText(R.string.moninum);
                        areaText.setGravity(Gravity.CENTER);
                        areaText.setText(R.string.locationstr);
                        typeText.setText(R.string.operationstr);
                        avatarView.setImageResource(R.drawable.default_avatar_v4);
                        spamLayout.setVisibility(View.VISIBLE);
                    }
                }, 500L);
                nameText.setText(R.string.moninum);
            } else {
                // The formatted form goes on both lines when available, otherwise the raw number.
                // formattedNumber stays set for this window, which keeps later lookups off the
                // number line.
                formattedNumber = DialUtil.formatNumber(number);
                if (formattedNumber != null && !"".equals(formattedNumber)) {
                    nameText.setText(formattedNumber);
                    numberText.setText(formattedNumber);
                } else {
                    nameText.setText(number);
                    numberText.setText(number);
                }

                refreshNumber(appContext, number, triggerSource, callType);
                numberText.setVisibility(View.VISIBLE);
                spamLayout.setVisibility(View.GONE);
            }
        }

        // Dragging moves the window vertically (the position is saved) or horizontally (a swipe
        // dismisses). The axis is chosen once per gesture from the first move. Every event is
        // consumed.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!"123456789".equals(currentNumber)) {
                            AnalyticsManager.getInstance().logEvent("touch_float");
                        }
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        touchActive = true;
                        // Remembers the x position so a short horizontal drag can snap back.
                        startX = layoutParams.x;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        rawX = event.getRawX();
                        rawY = event.getRawY();
                        // Decide once per gesture whether the drag is vertical or horizontal
                        if (touchActive) {
                            deltaX = (int) (event.getX() - touchDownX);
                            deltaY = (int) (event.getY() - touchDownY);
                            // Movement along only one axis is not enough to decide. The event is
                            // consumed and touchActive stays true until both deltas are nonzero.
                            if (deltaX == 0 || deltaY == 0) {
                                return true;
                            }
                            // The four branches compare |dy| with |dx| in each quadrant. Vertical
                            // wins when |dy| > |dx|; horizontal needs |dx| to exceed |dy| by more
                            // than 2; ties and near-ties go vertical. For example, dx=5 and dy=4
                            // gives vertical (5-4=1), while dx=8 and dy=-3 gives horizontal.
                            if (deltaY > 0) {
                                if (deltaX > 0) {
                                    if (deltaY > deltaX) {
                                        verticalMove = true;
                                        horizontalMove = false;
                                    } else if (deltaX - deltaY > 2) {
                                        horizontalMove = true;
                                        verticalMove = false;
                                    } else {
                                        horizontalMove = false;
                                        verticalMove = true;
                                    }
                                } else {
                                    if (deltaY > -deltaX) {
                                        verticalMove = true;
                                        horizontalMove = false;
                                    } else if (-deltaX - deltaY > 2) {
                                        horizontalMove = true;
                                        verticalMove = false;
                                    } else {
                                        horizontalMove = false;
                                        verticalMove = true;
                                    }
                                }
                            } else {
                                if (deltaX > 0) {
                                    if (-deltaY > deltaX) {
                                        verticalMove = true;
                                        horizontalMove = false;
                                    } else if (deltaX - -deltaY > 2) {
                                        horizontalMove = true;
                                        verticalMove = false;
                                    } else {
                                        horizontalMove = false;
                                        verticalMove = true;
                                    }
                                } else {
                                    if (-deltaY > -deltaX) {
                                        verticalMove = true;
                                        horizontalMove = false;
                                    } else if (-deltaX - -deltaY > 2) {
                                        horizontalMove = true;
                                        verticalMove = false;
                                    } else {
                                        horizontalMove = false;
                                        verticalMove = true;
                                    }
                                }
                            }
                            touchActive = false;
                        }
                        try {
                            if (verticalMove) {
                                // The new y is applied only while it lies strictly between the
                                // pixel value of 0 dp and the screen height minus the view height.
                                // Outside that range layoutParams.y still changes, but the window
                                // does not move.
                                layoutParams.y = (int) (rawY - touchDownY);
                                if (layoutParams.y > ViewUtil.dpToPx(appContext, 0.0F) &&
                                        layoutParams.y < windowManager.getDefaultDisplay().getHeight() - v.getHeight()) {
                                    windowManager.updateViewLayout(v, layoutParams);
                                }
                            }
                            if (horizontalMove) {
                                // Horizontal movement has no bounds check, so the window can slide
                                // partly off screen while dragging.
                                layoutParams.x = (int) (rawX - touchDownX);
                                windowManager.updateViewLayout(v, layoutParams);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        try {
                            // Re-applies the last vertical position and saves it, so the next
                            // window opens at the same y.
                            if (verticalMove) {
                                layoutParams.y = (int) (rawY - touchDownY);
                                if (layoutParams.y > ViewUtil.dpToPx(appContext, 0.0F) &&
                                        layoutParams.y < windowManager.getDefaultDisplay().getHeight() - v.getHeight()) {
                                    windowManager.updateViewLayout(v, layoutParams);
                                    QuasaVelPrefs.setXuanFuPositionBlacklist(appContext, layoutParams.y);
                                }
                            }
                            // A horizontal swipe of more than 100px dismisses the window
                            if (horizontalMove) {
                                // The computed window x decides dismissal. With startX 0 and a
                                // grip at view x 50, lifting at raw x 200 gives 150, which is over
                                // 100, and removes the window. Lifting at 120 gives 70, and the
                                // window snaps back to startX.
                                if ((int) (rawX - touchDownX) > 100 || (int) (rawX - touchDownX) < -100) {
                                    FloatCallerView.removeFloatView(appContext);
                                } else {
                                    layoutParams.x = startX;
                                    windowManager.updateViewLayout(v, layoutParams);
                                }
                            }
                            // Clamps the saved y into the visible range. For example, with a 1920
                            // px screen and a 300 px view, a y of 1700 is saved as 1620. This runs
                            // after any gesture, even when the window was just removed.
                            if (layoutParams.y < ViewUtil.dpToPx(appContext, 0.0F)) {
                                QuasaVelPrefs.setXuanFuPositionBlacklist(appContext, ViewUtil.dpToPx(appContext, 0.0F));
                            } else if (layoutParams.y > windowManager.getDefaultDisplay().getHeight() - v.getHeight()) {
                                QuasaVelPrefs.setXuanFuPositionBlacklist(appContext, windowManager.getDefaultDisplay().getHeight() - v.getHeight());
                            } else {
                                QuasaVelPrefs.setXuanFuPositionBlacklist(appContext, layoutParams.y);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Clears the grip offset. The axis flags and raw coordinates are kept
                        // until the next move.
                        touchDownX = touchDownY = 0.0F;
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Second online query. It runs only when the current time is past the stored enabled time (0
     * after a success), the callType argument is 0, and spamResult is non-empty. The token-max
     * flag only chooses which event is recorded; the request is sent either way.
     */
    private static void searchBuyu(String txt, String buyuResult, String spamResult, int callType) {
        if (System.currentTimeMillis() - QuasaVelPrefs.getBuyuEnabledTime(appContext) > 0L &&
                callType == 0 && spamResult != null && !"".equals(spamResult)) {
            if (QuasaVelPrefs.isBuyuTokenMax(appContext)) {
                AnalyticsManager.getInstance().logEvent("search_buyu_token_max");
            } else {
                EventStats.recordSearchBuyu(appContext);
            }

            OnlineSearchManager.search(appContext, buyuResult, spamResult, new OnlineSearchCallback() {
                @Override
                public void onResult(String result) {
                    // An empty or null response changes nothing, including the stored preferences.
                    if (result != null && !"".equals(result)) {
                        try {
                            JSONObject jsonObj = new JSONObject(result);
                            int statusCode = jsonObj.getInt("status");
                            // Status 1 means success: the max flag is cleared and the enabled time
                            // is reset to 0, so the next qualifying call queries again.
                            if (statusCode == 1) {
                                QuasaVelPrefs.setBuyuTokenMax(appContext, false);
                                int showLog = jsonObj.getInt("faild_error_log");
                                if (showLog == 1) {
                                    EventStats.recordSearchBuyuOk(appContext);
                                }
                                QuasaVelPrefs.setBuyuEnabledTime(appContext, 0L);

                                String level = jsonObj.getString("type_label");
                                String cn = jsonObj.getString("name");
                                String cnfn = jsonObj.getString("format_tel_number");

                                // Fills the name only when none is known. If there is no name, the
                                // formatted number goes on the name line, but contactName stays
                                // empty, so a later source can still set a name.
                                if (contactName == null || "".equals(contactName)) {
                                    if (cn != null && !"".equals(cn)) {
                                        contactName = cn;
                                        nameText.setText(cn);
                                    } else if (cnfn != null && !"".equals(cnfn)) {
                                        nameText.setText(cnfn);
                                    }
                                }

                                if ((formattedNumber == null || "".equals(formattedNumber)) &&
                                        cnfn != null && !cnfn.equals("")) {
                                    numberText.setText(cnfn);
                                }

                                String logo = jsonObj.getString("avatar");
                                jsonObj.getString("operator");
                                jsonObj.getString("type");

                                if (logo != null && !"".equals(logo)) {
                                    AvatarLoader.load(appContext, logo, avatarSize, avatarView);
                                }

                                // Any non-empty level marks the caller as spam and shows the
                                // category label for that level, whatever the report count.
                                if (level != null && !level.equals("")) {
                                    avatarView.setImageResource(R.drawable.spam_icon);
                                    FloatCallerView.updateBackground();
                                    spamCountText.setVisibility(View.VISIBLE);
                                    spamCountText.setText(AppUtil.getCategoryLabel(appContext, level));
                                }

                                // The parsed response is saved under the number passed in as txt.
                                SearchResultSaver.saveResult(jsonObj, txt);
                            } else if (statusCode == 2) {
                                QuasaVelPrefs.setBuyuTokenMax(appContext, true);
                                String expTime = jsonObj.getString("time_stamp");
                                if (expTime != null && !"".equals(expTime)) {
                                    QuasaVelPrefs.setBuyuEnabledTime(appContext, Long.parseLong(expTime) * 1000L);
                                }
                            } else if (statusCode == -30) {
                                AnalyticsManager.getInstance().logEvent("search_buyu_error_30");
                                QuasaVelPrefs.setBuyuTokenMax(appContext, false);
                            } else {
                                QuasaVelPrefs.setBuyuTokenMax(appContext, false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Decides whether a number is looked up at all. An empty (non-null) name with the
     * unknown-block preference on clears the cache and search state and returns, so no call time
     * is shown and no lookup runs. A known name, or null, takes the second branch, which shows the
     * name and loads the contact photo.
     */
    private static void refreshNumber(Context ctx, String number, int triggerSource, int callType) {
        if (contactName != null && "".equals(contactName)) {
            if (QuasaVelPrefs.isEnableUnknownBlockBlacklist(appContext)) {
                AppUtil.clearCache(appContext);
                AppUtil.resetSearchState(appContext);
                return;
            }
        } else {
            nameText.setText(contactName);
            FloatCallerView.loadContactPhoto(number);
        }

        // The call time is read before the lookup chain starts, so it appears whatever the lookups
        // return.
        FloatCallerView.showLastCallTime(ctx, number);
        FloatCallerView.queryNumber(number, triggerSource, callType);
    }

    /**
     * Only callType 1 gets an offline lookup. An area code derived from the number goes to
     * OfflineAreaTask, which then starts LocalContactTask.
     */
    private static void searchOffline(String number, int callType) {
        if (callType == 1) {
            String obtainedAC = AppUtil.getAcNumber(appContext, number);
            AppLog.logError("searchAC", "searchAcNumber==" + obtainedAC);
            new FloatCallerView.OfflineAreaTask(obtainedAC).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Network search for callType 1. It needs a non-empty number, app version, default country
     * code and stamp; each missing value logs its own event, and any gap falls back to the offline
     * lookup.
     */
    private static void searchNumber(String cleanedNum, int triggerSource, int callType, boolean searchedBuyu) {
        if (callType == 1) {
            try {
                String appVersion = AppUtil.getVersion(EZCallApplication.getInstance());
                String defaultCountryCode = RegionHelper.forContext(EZCallApplication.getInstance()).getDefaultCc();
                String token = AppUtil.getStamp(EZCallApplication.getInstance(), cleanedNum);

                if (token == null || "".equals(token)) {
                    AnalyticsManager.getInstance().logEvent("search_stamp_null");
                }
                if (appVersion == null || "".equals(appVersion)) {
                    AnalyticsManager.getInstance().logEvent("search_version_null");
                }
                if (cleanedNum == null || "".equals(cleanedNum)) {
                    AnalyticsManager.getInstance().logEvent("search_number_null");
                }
                if (defaultCountryCode == null || "".equals(defaultCountryCode)) {
                    AnalyticsManager.getInstance().logEvent("search_defaut_cc_null");
                }

                if (cleanedNum != null && !"".equals(cleanedNum) && appVersion != null && !"".equals(appVersion) &&
                        defaultCountryCode != null && !"".equals(defaultCountryCode) && token != null && !"".equals(token)) {
                    AnalyticsManager.getInstance().logEvent("search_param_not_null");
                    // When the search-blocked preference is set, nothing runs, not even the
                    // offline fallback. Each search gets a new cached thread pool.
                    if (!QuasaVelPrefs.isSearchBlocked()) {
                        new FloatCallerView.NumberSearchTask(cleanedNum, "android", appVersion, defaultCountryCode, token, triggerSource, callType, searchedBuyu)
                                .executeOnExecutor(Executors.newCachedThreadPool());
                    }
                } else {
                    AnalyticsManager.getInstance().logEvent("search_param_null");
                    FloatCallerView.searchOffline(cleanedNum, callType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Styles 0, 1 and 2 all use the same themed drawable; any other style value leaves the
     * background unchanged.
     */
    private static void updateBackground() {
        int drawableRes = ResourceUtil.getThemeAttr(appContext, R.attr.ic_log_private, R.drawable.call_log_end_background);
        switch (QuasaVelPrefs.getXuanFuStyleBlacklist(appContext)) {
            case 0:
                backgroundLayout.setBackgroundResource(drawableRes);
                break;
            case 1:
                backgroundLayout.setBackgroundResource(drawableRes);
                break;
            case 2:
                backgroundLayout.setBackgroundResource(drawableRes);
        }
    }

    /**
     * Public entry point. Under the shared lock it stores the context, number and name for the
     * callbacks, loads the typeface and builds the window. Styles 0 and 2 use layout one, style 1
     * uses layout two, and any other value shows nothing. Exceptions are swallowed.
     */
    @SuppressLint({"HandlerLeak"})
    public static void showFloatView(Context ctx, String number, int triggerSource, int callType, String name) {
        synchronized (lock) {
            try {
                appContext = ctx;
                currentNumber = number;
                contactName = name;
                typeface = FontUtil.getTypeface();

                switch (QuasaVelPrefs.getXuanFuStyleBlacklist(appContext)) {
                    case 0:
                        addFloatView(ctx, number, R.layout.callerid_new_call_background_one, triggerSource, callType);
                        break;
                    case 1:
                        addFloatView(ctx, number, R.layout.callerid_new_call_background_two, triggerSource, callType);
                        break;
                    case 2:
                        addFloatView(ctx, number, R.layout.callerid_new_call_background_one, triggerSource, callType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the device contact photo. A delivered id of 0 means no contact matched, so the avatar
     * is left as it is.
     */
    private static void loadContactPhoto(String number) {
        ContactNumberTasks.queryCount(number, new LongResultCallback() {
            @Override
            public void deliverCount(long contactId) {
                if (contactId != 0L) {
                    Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                    AvatarLoader.loadFromUri(appContext, contactUri, avatarSize, avatarView);
                }
            }
        });
    }

    /**
     * Local lookup used after the offline area search. It first checks the saved search results by
     * old number, then a regional offline database file. Fields are copied in doInBackground and
     * applied to the views in onPostExecute.
     */
    static class LocalContactTask extends AsyncTask<Object, Void, Object> {
        String number;
        Context context;
        private EZSearchContacts contact;
        private String formatTelNumber;
        private String typeLabel;
        private String name;
        private String oldTelNumber;
        private String reportCount;
        private String operator;
        private String type;
        private String belongArea;
        private String tagMain;
        private String tagSub;

        public LocalContactTask(Context appCtx, String contactNum) {
            this.number = contactNum;
            this.context = appCtx;
        }

        @Override
        protected EZSearchContacts doInBackground(Object[] params) {
            try {
                // A hit in the saved results copies all fields, including both tags.
                this.contact = EzSearchContactsDao.getInstance().findByOldTelNumber(this.number);
                if (this.contact != null) {
                    AppLog.logError("searchAC", "通话记录数据库数据==" + this.contact.toString());
                    this.formatTelNumber = this.contact.getFormat_tel_number();
                    this.typeLabel = this.contact.getType_label();
                    this.name = this.contact.getName();
                    this.oldTelNumber = this.contact.getOld_tel_number();
                    this.reportCount = this.contact.getReport_count();
                    this.operator = this.contact.getOperator();
                    this.type = this.contact.getType();
                    this.belongArea = this.contact.getBelong_area();
                    this.tagMain = this.contact.getTag_main();
                    this.tagSub = this.contact.getTag_sub();
                } else {
                    // The regional file is tried only when a default country code exists. Its path
                    // comes from the number and that code, and an empty path skips the query.
                    String regionCode = RegionHelper.forContext(context).getDefaultCc();
                    if (regionCode != null && !"".equals(regionCode)) {
                        AnalyticsManager.getInstance().logEvent("search_offline_data");
                        String storeGeoString = RegionHelper.forContext(EZCallApplication.getInstance()).getCountryCode();
                        if (storeGeoString != null && "US/USA".equals(storeGeoString)) {
                            AnalyticsManager.getInstance().logEvent("us_search_db");
                        }
                        if (storeGeoString != null && "IN/IND".equals(storeGeoString)) {
                            AnalyticsManager.getInstance().logEvent("in_search_db");
                        }
                        if (storeGeoString != null && "IQ/IRQ".equals(storeGeoString)) {
                            AnalyticsManager.getInstance().logEvent("irq_search_db");
                        }
                        if (storeGeoString != null && "CA/CAN".equals(storeGeoString)) {
                            AnalyticsManager.getInstance().logEvent("can_search_db");
                        }
                        if (storeGeoString != null && "EG/EGY".equals(storeGeoString)) {
                            AnalyticsManager.getInstance().logEvent("eg_search_db");
                        }
                        if (storeGeoString != null && "ID/IDN".equals(storeGeoString)) {
                            AnalyticsManager.getInstance().logEvent("idn_search_db");
                        }

                        String path = AppUtil.getOfflineDbPath(this.context, this.number, regionCode);
                        if (path != null && !"".equals(path)) {
                            this.contact = new LocalNumberDb(this.context).query(path, this.number);
                            if (this.contact != null) {
                                AnalyticsManager.getInstance().logEvent("search_offline_data_success");
                                String ezstoreGeoString = RegionHelper.forContext(EZCallApplication.getInstance()).getCountryCode();
                                if ("US/USA".equals(ezstoreGeoString)) {
                                    AnalyticsManager.getInstance().logEvent("us_search_db_ok");
                                }
                                if ("IN/IND".equals(ezstoreGeoString)) {
                                    AnalyticsManager.getInstance().logEvent("in_search_db_ok");
                                }
                                if ("IQ/IRQ".equals(ezstoreGeoString)) {
                                    AnalyticsManager.getInstance().logEvent("irq_search_db_ok");
                                }
                                if ("CA/CAN".equals(ezstoreGeoString)) {
                                    AnalyticsManager.getInstance().logEvent("can_search_db_ok");
                                }
                                if ("EG/EGY".equals(ezstoreGeoString)) {
                                    AnalyticsManager.getInstance().logEvent("eg_search_db_ok");
                                }
                                if (storeGeoString != null && "ID/IDN".equals(storeGeoString)) {
                                    AnalyticsManager.getInstance().logEvent("idn_search_db_ok");
                                }

                                // An offline hit uses the old number for both number fields and
                                // copies no tags. It is saved to the search DAO, so the next
                                // lookup for this number hits the first step.
                                this.formatTelNumber = this.contact.getOld_tel_number();
                                this.typeLabel = this.contact.getType_label();
                                this.name = this.contact.getName();
                                this.oldTelNumber = this.contact.getOld_tel_number();
                                this.reportCount = this.contact.getReport_count();
                                this.operator = this.contact.getOperator();
                                this.type = this.contact.getType();
                                this.belongArea = this.contact.getBelong_area();
                                EzSearchContactsDao.getInstance().save(this.contact);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Exceptions are swallowed, so this returns whatever contact was found before the
            // failure, or null.
            return this.contact;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result != null) {
                // The number line changes only when bindViews had no formatted number.
                String tempFormatTelNum = this.formatTelNumber;
                if ((formattedNumber == null || "".equals(formattedNumber)) &&
                        (tempFormatTelNum != null && !"".equals(tempFormatTelNum))) {
                    numberText.setText(this.formatTelNumber);
                }

                if (contactName == null || "".equals(contactName)) {
                    String contactNameInResult = this.name;
                    if (contactNameInResult != null && !"".equals(contactNameInResult)) {
                        contactName = this.name;
                        nameText.setText(this.name);
                    }
                }

                // A non-numeric report count throws here, on the main thread.
                int reports = 0;
                if (this.reportCount != null && !"".equals(this.reportCount)) {
                    reports = Integer.parseInt(this.reportCount);
                }

                String tempOperator = this.operator;
                String tempType = this.type;
                if (tempOperator != null && !"".equals(tempOperator) && tempType != null && !"".equals(tempType)) {
                    typeText.setText(AppUtil.getTypeLabel(this.context, this.type) + " - " + this.operator);
                } else {
                    typeText.setText(AppUtil.getTypeLabel(this.context, this.type));
                }

                String tempSubTag = this.tagSub;
                if (tempSubTag != null && !"".equals(tempSubTag)) {
                    tagSubText.setText(this.tagSub);
                    tagContainer.setVisibility(View.VISIBLE);
                    tagSubLayout.setVisibility(View.VISIBLE);
                } else {
                    String tempMainTag = this.tagMain;
                    if (tempMainTag != null && !"".equals(tempMainTag)) {
                        tagMainText.setText(this.tagMain);
                        tagContainer.setVisibility(View.VISIBLE);
                        tagMainLayout.setVisibility(View.VISIBLE);
                    }
                }

                // A missing area falls back to the unknown label only if the area line is still
                // empty, so an area set by OfflineAreaTask is kept.
                String tempBelongArea = this.belongArea;
                if (tempBelongArea != null && !"".equals(tempBelongArea)) {
                    areaText.setText(this.belongArea);
                } else if (areaText.getText().toString() == null || areaText.getText().toString().equals("")) {
                    areaText.setText(this.context.getResources().getString(R.string.unknown_number));
                }

                // The same two spam cases as in queryNumber, except that no spam preference is
                // written here.
                String tempSpamLevel = this.typeLabel;
                if (tempSpamLevel != null && !"".equals(tempSpamLevel) && reports == 0) {
                    avatarView.setImageResource(R.drawable.spam_icon);
                    FloatCallerView.updateBackground();
                    areaText.setVisibility(View.GONE);
                    spamCountText.setVisibility(View.VISIBLE);
                    spamCountText.setText(this.context.getResources().getString(R.string.spam_callbacks_label));
                }

                tempSpamLevel = this.typeLabel;
                if (tempSpamLevel != null && !"".equals(tempSpamLevel) && reports > 0) {
                    avatarView.setImageResource(R.drawable.spam_icon);
                    FloatCallerView.updateBackground();
                    areaText.setVisibility(View.GONE);
                    spamCountText.setVisibility(View.VISIBLE);
                    spamCountText.setText(reports + " " + this.context.getResources().getString(R.string.spam_label));
                }
            } else if (areaText.getText().toString() == null || "".equals(areaText.getText().toString())) {
                areaText.setTextSize(12.0F);
                areaText.setText(this.context.getResources().getString(R.string.unknown_number));
            }
        }
    }

    /**
     * HTTP number search. It posts the encoded number with device, uid, version, country and
     * stamp, decodes the response off the main thread, then in onPostExecute fills the window,
     * updates the spam and name preferences, may start searchBuyu, and saves the response locally.
     */
    static class NumberSearchTask extends AsyncTask<Object, Void, Object> {
        String number;
        String device;
        String uid;
        String version;
        String defaultCc;
        String stamp;
        /**
         * Set from triggerSource by the constructor.
         */
        int callStatus;
        /**
         * Set from callType; it is only written to the log line.
         */
        int isContacts;
        /**
         * The secondary-search flag; when true, onPostExecute does not call searchBuyu.
         */
        boolean isContactsFlag;

        @Override
        protected String doInBackground(Object[] params) {
            // The result stays empty on any failure, which makes onPostExecute do nothing.
            String resultJson = "";
            // The uid is read here, on the background thread, not in the constructor.
            this.uid = AppUtil.getUid(EZCallApplication.getInstance());
            AppLog.logError("searchNumber",
                    "所有参数：number:" + this.number + "\ndevice:" + this.device + "\nuid:" + this.uid +
                            "\nversion:" + this.version + "\ndefault_cc:" + this.defaultCc +
                            "\nstamp:" + this.stamp + "\ncall_status:" + this.callStatus +
                            "\nis_contacts:" + this.isContacts + "\n");
            AnalyticsManager.getInstance().logEvent("search_number_float");
            if (this.callStatus == 1) {
                AnalyticsManager.getInstance().logEvent("unknown_incoming_search");
            }

            try {
                HashMap<String, String> paramMap = new HashMap<String, String>();
                String encodedNumber = ResponseDecoder.encode(this.number);
                paramMap.put("tel_number", encodedNumber);
                paramMap.put("device", this.device);
                paramMap.put("uid", this.uid);
                paramMap.put("version", this.version);
                paramMap.put("default_cc", this.defaultCc);
                // default_cc and cc carry the same value; cid is always "1".
                paramMap.put("cc", this.defaultCc);
                paramMap.put("stamp", this.stamp);
                paramMap.put("cid", "1");

                String apiUrl = "https://app.callerid.example/api/v1/" + "sea.php";
                String responseData = HttpPoster.post(apiUrl, paramMap, "utf-8");
                if (responseData != null && !"".equals(responseData)) {
                    AnalyticsManager.getInstance().logEvent("search_result_ok");
                    // Only a non-empty raw response is decoded. The decoded text is returned even
                    // if empty, and is logged either way.
                    resultJson = ResponseDecoder.decode(responseData);
                    if (resultJson != null && !"".equals(resultJson)) {
                        AnalyticsManager.getInstance().logEvent("search_result_decode_ok");
                    } else {
                        AnalyticsManager.getInstance().logEvent("search_result_decode_failed");
                    }
                } else {
                    AnalyticsManager.getInstance().logEvent("search_result_failed");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            AppLog.logError("searchNumber", "resultJson:" + resultJson);
            return resultJson;
        }

        @Override
        protected void onPostExecute(Object result) {
            // An empty or null result leaves the window untouched.
            if (result != null && !"".equals(result.toString())) {
                int reports = 0;
                EZSearchResult srResult = new EZSearchResult();
                srResult.setTel_number(this.number);
                try {
                    JSONObject jsonObj = new JSONObject(result.toString());
                    int statusCode = jsonObj.getInt("status");
                    if (statusCode == 1) {
                        AnalyticsManager.getInstance().logEvent("search_result_status_ok");
                        String predLevel = jsonObj.getString("type_label");
                        srResult.setType_label(predLevel);

                        JSONArray comments = jsonObj.getJSONArray("soft_comments");
                        if (comments != null && !"".equals(comments.toString()) && comments.length() != 0) {
                            AnalyticsManager.getInstance().logEvent("search_soft_comments_ok");
                            String country = RegionHelper.forContext(EZCallApplication.getInstance()).getCountryCode();
                            if ("US/USA".equals(country)) {
                                AnalyticsManager.getInstance().logEvent("us_comments_ok");
                            }
                            if ("IN/IND".equals(country)) {
                                AnalyticsManager.getInstance().logEvent("in_comments_ok");
                            }
                            if ("IQ/IRQ".equals(country)) {
                                AnalyticsManager.getInstance().logEvent("irq_comments_ok");
                            }
                            if ("EG/EGY".equals(country)) {
                                AnalyticsManager.getInstance().logEvent("egy_comments_ok");
                            }
                            if ("ID/IDN".equals(country)) {
                                AnalyticsManager.getInstance().logEvent("idn_comments_ok");
                            }
                        }

                        // Exactly one category fills the main tag. Exactly two put the second
                        // entry in the sub tag and ignore the first. Three or more fill nothing,
                        // though success events are still logged.
                        JSONArray listArr = jsonObj.getJSONArray("categories");
                        if (listArr != null && !"".equals(listArr.toString()) && listArr.length() != 0) {
                            AnalyticsManager.getInstance().logEvent("search_categories_ok");
                            String country = RegionHelper.forContext(EZCallApplication.getInstance()).getCountryCode();
                            if ("US/USA".equals(country)) {
                                AnalyticsManager.getInstance().logEvent("us_categories_ok");
                            }
                            if ("IN/IND".equals(country)) {
                                AnalyticsManager.getInstance().logEvent("in_categories_ok");
                            }
                            if ("IQ/IRQ".equals(country)) {
                                AnalyticsManager.getInstance().logEvent("irq_categories_ok");
                            }
                            if ("EG/EGY".equals(country)) {
                                AnalyticsManager.getInstance().logEvent("egy_categories_ok");
                            }
                            if ("ID/IDN".equals(country)) {
                                AnalyticsManager.getInstance().logEvent("idn_categories_ok");
                            }

                            if (listArr.length() == 1) {
                                String tagText = listArr.getString(0);
                                if (tagText != null && !"".equals(tagText)) {
                                    tagMainText.setText(tagText);
                                    tagContainer.setVisibility(View.VISIBLE);
                                    tagMainLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            if (listArr.length() == 2) {
                                String tagText = listArr.getString(1);
                                if (tagText != null && !"".equals(tagText)) {
                                    tagSubText.setText(tagText);
                                    tagContainer.setVisibility(View.VISIBLE);
                                    tagSubLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        String e164 = jsonObj.getString("e164_tel_number");
                        if (e164 != null && !"".equals(e164) && this.callStatus == 1) {
                            AnalyticsManager.getInstance().logEvent("unknown_incoming_search_e164_ok");
                        }

                        // The cc, e164 and faild_error_log values are passed to searchBuyu as its
                        // buyuResult, spamResult and callType arguments. searchBuyu runs its
                        // request only when faild_error_log is 0 and e164 is non-empty.
                        String spamCond = jsonObj.getString("cc");
                        int faildErrorLog = jsonObj.getInt("faild_error_log");
                        if (this.callStatus == 1 && !this.isContactsFlag) {
                            FloatCallerView.searchBuyu(this.number, spamCond, e164, faildErrorLog);
                        }

                        if (faildErrorLog == 0) {
                            AnalyticsManager.getInstance().logEvent("new_search_failed");
                        } else if (faildErrorLog == 1) {
                            if (this.callStatus == 1) {
                                AnalyticsManager.getInstance().logEvent("unknown_incoming_search_ok");
                            }

                            AnalyticsManager.getInstance().logEvent("new_search_success");
                            String country = RegionHelper.forContext(EZCallApplication.getInstance()).getCountryCode();
                            if ("US/USA".equals(country)) {
                                AnalyticsManager.getInstance().logEvent("us_search_ok");
                            }
                            if ("IN/IND".equals(country)) {
                                AnalyticsManager.getInstance().logEvent("in_search_ok");
                            }
                            if ("IQ/IRQ".equals(country)) {
                                AnalyticsManager.getInstance().logEvent("irq_search_ok");
                            }
                            if ("EG/EGY".equals(country)) {
                                AnalyticsManager.getInstance().logEvent("egy_search_ok");
                            }
                            if ("ID/IDN".equals(country)) {
                                AnalyticsManager.getInstance().logEvent("idn_search_ok");
                            }
                        }

                        String displayName = jsonObj.getString("name");
                        if (displayName != null && !"".equals(displayName)) {
                            srResult.setName(displayName);
                            AnalyticsManager.getInstance().logEvent("new_search_name_success");
                            if (this.callStatus == 1) {
                                AnalyticsManager.getInstance().logEvent("unknown_incoming_search_name_ok");
                            }

                            String country = RegionHelper.forContext(EZCallApplication.getInstance()).getCountryCode();
                            if ("US/USA".equals(country)) {
                                AnalyticsManager.getInstance().logEvent("us_unknown_name_ok");
                            }
                            if ("IN/IND".equals(country)) {
                                AnalyticsManager.getInstance().logEvent("in_unknown_name_ok");
                            }
                            if ("IQ/IRQ".equals(country)) {
                                AnalyticsManager.getInstance().logEvent("irq_unknown_name_ok");
                            }
                            if ("EG/EGY".equals(country)) {
                                AnalyticsManager.getInstance().logEvent("egy_unknown_name_ok");
                            }
                            if ("ID/IDN".equals(country)) {
                                AnalyticsManager.getInstance().logEvent("idn_unknown_name_ok");
                            }
                        } else {
                            AnalyticsManager.getInstance().logEvent("new_search_name_failed");
                        }

                        // An empty count stays 0; a non-numeric one throws into the outer catch,
                        // skipping everything after it.
                        String tempReport = jsonObj.getString("report_count");
                        if (!"".equals(tempReport)) {
                            reports = Integer.parseInt(tempReport);
                        }

                        // && binds tighter than ||, so spam is false only when the level is null,
                        // or when it is empty and reports are 0 or fewer. For example, level ""
                        // with 3 reports counts as spam, and so does a non-empty level with 0
                        // reports.
                        if (predLevel == null || reports <= 0 && "".equals(predLevel)) {
                            srResult.setSpam(false);
                        } else {
                            srResult.setSpam(true);
                            if (this.callStatus == 1) {
                                AnalyticsManager.getInstance().logEvent("unknown_incoming_search_spam_ok");
                            }
                            AnalyticsManager.getInstance().logEvent("search_number_float_spam");
                            String country = RegionHelper.forContext(EZCallApplication.getInstance()).getCountryCode();
                            if ("US/USA".equals(country)) {
                                AnalyticsManager.getInstance().logEvent("us_unknown_spam_ok");
                            }
                            if ("IN/IND".equals(country)) {
                                AnalyticsManager.getInstance().logEvent("in_unknown_sapm_ok");
                            }
                            if ("IQ/IRQ".equals(country)) {
                                AnalyticsManager.getInstance().logEvent("irq_unknown_sapm_ok");
                            }
                            if ("EG/EGY".equals(country)) {
                                AnalyticsManager.getInstance().logEvent("egy_unknown_sapm_ok");
                            }
                            if ("ID/IDN".equals(country)) {
                                AnalyticsManager.getInstance().logEvent("idn_unknown_sapm_ok");
                            }
                        }

                        if ((contactName == null || "".equals(contactName)) && srResult.getName() != null && !"".equals(srResult.getName())) {
                            contactName = srResult.getName();
                            nameText.setText(srResult.getName());
                        }

                        String tempNumber = jsonObj.getString("old_tel_number");
                        if (tempNumber != null && !"".equals(tempNumber)) {
                            srResult.setOld_tel_number(tempNumber);
                        }

                        // Unlike the other sources, a non-empty formatted number here replaces
                        // numberText even when bindViews already formatted it.
                        String tempCarrier = jsonObj.getString("format_tel_number");
                        if (tempCarrier != null && !"".equals(tempCarrier)) {
                            numberText.setText(tempCarrier);
                        }

                        // A spam result or a found name sets the spam-or-name preference. Both
                        // counters go up by one unless the share-time preference is exactly 1.
                        if (srResult.isSpam() || srResult.getName() != null && !"".equals(srResult.getName())) {
                            QuasaVelPrefs.setSpamOrNameBlacklist(appContext, true);
                            if (QuasaVelPrefs.getShareTimeBlacklist(appContext) != 1L) {
                                int countVal = QuasaVelPrefs.getSpamCountsBlacklist(EZCallApplication.getInstance());
                                AppLog.logError("searchNumber", "spam_or_name:" + countVal);
                                QuasaVelPrefs.setSpamCountsBlacklist(EZCallApplication.getInstance(), countVal + 1);
                                countVal = QuasaVelPrefs.getSpamNameCounts(EZCallApplication.getInstance());
                                if (AppLog.debugEnabled) {
                                    AppLog.logError("searchList", "spam_or_name:" + countVal);
                                }
                                QuasaVelPrefs.setSpamNameCounts(EZCallApplication.getInstance(), countVal + 1);
                            }
                        } else {
                            QuasaVelPrefs.setSpamOrNameBlacklist(appContext, false);
                        }

                        if (srResult.isSpam()) {
                            QuasaVelPrefs.setSpamBlacklist(EZCallApplication.getInstance(), true);
                        } else {
                            QuasaVelPrefs.setSpamBlacklist(EZCallApplication.getInstance(), false);
                        }

                        String carrierInfo = jsonObj.getString("operator");
                        String typeInfo = jsonObj.getString("type");
                        // Failures in this block log an exception event and return before the
                        // local save below.
                        try {
                            if (carrierInfo != null && !"".equals(carrierInfo) && typeInfo != null && !"".equals(typeInfo)) {
                                typeText.setText(AppUtil.getTypeLabel(appContext, typeInfo) + " - " + carrierInfo);
                            } else {
                                typeText.setText(AppUtil.getTypeLabel(appContext, typeInfo));
                            }

                            String areaStr = jsonObj.getString("belong_area");
                            if (areaStr != null && !"".equals(areaStr)) {
                                srResult.setBelong_area(areaStr);
                                AppLog.logError("searchNumber", "位置：" + areaStr);
                                areaText.setText(srResult.getBelong_area());
                                areaText.setVisibility(View.VISIBLE);
                                AnalyticsManager.getInstance().logEvent("search_number_float_success");

                                String country = RegionHelper.forContext(EZCallApplication.getInstance()).getCountryCode();
                                if ("US/USA".equals(country)) {
                                    AnalyticsManager.getInstance().logEvent("us_location_ok");
                                }
                                if ("IN/IND".equals(country)) {
                                    AnalyticsManager.getInstance().logEvent("in_location_ok");
                                }
                                if ("IQ/IRQ".equals(country)) {
                                    AnalyticsManager.getInstance().logEvent("irq_location_ok");
                                }
                                if ("EG/EGY".equals(country)) {
                                    AnalyticsManager.getInstance().logEvent("egy_location_ok");
                                }
                                if ("ID/IDN".equals(country)) {
                                    AnalyticsManager.getInstance().logEvent("idn_location_ok");
                                }
                            } else {
                                // A missing area hides the area line only if no earlier source put
                                // text there.
                                if ("".equals(areaText.getText().toString())) {
                                    srResult.setBelong_area("");
                                    areaText.setText(srResult.getBelong_area());
                                    areaText.setVisibility(View.GONE);
                                }
                            }

                            String iconUrl = jsonObj.getString("avatar");
                            if (iconUrl != null && !"".equals(iconUrl)) {
                                srResult.setAvatar(iconUrl);
                                AvatarLoader.load(appContext, iconUrl, avatarSize, avatarView);
                            }

                            // Same two spam display cases as the other sources; the spam
                            // preference was already written above.
                            if (predLevel != null && !predLevel.equals("") && reports == 0) {
                                avatarView.setImageResource(R.drawable.spam_icon);
                                FloatCallerView.updateBackground();
                                areaText.setVisibility(View.GONE);
                                spamCountText.setVisibility(View.VISIBLE);
                                spamCountText.setText(appContext.getResources().getString(R.string.spam_callbacks_label));
                            }

                            if (predLevel != null && !predLevel.equals("") && reports > 0) {
                                avatarView.setImageResource(R.drawable.spam_icon);
                                FloatCallerView.updateBackground();
                                areaText.setVisibility(View.GONE);
                                spamCountText.setVisibility(View.VISIBLE);
                                spamCountText.setText(reports + " " + appContext.getResources().getString(R.string.spam_label));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AnalyticsManager.getInstance().logEvent("search_number_exception");
                            return;
                        }

                        // Saving happens only after all view updates succeed.
                        SearchResultSaver.saveLocalResult(jsonObj, number);
                        return;
                    }
                    // Status -20 resets the account. Every status other than 1 falls through to
                    // the failure event.
                    if (statusCode == -20) {
                        AccountReset.resetAccount(appContext);
                        AnalyticsManager.getInstance().logEvent("search_result_status_20");
                    }
                    AnalyticsManager.getInstance().logEvent("search_result_status_failed");
                } catch (Exception e) {
                    e.printStackTrace();
                    AnalyticsManager.getInstance().logEvent("search_number_exception");
                }
            }
        }

        /**
         * The arguments at the single call site map triggerSource to callStatus, callType to
         * isContacts, and the secondary-search flag to isContactsFlag.
         */
        private NumberSearchTask(String num, String dev, String ver, String cc, String stm, int status, int contactsIn, boolean contactsFlag) {
            this.number = num;
            this.device = dev;
            this.version = ver;
            this.defaultCc = cc;
            this.stamp = stm;
            this.callStatus = status;
            this.isContacts = contactsIn;
            this.isContactsFlag = contactsFlag;
        }
    }

    /**
     * Offline area lookup. It scans the CountryAcDao for the first index that yields a country,
     * then always starts LocalContactTask with currentNumber, so the two offline steps run one
     * after the other.
     */
    static class OfflineAreaTask extends AsyncTask {
        String number;
        private CountryAC country;
        private String belongArea;

        @Override
        protected String doInBackground(Object[] params) {
            AnalyticsManager.getInstance().logEvent("search_off_line");
            int startIndex = 2;
            try {
                // Tries index 2, 3 and so on up to length minus 1, stopping at the first non-null
                // country. A number of three characters or fewer runs no query or one query at
                // most. A null number throws, is caught, and returns null.
                for (; startIndex < this.number.length() && (country = CountryAcDao.getInstance().findCountry(this.number, startIndex)) == null; startIndex++) {
                }
                if (country != null) {
                    this.belongArea = country.getBelong_area();
                } else {
                    this.belongArea = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this.belongArea;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Shows a non-empty area. An empty or null result only logs, leaving any existing area
            // text.
            if (result != null && !"".equals(result.toString())) {
                AppLog.logError("searchAC", "countryAC==" + result.toString());
                areaText.setText(result.toString());
                areaText.setVisibility(View.VISIBLE);
                AnalyticsManager.getInstance().logEvent("search_off_line_success");
            } else {
                AnalyticsManager.getInstance().logEvent("search_off_line_failed");
            }
            // The local lookup starts whether or not an area was found.
            try {
                new FloatCallerView.LocalContactTask(appContext, currentNumber)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private OfflineAreaTask(String num) {
            this.number = num;
        }
    }
}
