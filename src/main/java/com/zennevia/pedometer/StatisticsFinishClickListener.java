/*
 * Dialog button handler that finishes the statistics activity, whichever dialog or button fired
 * it.
 */
package com.zennevia.pedometer;

import android.content.DialogInterface;

final class StatisticsFinishClickListener implements DialogInterface.OnClickListener {
   final StatisticsActivity activity;

   StatisticsFinishClickListener(StatisticsActivity var1) {
      this.activity = var1;
   }

   public final void onClick(DialogInterface var1, int var2) {
      this.activity.finish();
   }
}
