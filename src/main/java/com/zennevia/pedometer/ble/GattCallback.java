/*
 * Receives the platform's GATT events for AndroidBleController and drives its connection sequence.
 * A successful connection stores the gatt and starts service discovery, and discovered services
 * are handed to the controller. Each successful characteristic read or descriptor write posts a
 * follow-up task on the controller's handler 300 ms later. Notifications on the command
 * characteristic go to the controller's response handler, and data notifications are collected
 * into syncBuffer. Failed statuses in the connection, discovery, read and descriptor-write
 * callbacks go to handleConnectFailure.
 */
package com.zennevia.pedometer.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import com.zennevia.pedometer.util.ErrorLogger;
import com.zennevia.pedometer.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

final class GattCallback extends BluetoothGattCallback {
    final AndroidBleController controller;

    GattCallback(AndroidBleController controller) {
        this.controller = controller;
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        new StringBuilder("onCharacteristicChanged------------>").append(characteristic.getUuid()).toString();
        try {
            // The raw bytes are logged as hex with a timestamp before dispatch, so both command
            // and data packets appear in logEntries.
            byte[] value = characteristic.getValue();
            if (value != null) {
                BleService.logEntries.add(new StringBuilder(String.valueOf(StringUtils.formatDate(new Date()))).append(':').append(AndroidBleController.bytesToHex(value)).toString());
            }
            if (characteristic.getUuid().equals(AndroidBleController.COMMAND_UUID)) {
                // Command responses are passed on as they are, including a null value.
                this.controller.handleCommandResponse(value);
            } else if (characteristic.getUuid().equals(AndroidBleController.DATA_UUID)) {
                // The buffer is created on the first data packet with an initial capacity of
                // expectedCount plus 20. That is only a starting size, and the list grows past it
                // if more bytes arrive.
                if (this.controller.syncBuffer == null) {
                    this.controller.syncBuffer = new ArrayList(this.controller.expectedCount + 20);
                }
                if (value != null) {
                    // Only the bytes after the first are kept, so a 20-byte packet adds 19 bytes
                    // to the buffer.
                    // the first byte of each data packet is skipped
                    for (int i = 1; i < value.length; i++) {
                        this.controller.syncBuffer.add(Byte.valueOf(value[i]));
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(getClass(), e);
            BleService.logEntries.add(new StringBuilder(String.valueOf(StringUtils.formatDate(new Date()))).append(": getValue get Error for ").append(e.getMessage()).toString());
            this.controller.handleConnectFailure(0);
        }
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        new StringBuilder("onCharacteristicRead-------------->").append(status).toString();
        BleService.logEntries.add(new StringBuilder(String.valueOf(StringUtils.formatDate(new Date()))).append(": onCharacteristicRead----status=").append(status).toString());
        // After a successful read, the value is passed on as the battery level only when it came
        // from the battery level characteristic. Either way, the next step, enabling indications
        // on the command characteristic, is posted 300 ms later.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (characteristic.getUuid().equals(AndroidBleController.BATTERY_LEVEL_UUID)) {
                this.controller.handleBatteryLevel(characteristic.getValue());
            }
            this.controller.currentTask = null;
            this.controller.currentTask = new ReadCharacteristicThread(this);
            this.controller.handler.postDelayed(this.controller.currentTask, 300);
            return;
        }
        new StringBuilder("onCharacteristicRead  read battery error : ").append(status).toString();
        this.controller.handleConnectFailure(status);
    }

    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        new StringBuilder("onCharacteristicWrite-------------->").append(status).toString();
    }

    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        new StringBuilder(String.valueOf(status)).append("<----onConnectionStateChange------>").append(newState).toString();
        BleService.logEntries.add(new StringBuilder(String.valueOf(StringUtils.formatDate(new Date()))).append(":onConnectionStateChange:").append(newState).toString());
        new StringBuilder("onConnectionStateChange added log--->").append(this.controller.gatt == null).toString();
        // A non-success status is a failure whatever newState says, so status is checked before
        // the state.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // The gatt from this event replaces any stored one before onConnected runs, so
                // discoverServices is called on the object that just connected.
                if (this.controller.gatt != null) {
                    this.controller.gatt = null;
                }
                this.controller.gatt = gatt;
                this.controller.onConnected(this.controller.device);
                BleService.logEntries.add(new StringBuilder(String.valueOf(StringUtils.formatDate(new Date()))).append(" :discoverServices").toString());
                this.controller.gatt.discoverServices();
                return;
            } else if (!this.controller.disconnectRequested) {
                new StringBuilder("onConnectionStateChange  connect error : ").append(newState).toString();
                this.controller.handleConnectFailure(newState);
                return;
            } else {
                return;
            }
        }
        new StringBuilder("onConnectionStateChange  status error : ").append(status).toString();
        this.controller.handleConnectFailure(status);
    }

    @Override
    public final void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        new StringBuilder("onDescriptorRead-------------->").append(status).toString();
    }

    @Override
    public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // The characteristic's UUID tells WriteDescriptorThread which stage of setup has just
        // finished.
        UUID uuid = descriptor.getCharacteristic().getUuid();
        new StringBuilder(String.valueOf(uuid.toString())).append("<--onDescriptorWrite-------------->").append(status).toString();
        BleService.logEntries.add(new StringBuilder(String.valueOf(StringUtils.formatDate(new Date()))).append(" :onDescriptorWrite----status=").append(status).toString());
        // On success the next setup step runs 300 ms later on the controller's handler.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            this.controller.currentTask = null;
            this.controller.currentTask = new WriteDescriptorThread(this, uuid);
            this.controller.handler.postDelayed(this.controller.currentTask, 300);
            return;
        }
        new StringBuilder("onDescriptorWrite  enable error : ").append(status).toString();
        this.controller.handleConnectFailure(status);
    }

    @Override
    public final void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        new StringBuilder("onReadRemoteRssi-------------->").append(status).toString();
    }

    @Override
    public final void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        new StringBuilder("onReliableWriteCompleted-------------->").append(status).toString();
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        new StringBuilder("onServicesDiscovered-------------->").append(status).toString();
        BleService.logEntries.add(new StringBuilder(String.valueOf(StringUtils.formatDate(new Date()))).append(" :onServicesDiscovered---->status=").append(status).toString());
        // The service found by SERVICE_UUID is stored for later characteristic lookups. getService
        // returns null if the device lacks it, and the controller is still notified.
        // ReadCharacteristicThread then skips its step.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            this.controller.gattService = gatt.getService(AndroidBleController.SERVICE_UUID);
            this.controller.onServicesDiscovered();
            return;
        }
        new StringBuilder("onServicesDiscovered  connect error : ").append(status).toString();
        this.controller.handleConnectFailure(status);
    }
}
