package com.zennevia.pedometer;

/**
 * Routes connection results to the activity's success and failure handlers.
 */
final class StatisticsCallbackListener implements ConnectionListener {
   final StatisticsActivity activity;

   StatisticsCallbackListener(StatisticsActivity var1) {
      this.activity = var1;
   }

   public final void onSuccess() {
      this.activity.handleSuccess();
   }

   public final void onFailure() {
      this.activity.handleFailure();
   }
}
