/*
 * Dialog button handler that keeps a running activity reference and ignores every click, whatever
 * the button index.
 */
package com.zennevia.pedometer;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {

	final RunningActivity runningActivity;

	NoOpDialogListener(RunningActivity runningactivity) {
		runningActivity = runningactivity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
	}
}
