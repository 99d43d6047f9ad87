/*
 * Updates the settings screen from two broadcasts. "SettingActivity_BATTERY" carries a battery
 * level in its "ID" extra, which is shown as a percentage, and "clear_set_success" closes the
 * progress dialog if one exists.
 */
package com.zennevia.pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SettingBatteryReceiver extends BroadcastReceiver {
   final SettingActivity activity;

   SettingBatteryReceiver(SettingActivity var1) {
      this.activity = var1;
   }

   public final void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      String var5 = "onReceive-------->" + action;
      if("SettingActivity_BATTERY".equals(action)) {
         int level = intent.getIntExtra("ID", -1);
         // -1 is the default when the extra is missing, and then the text stays unchanged. A level
         // of 85 is shown as "85%".
         if(level != -1) {
            this.activity.powerText.setText((new StringBuilder(String.valueOf(level))).append("%").toString());
         }
      } else if("clear_set_success".equals(action) && this.activity.progressDialog != null) {
         this.activity.progressDialog.dismiss();
         return;
      }

   }
}
