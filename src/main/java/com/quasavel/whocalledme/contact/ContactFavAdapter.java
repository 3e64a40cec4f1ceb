/*
 * Adapter for a list of contact phone entries that shows each one's name, number and photo, plus a
 * button that stars or unstars the contact. The list is kept by reference, so the owner can refill
 * it and call notifyDataSetChanged to redraw. Photos are read from the contacts Data table off the
 * UI thread by AsyncLoadPhoto. Results go into photoData, keyed by list position. Before drawing a
 * bitmap, each load checks that the ImageView still carries its row's tag, which getView sets on
 * every bind.
 */
package com.quasavel.whocalledme.contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import com.quasavel.whocalledme.util.EZSingletonHelper;
import com.quasavel.whocalledme.util.LogE;
import com.quasavel.whocalledme.util.TypeUtils;
import com.rey.material.widget.ImageButton;

import java.util.HashMap;
import java.util.List;

public class ContactFavAdapter extends BaseAdapter {

    /**
     * Holds the child views of one inflated row. It is stored as the row's tag, so a recycled row
     * skips findViewById.
     */
    private static class ViewHolder {
        public TextView nameView;
        public TextView numberView;
        public RoundImageView photoView;
        public ImageButton rippleBg;
        public ImageButton call_btn;

    }

    private List<CallLogBean> allContacts;
    private Context ctx;
    private LayoutInflater inflater;

    /**
     * Maps an Integer list position to a decoded Bitmap. Entries are written only by
     * AsyncLoadPhoto.onPostExecute and read in getView before a new load starts.
     */
    public HashMap photoData = new HashMap();

    private ListView mListView;
    /**
     * Shared by every getView call; it points at the holder of whichever row is being bound right
     * now.
     */
    ViewHolder holder;
    ContentResolver resolver;

