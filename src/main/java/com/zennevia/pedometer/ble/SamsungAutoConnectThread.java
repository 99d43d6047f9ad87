/*
 * Runs one automatic connection attempt for SamsungBleController on its own thread. It loads the
 * saved address, scans until scanFound is set or about four seconds pass, stops the scan, and
 * connects to the first collected device with that address. A missing address asks the user to
 * choose a device, and an unmatched scan reports a failed connection. Exceptions go to the
 * controller's static failure handler with status 0.
 */
package com.zennevia.pedometer.ble;

import android.bluetooth.BluetoothDevice;

import com.ellelio.pedometer.R;
import com.zennevia.pedometer.database.ConfigDao;
import com.zennevia.pedometer.util.ErrorLogger;
import com.zennevia.pedometer.util.StringUtils;

import java.util.Date;

final class SamsungAutoConnectThread extends Thread {
    final SamsungBleController controller;
    private final int mode;

    SamsungAutoConnectThread(SamsungBleController controller, int mode) {
        this.controller = controller;
        this.mode = mode;
    }

    @Override
    public final void run() {
        controller.address = new ConfigDao(controller.bleService).getConfig("blue_address");
        if (StringUtils.isEmpty(this.controller.address)) {
            controller.notifyStatus(4, controller.bleService.getResources().getString(R.string.select_a_slave_device));
            controller.state = 2;
            return;
        }
        try {
            int size;
            // Only a mode other than 10 clears retryCount. The retry that handleConnectFailure
            // starts passes 10, so its earlier increment survives. Trace: the first failure raises
            // the count from 0 to 1, the retry keeps 1, and a second failure gives up.
            if (mode != 10) {
                controller.retryCount = 0;
            }

            // The flag is cleared before scanning so that a value left from an earlier attempt
            // cannot skip the wait.
            controller.scanFound = false;

            controller.state = 1;
            if (controller.devices != null) {
                controller.devices.clear();
            }
            controller.setScanning(true);
            int i = 0;
            // At most 8 polls of 500 ms each, about 4 seconds in total.
            while (!controller.scanFound && i < 8) {
                Thread.sleep(500);
                i++;
            }
            controller.setScanning(false);
            if (controller.devices != null) {
                size = controller.devices.size();
            } else {
                size = 0;
            }
            new StringBuilder("autoconnect----------->1 size:").append(size).toString();
            Object matched = null;
            // The first matching address wins, and setting i to size ends the loop so
            // connectDevice is called at most once.
            for (i = 0; i < size; i++) {
                BluetoothDevice device = (BluetoothDevice) controller.devices.get(i);
                if (device != null && device.getAddress().equals(controller.address)) {
                    controller.connectDevice(device, controller.autoReconnect);
                    matched = 1;
                    i = size;
                }
            }
            // No match means the device wasn't seen in time; this failure is reported without a
            // retry, and the connection counts as closed.
            if (matched == null) {
                BleService.logEntries.add(new StringBuilder(String.valueOf(StringUtils.formatDate(new Date()))).append(": Device unavailable").toString());
                controller.notifyStatus(4, controller.bleService.getResources().getString(R.string.connect_fail));
                controller.sendAction("connect_fail_action");
                controller.state = 2;
            }
        } catch (Exception e) {
            ErrorLogger.log(getClass(), e);
            SamsungBleController.handleConnectFailure(controller, 0);
        }
    }
}
