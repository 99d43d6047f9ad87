/*
 * Reacts to a reminder broadcast on the held ReminderActivity. It shows a success toast only for
 * reminder_set_success, and for every action it dismisses the activity's progress dialog.
 */
package com.zennevia.pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ellelio.pedometer.R;
import com.zennevia.pedometer.util.ActivityNavigator;

final class ReminderResultReceiver extends BroadcastReceiver {

	final ReminderActivity reminderActivity;

	private ReminderResultReceiver(ReminderActivity reminderactivity) {
		reminderActivity = reminderactivity;
	}

	/**
	 * The byte argument is ignored; the call simply delegates to the private constructor.
	 */
	ReminderResultReceiver(ReminderActivity reminderactivity, byte byte0) {
		this(reminderactivity);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("reminder_set_success".equals(action)) {
			ActivityNavigator.showToast(reminderActivity.getApplicationContext(), R.string.success);
		} else {
			"connect_fail_action".equals(action);
		}
		// progressDialog must already exist whenever a broadcast arrives, because it is dismissed
		// for every action.
		reminderActivity.progressDialog.dismiss();
	}
}
