/*
 * Receives the Samsung BLE SDK's GATT events and moves SamsungBleController through its connection
 * setup. A connect schedules service discovery, a successful characteristic read schedules
 * enabling indications on the command characteristic, and a successful descriptor write schedules
 * DescriptorWriteThread. Each scheduled step is stored in owner.pendingThread and posted to
 * owner.handler, replacing the previous reference. A nonzero status in these callbacks goes to
 * handleConnectFailure. Notifications are routed by UUID: command data goes to
 * handleCommandResponse, and sync data is appended to owner.syncBuffer. Scan results are broadcast
 * and collected in owner.devices.
 */
package com.zennevia.pedometer.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.zennevia.pedometer.util.ErrorLogger;
import com.zennevia.pedometer.util.StringUtils;
import com.samsung.android.sdk.bt.gatt.BluetoothGattCallback;
import com.samsung.android.sdk.bt.gatt.BluetoothGattCharacteristic;
import com.samsung.android.sdk.bt.gatt.BluetoothGattDescriptor;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

final class BleGattCallback extends BluetoothGattCallback
{
	final SamsungBleController owner;

	BleGattCallback( SamsungBleController ctrl )
	{
		this.owner = ctrl;
	}

	@Override
	public final void onCharacteristicChanged( BluetoothGattCharacteristic
		characteristic )
	{
		String string = "onCharacteristicChanged------------>" + characteristic.getUuid();
		byte[] value = null;
		try {
			value = characteristic.getValue();
			// Logs only when a value is present; handleCommandResponse may still receive null.
			if ( value != null ) {
				// Each entry is a timestamp, a colon and the hex of the value.
				BleService.logEntries.add( new StringBuilder( StringUtils.formatDate( new Date() ) ).append( ':' ).append( SamsungBleController.bytesToHex( value ) ).toString() );
			}
			if ( characteristic.getUuid().equals( SamsungBleController.COMMAND_UUID ) ) {
				this.owner.handleCommandResponse( value );
			} else if ( characteristic.getUuid().equals( SamsungBleController.DATA_UUID ) ) {
				// Buffer is created lazily, sized 20 beyond expectedCount, and accumulates across
				// notifications until the owner clears it.
				if( owner.syncBuffer == null )
				{
					// The capacity is only a starting size; for example, an expectedCount of 100
					// gives 120, and the list grows past that if more bytes arrive.
					owner.syncBuffer = new ArrayList(20 + owner.expectedCount);
				}
				if( value != null )
				{
					// Starts at index 1, so the first byte of every notification is dropped; a
					// 20-byte notification adds 19 bytes.
					for ( int i = 1; i < value.length; i++ )
					{
						owner.syncBuffer.add( Byte.valueOf( value[ i ] ) );
					}
				}
			}
		} catch ( Exception e ) {
			// Any exception while reading or routing the value is logged and then treated as a
			// connection failure with status 0.
			ErrorLogger.log( getClass(), e );
			BleService.logEntries.add( new StringBuilder( StringUtils.formatDate( new Date() ) )
				.append(": getValue get Error for ").append( e.getMessage() ).toString() );
			SamsungBleController.handleConnectFailure( owner, 0 );
	    }
	}

	@Override
	public final void onCharacteristicRead( BluetoothGattCharacteristic
		characteristic, int status )
	{
		String string = "onCharacteristicRead-------------->" + status;
		// Status 0 is success.
		if ( status == 0 ) {
			// Only the battery read is forwarded, but any successful read schedules the indication
			// step below.
			if ( characteristic.getUuid().equals( SamsungBleController.BATTERY_LEVEL_UUID ) ) {
				this.owner.handleBatteryLevel( characteristic.getValue() );
			}
			this.owner.pendingThread = null;
			this.owner.pendingThread = new CharacteristicReadThread( this );
			// The indication is enabled 800 ms later on the owner's handler, not inside this
			// callback.
			this.owner.handler.postDelayed( this.owner.pendingThread, 800L );
		} else {
			string = "onCharacteristicRead  read battery error : " + status;
			SamsungBleController.handleConnectFailure( this.owner, status );
		}
	}

