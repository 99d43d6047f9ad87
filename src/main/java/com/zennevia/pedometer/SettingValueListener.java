/*
 * Forwards each value to SettingActivity.switchUnit on the activity it was built with.
 */
package com.zennevia.pedometer;

final class SettingValueListener implements IntValueListener {
   final SettingActivity activity;

   SettingValueListener(SettingActivity var1) {
      this.activity = var1;
   }

   public final void onValueChanged(int index) {
      SettingActivity.switchUnit(this.activity, index);
   }
}
