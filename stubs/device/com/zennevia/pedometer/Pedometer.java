/*
 * A pedometer stand-in: the BLE wristband the app pairs with, played through Robolectric's
 * Bluetooth shadows (ShadowBluetoothAdapter, ShadowBluetoothDevice, ShadowBluetoothGatt). It is a
 * device, not app code: it holds its own profile, clock, battery level and records, answers the
 * wristband protocol (see AbstractBleController's class comment) from them and keeps the settings
 * it receives. On the test classpath; used by the start and by the tests.
 */
package com.zennevia.pedometer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The wristband. {@link #install()} puts one in range: the phone reports BLE, its adapter is on,
 * a scan finds the wristband under {@link #NAME} at {@link #ADDRESS}, and a GATT connection to it
 * reaches this object. Give it records with {@link #putSteps} and {@link #putSleep}; read back
 * what it received in the public fields. Everything runs on the main looper, apart from the
 * advertising, which a background thread does while the wristband is in range and not connected.
 */
public final class Pedometer {

	public static final String NAME = "ActivityTracker";
	public static final String ADDRESS = "C4:7C:8D:6A:21:5E";

	static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	static final UUID COMMAND = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	static final UUID DATA = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	static final UUID OTHER = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
	static final UUID BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
	static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
	static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private static volatile Pedometer current;

	// The profile: what the wristband answers to (2,1,0) and what (1,1,0,...) overwrites.
	public int birthYear = 1990;
	public int birthMonth = 6;
	/** Tenths of a kilogram. */
	public int weightTenths = 700;
	public int target = 8000;
	/** Centimetres. */
	public int stride = 70;
	/** 0 metric, 1 imperial. */
	public int unit = 0;
	/** The wristband's clock minus the phone's, in milliseconds; a profile write sets it. */
	public long clockOffset;

	// What the modes sent: null / -1 until received.
	/** Alarms 1-4, each {on, hour, minute, repeat days (bit 0 Sunday)}. */
	public int[][] alarms;
	/** {on, start hour, start minute, end hour, end minute, interval in minutes}. */
	public int[] reminder;
	/** 0 left hand, 1 right hand. */
	public int wearHand = -1;
	/** How many times the records were cleared. */
	public int clears;
	/** Every frame written to the command characteristic, in order. */
	public final List<byte[]> received = new ArrayList<byte[]>();

	/** Half-hour start (ms) to {steps, calories, metres}. */
	private final TreeMap<Long, int[]> halfHours = new TreeMap<Long, int[]>();
	/** Five-minute start (ms) to the sleep stage (1 deep .. 4 awake). */
	private final TreeMap<Long, Integer> sleep = new TreeMap<Long, Integer>();

	private final BluetoothAdapter adapter;
	private final BluetoothDevice device;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final BluetoothGattCharacteristic command;
	private final BluetoothGattCharacteristic data;
	private final BluetoothGattCharacteristic batteryLevel;
	private final List<BluetoothGattService> services = new ArrayList<BluetoothGattService>();
	private final Set<UUID> indicating = new HashSet<UUID>();
	private volatile boolean inRange = true;
	private volatile BluetoothGatt link;
	private BluetoothGattCallback client;
	private int sessions;
	private byte[] stream;

	private Pedometer(Context context) {
		shadowOf(context.getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", true);
		adapter = BluetoothAdapter.getDefaultAdapter();
		((ShadowBluetoothAdapter) Shadow.extract(adapter)).setEnabled(true);
		device = adapter.getRemoteDevice(ADDRESS);
		ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
		shadowDevice.setName(NAME);
		shadowDevice.setType(BluetoothDevice.DEVICE_TYPE_LE);
		shadowDevice.setGattConnectionInterceptor(this::onNewConnection);

		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		command = characteristic(service, COMMAND, BluetoothGattCharacteristic.PROPERTY_WRITE
				| BluetoothGattCharacteristic.PROPERTY_INDICATE);
		data = characteristic(service, DATA, BluetoothGattCharacteristic.PROPERTY_INDICATE);
		characteristic(service, OTHER, BluetoothGattCharacteristic.PROPERTY_READ);
		BluetoothGattService batteryService = new BluetoothGattService(BATTERY_SERVICE,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		batteryLevel = new BluetoothGattCharacteristic(BATTERY_LEVEL, BluetoothGattCharacteristic.PROPERTY_READ,
				BluetoothGattCharacteristic.PERMISSION_READ);
		batteryService.addCharacteristic(batteryLevel);
		setBattery(80);
		services.add(service);
		services.add(batteryService);
	}

	private static BluetoothGattCharacteristic characteristic(BluetoothGattService service, UUID uuid, int properties) {
		BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, properties,
				BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
		characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(characteristic);
		return characteristic;
	}

	/** Puts a new wristband in range of the app under test. */
	public static Pedometer install() {
		return install(RuntimeEnvironment.getApplication());
	}

	/** Puts a new wristband in range; the one installed before goes silent. */
	public static Pedometer install(Context context) {
		Pedometer pedometer = new Pedometer(context);
		current = pedometer;
		Thread advertiser = new Thread(pedometer::advertise, "pedometer advertising");
		advertiser.setDaemon(true);
		advertiser.start();
		return pedometer;
	}

	/**
	 * Runs the main looper (50 ms of looper time a step, 10 ms real time between steps, so the
	 * app's scan and reconnect threads can go on) until done is true or timeoutMillis of real time
	 * have passed; returns done.
	 */
	public static boolean runUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
		for (long waited = 0; waited < timeoutMillis; waited += 10) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(10);
		}
		return done.getAsBoolean();
	}

	/** Out of range it neither advertises nor accepts connections, and a connection drops. */
	public void setInRange(boolean inRange) {
		this.inRange = inRange;
		BluetoothGatt gatt = link;
		if (!inRange && gatt != null) {
			main.post(() -> ((ShadowBluetoothGatt) Shadow.extract(gatt)).notifyDisconnection(ADDRESS));
		}
	}

	public void setBattery(int percent) {
		batteryLevel.setValue(new byte[] { (byte) percent });
	}

	/** How many connections have ended. */
	public int sessions() {
		return sessions;
	}

	/** Sets the counters of the half-hour that holds time ("yyyy-MM-dd HH:mm"). */
	public void putSteps(String time, int steps, int calories, int metres) {
		halfHours.put(slot(time, 30), new int[] { steps, calories, metres });
	}

	/** Sets the sleep stage of the five minutes that hold time ("yyyy-MM-dd HH:mm"). */
	public void putSleep(String time, int stage) {
		sleep.put(slot(time, 5), stage);
	}

	public void clearRecords() {
		halfHours.clear();
		sleep.clear();
	}

	/** The half-hours held, "yyyy-MM-dd HH:mm" to {steps, calories, metres}. */
	public Map<String, int[]> steps() {
		TreeMap<String, int[]> copy = new TreeMap<String, int[]>();
		for (Map.Entry<Long, int[]> entry : halfHours.entrySet()) {
			copy.put(format(entry.getKey()), entry.getValue().clone());
		}
		return copy;
	}

	private static long slot(String time, int minutes) {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(time));
			calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) / minutes * minutes);
			return calendar.getTimeInMillis();
		} catch (ParseException e) {
			throw new IllegalArgumentException("not yyyy-MM-dd HH:mm: " + time, e);
		}
	}

	private static String format(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(time);
	}

	/**
	 * Reports itself to every running LE scan, as advertising does, every 100 ms; stops when
	 * another wristband is installed or the test's adapter is gone (Robolectric's reset).
	 */
	private void advertise() {
		byte[] name = NAME.getBytes();
		byte[] record = new byte[7 + 2 + name.length];
		record[0] = 2; record[1] = 0x01; record[2] = 0x06;
		record[3] = 3; record[4] = 0x03; record[5] = (byte) 0xf0; record[6] = (byte) 0xff;
		record[7] = (byte) (name.length + 1); record[8] = 0x09;
		System.arraycopy(name, 0, record, 9, name.length);
		ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
		while (current == this && ReflectionHelpers.getStaticField(BluetoothAdapter.class, "sAdapter") == adapter) {
			if (inRange && link == null) {
				List<BluetoothAdapter.LeScanCallback> scans;
				try {
					scans = new ArrayList<BluetoothAdapter.LeScanCallback>(shadowAdapter.getLeScanCallbacks());
				} catch (ConcurrentModificationException e) {
					scans = new ArrayList<BluetoothAdapter.LeScanCallback>();
				}
				for (BluetoothAdapter.LeScanCallback scan : scans) {
					scan.onLeScan(device, -60, record);
				}
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** The app called connectGatt: take the link's callbacks and answer the connection. */
	private void onNewConnection(BluetoothGatt gatt) {
		ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
		BluetoothGattCallback app = shadowGatt.getGattCallback();
		shadowGatt.setGattCallback(new Link(app));
		for (BluetoothGattService service : services) {
			shadowGatt.addDiscoverableService(service);
		}
		shadowGatt.allowCharacteristicNotification(command);
		shadowGatt.allowCharacteristicNotification(data);
		main.post(() -> {
			if (!inRange) {
				app.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
				return;
			}
			link = gatt;
			client = app;
			indicating.clear();
			shadowGatt.notifyConnection(ADDRESS);
		});
	}

	/** Sits between the shadow GATT and the app's callback, as the radio link does. */
	private final class Link extends BluetoothGattCallback {
		private final BluetoothGattCallback app;

		Link(BluetoothGattCallback app) {
			this.app = app;
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_DISCONNECTED && link == gatt) {
				link = null;
				sessions++;
			}
			app.onConnectionStateChange(gatt, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			app.onServicesDiscovered(gatt, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
				byte[] value, int status) {
			app.onCharacteristicRead(gatt, characteristic, value, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			app.onCharacteristicRead(gatt, characteristic, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			byte[] frame = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
			UUID uuid = characteristic.getUuid();
			app.onCharacteristicWrite(gatt, characteristic, status);
			if (uuid.equals(COMMAND)) {
				main.post(() -> receive(frame));
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			if (descriptor.getUuid().equals(CLIENT_CONFIG)) {
				byte[] value = descriptor.getValue();
				if (value != null && value.length > 0 && value[0] != 0) {
					indicating.add(descriptor.getCharacteristic().getUuid());
				} else {
					indicating.remove(descriptor.getCharacteristic().getUuid());
				}
			}
			app.onDescriptorWrite(gatt, descriptor, status);
		}

	}

	/** A frame written to the command characteristic. */
	private void receive(byte[] frame) {
		received.add(frame);
		if (frame.length < 3 || link == null) {
			return;
		}
		switch (frame[0]) {
		case 2:
			answer(2, profile());
			break;
		case 1:
			if (frame.length >= 20) {
				Calendar written = Calendar.getInstance();
				written.set(2000 + (frame[3] & 0xff), (frame[4] & 0xff) - 1, frame[5] & 0xff, frame[17] & 0xff,
						frame[18] & 0xff, frame[19] & 0xff);
				written.set(Calendar.MILLISECOND, 0);
				clockOffset = written.getTimeInMillis() - System.currentTimeMillis();
				birthYear = number(frame, 6, 2);
				birthMonth = frame[8] & 0xff;
				weightTenths = number(frame, 9, 2);
				target = number(frame, 11, 4);
				stride = frame[15] & 0xff;
				unit = frame[16] & 0xff;
			}
			answer(1, new byte[0]);
			break;
		case 6:
			stream = records();
			int sum = 0;
			for (byte b : stream) {
				sum += b & 0xff;
			}
			byte[] checksum = new byte[6];
			put(checksum, 0, stream.length, 4);
			put(checksum, 4, sum & 0xffff, 2);
			answer(6, checksum);
			break;
		case 7:
			if (stream == null) {
				stream = records();
			}
			for (int at = 0, sequence = 0; at < stream.length; at += 19, sequence++) {
				byte[] packet = new byte[1 + Math.min(19, stream.length - at)];
				packet[0] = (byte) sequence;
				System.arraycopy(stream, at, packet, 1, packet.length - 1);
				indicate(data, packet);
			}
			stream = null;
			answer(7, new byte[0]);
			break;
		case 3:
			if (frame.length >= 19) {
				alarms = new int[4][4];
				for (int n = 0; n < 4; n++) {
					for (int i = 0; i < 4; i++) {
						alarms[n][i] = frame[3 + n * 4 + i] & 0xff;
					}
				}
				answer(3, new byte[0]);
			}
			break;
		case 4:
			if (frame.length >= 9) {
				reminder = new int[6];
				for (int i = 0; i < 6; i++) {
					reminder[i] = frame[3 + i] & 0xff;
				}
				answer(4, new byte[0]);
			}
			break;
		case 5:
			if (frame.length >= 4) {
				wearHand = frame[3] & 0xff;
				answer(5, new byte[0]);
			}
			break;
		case 8:
			clearRecords();
			clears++;
			answer(8, new byte[0]);
			break;
		default:
			break;
		}
	}

	/** The profile answer's payload: bytes 3-19 of the 0x86 0x02 0x01 frame. */
	private byte[] profile() {
		Calendar clock = Calendar.getInstance();
		clock.setTimeInMillis(System.currentTimeMillis() + clockOffset);
		byte[] payload = new byte[17];
		payload[0] = (byte) (clock.get(Calendar.YEAR) % 100);
		payload[1] = (byte) (clock.get(Calendar.MONTH) + 1);
		payload[2] = (byte) clock.get(Calendar.DAY_OF_MONTH);
		put(payload, 3, birthYear, 2);
		payload[5] = (byte) birthMonth;
		put(payload, 6, weightTenths, 2);
		put(payload, 8, target, 4);
		payload[12] = (byte) stride;
		payload[13] = (byte) unit;
		payload[14] = (byte) clock.get(Calendar.HOUR_OF_DAY);
		payload[15] = (byte) clock.get(Calendar.MINUTE);
		payload[16] = (byte) clock.get(Calendar.SECOND);
		return payload;
	}

	/** The record stream: a 12-byte record per half-hour, then a 7-byte record per sleep value. */
	private byte[] records() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<Long, int[]> entry : halfHours.entrySet()) {
			byte[] record = new byte[12];
			record[0] = 1;
			putTime(record, entry.getKey());
			put(record, 6, entry.getValue()[0], 2);
			put(record, 8, entry.getValue()[1], 2);
			put(record, 10, entry.getValue()[2], 2);
			out.write(record, 0, record.length);
		}
		for (Map.Entry<Long, Integer> entry : sleep.entrySet()) {
			byte[] record = new byte[7];
			record[0] = 2;
			putTime(record, entry.getKey());
			record[6] = (byte) (int) entry.getValue();
			out.write(record, 0, record.length);
		}
		return out.toByteArray();
	}

	private static void putTime(byte[] record, long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		record[1] = (byte) (calendar.get(Calendar.YEAR) % 100);
		record[2] = (byte) (calendar.get(Calendar.MONTH) + 1);
		record[3] = (byte) calendar.get(Calendar.DAY_OF_MONTH);
		record[4] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
		record[5] = (byte) calendar.get(Calendar.MINUTE);
	}

	/** Indicates 0x86, command, 1, payload on the command characteristic. */
	private void answer(int commandCode, byte[] payload) {
		byte[] frame = new byte[3 + payload.length];
		frame[0] = (byte) 0x86;
		frame[1] = (byte) commandCode;
		frame[2] = 1;
		System.arraycopy(payload, 0, frame, 3, payload.length);
		indicate(command, frame);
	}

	/** Sends a value the way an indication reaches the app, if the app enabled them. */
	private void indicate(BluetoothGattCharacteristic characteristic, byte[] value) {
		BluetoothGatt gatt = link;
		if (gatt == null || !indicating.contains(characteristic.getUuid())) {
			return;
		}
		characteristic.setValue(value);
		client.onCharacteristicChanged(gatt, characteristic, Arrays.copyOf(value, value.length));
	}

	private static void put(byte[] bytes, int at, int number, int width) {
		for (int i = 0; i < width; i++) {
			bytes[at + i] = (byte) (number >> (8 * i));
		}
	}

	private static int number(byte[] bytes, int at, int width) {
		int number = 0;
		for (int i = width - 1; i >= 0; i--) {
			number = (number << 8) | (bytes[at + i] & 0xff);
		}
		return number;
	}
}
