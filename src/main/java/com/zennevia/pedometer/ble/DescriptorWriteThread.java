package com.zennevia.pedometer.ble;

import com.zennevia.pedometer.util.StringUtils;
import com.samsung.android.sdk.bt.gatt.BluetoothGattCharacteristic;

import java.util.Date;
import java.util.UUID;

/**
 * Chooses the next setup step after a descriptor write; the mode comes from the service's counter.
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
		if ( this.uuid.equals( SamsungBleController.dataUuid ) ) {
			if ( this.callback.owner.context.counter == 1 ) {
				this.callback.owner.startModeOne();
			} else if ( this.callback.owner.context.counter == 2 ) {
				this.callback.owner.startModeTwo();
			} else if ( this.callback.owner.context.counter == 3 ) {
				this.callback.owner.startModeThree();
			} else if ( this.callback.owner.context.counter == 0 ) {
				BluetoothGattCharacteristic characteristic = this.callback.owner.service
						.getCharacteristic( SamsungBleController.notifyUuid );
				this.callback.owner.listenBattery( characteristic );
			}
		} else if ( this.uuid.equals( SamsungBleController.notifyUuid ) ) {
			BleService.logEntries.add( new StringBuilder( StringUtils.formatDate( new Date() ) )
					.append(": Connected Successfully").toString() );
			if( this.callback.owner.listener != null ) {
				this.callback.owner.listener.onComplete();
			}
			this.callback.owner.writeCharacteristic( SamsungBleController.dataUuid,
					new byte[] { 2, 1, 0 } );
		} else if ( this.uuid.equals( SamsungBleController.otherUuid ) ) {

		}
	}
}
