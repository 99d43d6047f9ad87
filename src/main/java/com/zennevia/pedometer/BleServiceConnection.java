/*
 * Binds the device list screen to the BLE service. Once connected, it stores the service on the
 * activity and starts a ConnectThread; on disconnect, it clears that reference.
 */
package com.zennevia.pedometer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zennevia.pedometer.ble.BleService;

final class BleServiceConnection implements ServiceConnection {

    final DevicesListActivity devicesListActivity ;

    BleServiceConnection(DevicesListActivity activity) {
        devicesListActivity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast to BleService.LocalBinder, so this connection only works with that
        // local service.
        devicesListActivity.bleService  = ((BleService.LocalBinder) service).getService();
        if (devicesListActivity.bleService  != null) {
            new ConnectThread( this ).start();
        }
    }


    @Override
    public void onServiceDisconnected(ComponentName name) {
        // HideProgressRunnable and UnpairClickListener check for null, so clearing this stops them
        // calling the service.
        devicesListActivity.bleService  = null;
    }
}
