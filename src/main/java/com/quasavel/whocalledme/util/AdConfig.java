package com.quasavel.whocalledme.util;

import com.tencent.mmkv.MMKV;

/**
 * The ad and promotion switches and the promoted app's texts, kept in their own MMKV store
 * ("ad_config"; the application initializes MMKV at start). Unset, or before MMKV is up, ads and
 * the missed-call ad dialog are on and the promotion and recommendation banners are off, with
 * empty texts.
 */
public class AdConfig {
    private static final String STORE = "ad_config";

    private static boolean getBoolean(String key, boolean defValue) {
        try {
            return MMKV.mmkvWithID(STORE).decodeBool(key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    private static String getString(String key) {
        try {
            return MMKV.mmkvWithID(STORE).decodeString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    /** Opens the stored configuration; called once at start-up. */
    public static void init() {
        getBoolean("ad_enabled", true);
    }

    /** The configuration value the call log checks the voice-search source against. */
    public static String getValue() {
        return getString("value");
    }

    public static boolean isAdEnabled() {
        return getBoolean("ad_enabled", true);
    }

    public static boolean isAdConfigEnabled() {
        return isAdEnabled();
    }

    public static boolean isMissedDialogEnabled() {
        return getBoolean("missed_dialog_enabled", true);
    }

    public static boolean isPromoEnabled() {
        return getBoolean("promo_enabled", false);
    }

    public static String getPromoTitle() {
        return getString("promo_title");
    }

    public static String getPromoDesc() {
        return getString("promo_desc");
    }

    public static String getPromoImageUrl() {
        return getString("promo_image_url");
    }

    public static String getPromoTarget() {
        return getString("promo_target");
    }

    public static boolean isRecommendEnabled() {
        return getBoolean("recommend_enabled", false);
    }

    public static String getRecommendTitle() {
        return getString("recommend_title");
    }

    public static String getRecommendSubtitle() {
        return getString("recommend_subtitle");
    }

    public static String getRecommendImage() {
        return getString("recommend_image");
    }

    public static String getRecommendTarget() {
        return getString("recommend_target");
    }

    /** Reads the stored configuration again, before a call is handled. */
    public static void refresh() {
        init();
    }

    /** The hang-up recommendation's image: the recommendation image above. */
    public static String getRecommendImageUrl() {
        return getRecommendImage();
    }

    /** The hang-up recommendation's text: the recommendation subtitle above. */
    public static String getRecommendContent() {
        return getRecommendSubtitle();
    }
}
