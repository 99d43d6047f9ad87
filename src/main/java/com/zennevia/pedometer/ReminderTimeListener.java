package com.zennevia.pedometer;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class ReminderTimeListener implements TimePickerDialog.OnTimeSetListener {

	final ReminderActivity reminderActivity;

	ReminderTimeListener(ReminderActivity reminderactivity) {
		reminderActivity = reminderactivity;
	}

	@Override
	public final void onTimeSet(TimePicker timepicker, int i, int j) {
		// editingSlot 0 writes to the first reminder time; any other value writes to the second.
		if (reminderActivity.editingSlot == 0) {
			reminderActivity.hour1 = i;
			reminderActivity.minute1 = j;
			// i is hour and j is minute, as the time picker passes them.
			reminderActivity.timeView1.setText(reminderActivity.formatTime(reminderActivity.hour1, reminderActivity.minute1));
		} else {
			reminderActivity.hour2 = i;
			reminderActivity.minute2 = j;
			reminderActivity.timeView2.setText(reminderActivity.formatTime(reminderActivity.hour2, reminderActivity.minute2));
		}
	}

}
