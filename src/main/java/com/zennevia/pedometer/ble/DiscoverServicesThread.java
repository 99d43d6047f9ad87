/*
 * Runs on the owner's handler one second after a connection and starts service discovery for the
 * device, unless gatt has been cleared by then.
 */
package com.zennevia.pedometer.ble;

import android.bluetooth.BluetoothDevice;

final class DiscoverServicesThread
	extends Thread
{
	final BleGattCallback callback;
	private final BluetoothDevice device;
	
	DiscoverServicesThread( BleGattCallback callback, BluetoothDevice device )
	{
		this.callback = callback;
		this.device = device;
	}
	

	@Override
	public final void run()
	{
		if ( this.callback.owner.gatt != null ) {
			this.callback.owner.gatt.discoverServices( this.device );
		}
	}
}
