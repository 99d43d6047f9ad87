package com.zennevia.pedometer;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

final class SleepDateSetListener implements DatePickerDialog.OnDateSetListener {
   final SleepActivity activity;

   SleepDateSetListener(SleepActivity var1) {
      this.activity = var1;
   }

   /**
    * Month from DatePicker is zero-based, matching Calendar's MONTH field; time of day keeps the
    * current clock value.
    */
   public final void onDateSet(DatePicker var1, int var2, int var3, int var4) {
      Calendar var5 = Calendar.getInstance();
      var5.set(1, var2);
      var5.set(2, var3);
      var5.set(5, var4);
      this.activity.moveToDate(var5);
   }
}
