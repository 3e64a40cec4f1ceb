/*
 * List adapter for favourite entries. Each row shows a name, the number with spaces removed and a
 * photo read synchronously from the URI held in photo_id. The row's call button places a phone
 * call when CALL_PHONE is granted. Tapping the row opens ContactActivity or
 * UnknownContactActivity, depending on isContact. The static helpers form a chain:
 * loadContactPhoto2 opens a stream, readStream drains it to bytes and getPicFromBytes decodes
 * them. updateListView swaps in a new list and redraws.
 */
package com.quasavel.whocalledme.contact;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quasavel.whocalledme.R;
import com.quasavel.whocalledme.mvc.controller.ContactActivity;
import com.quasavel.whocalledme.mvc.controller.UnknownContactActivity;
import com.quasavel.whocalledme.search.CallLogBean;
import com.quasavel.whocalledme.util.TypeUtils;
import com.rey.material.widget.ImageButton;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class EZFavListAdapter extends BaseAdapter {
    /**
     * Kept as an Activity, not a plain Context, because the row click needs
     * overridePendingTransition.
     */
    private Activity mCTX;
    private ArrayList<CallLogBean> mAllFavs;

    public static class ViewHolder {
        public TextView numberText;
        public TextView nameText;
        public ImageButton infoButton;
        public ImageView photoView;
        public FrameLayout rippleBg;
    }

    public EZFavListAdapter(Activity ctx, ArrayList<CallLogBean> allFavs) {
        mCTX = ctx;
        mAllFavs = allFavs;
    }

    @Override
    public int getCount() {
        return mAllFavs.size();
    }

    @Override
    public Object getItem(int position) {
        return mAllFavs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null for null bytes or for any exception thrown while decoding. Options are used
     * only when given, and BitmapFactory itself yields null for bytes it cannot decode.
     */
    public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
        try {
            if (bytes != null) {
                if (opts != null) {
                    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
                } else {
                    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works for any URI the ContentResolver can open. A failure to open, read or decode is
     * swallowed and gives null, which getView turns into the gray placeholder.
     */
    public static Bitmap loadContactPhoto2(Context context, Uri uri) {
        InputStream in = null;
        Bitmap photo = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            photo = getPicFromBytes(readStream(in), new BitmapFactory.Options());
        } catch (Exception e) {
            e.getMessage();
        }
        return photo;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams. A
     * 2500-byte stream reads 1024, 1024 and 452 bytes and returns a 2500-byte array.
     */
    public static byte[] readStream(InputStream inStream) throws IOException {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mCTX).inflate(R.layout.contact_item_fav, null);
            holder.numberText = (TextView) convertView.findViewById(R.id.numberText);
            holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
            // Visible by default at inflation; the bind step below may hide it when there is no
            // name to show.
            holder.nameText.setVisibility(View.VISIBLE);
            holder.photoView = (ImageView) convertView.findViewById(R.id.photoview);

            holder.rippleBg = (FrameLayout) convertView.findViewById(R.id.ripple_bg);
            holder.infoButton = (ImageButton) convertView.findViewById(R.id.call_btn_dial);
            try {
                holder.numberText.setTypeface(TypeUtils.getRegular());
                holder.nameText.setTypeface(TypeUtils.getRegular());
            } catch (Exception e) {
                e.printStackTrace();
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CallLogBean fav = mAllFavs.get(position);
        if (fav != null) {

            // Name fallback: the bean's name, else its search name, else the name view is hidden
            // (GONE) so it takes no space.
            if (fav.getName() == null || fav.getName().equals("")) {

                if (fav.getSearch_name() == null || "".equals(fav.getSearch_name())) {
                    holder.nameText.setVisibility(View.GONE);
                } else {
                    holder.nameText.setText(fav.getSearch_name());
                    holder.nameText.setVisibility(View.VISIBLE);
                }
            } else {
                holder.nameText.setText(fav.getName());
                holder.nameText.setVisibility(View.VISIBLE);
            }
            if (fav.getNumber() != null && !"".equals(fav.getNumber())) {
                // Every space is removed before display, so "123 456 789" shows as "123456789"; a
                // null or empty number clears the view so a recycled row keeps no old text.
                holder.numberText.setText(fav.getNumber().replaceAll(" ", ""));
            } else {
                holder.numberText.setText("");
            }

            if (fav.getPhoto_id() != null && !"".equals(fav.getPhoto_id())) {
                // Here photo_id is parsed as a URI string, not as a numeric id. The image is read
                // and decoded again on every bind, on the thread that calls getView.
                Bitmap photoBit = loadContactPhoto2(mCTX, Uri.parse(fav.getPhoto_id()));
                if (photoBit != null) {
                    holder.photoView.setImageBitmap(photoBit);
                } else {
                    holder.photoView.setImageResource(R.drawable.touxiang_gray);
                }
            } else {
                holder.photoView.setImageResource(R.drawable.touxiang_gray);
            }
        }
        // Set on every bind so the call uses this row's bean. Without CALL_PHONE permission
        // nothing happens. Any exception while starting the call, such as no activity handling
        // ACTION_CALL, shows the no_phone_related toast.
        holder.infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(Intent.ACTION_CALL);
                try {
                    if (ActivityCompat.checkSelfPermission(mCTX, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        if (fav != null) {
                            intent1.setData(Uri.parse("tel:" + fav.getNumber()));
                            mCTX.startActivity(intent1);
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(mCTX, mCTX.getResources().getString(R.string.no_phone_related), Toast.LENGTH_LONG).show();
                }
            }
        });

        holder.rippleBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fav != null) {
                    // isContact picks the detail screen. Both screens receive the bean under the
                    // "contact_alex" extra key.
                    if (fav.isContact()) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("contact_alex", fav);
                        intent.putExtras(bundle);
                        intent.setClass(mCTX, ContactActivity.class);
                        mCTX.startActivity(intent);
                        mCTX.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    } else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("contact_alex", fav);
                        intent.putExtras(bundle);
                        intent.setClass(mCTX, UnknownContactActivity.class);
                        mCTX.startActivity(intent);
                        mCTX.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * A null list becomes an empty one, so getCount never calls size on null; a non-null list is
     * kept by reference, not copied.
     */
    public void updateListView(ArrayList<CallLogBean> list) {
        if (list == null) {
            mAllFavs = new ArrayList<CallLogBean>();
        } else {
            mAllFavs = list;
        }
        notifyDataSetChanged();
    }
}
