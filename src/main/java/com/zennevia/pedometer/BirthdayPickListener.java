package com.zennevia.pedometer;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Date picker callback for the settings screen: it only writes the birthday text field.
 */
final class BirthdayPickListener implements DatePickerDialog.OnDateSetListener {
   final SettingActivity activity;

   BirthdayPickListener(SettingActivity var1) {
      this.activity = var1;
   }

   /**
    * Writes year-month-day as loadSettings does; the picker's month is zero-based, the text's
    * month starts at 1.
    */
   public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
      this.activity.birthdayText.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
   }
}
