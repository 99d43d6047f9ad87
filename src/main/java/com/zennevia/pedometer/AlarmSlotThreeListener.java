/*
 * Forwards each value to AlarmActivity.setAlarmSwitch with the slot number fixed at 3.
 */
package com.zennevia.pedometer;

final class AlarmSlotThreeListener implements IntValueListener {
   final AlarmActivity activity;

   AlarmSlotThreeListener(AlarmActivity var1) {
      this.activity = var1;
   }

   public final void onValueChanged(int index) {
      AlarmActivity.setAlarmSwitch(this.activity, 3, index);
   }
}
