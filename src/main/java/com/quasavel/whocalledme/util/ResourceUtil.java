package com.quasavel.whocalledme.util;

import android.content.Context;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

/**
 * Resolves ?attr values from the context's theme. Every resolver takes the attribute and the
 * resource to use when the theme does not define it (or the lookup fails).
 */
public class ResourceUtil {

    /**
     * The colour the theme gives the attribute: a colour value, or the colour resource it points
     * to. Otherwise the fallback colour resource.
     */
    public static int getThemeColor(Context context, int attr, int defColorRes) {
        try {
            TypedValue value = new TypedValue();
            if (context.getTheme().resolveAttribute(attr, value, true)) {
                if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                    return value.data;
                }
                if (value.resourceId != 0) {
                    return ContextCompat.getColor(context, value.resourceId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ContextCompat.getColor(context, defColorRes);
    }

    public static int getAttrColor(Context context, int attr, int defColorRes) {
        return getThemeColor(context, attr, defColorRes);
    }

    /**
     * The resource id (drawable, dimension...) the theme gives the attribute, or the fallback.
     */
    public static int getThemeResourceId(Context context, int attr, int defResId) {
        try {
            TypedValue value = new TypedValue();
            if (context.getTheme().resolveAttribute(attr, value, true) && value.resourceId != 0) {
                return value.resourceId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defResId;
    }

    public static int getAttrResource(Context context, int attr, int defResId) {
        return getThemeResourceId(context, attr, defResId);
    }

    public static int getAttrResourceId(Context context, int attr, int defResId) {
        return getThemeResourceId(context, attr, defResId);
    }

    public static int getThemeAttr(Context context, int attr, int defResId) {
        return getThemeResourceId(context, attr, defResId);
    }

    public static int getThemeDrawableId(Context context, int attr, int defResId) {
        return getThemeResourceId(context, attr, defResId);
    }

    public static int getThemedResId(Context context, int attr, int defResId) {
        return getThemeResourceId(context, attr, defResId);
    }

    public static int resolveAttrResId(Context context, int attr, int defResId) {
        return getThemeResourceId(context, attr, defResId);
    }

    public static void showMessage(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
