/*
 * A stand-in for the Samsung BLE GATT SDK (API 17 devices only; the SDK cannot be had here).
 * It declares just the members the app's Samsung path calls, so that path compiles; that path
 * never runs on the SDK 35 host.
 */
package com.samsung.android.sdk.bt.gatt;

import android.bluetooth.BluetoothDevice;

/** The events of a registered app; each does nothing unless overridden. */
public abstract class BluetoothGattCallback {

	public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
	}

	public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
	}

	public void onServicesDiscovered(BluetoothDevice device, int status) {
	}

	public void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status) {
	}

	public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status) {
	}

	public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
	}

	public void onDescriptorRead(BluetoothGattDescriptor descriptor, int status) {
	}

	public void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {
	}
}
