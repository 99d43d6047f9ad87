package com.zennevia.pedometer;

/**
 * Sends command 0 (sync) through the bound service; bleService must be non-null when this runs.
 */
final class SettingSyncRunnable implements Runnable {
   /**
    * Kept so that run reads bleService when it runs, not when it was posted.
    */
   final SettingActivity activity;

   SettingSyncRunnable(SettingActivity activity) {
      this.activity = activity;
   }

   public final void run() {
      this.activity.bleService.sendCommand(0);
   }
}
