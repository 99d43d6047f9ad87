/*
 * Declares one no-argument completion hook for implementers to supply.
 */
package com.zennevia.pedometer.ble;

public interface BleCallback {
	public void onComplete();
}
