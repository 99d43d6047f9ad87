/*
 * Handles clicks on the test chart by asking chartView.a() for a selection. When that is non-null,
 * it builds a text from the selection's fields. No field or view is changed either way.
 */
package com.zennevia.pedometer;

import android.view.View;

final class TestChartClickListener implements View.OnClickListener {
   final TestChartActivity activity;

   TestChartClickListener(TestChartActivity var1) {
      this.activity = var1;
   }

   public final void onClick(View var1) {
      org.achartengine.b.c selection = this.activity.chartView.a();
      if(selection != null) {
         (new StringBuilder(String.valueOf(selection.e()))).append("<-->").append(selection.f()).append("Chart element in series index ").append(selection.a()).append(" data point index ").append(selection.b()).append(" was clicked closest point value X=").append(selection.c()).append(", Y=").append(selection.d()).toString();
      }

   }
}
