package com.zennevia.pedometer;

/**
 * Passes the chart's swipe callbacks on: onSuccess shows the previous metric, onFailure the next.
 */
final class StatisticsCallbackListener implements ConnectionListener {
   final StatisticsActivity activity;

   StatisticsCallbackListener(StatisticsActivity var1) {
      this.activity = var1;
   }

   public final void onSuccess() {
      this.activity.showPreviousMetric();
   }

   public final void onFailure() {
      this.activity.showNextMetric();
   }
}
