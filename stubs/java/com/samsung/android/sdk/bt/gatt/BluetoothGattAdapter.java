/*
 * A stand-in for the Samsung BLE GATT SDK (API 17 devices only; the SDK cannot be had here).
 * It declares just the members the app's Samsung path calls, so that path compiles; that path
 * never runs on the SDK 35 host.
 */
package com.samsung.android.sdk.bt.gatt;

import android.bluetooth.BluetoothProfile;
import android.content.Context;

/** Hands out the GATT profile proxy (profile 7). */
public final class BluetoothGattAdapter {

	private BluetoothGattAdapter() {
	}

	/**
	 * Asks for the proxy; the listener gets it through onServiceConnected. Without the Samsung
	 * stack there is no proxy: returns false and the listener is never called.
	 */
	public static boolean getProfileProxy(Context context, BluetoothProfile.ServiceListener listener, int profile) {
		return false;
	}

	/** Releases a proxy that getProfileProxy handed out. */
	public static void closeProfileProxy(int profile, BluetoothProfile proxy) {
	}
}
