/*
 * Keeps the application object in a static field set in onCreate, so getInstance returns null
 * before that point. It also installs itself as the default handler for uncaught exceptions and
 * holds the BLE controller passed to setBleController.
 */
package com.zennevia.pedometer;

import android.app.Application;

import com.zennevia.pedometer.ble.BleService;
import com.zennevia.pedometer.ble.AbstractBleController;

public class MyApp extends Application implements Thread.UncaughtExceptionHandler{
	private static MyApp instance;

	public static MyApp getInstance() {
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// uncaught exceptions are ignored
	}

	public BleService bleService;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	private AbstractBleController bleController;

	public final void setBleController(AbstractBleController controller) {
		bleController = controller;
	}
 
}
