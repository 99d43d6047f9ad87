/*
 * Builds the three-byte command 6, 1, 0 (the last byte left at its default) and writes it to the
 * command characteristic through the controller.
 */
package com.zennevia.pedometer.ble;

/** Sends the checksum request command. */
final class ChecksumCommandThread extends Thread {
	
	final AndroidBleController controller;

	ChecksumCommandThread(AndroidBleController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public final void run() {
		byte[] command = new byte[3];
		command[0] = 6;
		command[1] = 1;
		controller.writeCharacteristic(AbstractBleController.COMMAND_UUID, 
				command);	

	}
}
