/*
 * On binding to BleService, stores the service on the activity and in the MyApp singleton, and
 * gives it the activity's uiHandler. It then broadcasts a positive battery level under
 * "SettingActivity_BATTERY" with the "ID" extra, which is the action and key that
 * SettingBatteryReceiver reads.
 */
package com.zennevia.pedometer;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zennevia.pedometer.ble.BleService;

final class SettingServiceConnection implements ServiceConnection {
   final SettingActivity activity;

   SettingServiceConnection(SettingActivity var1) {
      this.activity = var1;
   }

   public final void onServiceConnected(ComponentName name, IBinder service) {
      this.activity.bleService = ((BleService.LocalBinder)service).getService();
      MyApp.getInstance().bleService = this.activity.bleService;
      this.activity.bleService.setHandler(this.activity.uiHandler);
      int level = this.activity.bleService.getBatteryLevel();
      // A level of 0 or below is not broadcast, so the battery text keeps its earlier value.
      if(level > 0) {
         Intent intent = new Intent("SettingActivity_BATTERY");
         intent.putExtra("ID", level);
         this.activity.bleService.sendBroadcast(intent);
      }

   }

   public final void onServiceDisconnected(ComponentName var1) {
      this.activity.bleService = null;
   }
}
