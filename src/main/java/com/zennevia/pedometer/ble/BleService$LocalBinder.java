package com.zennevia.pedometer.ble;

import android.os.Binder;

/**
 * Hands bound clients the running service instance directly, so it only works for in-process
 * binds.
 */
public class BleService$LocalBinder
	extends Binder
{
	final BleService outer;
	
	public BleService$LocalBinder( BleService service )
	{
		this.outer = service;
	}
	

	public BleService getService()
	{
		return this.outer;
	}
}
