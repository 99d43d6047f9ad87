/*
 * Receives broadcasts for the device list screen and passes only those whose action equals the
 * activity's deviceAction to addDevice, handing over the whole intent; other actions are ignored.
 */
package com.zennevia.pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BleActionReceiver extends BroadcastReceiver {
    final DevicesListActivity devicesListActivity ;
    BleActionReceiver(DevicesListActivity activity) {
        this.devicesListActivity = activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String s = "onReceive-------->" + action;
        if (action.equals(devicesListActivity.deviceAction)) {
            devicesListActivity.addDevice(intent);
        }

    }
}
