package com.zennevia.pedometer.ble;

import android.bluetooth.BluetoothProfile;

import com.samsung.android.sdk.bt.gatt.BluetoothGatt;

/**
 * Receives the Samsung GATT profile proxy and registers a fresh callback before scanning or
 * connecting.
 */
final class GattServiceListener
	implements BluetoothProfile.ServiceListener
{
	final SamsungBleController service;
	private int profileType;

	public GattServiceListener( SamsungBleController service,
			int profileType )
	{
		this.service = service;
		this.profileType = profileType;
	}


	@Override
	public final void onServiceConnected( int profile, BluetoothProfile proxy )
	{
	    // Profile 7 is the only one handled; others are ignored.
	    if (profile == 7) {
    	service.pendingTask = null;
    	service.pendingTask = new BleGattCallback( service );
    	service.gatt = null;
    	service.gatt = (BluetoothGatt) proxy;
        // The callback must be registered before setScanning or startAutoConnect issues any GATT
        // operation.
        service.gatt.registerApp( service.pendingTask );
        // -1 means scan for devices; any other value is passed to startAutoConnect with the
        // service's counter.
        if ( profileType == -1) {
        	service.setScanning( true );
        } else {
        	service.startAutoConnect( profileType, service.bleService.counter );
        }
	    }
	}
	
	@Override
	public final void onServiceDisconnected( int profile )
	{
		if ( profile == 7 ) {
			// Assumes gatt was set by onServiceConnected; a disconnect without a prior connect
			// would throw here.
			service.gatt.unregisterApp();
			service.gatt = null;
	    }
	}
}
