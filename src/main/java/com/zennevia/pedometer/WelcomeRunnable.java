/*
 * Runnable that, when run, passes its welcome activity to WelcomeActivity.enterMainScreen.
 */
package com.zennevia.pedometer;

final class WelcomeRunnable implements Runnable {
   final WelcomeActivity activity;

   WelcomeRunnable(WelcomeActivity var1) {
      this.activity = var1;
   }

   public final void run() {
      WelcomeActivity.enterMainScreen(this.activity);
   }
}
