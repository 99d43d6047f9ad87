/*
 * A foreground service that picks a BLE controller for the platform and exposes it to the app. On
 * API 17 it uses SamsungBleController, but only if the Samsung GATT class can be loaded. On API 18
 * and up it uses AndroidBleController, but only if the device has the BLE feature. The chosen
 * controller is registered with MyApp, and a repeating alarm restarts this service every minute.
 * The public methods delegate to the controller and do nothing, or return 0, when no controller
 * was created.
 */
package com.zennevia.pedometer.ble;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.zennevia.pedometer.MyApp;
import com.zennevia.pedometer.util.ErrorLogger;

import java.util.ArrayList;
import java.util.UUID;

public class BleService extends Service
{
	/**
	 * Read by GattServiceListener and DescriptorWriteThread to choose the setup path; modes 0 to 3
	 * are handled.
	 */
	public int connectionMode;
	private boolean started;
	/**
	 * Shared log list used by every class in the package; since it is a RejectingList, entries
	 * passed to add are discarded.
	 */
	public static final ArrayList logEntries = new RejectingList();
	private PendingIntent pollIntent;
	private AbstractBleController connection;
	private final IBinder binder = new LocalBinder( this );

	public class LocalBinder
		extends Binder
	{
		final BleService outer;
		
		public LocalBinder( BleService service )
		{
			this.outer = service;
		}
		

		public BleService getService()
		{
			return this.outer;
		}
	}

	@Override
	public IBinder onBind( Intent arg0 )
	{
		return this.binder;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Runs as a foreground service with notification id 1 and an empty Notification.
		startForeground( 1, new android.app.Notification() );
		started = true;
		if ( Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
			try {
				// Loading the class probes for the Samsung SDK; if that fails, the exception is
				// logged and no controller is set.
				Class.forName( "com.samsung.android.sdk.bt.gatt.BluetoothGatt" );
				connection = new SamsungBleController( this );
				MyApp.getInstance().setBleController( connection );
				scheduleAlarm();
			} catch ( Exception localException ) {
				ErrorLogger.log( getClass(), localException );
			}
		} else {
			// Below API 17, or without the BLE feature, connection stays null.
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && getPackageManager().hasSystemFeature( "android.hardware.bluetooth_le" ) ) {
				connection = new AndroidBleController( this );
				MyApp.getInstance().setBleController( connection );
				scheduleAlarm();
			}
		}
	}

	private void scheduleAlarm()
	{
		// The PendingIntent is built once and reused, so the cancel below matches the earlier
		// schedule.
		if ( this.pollIntent == null ) {
			Intent localIntent = new Intent( this, BleService.class );
			localIntent.putExtra( "ID", 1001 );
			this.pollIntent = PendingIntent.getService( this, 2, localIntent, 1 );
		}
		AlarmManager localAlarmManager = (AlarmManager) getSystemService( ALARM_SERVICE );
		// Cancelling first clears any earlier schedule for this intent before it is set again.
		localAlarmManager.cancel( this.pollIntent );
		// First start comes about 1 s from now, then every 60 s; its ID 1001 matches no case in
		// onStart, so it only restarts the service.
		localAlarmManager.setRepeating( AlarmManager.RTC,
				System.currentTimeMillis() + 1000L, 60000L, this.pollIntent );
	}

	@Override
	public void onDestroy()
	{
		// The controller is disconnected before the alarm is cancelled and foreground mode ends.
		if ( connection != null )
			connection.disconnect();
		if ( this.pollIntent != null ) {
			( (AlarmManager) getSystemService( ALARM_SERVICE ) ).cancel( this.pollIntent );
		}
		stopForeground( true );
		super.onDestroy();
	}

	@Override
	public void onStart( Intent intent, int startId )
	{
		super.onStart( intent, startId );
		String BATTERY = "readBattery---------->";
        String start = "BleService_onStart------------"+startId;
		if ( intent != null ) {
			// -1 is used when the extra is missing, and matches no case.
			int code = intent.getIntExtra( "ID", -1 );
			String c = "BleService_onStart_cmd------------"+code;
			switch ( code ) {
			case 1000: // Read Battery
				if ( connection != null ) {
                    String BATTERY1 = BATTERY + connection.readBattery();
				}
				break;

			case 1002: // stop service
				// stopSelfResult stops the service only if startId is the most recent start.
				stopSelfResult( startId );
				break;
			}
		}
	}

	public final void disconnectDevice()
	{
		if ( this.connection != null ) {
			this.connection.reset();
		}
	}

	public final synchronized void sendCommand( int paramInt )
	{
		if ( this.connection != null ) {
			// The first argument is always 1; paramInt is passed as the second.
			this.connection.autoConnect( 1, paramInt );
		}
	}

	public final void setHandler( Handler paramHandler )
	{
		if ( this.connection != null ) {
			this.connection.setHandler( paramHandler );
		}
	}

	public final void setListener( BleCallback paramBleCallback )
	{
		if ( this.connection != null ) {
			this.connection.setListener( paramBleCallback );
		}
	}

	public final void writeCharacteristic( UUID paramUUID, byte[] paramArrayOfByte )
	{
		if ( this.connection != null ) {
			this.connection.writeCharacteristic( paramUUID, paramArrayOfByte );
		}
	}

	public final void setScanning( boolean paramBoolean )
	{
		if ( this.connection != null ) {
			this.connection.setScanning( paramBoolean );
		}
	}

	public final int getStatus()
	{
		return this.connection == null ? 0 : this.connection.getStatus();
	}

	public final int getBatteryLevel()
	{
		return this.connection == null ? 0 : this.connection.getBatteryLevel();
	}
}