	@Override
	public final void onCharacteristicWrite( BluetoothGattCharacteristic
		characteristic, int status )
	{
		String string = "onCharacteristicWrite-------------->" + status;
	}

	@Override
	public final void onConnectionStateChange( BluetoothDevice device, int status, int state )
	{
	    String logdesc = status + "<----onConnectionStateChange------>"+state;
	    BleService.logEntries.add(StringUtils.formatDate(new Date()) + ":onConnectionStateChange:"+state);
	    logdesc = "onConnectionStateChange added log--->"+(this.owner.gatt==null);
		// State 2 is connected; every other state, including disconnecting, is passed to
		// handleConnectFailure.
		if ( state == 2 ) { // connected
			// The owner is told of the connection before discovery is scheduled.
			this.owner.onConnected( device );
			this.owner.pendingThread = null;
			this.owner.pendingThread = new DiscoverServicesThread( this, device );
			// Discovery runs one second later; the thread skips it if gatt was cleared in the
			// meantime.
			this.owner.handler.postDelayed( this.owner.pendingThread, 1000L );
		} else {
			logdesc = "onConnectionStateChange  connect error : "+state;
			SamsungBleController.handleConnectFailure( this.owner, state );
		}
	}

	@Override
	public final void onDescriptorRead( BluetoothGattDescriptor descriptor, int status )
	{
		String string = "onDescriptorRead-------------->" + status;
	}

	@Override
	public final void onDescriptorWrite( BluetoothGattDescriptor descriptor, int status )
	{
		// The UUID of the characteristic that owns the descriptor tells DescriptorWriteThread
		// which setup step just finished.
		UUID uuid = descriptor.getCharacteristic().getUuid();
		String logdesc = uuid.toString() + "<--onDescriptorWrite-------------->" + status;
		if ( status == 0 ) {
			this.owner.pendingThread = null;
			this.owner.pendingThread = new DescriptorWriteThread( this, uuid );
			// The next step runs 500 ms later on the owner's handler.
			this.owner.handler.postDelayed( this.owner.pendingThread, 500L );
		} else {
			logdesc = "onDescriptorWrite  enable error : "+status;
			SamsungBleController.handleConnectFailure( this.owner, status );
		}
	}

	@Override
	public final void onScanResult( BluetoothDevice device, int rssi, byte[] scanRecord )
	{
		super.onScanResult( device, rssi, scanRecord );
		if ( device != null ) {
            String logdesc = device.getBondState()+"<--onScanResult------------->"+device.getName();

			// Every result is broadcast, including repeats of a device already in the list.
			Intent intent = new Intent( "DevicesListActivity" );
			intent.putExtra( "ID", device );
			this.owner.bleService.sendBroadcast( intent );
			// Repeats are kept out of devices by equals, so scanFound is only set when a matching
			// device is first added.
			if ( !this.owner.devices.contains( device ) ) {
				this.owner.devices.add( device );
				if ( this.owner.address != null &&
					this.owner.address.equals( device.getAddress() ) ) {
					// Set when the scanned address equals the stored target address.
					this.owner.scanFound = true;
				}
			}
		}
	}

	@Override
	public final void onServicesDiscovered( BluetoothDevice device, int status )
	{
		String logdesc = "onServicesDiscovered-------------->"+status;
		if ( status == 0 ) {
			// The service is stored before owner.onServicesDiscovered runs, so that method and
			// later steps can read it.
			this.owner.service = this.owner.gatt.getService( device, SamsungBleController.SERVICE_UUID );
			this.owner.onServicesDiscovered();
		} else {
			logdesc = "onServicesDiscovered  connect error : "+status;
			SamsungBleController.handleConnectFailure( this.owner, status );
		}
	}
}
