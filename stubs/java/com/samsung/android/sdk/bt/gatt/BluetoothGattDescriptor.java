/*
 * A stand-in for the Samsung BLE GATT SDK (API 17 devices only; the SDK cannot be had here).
 * It declares just the members the app's Samsung path calls, so that path compiles; that path
 * never runs on the SDK 35 host.
 */
package com.samsung.android.sdk.bt.gatt;

/** A descriptor of a characteristic, as the proxy hands it out. */
public abstract class BluetoothGattDescriptor {

	/** The client configuration value that turns indications on. */
	public static final byte[] ENABLE_INDICATION_VALUE = { 0x02, 0x00 };

	public abstract BluetoothGattCharacteristic getCharacteristic();

	public abstract boolean setValue(byte[] value);
}
