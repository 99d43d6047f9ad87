/*
 * Maps the switch index inversely to reminderEnabled: index 0 stores 1, and any other index stores
 * 0.
 */
package com.zennevia.pedometer;

final class ReminderToggleListener implements IntValueListener {

	final ReminderActivity reminderActivity;

	ReminderToggleListener(ReminderActivity reminderactivity) {
		reminderActivity = reminderactivity;
	}

	@Override
	public final void onValueChanged(int index) {
		reminderActivity.reminderEnabled = (byte) (index != 0 ? 0 : 1);
	}
}
