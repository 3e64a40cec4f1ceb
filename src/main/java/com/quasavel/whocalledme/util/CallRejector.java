/*
 * Lazily created process-wide singleton that ends the current call through a CallEnderImpl,
 * logging each attempt first.
 */
package com.quasavel.whocalledme.util;

import android.content.Context;

public class CallRejector {
   private static CallRejector instance;
   private CallEnder rejecter = new CallEnderImpl();

   private CallRejector(Context context) {
   }

   /**
    * Synchronized so concurrent first calls still create just one instance.
    */
   public static synchronized CallRejector getInstance(Context context) {
      if(instance == null) {
         instance = new CallRejector(context.getApplicationContext());
      }

      return instance;
   }

   public void rejectCall2(Context context) throws Exception {
      AppLog.logError("huawei", String.valueOf("rejectCall()"));
      // Any exception from endCall propagates to the caller.
      this.rejecter.endCall(context);
   }
}