    public ContactFavAdapter(Context ctx, List<CallLogBean> allContacts, ListView listView) {
        this.ctx = ctx;
        this.allContacts = allContacts;
        inflater = LayoutInflater.from(ctx);
        this.mListView = listView;
        resolver = this.ctx.getContentResolver();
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

    int currentPosition;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // holder built; otherwise the holder comes back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_fav_item, null);
            holder = new ViewHolder();

            holder.nameView = (TextView) convertView.findViewById(R.id.name_blcok_item);
            holder.numberView = (TextView) convertView.findViewById(R.id.number_blcok_item);
            holder.nameView.setTypeface(TypeUtils.getRegular());
            holder.numberView.setTypeface(TypeUtils.getRegular());
            holder.photoView = (RoundImageView) convertView.findViewById(R.id.photoview);
            holder.rippleBg = (ImageButton) convertView.findViewById(R.id.ripple_bg);
            holder.call_btn = (ImageButton) convertView.findViewById(R.id.call_btn_dial);

            // The tag holds the position at inflation time, and this first listener forwards a tap
            // to ListView.performItemClick.
            holder.rippleBg.setTag(position);
            holder.rippleBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    mListView.performItemClick(mListView, pos, getItemId(pos));
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        currentPosition = position;
        final CallLogBean contact = allContacts.get(position);
        String name = contact.getName();
        // A null or empty name shows the unknown-name string instead.
        if (name == null || "".equals(name)) {
            name = ctx.getResources().getString(R.string.unknown);
        }
        // Marks which row the photo view currently shows, offset by 1000. Row 3 gets tag 1003; if
        // the view is recycled for row 10 it becomes 1010, so a late load for row 3 no longer
        // matches and is not drawn.
        holder.photoView.setTag(position + 1000);
        holder.nameView.setText(name);
        holder.numberView.setText(contact.getNumber());

        // Set again on every bind so a tap reports this call's position, replacing the listener
        // from inflation. It calls the list's OnItemClickListener directly, and only when the list
        // and a listener exist.
        holder.rippleBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListView != null && mListView.getOnItemClickListener() != null) {
                    mListView.getOnItemClickListener().
                            onItemClick(mListView, v, position, getItemId(position));
                }
            }
        });

        // A null or empty starred value does nothing. "1" unstars the contact through
        // deleteFavContact and sets the bean to "0"; any other value stars it through
        // addFavContact and sets "1". The helper's exceptions are only printed, so the bean flag
        // and the redraw change even when the helper fails.
        holder.call_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contact.getStarred() == null || "".equals(contact.getStarred())) {
                    return;
                }
                if (contact.getStarred().equals("1")) {
                    try {
                        EZSingletonHelper.deleteFavContact(ctx, contact.getRaw_contact_id());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    contact.setStarred("0");
                    notifyDataSetChanged();
                } else {
                    try {
                        EZSingletonHelper.addFavContact(ctx, contact.getRaw_contact_id());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    contact.setStarred("1");
                    notifyDataSetChanged();
                }
            }
        });

        // The icon follows the bean's flag: ic_unblock when starred is "1", icon_add for null,
        // empty or any other value.
        if (contact.getStarred() != null && !"".equals(contact.getStarred()) && contact.getStarred().equals("1")) {
            holder.call_btn.setImageResource(R.drawable.ic_unblock);
        } else {
            holder.call_btn.setImageResource(R.drawable.icon_add);
        }


        // The photo path runs only when photo_id parses to a positive long; a non-numeric id makes
        // Long.parseLong throw NumberFormatException out of getView.
        if (contact.getPhoto_id() != null && !contact.getPhoto_id().equals("")
                && Long.parseLong(contact.getPhoto_id()) > 0) {
            // A cached bitmap for this position is drawn at once. Otherwise the gray placeholder
            // is shown while a new background load runs.
            if (photoData.containsKey(position)) {
                Bitmap photo = (Bitmap) photoData.get(position);
                holder.photoView.setImageBitmap(photo);
            } else {
                holder.photoView.setImageResource(R.drawable.touxiang_gray);
                new AsyncLoadPhoto(ctx, holder.photoView,
                        Long.parseLong(contact.getPhoto_id()), position).execute();
            }
        } else {
            holder.photoView.setImageResource(R.drawable.touxiang_gray);
        }

        return convertView;
    }


    /**
     * Loads one contact photo: it reads the PHOTO blob of the Data row whose id is photo_id in
     * doInBackground, then caches and draws it on the UI thread in onPostExecute.
     */
    class AsyncLoadPhoto extends AsyncTask<Void, Void, Bitmap> {
        public Long photo_id = 0L;
        public ImageView mPhotoView;
        public Context mContext;
        public int mPosition;

        public AsyncLoadPhoto(Context ctx, ImageView photoView, Long photoid, int position) {
            photo_id = photoid;
            mPhotoView = photoView;
            mContext = ctx;
            mPosition = position;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap photo = null;
            Cursor c = null;
            try {
                // Addresses the single Data row with this id, so the query returns at most that
                // row's photo column.
                Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photo_id);
                String[] projection = new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO};
                c = mContext.getContentResolver().query(uri, projection, null, null, null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        byte[] phot = c.getBlob(0);
                        if (null != phot) {
                            photo = BitmapFactory.decodeByteArray(phot, 0, phot.length, null);
                        }
                    }
                }
            } catch (Exception e) {
                // Any query or decode failure is logged, and the method returns the null photo;
                // the cursor is closed below in either case.
                LogE.e("error_contact", e.getMessage() + "");
            }
            if (c != null) {
                c.close();
            }
            return photo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                // Cached even when the view has since moved to another row, so the next bind of
                // this position finds it.
                photoData.put(mPosition, bitmap);
                // Unboxes the tag set in getView; the bitmap is drawn only if the view still
                // belongs to mPosition.
                if ((Integer) mPhotoView.getTag() == mPosition + 1000) {
                    mPhotoView.setImageBitmap(bitmap);
                }
            }
        }
    }
}
