/*
 * Turns the default Bluetooth adapter off if it exists and is enabled. handleConnectFailure posts
 * this 200 ms after a non-zero failure status.
 */
package com.zennevia.pedometer.ble;

final class SamsungDisableAdapterTask implements Runnable {
    final SamsungBleController controller;

    SamsungDisableAdapterTask(SamsungBleController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (controller.adapter != null && controller.adapter.isEnabled()) {
            controller.adapter.disable();
        }
    }
}
