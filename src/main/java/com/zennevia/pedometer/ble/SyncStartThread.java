/*
 * Writes the three-byte command {7, 1, 0} to the command characteristic. sendSyncCommand posts it
 * 500 ms later.
 */
package com.zennevia.pedometer.ble;

final class SyncStartThread extends Thread {
    final SamsungBleController controller;

    SyncStartThread(SamsungBleController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        byte[] command = new byte[3];
        command[0] = 7;
        command[1] = 1;
        controller.writeCharacteristic(AbstractBleController.COMMAND_UUID, command);
    }
}
