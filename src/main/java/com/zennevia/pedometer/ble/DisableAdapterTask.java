/*
 * Turns the controller's Bluetooth adapter off when it exists and is enabled. Otherwise it does
 * nothing, so running it twice is harmless.
 */
package com.zennevia.pedometer.ble;

final class DisableAdapterTask implements Runnable {
    final AndroidBleController controller;

    DisableAdapterTask(AndroidBleController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (controller.bluetoothAdapter != null && controller.bluetoothAdapter.isEnabled()) {
            controller.bluetoothAdapter.disable();
        }
    }
}
