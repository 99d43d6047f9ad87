package com.zennevia.pedometer;

/**
 * Sends command 0 through the bound service; bleService must be non-null when this runs.
 */
final class SettingBleResetRunnable implements Runnable {
   final SettingActivity activity;

   SettingBleResetRunnable(SettingActivity var1) {
      this.activity = var1;
   }

   public final void run() {
      this.activity.bleService.sendCommand(0);
   }
}
