/*
 * Handles each LE scan result for AndroidBleController. Every non-null device, repeats included,
 * is broadcast in a "DevicesListActivity" intent, and new devices are added to the controller's
 * list. When a new device's address equals pendingAddress, scanFound is set, which ends the
 * auto-connect thread's polling loop.
 */
package com.zennevia.pedometer.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

final class ScanResultCallback implements BluetoothAdapter.LeScanCallback {
    final AndroidBleController controller;

    ScanResultCallback(AndroidBleController controller) {
        this.controller = controller;
    }

    @Override
    public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Null devices are ignored entirely.
        if (device != null) {
            new StringBuilder("onLeScan-------------->").append(device.getName()).toString();
            Intent bleIntent = new Intent("DevicesListActivity");
            bleIntent.putExtra("ID", device);
            this.controller.bleService.sendBroadcast(bleIntent);
            // Repeated advertisements are ignored, so scanFound is set only the first time the target
            // appears.
            if (this.controller.devices.contains(device)) {
                new StringBuilder(String.valueOf(device.toString())).append(" exist").toString();
            } else {
                this.controller.devices.add(device);
                if (this.controller.pendingAddress != null && this.controller.pendingAddress.equals(device.getAddress())) {
                    this.controller.scanFound = true;
                }
            }
        }
    }
}
