/*
 * On a tap on the statistics chart, fills the static TabMainActivity fields with the tapped
 * point's date label, value text and unit, after clearing all three to null. pointIndex is
 * selection.b() plus TabMainActivity.timeOffset. activity.timeRange decides how pointIndex becomes
 * a date, and activity.dataType picks the unit.
 */
package com.zennevia.pedometer;

import android.view.View;

import com.zennevia.pedometer.util.StringUtils;

import java.util.Calendar;

final class StatisticsChartClickListener implements View.OnClickListener {
   final StatisticsActivity activity;

   StatisticsChartClickListener(StatisticsActivity var1) {
      this.activity = var1;
   }

   public final void onClick(View view) {
      org.achartengine.b.c selection = this.activity.chartView.a();
      if(selection != null) {
         TabMainActivity.timeRangeText = null;
         TabMainActivity.valueText = null;
         TabMainActivity.unitText = null;
         int pointIndex = selection.b() + TabMainActivity.timeOffset;
         String var15 = "pIndex---------------->" + pointIndex;
         if(this.activity.timeRange == 2) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(this.activity.weekDate);
            // The week view counts back from weekDate: pointIndex 6 is weekDate itself and 0 is
            // six days before it.
            calendar.add(Calendar.DAY_OF_MONTH, -(6 - pointIndex));
            TabMainActivity.timeRangeText = StringUtils.formatDate(calendar.getTime());
         } else if(this.activity.timeRange == 3) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(this.activity.monthDate);
            // The month view maps pointIndex 0 to the 1st of monthDate's month. Calendar is
            // lenient by default, so a day past the month's end rolls into the next month.
            calendar.set(Calendar.DAY_OF_MONTH, pointIndex + 1);
            TabMainActivity.timeRangeText = StringUtils.formatDate(calendar.getTime());
         } else {
            // Any timeRange other than 2 or 3 is treated as a year view. pointIndex 0 gives
            // January of yearDate's year, because Calendar months are zero-based.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(this.activity.yearDate);
            calendar.set(Calendar.MONTH, pointIndex);
            TabMainActivity.timeRangeText = StringUtils.formatMonth(calendar.getTime());
         }

         double value = selection.d();
         // A negative value is shown as "0" instead of being formatted.
         if(value < 0.0D) {
            TabMainActivity.valueText = "0";
         } else {
            TabMainActivity.valueText = this.activity.decimalFormat.format(value);
         }

         // A dataType other than 0, 1 or 2 leaves unitText null.
         if(this.activity.dataType == 0) {
            TabMainActivity.unitText = "steps";
         } else if(this.activity.dataType == 1) {
            String measure = this.activity.configDao.getConfig("measure");
            // A missing "measure" config counts as non-metric, so the unit is "mile".
            if(measure != null && measure.equals("Metric")) {
               TabMainActivity.unitText = "km";
            } else {
               TabMainActivity.unitText = "mile";
            }

            // For distance the value text is built again here, replacing the decimalFormat text
            // set above. formatValue gets 0 for metric and 1 otherwise.
            if(value < 0.0D) {
               TabMainActivity.valueText = "0";
            } else if(measure != null && measure.equals("Metric")) {
               TabMainActivity.valueText = StatisticsActivity.formatValue(value, 0);
            } else {
               TabMainActivity.valueText = StatisticsActivity.formatValue(value, 1);
            }
         } else if(this.activity.dataType == 2) {
            TabMainActivity.unitText = "kcal";
         }

         (new StringBuilder(String.valueOf(selection.e()))).append("<-->").append(selection.f()).append("Chart element in series index ").append(selection.a()).append(" data point index ").append(selection.b()).append(" was clicked closest point value X=").append(selection.c()).append(", Y=").append(selection.d()).toString();
      }

   }
}
