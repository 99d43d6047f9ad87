/*
 * Turns the days ticked in a multi-choice dialog into the repeat settings of the alarm slot
 * selected on the activity, and shows them. The checked array is read at confirm time, so it
 * includes every toggle recorded by a listener built with the same array.
 */
package com.zennevia.pedometer;

import android.content.DialogInterface;

final class AlarmDaysConfirmListener implements DialogInterface.OnClickListener {
   final AlarmActivity activity;
   private final boolean[] checked;

   AlarmDaysConfirmListener(AlarmActivity var1, boolean[] var2) {
      this.activity = var1;
      this.checked = var2;
   }

   public final void onClick(DialogInterface dialog, int which) {
      StringBuffer repeatText = new StringBuffer();

      for(int i = 0; i < this.checked.length; ++i) {
         if(this.checked[i]) {
            // Each ticked index i appends weekdayNames[i] and a space, so ticks at 0 and 2 give
            // those two names with a trailing space. weekdayNames needs at least checked.length
            // entries.
            repeatText.append((new StringBuilder(String.valueOf(this.activity.weekdayNames[i]))).append(" ").toString());
         }
      }

      // The array itself is stored, not a copy. A selectedAlarm outside 1 to 4 stores nothing, but
      // the text view is still updated and the dialog still dismissed.
      switch(this.activity.selectedAlarm) {
      case 1:
         this.activity.repeatDays1 = this.checked;
         this.activity.repeatText1 = repeatText;
         break;
      case 2:
         this.activity.repeatDays2 = this.checked;
         this.activity.repeatText2 = repeatText;
         break;
      case 3:
         this.activity.repeatDays3 = this.checked;
         this.activity.repeatText3 = repeatText;
         break;
      case 4:
         this.activity.repeatDays4 = this.checked;
         this.activity.repeatText4 = repeatText;
      }

      this.activity.repeatTextView.setText(repeatText);
      dialog.dismiss();
   }
}
