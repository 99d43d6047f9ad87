/*
 * Waits four seconds, then retries through autoConnect with mode 10 and the service's current
 * connection mode. An interrupted sleep only shortens the wait.
 */
package com.zennevia.pedometer.ble;

final class DelayedConnectThread extends Thread {
    final AndroidBleController controller;

    DelayedConnectThread(AndroidBleController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(4000);
        } catch (InterruptedException e) {
        }
        controller.autoConnect(10, controller.bleService.connectionMode);
    }
}
