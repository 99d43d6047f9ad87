/*
 * Dialog button handler that does nothing; both the dialog and the button index are ignored.
 */
package com.zennevia.pedometer;

import android.content.DialogInterface;

final class StatisticsNoopClickListener implements DialogInterface.OnClickListener {
   final StatisticsActivity activity;

   StatisticsNoopClickListener(StatisticsActivity var1) {
      this.activity = var1;
   }

   public final void onClick(DialogInterface var1, int var2) {
   }
}
