/*
 * Runs the next setup step after a descriptor write succeeds, chosen by the characteristic the
 * descriptor belongs to. After the command characteristic, it either sends a mode request or, in
 * mode 0, enables indications on the data characteristic. After the data characteristic, setup is
 * finished: the listener is told and the bytes {2, 1, 0} are written to the command
 * characteristic. Any other UUID leads to no action.
 */
package com.zennevia.pedometer.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.zennevia.pedometer.util.StringUtils;

import java.util.Date;
import java.util.UUID;

final class WriteDescriptorThread extends Thread {
    final GattCallback callback;
    private final UUID uuid;

    WriteDescriptorThread(GattCallback gattCallback, UUID uuid) {
        this.callback = gattCallback;
        this.uuid = uuid;
    }

    @Override
    public final void run() {
        // A connectionMode outside 0 to 4 sends nothing, so setup stops after the command
        // indication.
        if (this.uuid.equals(AndroidBleController.COMMAND_UUID)) {
            BluetoothGattCharacteristic characteristic;
            // The service's connectionMode picks the request: values 1 to 4 send a request, and 0 first
            // enables the data characteristic.
            if (this.callback.controller.bleService.connectionMode == 1) {
                this.callback.controller.requestMode1();
            } else if (this.callback.controller.bleService.connectionMode == 2) {
                this.callback.controller.requestMode2();
            } else if (this.callback.controller.bleService.connectionMode == 3) {
                this.callback.controller.requestMode3();
            } else if (this.callback.controller.bleService.connectionMode == 0) {
                characteristic = this.callback.controller.gattService.getCharacteristic(AndroidBleController.DATA_UUID);
                this.callback.controller.enableIndication(characteristic);
            } else if (this.callback.controller.bleService.connectionMode == 4) {
                this.callback.controller.requestMode4();
            }
        } else if (this.uuid.equals(AndroidBleController.DATA_UUID)) {
            BleService.logEntries.add(new StringBuilder(String.valueOf(StringUtils.formatDate(new Date()))).append(": Connected Successfully").toString());
            // listener may be null, in which case only the log entry and the command write happen.
            if (this.callback.controller.listener != null) {
                this.callback.controller.listener.onComplete();
            }
            this.callback.controller.writeCharacteristic(AndroidBleController.COMMAND_UUID, new byte[]{2, 1, 0});
        } else {
            this.uuid.equals(AndroidBleController.OTHER_UUID);
        }
    }
}
