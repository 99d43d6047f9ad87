/*
 * Mirrors typing into the name of the alarm slot selected on the activity. On each change, the
 * whole current text is copied into that slot's alarmNameN field and shown in its name view. Only
 * onTextChanged does any work.
 */
package com.zennevia.pedometer;

import android.text.Editable;
import android.text.TextWatcher;

final class AlarmTextWatcher implements TextWatcher {
   final AlarmActivity activity;

   AlarmTextWatcher(AlarmActivity var1) {
      this.activity = var1;
   }

   public final void afterTextChanged(Editable var1) {
   }

   public final void beforeTextChanged(CharSequence var1, int var2, int var3, int var4) {
   }

   public final void onTextChanged(CharSequence s, int start, int before, int count) {
      // A selectedAlarm value other than 1 to 4 falls to the empty default, so the typed text is
      // not stored anywhere.
      switch(this.activity.selectedAlarm) {
      case 1:
         this.activity.alarmName1 = s.toString();
         this.activity.nameView1.setText(this.activity.alarmName1);
         return;
      case 2:
         this.activity.alarmName2 = s.toString();
         this.activity.nameView2.setText(this.activity.alarmName2);
         return;
      case 3:
         this.activity.alarmName3 = s.toString();
         this.activity.nameView3.setText(this.activity.alarmName3);
         return;
      case 4:
         this.activity.alarmName4 = s.toString();
         this.activity.nameView4.setText(this.activity.alarmName4);
         return;
      default:
      }
   }
}
