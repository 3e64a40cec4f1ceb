package com.quasavel.whocalledme.util;

import android.content.Context;
import android.widget.ImageView;

/** AvatarLoader under the name the theme screens use: a theme's picture or icon, no placeholder. */
public class ImageLoadHelper extends AvatarLoader {

    public static void load(Context context, String url, ImageView imageView) {
        load(context, url, 0, imageView);
    }

    public static void loadImage(Context context, String path, ImageView imageView) {
        load(context, path, 0, imageView);
    }
}
