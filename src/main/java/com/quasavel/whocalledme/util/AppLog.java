/*
 * Static logging helpers that write each message at error level under a caller-given tag, plus a
 * global debug flag that initDebugFlag sets from the app's debuggable flag.
 */
package com.quasavel.whocalledme.util;

import android.content.Context;
import android.util.Log;

public class AppLog {
   public static boolean debugEnabled = true;

   public static boolean isDebuggable(Context context) {
      boolean fallback = false;

      boolean debuggable;
      try {
         // Bit 2 is ApplicationInfo.FLAG_DEBUGGABLE; any failure reading it yields false.
         if ((context.getApplicationInfo().flags & 2) != 0) {
            debuggable = true;
         } else {
            debuggable = false;
         }
      } catch (Exception e) {
         e.printStackTrace();
         debuggable = fallback;
      }

      return debuggable;
   }

   public static void logLong(String tag, String message) {
      long length = (long)message.length();
      long chunkSize = 2048L;
      // Only messages longer than 2048 chars are split: a 5000-char message logs as 2048, 2048 and
      // 904 chars.
      if (length >= chunkSize && length != chunkSize) {
         while(message.length() > 2048) {
            String chunk = message.substring(0, 2048);
            message = message.substring(2048);
            Log.e(tag, chunk);
         }

         Log.e(tag, message);
      } else {
         Log.e(tag, message);
      }

   }

   public static void logError(String tag, String message) {
      Log.e(tag, message);
   }

   public static void initDebugFlag(Context context) {
      debugEnabled = isDebuggable(context);
   }
}
