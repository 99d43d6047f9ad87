/*
 * On any received broadcast, refreshes the running activity's data if the activity is resumed.
 * Otherwise it only sets pendingRefresh and leaves the refresh to code that reads that flag.
 */
package com.zennevia.pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RunningResultReceiver extends BroadcastReceiver {

	final RunningActivity runningActivity;

	RunningResultReceiver(RunningActivity runningactivity) {
		runningActivity = runningactivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		new StringBuilder(String.valueOf(runningActivity.resumed)).append("_RunningActivity onReceive-------->").append(action).toString();
		if (runningActivity.resumed) {
			runningActivity.refreshData();
		} else {
			runningActivity.pendingRefresh = true;
		}
	}
}
