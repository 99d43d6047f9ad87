package com.zennevia.pedometer;

import android.view.View;

/**
 * Only builds a diagnostic string for the tapped point; nothing else changes.
 */
final class TestChartClickListener implements View.OnClickListener {
   final TestChartActivity activity;

   TestChartClickListener(TestChartActivity var1) {
      this.activity = var1;
   }

   public final void onClick(View var1) {
      org.achartengine.b.c var2 = this.activity.chartView.a();
      if(var2 != null) {
         (new StringBuilder(String.valueOf(var2.e()))).append("<-->").append(var2.f()).append("Chart element in series index ").append(var2.a()).append(" data point index ").append(var2.b()).append(" was clicked closest point value X=").append(var2.c()).append(", Y=").append(var2.d()).toString();
      }

   }
}
