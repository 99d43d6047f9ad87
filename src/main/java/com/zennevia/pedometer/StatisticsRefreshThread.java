/*
 * Runs activity.loadData on a thread of its own, away from the thread that starts it.
 */
package com.zennevia.pedometer;

final class StatisticsRefreshThread extends Thread {
   final StatisticsActivity activity;

   StatisticsRefreshThread(StatisticsActivity var1) {
      this.activity = var1;
   }

   public final void run() {
      this.activity.loadData();
   }
}
