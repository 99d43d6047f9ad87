/*
 * Shows each message's object as text in the running activity's countText. obj must be non-null,
 * because toString is called on it directly.
 */
package com.zennevia.pedometer;

import android.os.Handler;
import android.os.Message;

final class RunningHandler extends Handler {

	final RunningActivity runningActivity;

	RunningHandler(RunningActivity runningactivity) {
		runningActivity = runningactivity;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		if (message != null) {
			runningActivity.countText.setText(message.obj.toString());
		}
	}

}
