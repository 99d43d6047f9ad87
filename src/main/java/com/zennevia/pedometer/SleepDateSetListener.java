/*
 * Moves the sleep screen to a date picked in the date dialog.
 */
package com.zennevia.pedometer;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

final class SleepDateSetListener implements DatePickerDialog.OnDateSetListener {
   final SleepActivity activity;

   SleepDateSetListener(SleepActivity var1) {
      this.activity = var1;
   }

   public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
      // Starts from the current moment and overwrites only the year, month and day, so the time of
      // day is kept from now. The month stays zero-based, as the picker delivers it.
      Calendar calendar = Calendar.getInstance();
      calendar.set(Calendar.YEAR, year);
      calendar.set(Calendar.MONTH, month);
      calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
      this.activity.moveToDate(calendar);
   }
}
