/*
 * Routes Lifecycle events from a LifecycleOwner to the same-named method of a wrapped
 * AppOpenManager, in the adapter form androidx lifecycle uses. The six events ON_CREATE through
 * ON_DESTROY each map to one call; ON_ANY dispatch and any other event do nothing.
 */
package com.quasavel.whocalledme.util;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
   final AppOpenManager appManager;

   AppOpenManager_LifecycleAdapter(AppOpenManager appManager) {
      this.appManager = appManager;
   }

   @Override
   public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
      boolean hasLogger;
      // A null logger means no deduplication, so every matching event calls through.
      if (logger != null) {
         hasLogger = true;
      } else {
         hasLogger = false;
      }

      // Calls made for ON_ANY observers are ignored, since no method here handles them.
      if (!onAny) {
         if (event == Lifecycle.Event.ON_START) {
            // approveCall with call type 1 lets a name through only if it has not already run in
            // this dispatch, so a method reached through several adapters runs once.
            if (!hasLogger || logger.approveCall("onStart", 1)) {
               appManager.onStart();
            }

         } else if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
               appManager.onCreate();
            }

         } else if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
               appManager.onResume();
            }

         } else if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
               appManager.onPause();
            }

         } else if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
               appManager.onStop();
            }

         } else if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
               appManager.onDestroy();
            }

         }
      }
   }
}
