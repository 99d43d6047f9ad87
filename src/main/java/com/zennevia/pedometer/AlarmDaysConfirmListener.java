package com.zennevia.pedometer;

import android.content.DialogInterface;

final class AlarmDaysConfirmListener implements DialogInterface.OnClickListener {
   final AlarmActivity activity;
   private final boolean[] checked;

   AlarmDaysConfirmListener(AlarmActivity var1, boolean[] var2) {
      this.activity = var1;
      this.checked = var2;
   }

   /**
    * Builds a space-separated list of checked weekday names, e.g. "Mon Wed ", and assigns it to
    * the selected alarm.
    */
   public final void onClick(DialogInterface var1, int var2) {
      StringBuffer var4 = new StringBuffer();

      for(var2 = 0; var2 < this.checked.length; ++var2) {
         boolean var3 = this.checked[var2];
         if(var3) {
            var4.append((new StringBuilder(String.valueOf(this.activity.weekdayNames[var2]))).append(" ").toString());
         }
      }

      switch(this.activity.selectedAlarm) {
      case 1:
         // The array itself is stored, not a copy, so later checkbox changes alter this alarm's
         // days too.
         this.activity.repeatDays1 = this.checked;
         this.activity.repeatText1 = var4;
         break;
      case 2:
         this.activity.repeatDays2 = this.checked;
         this.activity.repeatText2 = var4;
         break;
      case 3:
         this.activity.repeatDays3 = this.checked;
         this.activity.repeatText3 = var4;
         break;
      case 4:
         this.activity.repeatDays4 = this.checked;
         this.activity.repeatText4 = var4;
      }

      this.activity.repeatTextView.setText(var4);
      var1.dismiss();
   }
}
