/*
 * Stores each value it receives directly as the activity's wearMode, with no range check.
 */
package com.zennevia.pedometer;

final class WearInfoValueListener implements IntValueListener {
   final WearInfoActivity activity;

   WearInfoValueListener(WearInfoActivity var1) {
      this.activity = var1;
   }

   public final void onValueChanged(int index) {
      this.activity.wearMode = index;
   }
}
