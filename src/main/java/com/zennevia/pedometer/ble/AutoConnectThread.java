/*
 * Runs one automatic connection attempt for AndroidBleController on its own thread. It reads the
 * saved address from config, starts a scan, and polls until the scan callback reports that address
 * or about four seconds pass. It then stops the scan and connects to the first collected device
 * whose address matches. Any exception is passed to the controller's handleConnectFailure with
 * status 0.
 */
package com.zennevia.pedometer.ble;

import android.bluetooth.BluetoothDevice;

import com.ellelio.pedometer.R;
import com.zennevia.pedometer.database.ConfigDao;
import com.zennevia.pedometer.util.ErrorLogger;
import com.zennevia.pedometer.util.StringUtils;

import java.util.Date;

final class AutoConnectThread extends Thread {
    final AndroidBleController controller;
    private final int mode;

    AutoConnectThread(AndroidBleController controller, int mode) {
        this.controller = controller;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // With no saved address there is nothing to scan for, so the user is asked to pick a
        // device and the attempt ends with state 2.
        controller.pendingAddress = new ConfigDao(controller.bleService).getConfig("blue_address");
        if (StringUtils.isEmpty(controller.pendingAddress)) {
            controller.notifyStatus(4, controller.bleService.getResources().getString(R.string.select_a_slave_device));
            controller.state = 2;
            return;
        }
        try {
            int size;
            // Mode 10 is the value DelayedConnectThread passes on a retry, and it leaves the retry
            // count as it is. Any other mode starts the count again from zero.
            if (this.mode != 10) {
                controller.resetRetryCount();
            }
            // The scan callback sets scanFound once the saved address is seen, which ends the wait
            // early.
            controller.scanFound = false;
            controller.state = 1;
            if (controller.devices != null) {
                controller.devices.clear();
            }
            controller.setScanning(true);
            // Polls in 500 ms steps at most 8 times, so a scan that never sees the address lasts
            // about 4 seconds.
            int i = 0;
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
            // Setting i to size ends the loop after the first match, so connect is called at most
            // once.
            for (i = 0; i < size; i++) {
                BluetoothDevice device = (BluetoothDevice) controller.devices.get(i);
                if (device != null && device.getAddress().equals(controller.pendingAddress)) {
                    controller.connect(device, controller.autoReconnect);
                    matched = 1;
                    i = size;
                }
            }
            // Nothing matched (also the case for an empty list), so the failure is logged and
            // broadcast without a retry, and the connection counts as closed.
            if (matched == null) {
                BleService.logEntries.add(new StringBuilder(String.valueOf(StringUtils.formatDate(new Date()))).append(": Device unavailable").toString());
                controller.notifyStatus(4, controller.bleService.getResources().getString(R.string.connect_fail));
                controller.sendAction("connect_fail_action");
                controller.state = 2;
            }
        } catch (Exception e) {
            ErrorLogger.log(getClass(), e);
            controller.handleConnectFailure(0);
        }
    }
}
