/*
 * Runs the setup step posted after a successful characteristic read: it enables indications on the
 * command characteristic. It does nothing when no service was stored.
 */
package com.zennevia.pedometer.ble;

import android.bluetooth.BluetoothGattCharacteristic;

final class ReadCharacteristicThread extends Thread {
    final GattCallback callback;

    ReadCharacteristicThread(GattCallback gattCallback) {
        this.callback = gattCallback;
    }

    @Override
    public final void run() {
        if (this.callback.controller.gattService != null) {
            BluetoothGattCharacteristic characteristic = this.callback.controller.gattService.getCharacteristic(AndroidBleController.COMMAND_UUID);
            this.callback.controller.enableIndication(characteristic);
        }
    }
}
