package com.zennevia.pedometer;

import android.view.View;

import com.zennevia.pedometer.util.StringUtils;

import java.util.Calendar;

final class StatisticsChartClickListener implements View.OnClickListener {
   final StatisticsActivity activity;

   StatisticsChartClickListener(StatisticsActivity var1) {
      this.activity = var1;
   }

   /**
    * Builds the date label, value text and unit for the tapped point into shared TabMainActivity
    * fields.
    */
   public final void onClick(View var1) {
      org.achartengine.b.c var8 = this.activity.chartView.a();
      if(var8 != null) {
         TabMainActivity.timeRangeText = null;
         TabMainActivity.valueText = null;
         TabMainActivity.unitText = null;
         int var2 = var8.b();
         int var3 = TabMainActivity.timeOffset;
         int var4 = var2 + var3;
         String var15 = "pIndex---------------->" + var4;
         // Week view: point 6 is weekDate itself, each lower index one day earlier, e.g. index 4
         // is two days before.
         if(this.activity.timeRange == 2) {
            Calendar var12 = Calendar.getInstance();
            var12.setTime(this.activity.weekDate);
            var12.add(5, -(6 - var4));
            TabMainActivity.timeRangeText = StringUtils.formatDate(var12.getTime());
         } else if(this.activity.timeRange == 3) {
            Calendar var5 = Calendar.getInstance();
            var5.setTime(this.activity.monthDate);
            var5.set(5, var4 + 1);
            TabMainActivity.timeRangeText = StringUtils.formatDate(var5.getTime());
         } else {
            Calendar var10 = Calendar.getInstance();
            var10.setTime(this.activity.yearDate);
            var10.set(2, var4);
            TabMainActivity.timeRangeText = StringUtils.formatMonth(var10.getTime());
         }

         double var6 = var8.d();
         // Negative chart values show as "0".
         if(var6 < 0.0D) {
            TabMainActivity.valueText = "0";
         } else {
            TabMainActivity.valueText = this.activity.decimalFormat.format(var6);
         }

         if(this.activity.dataType == 0) {
            TabMainActivity.unitText = "steps";
         } else if(this.activity.dataType == 1) {
            // Distance uses km only when measure is exactly "Metric"; null or anything else shows
            // miles.
            String var13 = this.activity.configDao.getConfig("measure");
            if(var13 != null && var13.equals("Metric")) {
               TabMainActivity.unitText = "km";
            } else {
               TabMainActivity.unitText = "mile";
            }

            if(var6 < 0.0D) {
               TabMainActivity.valueText = "0";
            } else if(var13 != null && var13.equals("Metric")) {
               StatisticsActivity var11 = this.activity;
               TabMainActivity.valueText = StatisticsActivity.formatValue(var6, 0);
            } else {
               StatisticsActivity var14 = this.activity;
               TabMainActivity.valueText = StatisticsActivity.formatValue(var6, 1);
            }
         } else if(this.activity.dataType == 2) {
            TabMainActivity.unitText = "kcal";
         }

         (new StringBuilder(String.valueOf(var8.e()))).append("<-->").append(var8.f()).append("Chart element in series index ").append(var8.a()).append(" data point index ").append(var8.b()).append(" was clicked closest point value X=").append(var8.c()).append(", Y=").append(var8.d()).toString();
      }

   }
}
