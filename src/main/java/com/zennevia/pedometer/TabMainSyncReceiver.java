/*
 * Every broadcast it receives, whatever its action or extras, makes the main tab activity
 * recompute which navigation views are visible.
 */
package com.zennevia.pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TabMainSyncReceiver extends BroadcastReceiver {
   final TabMainActivity activity;

   TabMainSyncReceiver(TabMainActivity var1) {
      this.activity = var1;
   }

   public final void onReceive(Context var1, Intent var2) {
      this.activity.updateNavigationVisibility();
   }
}
