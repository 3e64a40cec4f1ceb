/*
 * Binds contacts (name, number, photo id) to list rows: rows are recycled through a ViewHolder,
 * taps go to the ListView's item click listener, and photos are fetched from the contacts provider
 * by an AsyncLoadPhoto task. Loaded photos are cached in photoData by position and applied only
 * when the photo view still carries its row's tag.
 */
package com.quasavel.whocalledme.intercept;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.bean.EZSimpleContact;
import com.quasavel.whocalledme.customview.RoundImageView;
import com.quasavel.whocalledme.util.LogE;
import com.quasavel.whocalledme.util.TypeUtils;
import com.rey.material.widget.Button;

import java.util.HashMap;
import java.util.List;

public class AddFromContactAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<EZSimpleContact> allContacts;
	private Context ctx;
	private ListView mListView;
	ContentResolver resolver;
	/**
	 * Decoded photos keyed by list position.
	 */
	public HashMap photoData = new HashMap();
	int currentPosition;
	/**
	 * Holder of the row being bound, kept as a field and reassigned at the start of each getView;
	 * the async loader receives the photo view itself, not this field.
	 */
	ViewHolder holder;

	public AddFromContactAdapter(Context ctx, List<EZSimpleContact> allContacts,
			ListView lv) {
		this.ctx = ctx;
		this.allContacts = allContacts;
		this.inflater = LayoutInflater.from(ctx);
		mListView = lv;
		this.resolver = this.ctx.getContentResolver();
	}

	@Override
	public int getCount() {
		return allContacts.size();
	}

	@Override
	public Object getItem(int position) {
		return allContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.add_block_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.name_blcok_item);
			holder.numberView = (TextView) convertView
					.findViewById(R.id.number_blcok_item);
			holder.photoView = (RoundImageView) convertView
					.findViewById(R.id.photoview);

			holder.nameView.setTypeface(TypeUtils.getRegular());
			holder.numberView.setTypeface(TypeUtils.getRegular());
			holder.rippleBg = (Button) convertView.findViewById(R.id.ripple_bg);
			holder.rippleBg.setTag(position);
			holder.rippleBg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clicked) {
					int pos = (Integer) clicked.getTag();
					mListView.performItemClick(mListView, pos, getItemId(pos));
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		currentPosition = position;

		EZSimpleContact bean = allContacts.get(position);

		String des = bean.getName();
		// Missing names fall back to the localized unknown string.
		if (des == null || "".equals(des)) {
			des = ctx.getResources().getString(R.string.unknown);
		}
		// Tag the photo view so an async load can check it still shows this row
		holder.photoView.setTag(1000 + position);
		holder.nameView.setText(des);
		holder.numberView.setText(bean.getNumber());

		// Rebinding the listener each call captures this position, so a recycled row reports the
		// row it now shows rather than the one it was created for.
		holder.rippleBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mListView
						&& null != mListView.getOnItemClickListener()) {
					mListView.getOnItemClickListener().onItemClick(mListView, v,
							position, getItemId(position));
				}
			}
		});
		// Only ids that are non-empty and parse above zero trigger a load; others get the gray
		// placeholder.
		if (bean.getPhoto_id() != null && !bean.getPhoto_id().equals("")
				&& Long.parseLong(bean.getPhoto_id()) > 0) {
			if (photoData.containsKey(position)) {
				Bitmap photo = (Bitmap) photoData.get(position);
				holder.photoView.setImageBitmap(photo);
			} else {
				// Placeholder first, so a reused view does not show the previous row's photo while
				// this one loads.
				holder.photoView.setImageResource(R.drawable.touxiang_gray);
				AsyncLoadPhoto loader = new AsyncLoadPhoto(ctx,
						holder.photoView,
						Long.parseLong(bean.getPhoto_id()), position);
				loader.execute();
			}
		} else {
			holder.photoView.setImageResource(R.drawable.touxiang_gray);
		}
		return convertView;
	}

	/**
	 * Runs one contacts query per row off the main thread and hands the bitmap back on the main
	 * thread.
	 */
	class AsyncLoadPhoto extends AsyncTask<Void, Void, Bitmap> {

		private ImageView mPhotoView;
		public Long photo_id;
		private int mPosition;
		public Context mContext;

		public AsyncLoadPhoto(Context context, ImageView photoView,
				Long photo_id, int position) {
			this.photo_id = photo_id;
			this.mPhotoView = photoView;
			this.mContext = context;
			this.mPosition = position;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bm = null;
			Cursor cursor = null;
			try {
				// Reads the data15 column, the photo blob, of the contacts Data row whose id is
				// photo_id.
				cursor = mContext.getContentResolver().query(
						ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photo_id),
						new String[] { "data15" }, null,
						null, null);
				if (cursor != null) {
					// No row or a null blob leaves the result null, so nothing is cached or shown.
					if (cursor.moveToFirst() && !cursor.isNull(0)) {
						byte[] blob = cursor.getBlob(0);
						bm = BitmapFactory.decodeByteArray(blob, 0,
								blob.length, null);

					}
				}
			} catch (Exception e) {
				LogE.e("error_contact", "" + e.getMessage());
			}
			// Closed outside the try so it is released whether or not the query or decode threw.
			if (cursor != null) {
				cursor.close();
			}
			return bm;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if (result != null) {
				// Logs the view's current tag beside the expected one.
				Log.i("photo","头像   "+mPhotoView.getTag()+"   "+(mPosition+1000));
				photoData.put(mPosition, result);
				// Both sides are ints after unboxing; a mismatch means the view now shows another
				// row, so only the cache is updated.
				if ((Integer) mPhotoView.getTag() == (mPosition + 1000)) {
					mPhotoView.setImageBitmap(result);
				}

			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	private static class ViewHolder {
		private TextView nameView;
		private TextView numberView;
		public RoundImageView photoView;
		private Button rippleBg;

	}
}
