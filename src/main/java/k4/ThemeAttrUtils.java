package k4;

import android.content.Context;

import com.quasavel.whocalledme.util.ResourceUtil;

/**
 * ResourceUtil under the name the privacy screen uses.
 */
public class ThemeAttrUtils extends ResourceUtil {

    /** The colour the theme gives the attribute, or the colour resource when it gives none. */
    public static int resolveColor(Context context, int attr, int defColorRes) {
        return getThemeColor(context, attr, defColorRes);
    }

    /** The resource the theme gives the attribute, or the default resource when it gives none. */
    public static int resolveResourceId(Context context, int attr, int defResId) {
        return getThemeResourceId(context, attr, defResId);
    }
}
