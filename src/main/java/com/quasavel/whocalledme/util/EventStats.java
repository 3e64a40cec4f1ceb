/*
 * Fires named analytics events through the AnalyticsManager singleton for device and call
 * situations. Most methods log a general event, then extra events chosen by the country code from
 * ConfigManager, compared exactly against strings such as "IN/IND"; a null code adds nothing.
 * checkSamsungDevice profiles Samsung devices by OS level and installed smart-manager package, and
 * logSmartManagerVersion reads that package's version on one device model.
 */
package com.quasavel.whocalledme.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.HashMap;

public class EventStats {
   public static void checkSamsungDevice(Context context) {
      // Any exception while probing the device is printed and swallowed, so callers never see a
      // failure.
      try {
         // Case-sensitive match; only the exact manufacturer string "samsung" counts.
         if("samsung".equals(Build.MANUFACTURER)) {
            if(AppLog.debugEnabled) {
               AppLog.logError("tony", "samsung");
            }

            AnalyticsManager.getInstance().logEvent("is_samsung_device");
            // API level 26 and up.
            if(Build.VERSION.SDK_INT >= 26) {
               AnalyticsManager.getInstance().logEvent("is_samsung_device_o");
               // The else-if means at most one smart-manager event fires, with the sm_cn package
               // checked first.
               if(AppUtil.isPackageInstalled(context, "com.samsung.android.sm_cn")) {
                  AnalyticsManager.getInstance().logEvent("is_has_smart_manager_cn");
                  if(AppLog.debugEnabled) {
                     AppLog.logError("tony", "sm_cn");
                  }
               } else if(AppUtil.isPackageInstalled(context, "com.samsung.android.sm")) {
                  AnalyticsManager.getInstance().logEvent("is_has_smart_manager");
                  if(AppLog.debugEnabled) {
                     AppLog.logError("tony", "sm");
                  }
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static void recordSpamAnswered(Context context) {
      AnalyticsManager.getInstance().logEvent("is_spam_answered");
      String country = ConfigManager.get(context).getCountryCode();
      if(country != null && country.equals("IN/IND")) {
         AnalyticsManager.getInstance().logEvent("is_spam_answered_ind");
      }

   }

   public static void recordSearchBuyu(Context context) {
      // The base event always fires; the three country checks compare against distinct codes, so
      // at most one country event follows.
      AnalyticsManager analytics = AnalyticsManager.getInstance();
      analytics.logEvent("search_buyu_count");
      String country = ConfigManager.get(context).getCountryCode();
      if (country != null && country.equals("IN/IND")) {
         analytics.logEvent("search_buyu_count_in");
      }
      if (country != null && country.equals("EG/EGY")) {
         analytics.logEvent("search_buyu_count_eg");
      }

      if (country != null && country.equals("IQ/IRQ")) {
         analytics.logEvent("search_buyu_count_iq");
      }
   }

   public static void recordSearchBuyuOk(Context context) {
      AnalyticsManager analytics = AnalyticsManager.getInstance();
      // Mirrors recordSearchBuyu, with _ok added to each event name.
      analytics.logEvent("search_buyu_count_ok");
      String country = ConfigManager.get(context).getCountryCode();
      if (country != null && country.equals("IN/IND")) {
         analytics.logEvent("search_buyu_count_in_ok");
      }

      if (country != null && country.equals("EG/EGY")) {
         analytics.logEvent("search_buyu_count_eg_ok");
      }

      if (country != null && country.equals("IQ/IRQ")) {
         analytics.logEvent("search_buyu_count_iq_ok");
      }
   }

   public static void recordIncomingUnknownAnswer(Context context) {
      AnalyticsManager.getInstance().logEvent("incoming_unkonwn_answer_all");
      String country = ConfigManager.get(context).getCountryCode();
      if(country != null && country.equals("IN/IND")) {
         AnalyticsManager.getInstance().logEvent("incoming_unkonwn_answer");
      }

   }

   public static void recordIncomingUnknownInd(Context context) {
      // Unlike its neighbours this logs nothing unless the country is IN/IND.
      String country = ConfigManager.get(context).getCountryCode();
      if(country != null && country.equals("IN/IND")) {
         AnalyticsManager analytics = AnalyticsManager.getInstance();
         analytics.logEvent("incoming_unkonwn_ind");
      }

   }

   public static void recordIncomingUnknownMissed(Context context) {
      AnalyticsManager.getInstance().logEvent("incoming_unkonwn_missed_all");
      String country = ConfigManager.get(context).getCountryCode();
      if(country != null && country.equals("IN/IND")) {
         AnalyticsManager.getInstance().logEvent("incoming_unkonwn_missed");
      }

   }

   public static void logSmartManagerVersion(Context context) {
      String versionName;
      int versionCode;
      lookup: {
         // Only model SM-J200G is looked up; any other model gets an empty name and code 0 and
         // returns at the check below.
         if("SM-J200G".equals(AppUtil.getDeviceModel())) {
            String empty = "";

            String name;
            try {
               PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.samsung.android.sm", 0);
               name = packageInfo.versionName;
               versionCode = packageInfo.versionCode;
            } catch (Exception e) {
               e.printStackTrace();
               versionName = empty;
               // A failed lookup leaves the labelled block, skipping the check and everything
               // after it, so the method just ends.
               break lookup;
            }

            versionName = name;
         } else {
            versionName = "";
            versionCode = 0;
         }
         // Returns when the name is empty or the code is 0.
         if("".equals(versionName) || versionCode == 0) {
            return;
         }

         HashMap versionInfo = new HashMap();
         versionInfo.put("version", versionName);
         versionInfo.put("versionCode", String.valueOf(versionCode));
      }
   }
}
