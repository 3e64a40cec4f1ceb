/*
 * Counts missed calls per calendar day in preferences, storing the day of the current count next
 * to it.
 */
package com.quasavel.whocalledme.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DailyCounter {
   public static void incrementDailyCount(Context context) {
      String today = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date(System.currentTimeMillis()));
      String savedDate = PrefsUtil.getMissedCallDate(context);
      // Compared as yyyy-MM-dd strings in the default time zone; a missing, empty or different
      // stored day restarts the count at 1.
      if(savedDate != null && !savedDate.equals("") && savedDate.equals(today)) {
         PrefsUtil.setMissedCallCount(context, PrefsUtil.getMissedCallCount(context) + 1);
      } else {
         PrefsUtil.setMissedCallDate(context, today);
         PrefsUtil.setMissedCallCount(context, 1);
      }

   }
}
