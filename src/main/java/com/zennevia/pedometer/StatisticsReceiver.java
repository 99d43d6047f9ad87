/*
 * Reacts to any broadcast, whatever its action. While the activity is not resumed it calls the
 * static reloadStatistics, and while it is resumed it calls refreshView.
 */
package com.zennevia.pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class StatisticsReceiver extends BroadcastReceiver {
   final StatisticsActivity activity;

   StatisticsReceiver(StatisticsActivity var1) {
      this.activity = var1;
   }

   public final void onReceive(Context context, Intent intent) {
      String var3 = "<---StatisticsActivity onReceive-------->" + intent.getAction();
      if(!this.activity.resumed) {
         StatisticsActivity.reloadStatistics(this.activity);
      } else {
         this.activity.refreshView();
      }
   }
}
