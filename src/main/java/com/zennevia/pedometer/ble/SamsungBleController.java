/*
 * Drives BLE connections through Samsung's GATT SDK, implementing the AbstractBleController
 * operations. When no gatt is held, autoConnect requests the SDK profile proxy with a listener
 * that carries the mode. Otherwise startAutoConnect runs SamsungAutoConnectThread, which scans and
 * calls connectDevice. Commands, sync requests and the battery read are posted to a Handler with a
 * delay and stored in pendingThread, and writes go to characteristics of the stored service.
 * retryCount allows one reconnect after a failure, and disconnect releases the gatt, callback and
 * service and sets state 2.
 */
package com.zennevia.pedometer.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import com.ellelio.pedometer.R;
import com.zennevia.pedometer.database.ConfigDao;
import com.zennevia.pedometer.util.StringUtils;
import com.samsung.android.sdk.bt.gatt.BluetoothGatt;
import com.samsung.android.sdk.bt.gatt.BluetoothGattAdapter;
import com.samsung.android.sdk.bt.gatt.BluetoothGattCharacteristic;
import com.samsung.android.sdk.bt.gatt.BluetoothGattDescriptor;
import com.samsung.android.sdk.bt.gatt.BluetoothGattService;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public final class SamsungBleController extends AbstractBleController {
    Handler handler = new Handler();

    BluetoothAdapter adapter;

    BleGattCallback gattCallback;

    Thread pendingThread;

    BluetoothGatt gatt;

    BluetoothGattService service;
    String address;
    int retryCount;
    boolean scanFound;

    /**
     * If the device has no Bluetooth adapter, the constructor returns before creating devices. The
     * auto-connect thread treats a null list as empty.
     */
    public SamsungBleController(BleService bleService) {
        super(bleService);
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                return;
            }
        }
        devices = new ArrayList(5);
    }

    /**
     * Gives up after one retry; otherwise reconnects, power-cycling the adapter first
     * when a non-zero GATT status was reported.
     */
    static void handleConnectFailure(SamsungBleController controller, int status) {
        // Trace: a first failure with retryCount 0 disconnects, sets the count to 1 and
        // reconnects. If that attempt also fails, the count of 1 leads to a broadcast failure.
        // After reset the count is 50, so any failure gives up at once.
        if (controller.retryCount > 0) {
            controller.notifyStatus(4, controller.bleService.getResources().getString(R.string.connect_fail));
            controller.sendAction("connect_fail_action");
            controller.state = 2;
            controller.disconnect();
        } else {
            controller.disconnect();
            controller.retryCount++;
            // For a non-zero status, the adapter is turned off at 200 ms and on at 2000 ms, while
            // the retry thread sleeps 3 s from now. autoConnect therefore runs about a second
            // after the enable request.
            if (status != 0) {
                controller.handler.postDelayed(new SamsungDisableAdapterTask(controller), 200);
                controller.handler.postDelayed(new SamsungEnableAdapterTask(controller), 2000);
                new SamsungDelayedConnectThread(controller).start();
            } else {
                controller.autoConnect(10, controller.bleService.connectionMode);
            }
        }
    }

    /**
     * Turns on local notification for the characteristic, then writes the indication value to its
     * client configuration descriptor. It returns false when that descriptor is missing, and
     * otherwise reports whether the descriptor write was started.
     */
    static boolean enableIndication(SamsungBleController controller, BluetoothGattCharacteristic characteristic) {
        new StringBuilder(String.valueOf(characteristic.getProperties())).append("<==enableIndication------------>").append(characteristic.getUuid()).toString();
        new StringBuilder("setCharacteristicNotification===>").append(controller.gatt.setCharacteristicNotification(characteristic, true)).toString();
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_DESCRIPTOR_UUID);
        boolean success;
        if (descriptor == null) {
            success = false;
        } else {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            success = controller.gatt.writeDescriptor(descriptor);
        }
        return success;
    }

    final void startAutoConnect(int mode, int connectionMode) {

        new StringBuilder("NewSamsungBleController startAutoConnect-------->").append(mode).toString();
        // A new attempt starts when mode is 10 or state is not 1. Mode 1 while state is 1 reports
        // that a sync is in progress, and any other mode in that case is dropped without a
        // message.
        if (mode == 10 || state != 1) {
            bleService.connectionMode = connectionMode;
            pendingThread = null;
            pendingThread = new SamsungAutoConnectThread(this, mode);
            pendingThread.start();
        } else if (mode == 1) {
            notifyStatus(4, bleService.getResources().getString(R.string.synchronization_in_progress));
            state = 1;
            sendAction("connect_fail_action");
        }
    }

    void schedulePostConnectTask() {
        pendingThread = null;
        pendingThread = new SamsungBatteryReadThread(this);
        handler.postDelayed(pendingThread, 1000);
    }

    static void resetRetryCount(SamsungBleController controller) {
        controller.retryCount = 0;
    }

    @Override
    public final void disconnect() {
        BleService.logEntries.add(new StringBuilder(String.valueOf(StringUtils.formatDate(new Date()))).append(": disconnect").toString());
        // Teardown removes the bond, cancels the connection and unregisters the app, then closes
        // the proxy. Each step is skipped when gatt, device or adapter is missing, and the fields
        // below are cleared regardless.
        if (gatt != null && device != null) {
            gatt.removeBond(device);
        }
        if (!(gatt == null || device == null)) {
            gatt.cancelConnection(device);
            gatt.unregisterApp();
        }
        if (!(adapter == null || gatt == null)) {
            BluetoothGattAdapter.closeProfileProxy(7, gatt);
        }
        // Clearing gatt makes the next autoConnect or setScanning request a fresh profile proxy.
        gatt = null;
        gattCallback = null;
        service = null;
        state = 2;
    }

    @Override
    public final void autoConnect(int mode, int connectionMode) {

        new StringBuilder("NewSamsungBleController autoconnect-------->").append(mode).toString();
        bleService.connectionMode = connectionMode;
        // Without a gatt, only the profile proxy is requested here, with a listener that gets the
        // mode. startAutoConnect runs directly only when a gatt is already held.
        if (gatt == null) {
            gatt = null;
            BluetoothGattAdapter.getProfileProxy(bleService, new GattServiceListener(this, mode), 7);
            return;
        }
        startAutoConnect(mode, connectionMode);
    }

    public final void connectDevice(BluetoothDevice device, boolean autoconnect) {

        new StringBuilder("NewSamsungBleController------------->connect:").append(autoconnect).toString();
        // A null device is reported as unavailable without changing state.
        if (device == null) {
            notifyStatus(4, "The Pedometer was unavailable");
            sendAction("connect_fail_action");
            return;
        }
        state = 1;
        // The device is stored before connecting because disconnect and readBattery look it up
        // from this field.
        this.device = null;
        this.device = device;
        new StringBuilder("NewSamsungBleController connect:").append(this.device.toString()).toString();
        BleService.logEntries.add(new StringBuilder(String.valueOf(StringUtils.formatDate(new Date()))).append(": connecting").toString());
        gatt.connect(device, false);
    }

    @Override
    public final void writeCharacteristic(UUID uuid, byte[] value) {

        // A missing service or characteristic is reported as a failed connection, and nothing is
        // written.
        if (service == null) {
            notifyStatus(4, "Bluetooth Service not found, please try again later.");
            sendAction("connect_fail_action");
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
        if (characteristic == null) {
            new StringBuilder("Charateristic not found for ").append(uuid).toString();
            notifyStatus(4, "Bluetooth Characteristic not found, please try again later.");
            sendAction("connect_fail_action");
            return;
        }
        characteristic.setWriteType(2);
        characteristic.setValue(value);
        boolean status = gatt.writeCharacteristic(characteristic);
        new StringBuilder("writeIasAlertLevel() - status=").append(status).toString();
        // Only a non-null value is logged, as hex with a timestamp.
        if (value != null) {
            BleService.logEntries.add(new StringBuilder(String.valueOf(StringUtils.formatDate(new Date()))).append(':').append(bytesToHex(value)).toString());
        }
    }

    @Override
    public final void setScanning(boolean active) {
        new StringBuilder("NewSamsungBleController------------>scan:").append(active).toString();
        // With no gatt yet, the call only requests the profile proxy with mode -1 and neither
        // starts nor stops a scan.
        if (gatt == null) {
            BluetoothGattAdapter.getProfileProxy(bleService, new GattServiceListener(this, -1), 7);
        } else if (active) {
            gatt.startScan();
        } else {
            gatt.stopScan();
        }
    }

    @Override
    public final void writeBytes(byte[] command) {

        // Each write is posted 500 ms later. pendingThread keeps only the newest task, and earlier
        // posted writes still run.
        pendingThread = null;
        pendingThread = new SamsungWriteBytesThread(this, command);
        this.handler.postDelayed(pendingThread, 500);
    }

    @Override
    public final void reset() {
        // Forgets the saved device and sets retryCount to 50. Any later failure then takes the
        // give-up branch of handleConnectFailure until an attempt with a mode other than 10 resets
        // the count.
        ConfigDao cfgDao = new ConfigDao(bleService);
        cfgDao.removeConfig("blue_address");
        cfgDao.removeConfig("bleName");
        state = 2;
        retryCount = 50;
    }

    @Override
    public final void sendSyncCommand() {

        // Posts SyncStartThread, which writes a three-byte command, 500 ms from now.
        pendingThread = null;
        pendingThread = new SyncStartThread(this);
        this.handler.postDelayed(pendingThread, 500);
    }

    @Override
    public final void sendChecksumCommand() {
        // The collected sync data and its expected count are dropped before the checksum command
        // is posted. The status message appears at once, 500 ms before the write.
        syncBuffer = null;
        expectedCount = 0;

        pendingThread = null;
        pendingThread = new SyncStopThread(this);
        this.handler.postDelayed(pendingThread, 500);
        notifyStatus(2, "sync...");
    }

    @Override
    public final boolean readBattery() {
        // Each missing piece (gatt or device, battery service, level characteristic) is reported
        // as a failed connection and returns false. True only means the read request was started.
        boolean success = false;
        if (gatt == null || device == null) {
            notifyStatus(4, "Bluetooth Characteristic not found, please try again later.");
            sendAction("connect_fail_action");
        } else {
            BluetoothGattService batteryService = gatt.getService(device, BATTERY_SERVICE_UUID);
            if (batteryService == null) {
                notifyStatus(4, "The Bluetooth Battery Service not found, please try again later.");
                sendAction("connect_fail_action");
            } else {
                BluetoothGattCharacteristic levelCharacteristic = batteryService.getCharacteristic(BATTERY_LEVEL_UUID);
                if (levelCharacteristic == null) {
                    notifyStatus(4, "Bluetooth Characteristic not found, please try again later.");
                    sendAction("connect_fail_action");
                } else {
                    success = gatt.readCharacteristic(levelCharacteristic);
                }
            }
        }
        return success;
    }

}
