/*
 * Dialog button handler that finishes the main tab activity; the dialog and the button index are
 * ignored.
 */
package com.zennevia.pedometer;

import android.content.DialogInterface;

final class TabMainFinishClickListener implements DialogInterface.OnClickListener {
   final TabMainActivity activity;

   TabMainFinishClickListener(TabMainActivity var1) {
      this.activity = var1;
   }

   public final void onClick(DialogInterface var1, int var2) {
      this.activity.finish();
   }
}
