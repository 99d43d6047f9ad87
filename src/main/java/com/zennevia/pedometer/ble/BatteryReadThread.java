/*
 * Wraps AndroidBleController.readBattery in a Thread so it can be started or posted as a task.
 */
package com.zennevia.pedometer.ble;

final class BatteryReadThread extends Thread {
    final AndroidBleController controller;

    BatteryReadThread(AndroidBleController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.readBattery();
    }
}
