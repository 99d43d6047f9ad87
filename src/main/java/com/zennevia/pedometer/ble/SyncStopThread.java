package com.zennevia.pedometer.ble;

/**
 * Sends command byte 6 with argument 1; sendChecksumCommand posts this after 500 ms.
 */
final class SyncStopThread extends Thread {
    final SamsungBleController controller;

    SyncStopThread(SamsungBleController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        byte[] command = new byte[3];
        command[0] = 6;
        command[1] = 1;
        controller.writeCharacteristic(AbstractBleController.COMMAND_UUID, command);
    }
}
