/*
 * Ends the wait after a wear-info request. A "wearinfo_set_success" broadcast shows the success
 * toast, and every broadcast received, whatever its action, dismisses the activity's wait dialog.
 */
package com.zennevia.pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ellelio.pedometer.R;
import com.zennevia.pedometer.util.ActivityNavigator;

final class WearInfoReceiver extends BroadcastReceiver {
   final WearInfoActivity activity;

   private WearInfoReceiver(WearInfoActivity var1) {
      this.activity = var1;
   }

   WearInfoReceiver(WearInfoActivity var1, byte var2) {
      this(var1);
   }

   public final void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if("wearinfo_set_success".equals(action)) {
         ActivityNavigator.showToast(this.activity.getApplicationContext(), R.string.success);
      } else if("connect_fail_action".equals(action)) {
         ;
      }

      // There is no null check, so waitDialog must exist before this receiver can get a broadcast.
      this.activity.waitDialog.dismiss();
   }
}
