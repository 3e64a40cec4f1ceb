package com.quasavel.whocalledme.util;

import android.graphics.Typeface;

/**
 * The app's typefaces. The code names no font file for any of these, so each getter hands out the
 * system typeface its name asks for: bold ones the default bold face, medium ones the system's
 * medium sans-serif, every other role the default face. TypeUtils, FontLoader, TypefaceUtil and
 * the FontManager classes are this class under other names.
 */
public class FontUtil {

    private static Typeface medium;

    public static Typeface getTypeface() {
        return Typeface.DEFAULT;
    }

    public static Typeface getDefaultTypeface() {
        return Typeface.DEFAULT;
    }

    public static Typeface load() {
        return Typeface.DEFAULT;
    }

    public static Typeface getRegular() {
        return Typeface.DEFAULT;
    }

    public static Typeface getRegularTypeface() {
        return Typeface.DEFAULT;
    }

    public static Typeface getMedium() {
        if (medium == null) {
            medium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        }
        return medium;
    }

    public static Typeface getBold() {
        return Typeface.DEFAULT_BOLD;
    }

    public static Typeface getBoldTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    public static Typeface getPrimaryTypeface() {
        return Typeface.DEFAULT;
    }

    public static Typeface getSecondaryTypeface() {
        return Typeface.DEFAULT;
    }

    public static Typeface getTextTypeface() {
        return Typeface.DEFAULT;
    }

    public static Typeface getBodyTypeface() {
        return Typeface.DEFAULT;
    }

    public static Typeface getTitleTypeface() {
        return Typeface.DEFAULT;
    }

    public static Typeface getSubtitleTypeface() {
        return Typeface.DEFAULT;
    }

    public static Typeface getHeaderTypeface() {
        return Typeface.DEFAULT;
    }

    public static Typeface getHeadingTypeface() {
        return Typeface.DEFAULT;
    }

    public static Typeface getFooterTypeface() {
        return Typeface.DEFAULT;
    }

    public static Typeface getBrandTypeface() {
        return Typeface.DEFAULT;
    }

    public static Typeface getIconTypeface() {
        return Typeface.DEFAULT;
    }

    public static Typeface getButtonTypeface() {
        return Typeface.DEFAULT;
    }

    public static Typeface getNumberTypeface() {
        return Typeface.DEFAULT;
    }

    public static Typeface getDialogTypeface() {
        return Typeface.DEFAULT;
    }

    public static Typeface getDialogTitleTypeface() {
        return Typeface.DEFAULT;
    }

    public static Typeface getContactsTitleTypeface() {
        return Typeface.DEFAULT;
    }
}
