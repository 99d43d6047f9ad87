/*
 * Forwards each value to AlarmActivity.setAlarmSwitch with the slot number fixed at 4.
 */
package com.zennevia.pedometer;

final class AlarmSlotFourListener implements IntValueListener {
   final AlarmActivity activity;

   AlarmSlotFourListener(AlarmActivity var1) {
      this.activity = var1;
   }

   public final void onValueChanged(int index) {
      AlarmActivity.setAlarmSwitch(this.activity, 4, index);
   }
}
