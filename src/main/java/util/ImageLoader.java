package util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.quasavel.whocalledme.util.AvatarLoader;

/** AvatarLoader under the name the call screen uses. */
public class ImageLoader extends AvatarLoader {
    public static void loadUri(Context context, Uri uri, int placeholderId, ImageView imageView) {
        load(context, uri, placeholderId, imageView);
    }

    public static void loadUrl(Context context, String url, int placeholderId, ImageView imageView) {
        load(context, url, placeholderId, imageView);
    }
}
