/*
 * Forwards each value change to AlarmActivity.setAlarmSwitch for the held activity, passing a
 * fixed 1 and the new index.
 */
package com.zennevia.pedometer;

final class AlarmListener implements IntValueListener {

	final AlarmActivity alarmActivity;

	AlarmListener(AlarmActivity alarmactivity) {
		alarmActivity = alarmactivity;
	}

	@Override
	public final void onValueChanged(int index) {
		AlarmActivity.setAlarmSwitch(alarmActivity, 1, index);
	}
}
