/*
 * Short-lived fullscreen activity that shows over the lock screen and, one second after creation,
 * ends the current call if the shared pendingAction is CALL_REJECT, then finishes itself. The
 * delayed task is posted in onCreate and cancelled in onDestroy, so closing the activity early
 * skips both the hang-up and the finish.
 */
package com.quasavel.whocalledme.util;

import android.view.WindowManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class CallWorkActivity extends AppCompatActivity {
   private Handler handler = new Handler();
   /**
    * Static and shared by all instances; the static block starts it at CALL_REJECT, and any other
    * value makes the task only finish the activity.
    */
   public static CallWorkActivity.Action pendingAction;
   private Runnable hangupTask = new Runnable() {
      public void run() {
         if (CallWorkActivity.pendingAction == CallWorkActivity.Action.CALL_REJECT) {
            Log.e("huawei", "挂断电话");

            try {
               CallRejector.getInstance(CallWorkActivity.this).rejectCall2(CallWorkActivity.this);
            } catch (Exception e) {
               // A failed hang-up is only logged; the activity still finishes below.
               AppLog.logError("huawei", "挂断电话" + "-->error" + ':' + e.getMessage());
               e.printStackTrace();
            }
         }

         CallWorkActivity.this.finish();
      }
   };

   static {
      pendingAction = CallWorkActivity.Action.CALL_REJECT;
   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      AppLog.logError("huawei", "CallWorkActivity" + "-->onCreate");
      // Fullscreen, shown over the lock screen and dismissing the keyguard
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
      this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
      this.handler.postDelayed(this.hangupTask, 1000L);
   }

   protected void onDestroy() {
      this.handler.removeCallbacks(this.hangupTask);
      super.onDestroy();
   }

   public enum Action {
      CALL_ACCEPT,
      CALL_REJECT,
      NONE;
   }
}
