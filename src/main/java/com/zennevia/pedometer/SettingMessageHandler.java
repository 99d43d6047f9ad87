/*
 * Dispatches messages for the settings screen by their what code. Code 1 passes a byte[] payload
 * to SettingActivity.processBleProfile, and 2 shows the synchronizing progress. Codes 3 and 4 both
 * close that progress and reload the settings. They differ in the toast: 3 shows the fixed
 * synchronized text, while 4 shows msg.obj's text when it is present.
 */
package com.zennevia.pedometer;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ellelio.pedometer.R;
import com.zennevia.pedometer.util.ErrorLogger;

final class SettingMessageHandler extends Handler {
   final SettingActivity activity;

   SettingMessageHandler(SettingActivity var1) {
      this.activity = var1;
   }

   public final void handleMessage(Message msg) {
      super.handleMessage(msg);
      String var6 = "SettingActivity handleMessage--------------->" + msg.what;
      // Codes other than 1 to 4 get only the super.handleMessage call above.
      switch(msg.what) {
      case 1:
         // A payload of any other type, or null, is ignored.
         if(msg.obj instanceof byte[]) {
            SettingActivity.processBleProfile(this.activity, (byte[])msg.obj);
         }
         break;
      case 2:
         try {
            this.activity.showProgress(this.activity.getResources().getString(R.string.synchronizing));
            return;
         } catch (Exception e) {
            ErrorLogger.log(this.getClass(), e);
            return;
         }
      case 3:
         // The null check lets this case run even when no progress dialog was ever created.
         if(this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
         }

         this.activity.loadSettings();
         Toast.makeText(this.activity.getApplicationContext(), this.activity.getResources().getString(R.string.synchronizede), Toast.LENGTH_LONG).show();
         break;
      case 4:
         try {
            if(this.activity.progressDialog != null) {
               this.activity.progressDialog.dismiss();
            }

            if(msg.obj != null) {
               Toast.makeText(this.activity.getApplicationContext(), msg.obj.toString(), Toast.LENGTH_LONG).show();
            }

            this.activity.loadSettings();
            return;
         } catch (Exception e) {
            ErrorLogger.log(this.getClass(), e);
            return;
         }
      }

   }
}
