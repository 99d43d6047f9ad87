/*
 * Builds the three-byte command 7, 1, 0 and writes it to the command characteristic through the
 * controller when run.
 */
package com.zennevia.pedometer.ble;

/** Sends the sync command. */
final class SyncCommandThread extends Thread {
	
	final AndroidBleController controller;

	SyncCommandThread(AndroidBleController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public final void run() {
		byte[] command = new byte[3];
		command[0] = 7;
		command[1] = 1;
		controller.writeCharacteristic(AbstractBleController.COMMAND_UUID, 
				command);
	}
}
