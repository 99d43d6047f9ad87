/*
 * Dialog button handler that only closes the dialog and leaves every alarm field of the activity
 * unchanged.
 */
package com.zennevia.pedometer;

import android.content.DialogInterface;

final class AlarmDismissListener implements DialogInterface.OnClickListener {
   final AlarmActivity activity;

   AlarmDismissListener(AlarmActivity var1) {
      this.activity = var1;
   }

   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
