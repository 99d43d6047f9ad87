/*
 * Records each tick or untick from a multi-choice dialog into the checked array at the clicked
 * position, so which must be within the array's bounds.
 */
package com.zennevia.pedometer;

import android.content.DialogInterface;

final class AlarmMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
   final AlarmActivity activity;
   private final boolean[] checked;

   AlarmMultiChoiceListener(AlarmActivity var1, boolean[] var2) {
      this.activity = var1;
      this.checked = var2;
   }

   public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
      this.checked[which] = isChecked;
   }
}
