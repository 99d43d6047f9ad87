package com.zennevia.pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows battery percentage, or closes the progress dialog on a clear-success broadcast.
 */
final class SettingBatteryReceiver extends BroadcastReceiver {
   final SettingActivity activity;

   SettingBatteryReceiver(SettingActivity var1) {
      this.activity = var1;
   }

   public final void onReceive(Context var1, Intent var2) {
      String var3 = var2.getAction();
      String var5 = "onReceive-------->" + var3;
      if("SettingActivity_BATTERY".equals(var3)) {
         int var4 = var2.getIntExtra("ID", -1);
         // -1 is the default when the extra is missing; such intents leave the text unchanged.
         if(var4 != -1) {
            this.activity.powerText.setText((new StringBuilder(String.valueOf(var4))).append("%").toString());
         }
      } else if("clear_set_success".equals(var3) && this.activity.progressDialog != null) {
         this.activity.progressDialog.dismiss();
         return;
      }

   }
}
