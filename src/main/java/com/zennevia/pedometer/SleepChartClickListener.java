/*
 * On a tap on the sleep chart, fills the static TabMainActivity fields with the tapped slot's time
 * range and sleep stage, after clearing the earlier values. pointIndex is selection.b() plus
 * TabMainActivity.timeOffset, and stage comes from selection.d(). Nothing is set when
 * chartView.a() returns null.
 */
package com.zennevia.pedometer;

import android.view.View;

import com.ellelio.pedometer.R;

final class SleepChartClickListener implements View.OnClickListener {
   final SleepActivity activity;

   SleepChartClickListener(SleepActivity var1) {
      this.activity = var1;
   }

   public final void onClick(View var1) {
      org.achartengine.b.c selection = this.activity.chartView.a();
      if(selection != null) {
         TabMainActivity.timeRangeText = null;
         TabMainActivity.valueText = null;
         TabMainActivity.unitText = "";
         int pointIndex = selection.b();
         pointIndex += TabMainActivity.timeOffset;
         String var6 = "pIndex---------------->" + pointIndex;
         // Each point is a half-hour slot from noon to noon; build its 24-hour time range label
         if(pointIndex == 1) {
            TabMainActivity.timeRangeText = "12:01-12:30";
         } else if(pointIndex == 48) {
            TabMainActivity.timeRangeText = "11:31-12:00";
         } else if(pointIndex <= 24) {
            if(pointIndex % 2 == 0) {
               // Even indices up to 24 end on the hour: 2 gives "12:31-13:00" and 24 gives
               // "23:31-24:00".
               TabMainActivity.timeRangeText = (new StringBuilder(String.valueOf(pointIndex / 2 + 12 - 1))).append(":31-").append(pointIndex / 2 + 12).append(":00").toString();
            } else {
               // Odd indices up to 24 start on the hour: 3 gives "13:01-13:30".
               TabMainActivity.timeRangeText = (new StringBuilder(String.valueOf(pointIndex / 2 + 12))).append(":01-").append(pointIndex / 2 + 12).append(":30").toString();
            }
         } else if(pointIndex % 2 == 0) {
            // Past 24 the hours wrap to the morning with no zero padding: 26 gives "0:31-1:00" and
            // 46 gives "10:31-11:00".
            TabMainActivity.timeRangeText = (new StringBuilder(String.valueOf(pointIndex / 2 - 13))).append(":31-").append(pointIndex / 2 - 12).append(":00").toString();
         } else {
            // 25 gives "0:01-0:30" and 47 gives "11:01-11:30".
            TabMainActivity.timeRangeText = (new StringBuilder(String.valueOf(pointIndex / 2 - 12))).append(":01-").append(pointIndex / 2 - 12).append(":30").toString();
         }

         double stage = selection.d();
         // A stage of 0, or any value other than 1 to 4, leaves valueText null.
         if(stage != 0.0D) {
            if(stage == 1.0D) {
               TabMainActivity.valueText = this.activity.getResources().getString(R.string.deep_sleep);
            } else if(stage == 2.0D) {
               TabMainActivity.valueText = this.activity.getResources().getString(R.string.light_sleep);
            } else if(stage == 3.0D) {
               TabMainActivity.valueText = this.activity.getResources().getString(R.string.veryLightSleep_simplified);
            } else if(stage == 4.0D) {
               TabMainActivity.valueText = this.activity.getResources().getString(R.string.awake);
            }

            (new StringBuilder(String.valueOf(selection.e()))).append("<-->").append(TabMainActivity.timeOffset).append("Chart element in series index ").append(selection.a()).append(" data point index ").append(selection.b()).append(" was clicked closest point value X=").append(selection.e()).append(", Y=").append(selection.d()).toString();
         }
      }

   }
}
