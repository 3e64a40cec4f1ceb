/*
 * Binds call-log entries to rows showing a name, number and contact photo, and forwards row taps
 * to the ListView's item click listener. getView reuses rows through a ViewHolder, falls back to a
 * placeholder name and image, and starts an AsyncLoadPhoto for rows with a positive photo id. Each
 * loader reads the photo from the contacts provider off the main thread, caches it in photoData by
 * position, and shows it only if the photo view's tag still matches its row.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.customview.RoundImageView;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.util.LogE;
import com.quasavel.whocalledme.util.TypeUtils;
import com.rey.material.widget.Button;

import java.util.HashMap;
import java.util.List;

public class AddCallLogAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CallLogBean> callLogs;
    private Context ctx;
    private ListView mListView;
    ContentResolver resolver;
    /**
     * Keys are list positions, so a cached photo belongs to whatever entry sits at that position.
     */
    public HashMap photoData = new HashMap();
    int currentPosition;
    private TextView tv_nocall;

    public AddCallLogAdapter(Context ctx, List<CallLogBean> callLogs, ListView lv) {
        this.ctx = ctx;
        this.callLogs = callLogs;
        this.inflater = LayoutInflater.from(ctx);
        mListView = lv;
        this.resolver = this.ctx.getContentResolver();
    }


    public int getCount() {
        return this.callLogs.size();
    }

    public Object getItem(int position) {
        return this.callLogs.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.add_block_item, null);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name_blcok_item);
            viewHolder.numberView = (TextView) convertView.findViewById(R.id.number_blcok_item);
            viewHolder.nameView.setTypeface(TypeUtils.getRegular());
            viewHolder.numberView.setTypeface(TypeUtils.getRegular());
            viewHolder.photoView = (RoundImageView) convertView.findViewById(R.id.photoview);
            viewHolder.rippleBg = (Button) convertView.findViewById(R.id.ripple_bg);
            viewHolder.rippleBg.setTag(position);
            viewHolder.rippleBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    mListView.performItemClick(mListView, pos, getItemId(pos));
                }
            });

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        currentPosition = position;
        CallLogBean callLog = callLogs.get(position);
            String name = callLog.getName();
            // Null or empty names fall back to the localized unknown string.
            if(name==null||"".equals(name)){
            	name=ctx.getResources().getString(R.string.unknown);
            }
            // Tag the photo view so an async load can check it still shows this row
            viewHolder.photoView.setTag(1000 + position);
            viewHolder.nameView.setText(name);
            viewHolder.numberView.setText(callLog.getNumber());
            // Replaces the listener set at creation on every bind, capturing this call's position
            // so a recycled row reports the row it now shows; the tap goes straight to the list's
            // item click listener if one is set.
            viewHolder.rippleBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListView && null != mListView.getOnItemClickListener()) {
                    	mListView.getOnItemClickListener().onItemClick(mListView, v, position, getItemId(position));
                    }
                }
            });
        // A photo is loaded only for a non-empty id that parses to a value above zero; otherwise
        // the gray placeholder is shown.
        if (callLog.getPhoto_id() != null && !callLog.getPhoto_id().equals("") && Long.parseLong(callLog.getPhoto_id()) > 0) {
            if (photoData.containsKey(position)) {
                Bitmap photo = (Bitmap) photoData.get(position);
                viewHolder.photoView.setImageBitmap(photo);
            } else {
                // The placeholder is set first so a recycled view does not keep the previous row's
                // photo while loading.
                viewHolder.photoView.setImageResource(R.drawable.touxiang_gray);
                AsyncLoadPhoto loadPhoto = new AsyncLoadPhoto(ctx, viewHolder.photoView, Long.parseLong(callLog.getPhoto_id()), position);
                loadPhoto.execute();
            }
        } else {
            viewHolder.photoView.setImageResource(R.drawable.touxiang_gray);
        }
        return convertView;
    }


    /**
     * Loads one contact photo off the main thread; the view, photo id and position are captured at
     * creation so the result can be matched back to its row.
     */
    class AsyncLoadPhoto extends AsyncTask<Void, Void, Bitmap> {

        public ImageView mPhotoView;
        public Long photo_id;
        public int mPosition;
        public Context mContext;

        public AsyncLoadPhoto(Context context, ImageView photoView, Long photo_id, int position) {
            this.photo_id = photo_id;
            mPhotoView = photoView;
            mContext = context;
            mPosition = position;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bm = null;
            Cursor cursor = null;
            try {
                // Queries the contacts Data row with this id, reading only the data15 column,
                // which holds the photo blob.
                cursor = mContext.getContentResolver().query(
                        ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photo_id),
                        new String[]{"data15"}, null, null, null);
                if (cursor != null) {
                    // An empty cursor or a null blob leaves bm null, which onPostExecute ignores.
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        byte[] blob = cursor.getBlob(0);
                        bm = BitmapFactory.decodeByteArray(blob, 0, blob.length, null);
                    }
                }
            } catch (Exception e) {
                // Failures are logged rather than thrown; the cursor is still closed below because
                // the close sits outside the try.
                LogE.e("error_contact", "" + e.getMessage());
            }
            if (cursor != null) {
                cursor.close();
            }
            return bm;
        }


        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result != null) {
                // Cached even if the row has since been recycled, so the next bind of this
                // position uses it without a query.
                photoData.put(mPosition, result);
                // Example: row 3 tags its view 1003; if the view is reused for row 10 before the
                // load ends, the tag reads 1010 and the photo is not shown there.
                if ((Integer) mPhotoView.getTag() == (mPosition + 1000)) {
                    mPhotoView.setImageBitmap(result);
                }
            }
        }


        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    private static class ViewHolder {
        public TextView nameView;
        public TextView numberView;
        public RoundImageView photoView;
        public Button rippleBg;
    }
}
