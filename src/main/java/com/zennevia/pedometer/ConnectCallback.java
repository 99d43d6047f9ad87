/*
 * Completion callback that ConnectThread registers with the BLE service. When it fires, it
 * dismisses the activity's helper if one is set, then ends the device list screen with RESULT_OK.
 */
package com.zennevia.pedometer;

import android.app.Activity;

import com.zennevia.pedometer.ble.BleCallback;

final class ConnectCallback implements BleCallback {
    final  ConnectThread connectThread ;
    ConnectCallback( ConnectThread connectThread ) {
        this.connectThread = connectThread;
    }

    @Override
    public void onComplete() {
        if ( connectThread.serviceConnection.devicesListActivity .helper != null) {
            connectThread.serviceConnection.devicesListActivity .helper.dismiss();
        }
        // The result is set before finish so the calling screen receives it.
        connectThread.serviceConnection.devicesListActivity .setResult(Activity.RESULT_OK);
        connectThread.serviceConnection.devicesListActivity .finish();
    }

}
