package com.zennevia.pedometer;

/**
 * Accepts value changes and discards them.
 */
final class SettingIgnoreValueListener implements IntValueListener {
   final SettingActivity activity;

   SettingIgnoreValueListener(SettingActivity var1) {
      this.activity = var1;
   }

   public final void onValueChanged(int var1) {
   }
}
