package com.zennevia.pedometer.ble;

import java.util.UUID;

/**
 * Sends command byte 7 with argument 1; the third byte stays 0.
 */
final class SyncStartThread extends Thread {
    final SamsungBleController controller;

    SyncStartThread(SamsungBleController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        SamsungBleController samsungBleController = this.controller;
        UUID uuid = AbstractBleController.COMMAND_UUID;
        byte[] bArr = new byte[3];
        bArr[0] = (byte) 7;
        bArr[1] = (byte) 1;
        samsungBleController.writeCharacteristic(uuid, bArr);
    }
}
