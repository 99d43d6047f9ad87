/*
 * A stand-in for the Samsung BLE GATT SDK (API 17 devices only; the SDK cannot be had here).
 * It declares just the members the app's Samsung path calls, so that path compiles; that path
 * never runs on the SDK 35 host.
 */
package com.samsung.android.sdk.bt.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import java.util.UUID;

/** The GATT profile proxy that BluetoothGattAdapter.getProfileProxy hands to its listener. */
public abstract class BluetoothGatt implements BluetoothProfile {

	public abstract boolean registerApp(BluetoothGattCallback callback);

	public abstract void unregisterApp();

	public abstract boolean startScan();

	public abstract void stopScan();

	public abstract boolean connect(BluetoothDevice device, boolean autoConnect);

	public abstract void cancelConnection(BluetoothDevice device);

	public abstract boolean removeBond(BluetoothDevice device);

	public abstract boolean discoverServices(BluetoothDevice device);

	public abstract BluetoothGattService getService(BluetoothDevice device, UUID uuid);

	public abstract boolean readCharacteristic(BluetoothGattCharacteristic characteristic);

	public abstract boolean writeCharacteristic(BluetoothGattCharacteristic characteristic);

	public abstract boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
			boolean enable);

	public abstract boolean writeDescriptor(BluetoothGattDescriptor descriptor);
}
