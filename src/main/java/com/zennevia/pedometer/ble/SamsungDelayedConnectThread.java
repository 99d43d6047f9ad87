/*
 * Sleeps three seconds, then retries through autoConnect with mode 10, which keeps retryCount. An
 * interrupted sleep only shortens the wait.
 */
package com.zennevia.pedometer.ble;

final class SamsungDelayedConnectThread extends Thread {
    final SamsungBleController controller;

    SamsungDelayedConnectThread(SamsungBleController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
        }
        controller.autoConnect(10, controller.bleService.connectionMode);
    }
}
