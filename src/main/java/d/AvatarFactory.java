package d;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/** The drawable of a resource id, as the themed dialogs take their background. */
public class AvatarFactory {

    public static Drawable getAvatar(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
