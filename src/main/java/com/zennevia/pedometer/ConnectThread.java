/*
 * Background thread started after the BLE service binds. It turns scanning on, then registers a
 * ConnectCallback as the listener, and needs the activity's bleService to be non-null.
 */
package com.zennevia.pedometer;

final class ConnectThread extends Thread {
    final BleServiceConnection serviceConnection ;
    ConnectThread( BleServiceConnection serviceConnection ) {
        this.serviceConnection  = serviceConnection ;
    }
    @Override
    public void run () {
        serviceConnection.devicesListActivity.bleService.setScanning(true);
        serviceConnection.devicesListActivity.bleService.setListener(new ConnectCallback( this  ));
    }


}
