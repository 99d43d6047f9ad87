/*
 * Stores a picked time into the reminder activity's start or end fields and refreshes the matching
 * text view through formatTime.
 */
package com.zennevia.pedometer;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class ReminderTimeListener implements TimePickerDialog.OnTimeSetListener {

	final ReminderActivity reminderActivity;

	ReminderTimeListener(ReminderActivity reminderactivity) {
		reminderActivity = reminderactivity;
	}

	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// editingSlot 0 selects the start time. Any other value writes the end time, so a picker
		// opened with 1 or 2 both update the end.
		if (reminderActivity.editingSlot == 0) {
			reminderActivity.startHour = hourOfDay;
			reminderActivity.startMinute = minute;
			reminderActivity.startTimeView.setText(reminderActivity.formatTime(reminderActivity.startHour, reminderActivity.startMinute));
		} else {
			reminderActivity.endHour = hourOfDay;
			reminderActivity.endMinute = minute;
			reminderActivity.endTimeView.setText(reminderActivity.formatTime(reminderActivity.endHour, reminderActivity.endMinute));
		}
	}

}
