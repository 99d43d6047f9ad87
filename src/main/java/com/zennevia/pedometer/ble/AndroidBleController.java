/*
 * Drives the pedometer over Android's Bluetooth LE API: scanning, opening a GATT connection,
 * writing command bytes to the pedometer service, enabling indications and reading the battery
 * level. The inherited state is 1 while a connection is being made and 2 after disconnect or a
 * final failure, and autoConnect refuses most new requests while it is 1. Commands are wrapped in
 * small Thread subclasses kept in currentTask and posted to the Handler with a delay, so their
 * run() executes later on the Handler's looper. retryCount governs the single recovery attempt in
 * handleConnectFailure.
 */
package com.zennevia.pedometer.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

import com.ellelio.pedometer.R;
import com.zennevia.pedometer.database.ConfigDao;
import com.zennevia.pedometer.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/** Pedometer Controller running on Android */
public final class AndroidBleController extends AbstractBleController {

	Thread currentTask;
	/**
	 * Created on the first scan start and reused, because stopLeScan must receive the same
	 * callback instance that startLeScan registered.
	 */
	private ScanResultCallback scanCallback;

	private BluetoothManager bluetoothManager;
	BluetoothAdapter bluetoothAdapter;
	private GattCallback gattCallback;
	BluetoothGatt gatt;
	BluetoothGattService gattService;
	/**
	 * At 0, handleConnectFailure makes one recovery attempt; any positive value makes it give up.
	 */
	int retryCount;
	String pendingAddress;
	boolean scanFound;
	/**
	 * Bound to the looper of the thread that builds the controller; every delayed task and adapter
	 * toggle runs there.
	 */
	Handler handler = new Handler();

	public AndroidBleController(BleService bleService) {
		super(bleService);
		if (bluetoothAdapter == null) {
			bluetoothManager = (BluetoothManager) bleService.getSystemService(Context.BLUETOOTH_SERVICE);
			bluetoothAdapter = bluetoothManager.getAdapter();
			if (bluetoothAdapter == null) {
				return;
			}
		}
		// Returns before allocating devices when the device has no Bluetooth adapter, so devices
		// stays null in that case.
		devices = new ArrayList<>(5);
	}

	/** Gives up after a failed retry; otherwise restarts Bluetooth or reconnects. */
	void handleConnectFailure(int restartAdapter) {
		// A positive count means the one retry was already spent, or reset set it to 50, so the
		// failure is final: status 4 with the connect_fail text, then disconnect.
		if (retryCount > 0) {
			BleService.logEntries.add("\u91cd\u8fde\u5931\u8d25---------------\u300b");
			notifyStatus(4, bleService.getResources().getString(R.string.connect_fail));
			state = 2;
			disconnect();
		} else {
			BleService.logEntries.add("\u5173\u95ed\u84dd\u7259\u518d\u6253\u5f00---------------\u300b");
			disconnect();
			retryCount++;
			// With restartAdapter nonzero, the adapter is turned off after 200 ms and on after
			// 1500 ms while DelayedConnectThread starts at once; with 0, autoConnect gets mode 10,
			// which skips its in-progress check.
			if (restartAdapter != 0) {
				handler.postDelayed(new DisableAdapterTask(this), 200L);
				handler.postDelayed(new EnableAdapterTask(this), 1500L);
				new DelayedConnectThread(this).start();
			} else {
				autoConnect(10, bleService.connectionMode);
			}
		}
	}

