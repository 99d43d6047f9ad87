/*
 * Dialog button handler that finishes the held running activity, whichever button index it is
 * given.
 */
package com.zennevia.pedometer;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {

	final RunningActivity runningActivity;

	ExitDialogListener(RunningActivity runningactivity) {
		runningActivity = runningactivity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		runningActivity.finish();
	}
}
