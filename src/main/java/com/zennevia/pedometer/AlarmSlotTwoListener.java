/*
 * Forwards each value to AlarmActivity.setAlarmSwitch with the slot number fixed at 2.
 */
package com.zennevia.pedometer;

final class AlarmSlotTwoListener implements IntValueListener {
   final AlarmActivity activity;

   AlarmSlotTwoListener(AlarmActivity var1) {
      this.activity = var1;
   }

   public final void onValueChanged(int index) {
      AlarmActivity.setAlarmSwitch(this.activity, 2, index);
   }
}
