/*
 * Applies a time picked in the picker dialog to the alarm slot selected on the activity. The hour
 * and minute go through AlarmActivity.formatTime, and the result is stored in that slot's
 * alarmTimeN field. It is then shown both in the shared timeTextView and in the slot's own time
 * view.
 */
package com.zennevia.pedometer;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class AlarmTimeSetListener implements TimePickerDialog.OnTimeSetListener {
   final AlarmActivity activity;

   AlarmTimeSetListener(AlarmActivity var1) {
      this.activity = var1;
   }

   public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
      // Both views are set from the stored field, so they always show exactly the stored value. A
      // selectedAlarm outside 1 to 4 changes nothing.
      switch(this.activity.selectedAlarm) {
      case 1:
         this.activity.alarmTime1 = AlarmActivity.formatTime(hourOfDay, minute);
         this.activity.setTimeText(this.activity.timeTextView, this.activity.alarmTime1);
         this.activity.setTimeText(this.activity.timeView1, this.activity.alarmTime1);
         return;
      case 2:
         this.activity.alarmTime2 = AlarmActivity.formatTime(hourOfDay, minute);
         this.activity.setTimeText(this.activity.timeTextView, this.activity.alarmTime2);
         this.activity.setTimeText(this.activity.timeView2, this.activity.alarmTime2);
         return;
      case 3:
         this.activity.alarmTime3 = AlarmActivity.formatTime(hourOfDay, minute);
         this.activity.setTimeText(this.activity.timeTextView, this.activity.alarmTime3);
         this.activity.setTimeText(this.activity.timeView3, this.activity.alarmTime3);
         return;
      case 4:
         this.activity.alarmTime4 = AlarmActivity.formatTime(hourOfDay, minute);
         this.activity.setTimeText(this.activity.timeTextView, this.activity.alarmTime4);
         this.activity.setTimeText(this.activity.timeView4, this.activity.alarmTime4);
      default:
      }
   }
}
