package com.zennevia.pedometer;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ellelio.pedometer.R;
import com.zennevia.pedometer.util.ErrorLogger;

/**
 * Runs on the thread whose looper the handler was built with; each case reads or changes activity
 * views.
 */
final class SettingMessageHandler extends Handler {
   final SettingActivity activity;

   SettingMessageHandler(SettingActivity var1) {
      this.activity = var1;
   }

   public final void handleMessage(Message var1) {
      super.handleMessage(var1);
      String var6 = "SettingActivity handleMessage--------------->" + var1.what;
      switch(var1.what) {
      // Case 1 carries raw sync bytes in obj; any other payload type is ignored.
      case 1:
         if(var1.obj instanceof byte[]) {
            SettingActivity.processBleProfile(this.activity, (byte[])var1.obj);
         }
         break;
      case 2:
         // Failures while showing the progress dialog are logged rather than thrown out of the
         // handler.
         try {
            SettingActivity var2 = this.activity;
            SettingActivity var4 = this.activity;
            var2.showProgress(var4.getResources().getString(R.string.synchronizing));
            return;
         } catch (Exception var3) {
            ErrorLogger.log(this.getClass(), var3);
            return;
         }
      // Sync finished: the dialog is dismissed before settings are reloaded, so the reloaded
      // values are what the user sees.
      case 3:
         if(this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
         }

         this.activity.loadSettings();
         Toast.makeText(this.activity.getApplicationContext(), this.activity.getResources().getString(R.string.synchronizede), 1).show();
         break;
      // Case 4 toasts obj only when present, then reloads settings like the success case.
      case 4:
         try {
            if(this.activity.progressDialog != null) {
               this.activity.progressDialog.dismiss();
            }

            if(var1.obj != null) {
               Toast.makeText(this.activity.getApplicationContext(), var1.obj.toString(), 1).show();
            }

            this.activity.loadSettings();
            return;
         } catch (Exception var5) {
            ErrorLogger.log(this.getClass(), var5);
            return;
         }
      }

   }
}
