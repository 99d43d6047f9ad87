/*
 * Connection callback that makes the running activity show the previous chart on success and the
 * next chart on failure.
 */
package com.zennevia.pedometer;

final class RunningMeasureListener implements ConnectionListener {

	final RunningActivity runningActivity;

	RunningMeasureListener(RunningActivity runningactivity) {
		runningActivity = runningactivity;
	}

	@Override
	public final void onSuccess() {
		runningActivity.showPreviousChart();
	}

	@Override
	public final void onFailure() {
		runningActivity.showNextChart();
	}
}
