package com.zennevia.pedometer;

import android.content.DialogInterface;

final class ReminderDialogListener implements DialogInterface.OnClickListener {

	final ReminderActivity reminderActivity;

	ReminderDialogListener(ReminderActivity reminderactivity) {
		reminderActivity = reminderactivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which is the index of the chosen option in repeatOptions; it must be in range or the lookup
		// throws.
		reminderActivity.repeatIndex = which;
		reminderActivity.repeatView.setText(ReminderActivity.repeatOptions[reminderActivity.repeatIndex]);
		dialog.dismiss();
	}
}
