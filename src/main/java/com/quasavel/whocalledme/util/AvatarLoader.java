package com.quasavel.whocalledme.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a contact photo (content Uri) or an avatar URL into an ImageView with Glide, showing the
 * placeholder while it loads and when there is no picture.
 */
public class AvatarLoader {

    public static void load(Context context, Uri uri, int placeholderId, ImageView imageView) {
        try {
            Glide.with(context).load(uri).placeholder(placeholderId).error(placeholderId).into(imageView);
        } catch (Exception e) {
            imageView.setImageResource(placeholderId);
        }
    }

    public static void load(Context context, String url, int placeholderId, ImageView imageView) {
        if (url == null || "".equals(url)) {
            imageView.setImageResource(placeholderId);
            return;
        }
        try {
            Glide.with(context).load(url).placeholder(placeholderId).error(placeholderId).into(imageView);
        } catch (Exception e) {
            imageView.setImageResource(placeholderId);
        }
    }

    public static void loadAvatar(Context context, Uri uri, int placeholderId, ImageView imageView) {
        load(context, uri, placeholderId, imageView);
    }

    public static void loadAvatar(Context context, String url, int placeholderId, ImageView imageView) {
        load(context, url, placeholderId, imageView);
    }

    public static void loadImage(Context context, String url, int placeholderId, ImageView imageView) {
        load(context, url, placeholderId, imageView);
    }

    public static void loadFromUri(Context context, Uri uri, int placeholderId, ImageView imageView) {
        load(context, uri, placeholderId, imageView);
    }

    public static void loadPhoto(Context context, Uri uri, int placeholderId, ImageView imageView) {
        load(context, uri, placeholderId, imageView);
    }
}
