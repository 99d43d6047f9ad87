package com.zennevia.pedometer.ble;

/**
 * Runs the battery read off the handler; schedulePostConnectTask posts it after 1 s.
 */
final class SamsungBatteryReadThread extends Thread {
    final SamsungBleController controller;

    SamsungBatteryReadThread(SamsungBleController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.readBattery();
    }
}
