/*
 * Background thread that restarts the BLE scan by switching scanning off and back on; it needs the
 * activity's bleService to be bound.
 */
package com.zennevia.pedometer;

  final class RescanThread extends Thread {
     final DevicesListActivity  devicesListActivity ;
     RescanThread(DevicesListActivity devicesListActivity) {
         this.devicesListActivity = devicesListActivity;
    }
    @Override
    public void run() {
        devicesListActivity.bleService.setScanning(false);
        devicesListActivity.bleService.setScanning(true);
    }
}
