/*
 * A stand-in for the Samsung BLE GATT SDK (API 17 devices only; the SDK cannot be had here).
 * It declares just the members the app's Samsung path calls, so that path compiles; that path
 * never runs on the SDK 35 host.
 */
package com.samsung.android.sdk.bt.gatt;

import java.util.UUID;

/** A discovered service, as the proxy hands it out. */
public abstract class BluetoothGattService {

	public abstract BluetoothGattCharacteristic getCharacteristic(UUID uuid);
}
