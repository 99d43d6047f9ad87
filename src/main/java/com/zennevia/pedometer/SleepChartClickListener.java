package com.zennevia.pedometer;

import android.view.View;

import com.ellelio.pedometer.R;

final class SleepChartClickListener implements View.OnClickListener {
   final SleepActivity activity;

   SleepChartClickListener(SleepActivity var1) {
      this.activity = var1;
   }

   /**
    * Builds the label and sleep-stage text for the tapped point into shared TabMainActivity
    * fields.
    */
   public final void onClick(View var1) {
      org.achartengine.b.c var3 = this.activity.chartView.a();
      if(var3 != null) {
         TabMainActivity.timeRangeText = null;
         TabMainActivity.valueText = null;
         TabMainActivity.unitText = "";
         int var2 = var3.b();
         // timeOffset shifts the visible point index to its absolute slot in the day's 48
         // half-hours.
         var2 += TabMainActivity.timeOffset;
         String var6 = "pIndex---------------->" + var2;
         // Each point is a half-hour slot; build its 12-hour time range label
         if(var2 == 1) {
            TabMainActivity.timeRangeText = "12:01-12:30";
         } else if(var2 == 48) {
            TabMainActivity.timeRangeText = "11:31-12:00";
         } else if(var2 <= 24) {
            if(var2 % 2 == 0) {
               TabMainActivity.timeRangeText = (new StringBuilder(String.valueOf(var2 / 2 + 12 - 1))).append(":31-").append(var2 / 2 + 12).append(":00").toString();
            } else {
               TabMainActivity.timeRangeText = (new StringBuilder(String.valueOf(var2 / 2 + 12))).append(":01-").append(var2 / 2 + 12).append(":30").toString();
            }
         } else if(var2 % 2 == 0) {
            TabMainActivity.timeRangeText = (new StringBuilder(String.valueOf(var2 / 2 - 13))).append(":31-").append(var2 / 2 - 12).append(":00").toString();
         } else {
            TabMainActivity.timeRangeText = (new StringBuilder(String.valueOf(var2 / 2 - 12))).append(":01-").append(var2 / 2 - 12).append(":30").toString();
         }

         double var4 = var3.d();
         // Zero means no reading, so valueText stays null; values 1 to 4 map to deep, light, very
         // light and awake.
         if(var4 != 0.0D) {
            if(var4 == 1.0D) {
               TabMainActivity.valueText = this.activity.getResources().getString(R.string.deep_sleep);
            } else if(var4 == 2.0D) {
               TabMainActivity.valueText = this.activity.getResources().getString(R.string.light_sleep);
            } else if(var4 == 3.0D) {
               TabMainActivity.valueText = this.activity.getResources().getString(R.string.veryLightSleep_simplified);
            } else if(var4 == 4.0D) {
               TabMainActivity.valueText = this.activity.getResources().getString(R.string.awake);
            }

            (new StringBuilder(String.valueOf(var3.e()))).append("<-->").append(TabMainActivity.timeOffset).append("Chart element in series index ").append(var3.a()).append(" data point index ").append(var3.b()).append(" was clicked closest point value X=").append(var3.e()).append(", Y=").append(var3.d()).toString();
         }
      }

   }
}
