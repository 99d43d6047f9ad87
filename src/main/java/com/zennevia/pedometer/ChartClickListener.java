/*
 * Turns a click on the running activity's chart into three static strings on TabMainActivity: a
 * half-hour time range, the formatted value, and the unit for the active tab. Nothing changes when
 * chartView.a() returns null; otherwise all three strings are cleared first and then set again.
 */
package com.zennevia.pedometer;

import android.view.View;

final class ChartClickListener implements View.OnClickListener {

	final RunningActivity runningActivity;

	ChartClickListener(RunningActivity runningactivity) {
		runningActivity = runningactivity;
	}

	@Override
	public final void onClick(View view) {
		org.achartengine.b.c seriesSelection = runningActivity.chartView.a();
		if (seriesSelection != null) {
			TabMainActivity.timeRangeText = null;
			TabMainActivity.valueText = null;
			TabMainActivity.unitText = null;
			// Adding timeOffset to b() gives pIndex, a slot number where each step is half an
			// hour: 1 is 00:01-00:30, 2 is 00:31-01:00 and 3 is 01:01-01:30.
			int pIndex = TabMainActivity.timeOffset + seriesSelection.b();
			new StringBuilder("pIndex---------------->").append(pIndex).toString();
			if (pIndex == 1) {
				TabMainActivity.timeRangeText = "00:01-00:30";
			} else if (pIndex == 48) {
				TabMainActivity.timeRangeText = "23:31-24:00";				
			} else if (pIndex % 2 == 0) {
				// Even slots end on the hour, so pIndex 20 gives 09:31-10:00 and 22 gives
				// 10:31-11:00. The left pad stops at 22 because the start hour here is pIndex / 2
				// - 1.
				TabMainActivity.timeRangeText = (pIndex < 22 ? "0" : "") + (pIndex / 2 - 1) + ":31-" + (pIndex < 20 ? "0" : "") + (pIndex / 2) + ":00";
	
			} else {
				// Odd slots stay within one hour, so pIndex 19 gives 09:01-09:30 and 21 gives
				// 10:01-10:30.
				TabMainActivity.timeRangeText = (pIndex < 20 ? "0" : "") + (pIndex / 2) + ":01-" + (pIndex < 20 ? "0" : "") + (pIndex / 2) + ":30";
			}
			double y = seriesSelection.d();
			// A negative y is shown as 0 rather than as a negative number.
			if (y < 0) {
				TabMainActivity.valueText = "0";
			} else {
				TabMainActivity.valueText = runningActivity.decimalFormat.format(y);
			}
			// deal with the string which will be shown
			if (runningActivity.tabIndex == 0) {// step view
				TabMainActivity.unitText = "steps";
			} else if (runningActivity.tabIndex == 1) {// distance view
				String measure = runningActivity.settings.getConfig("measure");
				if (measure != null && measure.equals("Metric")) {
					TabMainActivity.unitText = "km";
				} else {
					TabMainActivity.unitText = "mile";
				}
				// The distance tab replaces the unscaled value set above with a scaled one,
				// keeping the rule that a negative value shows as 0.
				if (y < 0) {
					TabMainActivity.valueText = "0";
				} else {
					if (measure != null && measure.equals("Metric")) {
						// Metric divides by 1000, so a y of 2500 is formatted from 2.5 km.
						TabMainActivity.valueText = runningActivity.decimalFormat.format(y / 1000);
					} else {
						// Imperial or no setting (shown as mile) is divided by 5280; 10560 shows as 2 mile.
						TabMainActivity.valueText = runningActivity.decimalFormat.format(y / 5280);
					}
				}
			} else if (runningActivity.tabIndex == 2) {// calorie view
				TabMainActivity.unitText = "kcal";
			}
			new StringBuilder().append(seriesSelection.e()).append("<-->").append(TabMainActivity.timeOffset)
					.append("Chart element in series index ").append(seriesSelection.a()).append(" data point index ").append(seriesSelection.b()).append(" was clicked")
					.append(" closest point value X=").append(seriesSelection.e()).append(", Y=").append(seriesSelection.d()).toString();
		}
	}

}
