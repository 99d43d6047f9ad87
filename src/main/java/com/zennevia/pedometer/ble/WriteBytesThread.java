/*
 * Keeps a byte array by reference and, when run, passes it unchanged to the controller's write of
 * the command characteristic.
 */
package com.zennevia.pedometer.ble;

/** Writes the given bytes to the pedometer. */
final class WriteBytesThread extends Thread {

	final AndroidBleController controller;
	private final byte[] data;

	WriteBytesThread(AndroidBleController controller, byte[] data) {
		super();
		this.controller = controller;
		this.data = data;
	}

	@Override
	public final void run() {
		controller.writeCharacteristic(AbstractBleController.COMMAND_UUID, 
				data);
	}
}
