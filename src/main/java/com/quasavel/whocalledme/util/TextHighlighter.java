/*
 * Colors each literal occurrence of a query in text with the theme accent color, falling back to a
 * highlight color resource.
 */
package com.quasavel.whocalledme.util;

import com.quasavel.whocalledme.R;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHighlighter {
   public static SpannableString highlightMatches(Context context, String text, String query) {
      SpannableString spannable = new SpannableString(text);

      try {
         if (query != null && !"".equals(query)) {
            int color = ResourceUtil.getThemeColor(context, com.quasavel.whocalledme.R.attr.colorAccent, R.color.highlight_text);
            // Plus signs are removed before quoting, so query "+91 98" searches for "91 98" and
            // colors chars 1 to 6 of "+91 98765".
            Pattern pattern = Pattern.compile(Pattern.quote(query.replaceAll("\\+", "")));
            Matcher matcher = pattern.matcher(spannable);

            while(matcher.find()) {
               int start = matcher.start();
               int end = matcher.end();
               // 33 is SPAN_EXCLUSIVE_EXCLUSIVE; each match gets its own span.
               spannable.setSpan(new ForegroundColorSpan(color), start, end, 33);
            }
         }
      } catch (Exception e) {
         // On any error the text returns with whatever spans were already set.
         e.printStackTrace();
      }

      return spannable;
   }
}