	/** Enables indications on the characteristic through its client configuration descriptor. */
	boolean enableIndication(BluetoothGattCharacteristic characteristic) {
		boolean enabled = false;
		String indicationMsg = characteristic.getProperties() + "<==enableIndication------------>"
				+ characteristic.getUuid();
		List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
		for (int i = 0; i < descriptors.size(); i++) {
			String descriptorMsg = "BluetoothGattDescriptor------>" + descriptors.get(i).getUuid();
		}
		// setCharacteristicNotification only enables local delivery of updates; the peripheral
		// sends indications only after its client configuration descriptor is written.
		String notificationMsg = "setCharacteristicNotification===>"
				+ gatt.setCharacteristicNotification(characteristic, true);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_DESCRIPTOR_UUID);
		if (descriptor != null) {
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
			// True means the descriptor write was queued, not that it finished; the outcome
			// arrives through the GATT callback. Without the descriptor the method returns false.
			enabled = gatt.writeDescriptor(descriptor);
		}
		return enabled;
	}

	/** Runs the post-connect task after a short delay. */
	void schedulePostConnectTask() {
		currentTask = null;
		currentTask = new BatteryReadThread(this);
		// postDelayed calls the task's run() on the Handler's looper after 300 ms; the Thread
		// itself is not started.
		handler.postDelayed(currentTask, 300L);
	}

	void resetRetryCount() {
		retryCount = 0;
	}

	@Override
	public final void disconnect() {
		BleService.logEntries.add(StringUtils.formatDate(new Date()) + ": disconnect");
		if (gatt != null) {
			disconnectRequested = true;
			gatt.disconnect();
			// close releases the client; the fields are then nulled, so writeCharacteristic and
			// readBattery report failure until connect runs again.
			gatt.close();
		}
		gatt = null;
		gattService = null;
		gattCallback = null;
		state = 2;
	}

	@Override
	public final void autoConnect(int mode, int connectionMode) {
		String syncRecordsMsg = "AndroidBleController autoconnect-------->" + mode;
		// A request other than mode 10 while state is 1 is refused: mode 1 reports a sync in
		// progress and sends connect_fail_action, any other mode is dropped silently. So
		// autoConnect(1, m) during a connection starts nothing, while autoConnect(10, m) always
		// starts a new AutoConnectThread.
		if (mode != 10 && state == 1) {
			if (mode == 1) {
				notifyStatus(4,
						bleService.getResources().getString(R.string.synchronization_in_progress));
				state = 1;
				sendAction("connect_fail_action");
			}
		} else {
			bleService.connectionMode = connectionMode;
			currentTask = null;
			currentTask = new AutoConnectThread(this, mode);
			currentTask.start();
		}
	}

	public final void connect(BluetoothDevice device, boolean autoconnect) {
		String connectMsg = "AndroidBleController------------->connect:" + autoconnect;
		if (device == null) {
			notifyStatus(4, "The Pedometer was unavailable");
			sendAction("connect_fail_action");
		} else {
			state = 1;
			this.device = null;
			this.device = device;
			String connectOnDevMsg = "AndroidBleController connect:" + this.device.toString();
			BleService.logEntries.add(StringUtils.formatDate(new Date()) + ": connecting");
			// A fresh callback for each attempt; false asks connectGatt for a direct connection
			// rather than a background one.
			gattCallback = new GattCallback(this);
			gatt = device.connectGatt(bleService, false, gattCallback);
			disconnectRequested = false;
		}
	}

	/** Writes the value to the given characteristic of the pedometer service. */
	@Override
	public final void writeCharacteristic(UUID characteristicUUID, byte[] value) {
		// gattService is null after disconnect and until it is assigned for a new connection; the
		// failure is reported as status 4 plus connect_fail_action rather than thrown.
		if (gattService == null) {
			notifyStatus(4,
					"Bluetooth Service not found, please try again later.");
			sendAction("connect_fail_action");
		} else {
			BluetoothGattCharacteristic characteristic = gattService
					.getCharacteristic(characteristicUUID);
			if (characteristic == null) {
				String characteristicMsg = "Charateristic not found for " + characteristicUUID;
				notifyStatus(4,
						"Bluetooth Characteristic not found, please try again later.");
				sendAction("connect_fail_action");
			} else {
				// The default write type asks the peripheral for a write response; the boolean
				// returned only says the write was queued.
				characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
				characteristic.setValue(value);
				boolean status = gatt.writeCharacteristic(characteristic);
				String statusString = "writeIasAlertLevel() - status=" + status;
			}
		}
	}

	@Override
	public final void setScanning(boolean scanning) {

		if (bluetoothAdapter == null) {
			notifyStatus(4,
					"Sorry, The Bluetooth adapter was not ready. please try again later.");
			sendAction("connect_fail_action");
		} else {
			if (scanning) {
				if (scanCallback == null) {
					scanCallback = new ScanResultCallback(this);
				}
				bluetoothAdapter.startLeScan(scanCallback);
			} else {
				bluetoothAdapter.stopLeScan(scanCallback);
			}
			String scanMsg = "Scan----" + ">" + scanning;
		}
	}

	@Override
	public final void writeBytes(byte[] vals) {

		currentTask = null;
		currentTask = new WriteBytesThread(this, vals);
		handler.postDelayed(currentTask, 300);
	}

	@Override
	public final void reset() {
		ConfigDao configDao = new ConfigDao(this.bleService);
		// Forgets the stored pedometer address and name; retryCount 50 makes the next
		// handleConnectFailure give up instead of retrying.
		configDao.removeConfig("blue_address");
		configDao.removeConfig("bleName");
		state = 2;
		retryCount = 50;
	}

	/** Sends the sync command. */
	@Override
	public final void sendSyncCommand() {
		BleService.logEntries.add("----sendSyncCommand----");
		currentTask = null;
		currentTask = new SyncCommandThread(this);
		handler.postDelayed(currentTask, 300);
	}

	/** Sends the checksum request command. */
	@Override
	public final void sendChecksumCommand() {
		BleService.logEntries.add("----sendChecksumCommand----");
		// The inherited sync buffer and expected count are cleared before the command is even
		// posted, so nothing from an earlier transfer remains when it is written.
		syncBuffer = null;
		expectedCount = 0;
		currentTask = null;
		currentTask = new ChecksumCommandThread(this);
		handler.postDelayed(currentTask, 300);
		notifyStatus(2, "sync...");
	}

	@Override
	public final boolean readBattery() {

		boolean status = false;
		if (gatt == null) {
			notifyStatus(4,
					"Bluetooth Characteristic not found, please try again later.");
			sendAction("connect_fail_action");
		} else {
			BluetoothGattService batteryService = gatt
					.getService(AbstractBleController.BATTERY_SERVICE_UUID);
			if (batteryService == null) {
				notifyStatus(4,
						"The Bluetooth Battery Service not found, please try again later.");
				sendAction("connect_fail_action");
			} else {
				BluetoothGattCharacteristic levelCharacteristic = batteryService
						.getCharacteristic(AbstractBleController.BATTERY_LEVEL_UUID);
				if (levelCharacteristic == null) {
					notifyStatus(4,
							"Bluetooth Characteristic not found, please try again later.");
					sendAction("connect_fail_action");
				} else {
					BleService.logEntries.add("  readBattery----");
					// True only when all three lookups succeed and the read was queued; the level
					// itself is delivered later to the GATT callback.
					status = gatt.readCharacteristic(levelCharacteristic);
				}
			}
		}

		return status;
	}
}
