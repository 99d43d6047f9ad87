/*
 * Turns the adapter back on if it exists and is disabled. handleConnectFailure posts this at 2000
 * ms, after the disable task.
 */
package com.zennevia.pedometer.ble;

final class SamsungEnableAdapterTask implements Runnable {
    final SamsungBleController controller;

    SamsungEnableAdapterTask(SamsungBleController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (controller.adapter != null && !controller.adapter.isEnabled()) {
            controller.adapter.enable();
        }
    }
}
