/*
 * Turns the controller's Bluetooth adapter on when it exists and is disabled. With no adapter, or
 * one already on, it does nothing.
 */
package com.zennevia.pedometer.ble;

final class EnableAdapterTask implements Runnable {
    final AndroidBleController controller;

    EnableAdapterTask(AndroidBleController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (controller.bluetoothAdapter != null && !controller.bluetoothAdapter.isEnabled()) {
            controller.bluetoothAdapter.enable();
        }
    }
}
