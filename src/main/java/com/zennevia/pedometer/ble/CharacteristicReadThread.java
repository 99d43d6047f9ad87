package com.zennevia.pedometer.ble;

import com.samsung.android.sdk.bt.gatt.BluetoothGattCharacteristic;

/**
 * Run on the owner's handler after a successful read, then enables indications on the command
 * characteristic.
 */
final class CharacteristicReadThread extends Thread
{
	final BleGattCallback callback;

	CharacteristicReadThread( BleGattCallback callback )
	{
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		if ( this.callback.owner.service != null ) {
			BluetoothGattCharacteristic characteristic = this.callback.owner.service.getCharacteristic(
					SamsungBleController.COMMAND_UUID );
			SamsungBleController.enableIndication( this.callback.owner, characteristic );
		}
	}
}
