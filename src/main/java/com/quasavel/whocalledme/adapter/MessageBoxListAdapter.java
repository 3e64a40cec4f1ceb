/*
 * Backs a chat-style message list in which each row shows either the received bubble or the sent
 * bubble of a MessageBean, chosen by its type. A long press on either bubble opens a small popup
 * whose single action copies that message's text to the clipboard and closes the popup. getView
 * reuses rows through a ViewHolder stored as the view tag. initPopuWindow builds a new PopupWindow
 * on every long press and keeps the latest one in mWindow, so the copy click can dismiss it.
 */
package com.quasavel.whocalledme.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.bean.MessageBean;
import com.quasavel.whocalledme.sms.MessageBoxListActivity;
import com.quasavel.whocalledme.util.TypeUtils;
import com.rey.material.widget.TextView;

import java.util.List;

public class MessageBoxListAdapter extends BaseAdapter {

	/**
	 * Held as the activity type rather than a plain Context because initPopuWindow reads the
	 * display width through its window manager.
	 */
	private MessageBoxListActivity ctx;
	/**
	 * Stored by reference, so getCount and getView read whatever the caller's list holds at the
	 * moment they are called.
	 */
	private List<MessageBean> mbList;
	private LayoutInflater vi;
	/**
	 * Holds only the most recently opened popup; each long press replaces it, and the copy click
	 * dismisses whichever popup this field holds at that moment.
	 */
	private PopupWindow mWindow;
	/**
	 * Fetched once here and applied only to freshly inflated rows, since recycled rows keep the
	 * typeface they were given.
	 */
	private final Typeface typeface;

	public MessageBoxListAdapter(MessageBoxListActivity ctx,
			List<MessageBean> mbList) {
		this.ctx = ctx;
		vi = (LayoutInflater) this.ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mbList = mbList;
		typeface = TypeUtils.getRegular();
	}

	/**
	 * Caches the lookups for both bubble layouts so a recycled row skips findViewById; every row
	 * contains both, and getView hides one of them.
	 */
	class ViewHolder {

		LinearLayout llReceive;
		LinearLayout llSend;
		RelativeLayout layoutChild;
		android.widget.TextView tvText;
		android.widget.TextView tvDateTip;
		RelativeLayout layoutChildSend;
		android.widget.TextView tvtextSend;
		android.widget.TextView tvdatetipSend;

	}

	@Override
	public int getCount() {
		return mbList.size();
	}

	@Override
	public Object getItem(int position) {
		return mbList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id shifts when items are inserted or removed
		// before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		if (convertView == null) {
			convertView = vi.inflate(R.layout.list_message_item, parent, false);
			vh = new ViewHolder();
			vh.llReceive = (LinearLayout) convertView
					.findViewById(R.id.ll_receive);
			vh.llSend = (LinearLayout) convertView.findViewById(R.id.ll_send);
			vh.layoutChild = (RelativeLayout) convertView
					.findViewById(R.id.layout_bj);
			vh.tvText = (android.widget.TextView) convertView
					.findViewById(R.id.messagedetail_row_text);
			vh.tvDateTip = (android.widget.TextView) convertView.findViewById(R.id.tv_date_tip);
			vh.layoutChildSend = (RelativeLayout) convertView
					.findViewById(R.id.layout_bj_send);
			vh.tvtextSend = (android.widget.TextView) convertView
					.findViewById(R.id.messagedetail_row_text_send);
			vh.tvdatetipSend = (android.widget.TextView) convertView
					.findViewById(R.id.tv_date_tip_send);
			vh.tvText.setTypeface(typeface);
			vh.tvDateTip.setTypeface(typeface);
			vh.tvtextSend.setTypeface(typeface);
			vh.tvdatetipSend.setTypeface(typeface);
			// The holder travels with the row as its tag; the else branch relies on every recycled
			// view having first passed through this branch.
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final MessageBean mb = mbList.get(position);
		// Any type value other than 1 falls to the sent layout. Both visibilities are set each
		// time because a recycled row may last have shown the other side.
		if (mb.getType() == 1) { // received message
			vh.llReceive.setVisibility(View.VISIBLE);
			vh.llSend.setVisibility(View.GONE);
			vh.tvText.setText(mb.getText());
			vh.tvDateTip.setText(mb.getDate());
		} else {
			vh.llSend.setVisibility(View.VISIBLE);
			vh.llReceive.setVisibility(View.GONE);
			vh.tvtextSend.setText(mb.getText());
			vh.tvdatetipSend.setText(mb.getDate());
		}
		// Listeners are reattached on every bind so the captured mb matches the row's current
		// message rather than the one the row was first built for.
		vh.layoutChild.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				initPopuWindow(v, mb.getText(), false);
				return false;
			}
		});
		vh.layoutChildSend.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				initPopuWindow(v, mb.getText(), true);
				return false;
			}
		});
		return convertView;
	}

	/**
	 * v is the long-pressed bubble, and isSend picks which side of the screen the popup is
	 * anchored to.
	 */
	private void initPopuWindow(View v, final String content, boolean isSend) {
		View popView = LayoutInflater.from(ctx).inflate(
				R.layout.popuwindow_sms_copy, null);
		TextView tv = (TextView) popView.findViewById(R.id.tv_copy);
		tv.setTypeface(typeface);
		tv.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				ClipboardManager clip = (ClipboardManager) ctx
						.getSystemService(Context.CLIPBOARD_SERVICE);
				if (clip != null) {
					clip.setText(content);
				}
				if (mWindow != null) {
					mWindow.dismiss();
				}
			}
		});
		// Built on each long press and stored in mWindow before it is shown, so the copy listener
		// above, which reads mWindow only when clicked, finds this window.
		mWindow = new PopupWindow(popView);
		mWindow.setWidth(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// 获取焦点
		mWindow.setFocusable(true);
		mWindow.setAnimationStyle(R.style.pop_style);
		// 设置允许在外点击消失
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		mWindow.setBackgroundDrawable(dw);
		if (mWindow != null) {
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			// Measured with UNSPECIFIED specs because the popup has not been laid out yet, and its
			// natural height is what lifts it above the bubble.
			popView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			// Example: with the bubble's top at 800 on screen and a popup 120 tall, y is 680,
			// which places the popup just above the bubble.
			int popHeight = popView.getMeasuredHeight();
			// For sent bubbles, x is the screen width minus the bubble width, e.g. 1080 - 600 =
			// 480. For received bubbles, x is the bubble width. y is the bubble's top on screen
			// minus the popup's measured height.
			if (isSend) {
				int widthx = ctx.getWindowManager().getDefaultDisplay()
						.getWidth();
				mWindow.showAtLocation(v, Gravity.NO_GRAVITY, widthx - v.getWidth(),
						location[1] - popHeight);
			} else {
				mWindow.showAtLocation(v, Gravity.NO_GRAVITY, v.getWidth(),
						location[1] - popHeight);
			}
		}
	}

}
