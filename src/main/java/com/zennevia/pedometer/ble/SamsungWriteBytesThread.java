package com.zennevia.pedometer.ble;

/**
 * Writes the given bytes to the command characteristic; writeBytes posts it after 500 ms.
 */
final class SamsungWriteBytesThread extends Thread {
    final SamsungBleController controller;
    /**
     * The array is written as given when run executes, so the caller must not change it before
     * then. It must fit in 20 bytes.
     */
    private final byte[] data;

    SamsungWriteBytesThread(SamsungBleController controller, byte[] data) {
        this.controller = controller;
        this.data = data;
    }

    @Override
    public final void run() {
        this.controller.writeCharacteristic(AbstractBleController.COMMAND_UUID, this.data);
    }
}
