package com.quasavel.whocalledme.util;

/**
 * Turns a profile search page into its plain text before it is sent to the lookup server.
 */
public class HtmlTagFilter {

    /** Drops scripts, styles and every tag, and folds the white space. */
    public static String delFbHTMLTag(String html) {
        if (html == null) {
            return "";
        }
        String text = html.replaceAll("(?is)<script[^>]*>.*?</script>", " ")
                .replaceAll("(?is)<style[^>]*>.*?</style>", " ")
                .replaceAll("(?s)<[^>]*>", " ")
                .replace("&nbsp;", " ");
        return text.replaceAll("\\s+", " ").trim();
    }
}
