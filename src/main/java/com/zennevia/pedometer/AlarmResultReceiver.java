/*
 * Ends the wait after an alarm-setting request. A "alarm_set_success" broadcast shows the success
 * toast, and every broadcast received, whatever its action, dismisses the activity's progress
 * dialog.
 */
package com.zennevia.pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ellelio.pedometer.R;
import com.zennevia.pedometer.util.ActivityNavigator;

final class AlarmResultReceiver extends BroadcastReceiver {
   final AlarmActivity activity;

   private AlarmResultReceiver(AlarmActivity var1) {
      this.activity = var1;
   }

   AlarmResultReceiver(AlarmActivity var1, byte var2) {
      this(var1);
   }

   public final void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if("alarm_set_success".equals(action)) {
         ActivityNavigator.showToast(this.activity.getApplicationContext(), R.string.success);
      } else if("connect_fail_action".equals(action)) {
         ;
      }

      // There is no null check, so progressDialog must exist before this receiver can get a
      // broadcast.
      this.activity.progressDialog.dismiss();
   }
}
