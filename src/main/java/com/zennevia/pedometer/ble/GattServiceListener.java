/*
 * Waits for the Bluetooth profile proxy with id 7, casts it to the Samsung BluetoothGatt and
 * registers a new BleGattCallback on it. It then starts scanning or auto-connecting, depending on
 * mode. When that profile disconnects, it unregisters and clears controller.gatt; other profile
 * ids are ignored.
 */
package com.zennevia.pedometer.ble;

import android.bluetooth.BluetoothProfile;

import com.samsung.android.sdk.bt.gatt.BluetoothGatt;

final class GattServiceListener
	implements BluetoothProfile.ServiceListener
{
	final SamsungBleController controller;
	private int mode;

	public GattServiceListener( SamsungBleController controller,
			int mode )
	{
		this.controller = controller;
		this.mode = mode;
	}


	@Override
	public final void onServiceConnected( int profile, BluetoothProfile proxy )
	{
	    if (profile == 7) {
    	// The callback and proxy are replaced before registerApp, so events go to the new
    	// callback.
    	controller.gattCallback = null;
    	controller.gattCallback = new BleGattCallback( controller );
    	controller.gatt = null;
    	controller.gatt = (BluetoothGatt) proxy;
        controller.gatt.registerApp( controller.gattCallback );
        // -1 means scan for devices; any other value is passed to startAutoConnect with the
        // service's connectionMode.
        if ( mode == -1) {
        	controller.setScanning( true );
        } else {
        	controller.startAutoConnect( mode, controller.bleService.connectionMode );
        }
	    }
	}
	
	@Override
	public final void onServiceDisconnected( int profile )
	{
		if ( profile == 7 ) {
			controller.gatt.unregisterApp();
			controller.gatt = null;
	    }
	}
}
