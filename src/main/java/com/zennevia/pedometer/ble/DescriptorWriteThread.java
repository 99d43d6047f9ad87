/*
 * Runs on the owner's handler 500 ms after a successful descriptor write and moves the setup on,
 * according to which characteristic was written. After the command characteristic, modes 1 to 3
 * call the matching request method. Mode 0 instead enables indications on the data characteristic.
 * When that write completes, this class logs success, notifies the listener and sends the bytes 2,
 * 1, 0 to the command characteristic.
 */
package com.zennevia.pedometer.ble;

import com.zennevia.pedometer.util.StringUtils;
import com.samsung.android.sdk.bt.gatt.BluetoothGattCharacteristic;

import java.util.Date;
import java.util.UUID;

/**
 * Chooses the next setup step after a descriptor write, by the service's connectionMode.
 */
final class DescriptorWriteThread
	extends Thread
{
	final BleGattCallback callback;
	private final UUID uuid;
	
	DescriptorWriteThread( BleGattCallback callback, UUID uuid )
	{
		this.callback = callback;
		this.uuid = uuid;
	}
	

	@Override
	public final void run()
	{
		// If connectionMode is outside 0 to 3, the command branch does nothing.
		if ( this.uuid.equals( SamsungBleController.COMMAND_UUID ) ) {
			if ( this.callback.owner.bleService.connectionMode == 1 ) {
				this.callback.owner.requestMode1();
			} else if ( this.callback.owner.bleService.connectionMode == 2 ) {
				this.callback.owner.requestMode2();
			} else if ( this.callback.owner.bleService.connectionMode == 3 ) {
				this.callback.owner.requestMode3();
			} else if ( this.callback.owner.bleService.connectionMode == 0 ) {
				BluetoothGattCharacteristic characteristic = this.callback.owner.service
						.getCharacteristic( SamsungBleController.DATA_UUID );
				SamsungBleController.enableIndication( this.callback.owner, characteristic );
			}
		} else if ( this.uuid.equals( SamsungBleController.DATA_UUID ) ) {
			BleService.logEntries.add( new StringBuilder( StringUtils.formatDate( new Date() ) )
					.append(": Connected Successfully").toString() );
			// The listener is told setup is complete before the command bytes are written.
			if( this.callback.owner.listener != null ) {
				this.callback.owner.listener.onComplete();
			}
			this.callback.owner.writeCharacteristic( SamsungBleController.COMMAND_UUID,
					new byte[] { 2, 1, 0 } );
		} else if ( this.uuid.equals( SamsungBleController.OTHER_UUID ) ) {

		}
	}
}
