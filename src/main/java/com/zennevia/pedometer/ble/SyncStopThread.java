package com.zennevia.pedometer.ble;

import java.util.UUID;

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
        SamsungBleController samsungBleController = this.controller;
        UUID uuid = AbstractBleController.COMMAND_UUID;
        byte[] bArr = new byte[3];
        bArr[0] = (byte) 6;
        bArr[1] = (byte) 1;
        samsungBleController.writeCharacteristic(uuid, bArr);
    }
}
