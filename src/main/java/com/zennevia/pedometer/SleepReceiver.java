/*
 * Treats every broadcast it is registered for the same way, without checking the action. The
 * activity's resumed flag alone decides whether the refresh happens now or later.
 */
package com.zennevia.pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the view if the screen is resumed, otherwise marks the refresh for onResume.
 */
final class SleepReceiver extends BroadcastReceiver {
   final SleepActivity activity;

   SleepReceiver(SleepActivity var1) {
      this.activity = var1;
   }

   public final void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      (new StringBuilder(String.valueOf(this.activity.resumed))).append("_RunningActivity onReceive-------->").append(action).toString();
      if(this.activity.resumed) {
         this.activity.refresh();
      } else {
         // Only sets the flag; clearing it and running the deferred refresh are left to the
         // activity.
         this.activity.needsRefresh = true;
      }
   }
}
