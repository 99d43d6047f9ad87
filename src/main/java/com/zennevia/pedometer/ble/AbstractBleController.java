package com.zennevia.pedometer.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;

import com.ellelio.pedometer.R;
import com.zennevia.pedometer.StepQuery;
import com.zennevia.pedometer.database.ConfigDao;
import com.zennevia.pedometer.database.DayDao;
import com.zennevia.pedometer.database.HalfHourDao;
import com.zennevia.pedometer.database.SleepDao;
import com.zennevia.pedometer.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.UUID;

/**
 * What the two controllers share: the connection state, the steps after connecting, and the
 * wristband protocol below. The subclasses only drive their GATT stack.
 *
 * <h2>Link</h2>
 * The wristband serves {@link #SERVICE_UUID} with {@link #COMMAND_UUID} (written to; its
 * indications carry the answers), {@link #DATA_UUID} (indications carry the record stream) and
 * {@link #OTHER_UUID} (unused), each with the client configuration descriptor
 * {@link #CLIENT_CONFIG_DESCRIPTOR_UUID}, and the standard battery service with its level.
 * A connection runs in the mode {@link BleService#connectionMode}: 0 sync, 1 alarms, 2 reminder, 3 wear
 * info, 4 clear. Its steps: connect, discover the services, read the battery level, enable
 * indications on the command characteristic, then the mode's request or, in mode 0, indications
 * on the data characteristic and the profile request.
 *
 * <h2>Frames</h2>
 * Every frame is at most 20 bytes. Numbers of more than one byte go low byte first; dates and
 * times are plain binary bytes (the year as its last two digits, 24 = 0x18). A request is
 * {@code cmd, 1, 0, payload}; its answer, on the command characteristic, is
 * {@code 0x86, cmd, 1, payload}.
 * <ul>
 * <li>(2,1,0) profile request. Answer (20 bytes), read by {@link ProfileProcessor}:
 * 0x86 0x02 0x01; 3-5 the wristband's date (year, month, day); 6-7 birth year; 8 birth month;
 * 9-10 weight in tenths of kg; 11-14 step target; 15 stride in cm; 16 unit (0 metric, 1
 * imperial); 17-19 the wristband's time (hour, minute, second).</li>
 * <li>(1,1,0, 3-19 as above) profile write: the wristband keeps the profile and sets its clock.
 * Answer 0x86 0x01 0x01; the sync goes on with the checksum request.</li>
 * <li>(6,1,0) checksum request. Answer 0x86 0x06 0x01; 3-6 the length in bytes of the record
 * stream; 7-8 its checksum, the sum of all its bytes modulo 65536. The sync goes on with the
 * records request.</li>
 * <li>(7,1,0) records request. The wristband sends the record stream on the data characteristic
 * in packets of up to 20 bytes, each a sequence number (skipped) and 19 stream bytes, then
 * answers 0x86 0x07 0x01 on the command characteristic: that answer ends the stream. The stream
 * is a run of records, each starting with its kind and its time (year, month, day, hour,
 * minute):
 * <ul>
 * <li>kind 1, 12 bytes: a half-hour starting at that time; 6-7 steps, 8-9 calories (kcal), 10-11
 * distance (metres);</li>
 * <li>kind 2, 7 bytes: a five-minute sleep value starting at that time; 6 the sleep stage of
 * those five minutes (1 deep, 2 light, 3 very light, 4 awake; 0 none), as SleepAnalyzer reads it.</li>
 * </ul>
 * A stream shorter than the length given or with another checksum fails the sync.</li>
 * <li>(3,1,0, 4 x [on 0/1, hour, minute, repeat days]) alarms 1 to 4, mode 1, from
 * "alarmN_switch", "alarmN_time" ("HH:mm") and "alarmN_repeat" (bit 0 Sunday .. bit 6
 * Saturday). Answer 0x86 0x03 0x01.</li>
 * <li>(4,1,0, on 0/1, start hour, start minute, end hour, end minute, interval in minutes)
 * the inactivity reminder, mode 2, from "reminder_enable", "reminder_start", "reminder_end"
 * ("HH:mm") and "reminder_repeat" (0-3: every 30, 60, 90, 120 minutes). Answer 0x86 0x04
 * 0x01.</li>
 * <li>(5,1,0, hand) wear info, mode 3, from "wear_info" (0 left hand, 1 right hand). Answer
 * 0x86 0x05 0x01.</li>
 * <li>(8,1,0) clear, mode 4: the wristband drops its records. Answer 0x86 0x08 0x01.</li>
 * </ul>
 *
 * <h2>Results</h2>
 * When the stream ends, its records are stored under the device type "device_type": half-hours
 * through {@link HalfHourDao#saveSteps}, each day's totals of its half-hours through
 * {@link DayDao#saveValue} (1 steps, 2 calories, 3 distance), sleep through
 * {@link SleepDao#saveSleep} at "yyyy-MM-dd HH:mm:ss"; then "action_refresh" is broadcast, the
 * handler gets message 3 and the link is closed. The answer to modes 1 to 4 broadcasts
 * "alarm_set_success", "reminder_set_success", "wearinfo_set_success" or "clear_set_success" and
 * closes the link. A failure sends message 4 with its text and broadcasts "connect_fail_action".
 */
public abstract class AbstractBleController {

	public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID COMMAND_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	public static final UUID DATA_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	public static final UUID OTHER_UUID = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
	public static final UUID BATTERY_SERVICE_UUID = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
	public static final UUID BATTERY_LEVEL_UUID = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
	public static final UUID CLIENT_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/** Success broadcasts of modes 1 to 4, indexed by mode. */
	private static final String[] MODE_ACTIONS = { null, "alarm_set_success", "reminder_set_success",
			"wearinfo_set_success", "clear_set_success" };

	final BleService bleService;
	/** 1 while a connection runs, 2 once it is closed. */
	int state;
	boolean autoReconnect;
	BleCallback listener;
	private Handler statusHandler;
	BluetoothDevice device;
	boolean disconnectRequested;
	/** Devices a scan found. */
	ArrayList devices;
	/** The record stream received so far (Byte), its length and checksum from the checksum answer. */
	ArrayList syncBuffer;
	int expectedCount;
	int expectedChecksum;
	private int batteryLevel;

	AbstractBleController(BleService bleService) {
		this.bleService = bleService;
	}

	public abstract void disconnect();

	/**
	 * Scans for the saved device and connects to it; connectionMode (0 sync .. 4 clear) is kept in
	 * BleService.connectionMode, and mode 10 marks a reconnect that keeps the retry count.
	 */
	public abstract void autoConnect(int mode, int connectionMode);

	public abstract void writeCharacteristic(UUID uuid, byte[] value);

	public abstract void setScanning(boolean scanning);

	/** Writes a frame to the command characteristic a little later. */
	public abstract void writeBytes(byte[] frame);

	/** Forgets the saved device. */
	public abstract void reset();

	/** Sends (7,1,0) a little later. */
	public abstract void sendSyncCommand();

	/** Clears the record buffer and sends (6,1,0) a little later. */
	public abstract void sendChecksumCommand();

	public abstract boolean readBattery();

	/** Reads the battery level a little later. */
	abstract void schedulePostConnectTask();

	public final void setListener(BleCallback listener) {
		this.listener = listener;
	}

	public final void setHandler(Handler handler) {
		this.statusHandler = handler;
	}

	/** Tells the handler: 2 syncing, 3 done, 4 failed with the text. */
	final void notifyStatus(int what, String text) {
		if (statusHandler != null) {
			statusHandler.obtainMessage(what, text).sendToTarget();
		}
	}

	final void sendAction(String action) {
		bleService.sendBroadcast(new Intent(action));
	}

	public final int getStatus() {
		return state;
	}

	/** The level last read from the wristband, 0 before any. */
	public final int getBatteryLevel() {
		return batteryLevel;
	}

	static String bytesToHex(byte[] value) {
		StringBuilder hex = new StringBuilder();
		for (byte b : value) {
			// The mask turns a negative byte into 0-255, so -1 prints as "ff"; for example, {0x86,
			// 0x02} gives "8602".
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	final void onConnected(BluetoothDevice device) {
		this.device = device;
		state = 1;
		BleService.logEntries.add(StringUtils.formatDate(new Date()) + ": connected");
	}

	final void onServicesDiscovered() {
		schedulePostConnectTask();
	}

	final void handleBatteryLevel(byte[] value) {
		if (value == null || value.length == 0) {
			return;
		}
		// Read unsigned, so the level is always 0-255.
		batteryLevel = value[0] & 0xff;
		Intent intent = new Intent("SettingActivity_BATTERY");
		intent.putExtra("ID", batteryLevel);
		bleService.sendBroadcast(intent);
	}

	/** An answer indicated on the command characteristic. */
	final void handleCommandResponse(byte[] value) {
		// The mask is needed because 0x86 is a negative byte in Java; frames shorter than 3 bytes
		// or not starting with 0x86 are not answers.
		if (value == null || value.length < 3 || (value[0] & 0xff) != 0x86) {
			return;
		}
		int command = value[1];
		if (command == 2) {
			ProfileProcessor.processBleProfile(bleService, this, value);
		} else if (command == 1) {
			sendChecksumCommand();
		} else if (command == 6) {
			// Both numbers are little-endian. For example, length bytes 0x18 0x00 0x00 0x00 give
			// 24.
			expectedCount = readNumber(value, 3, 4);
			expectedChecksum = readNumber(value, 7, 2);
			sendSyncCommand();
		} else if (command == 7) {
			finishSync();
		} else if (command >= 3 && command <= 5 || command == 8) {
			// Maps the answer to its mode: 3 gives 1 alarms, 4 gives 2 reminder, 5 gives 3 wear
			// info, and 8 gives 4 clear.
			sendAction(MODE_ACTIONS[command == 8 ? 4 : command - 2]);
			disconnect();
		}
	}

	/** Alarms 1 to 4 as the alarm screen stored them. */
	final void requestMode1() {
		ConfigDao config = new ConfigDao(bleService);
		byte[] frame = new byte[19];
		frame[0] = 3;
		frame[1] = 1;
		for (int n = 1; n <= 4; n++) {
			// Alarm 1 takes bytes 3-6 and alarm 4 takes bytes 15-18, which is why the frame has 19
			// bytes. Byte 2 stays 0.
			int at = 3 + (n - 1) * 4;
			// A missing or non-numeric switch or repeat value sends 0; a missing time sends 08:00.
			frame[at] = (byte) StringUtils.toInt(config.getConfig("alarm" + n + "_switch"), 0);
			putTime(frame, at + 1, config.getConfig("alarm" + n + "_time"), "08:00");
			frame[at + 3] = (byte) StringUtils.toInt(config.getConfig("alarm" + n + "_repeat"), 0);
		}
		writeCharacteristic(COMMAND_UUID, frame);
	}

	/** The inactivity reminder as the reminder screen stored it. */
	final void requestMode2() {
		ConfigDao config = new ConfigDao(bleService);
		// The bytes are cmd, 1, 0, on, start hour, start minute, end hour, end minute, interval.
		byte[] frame = new byte[9];
		frame[0] = 4;
		frame[1] = 1;
		frame[3] = (byte) StringUtils.toInt(config.getConfig("reminder_enable"), 0);
		putTime(frame, 4, config.getConfig("reminder_start"), "09:00");
		putTime(frame, 6, config.getConfig("reminder_end"), "18:00");
		// Index 0-3 becomes 30, 60, 90 or 120 minutes; for example, index 3 gives (3 + 1) * 30 =
		// 120.
		frame[8] = (byte) ((StringUtils.toInt(config.getConfig("reminder_repeat"), 0) + 1) * 30);
		writeCharacteristic(COMMAND_UUID, frame);
	}

	/** The wear mode as the wear info screen stored it. */
	final void requestMode3() {
		byte hand = (byte) StringUtils.toInt(new ConfigDao(bleService).getConfig("wear_info"), 0);
		writeCharacteristic(COMMAND_UUID, new byte[] { 5, 1, 0, hand });
	}

	/** Asks the wristband to drop its records. */
	final void requestMode4() {
		writeCharacteristic(COMMAND_UUID, new byte[] { 8, 1, 0 });
	}

	/** Checks the stream against the checksum answer, stores its records and closes the link. */
	private void finishSync() {
		// No data packet at all leaves syncBuffer null, which counts as an empty stream.
		int size = syncBuffer == null ? 0 : syncBuffer.size();
		// Only the first expectedCount bytes are checked and parsed; any bytes beyond them are
		// ignored.
		byte[] stream = new byte[Math.min(size, expectedCount)];
		int sum = 0;
		for (int i = 0; i < stream.length; i++) {
			stream[i] = (Byte) syncBuffer.get(i);
			// Each byte is summed as unsigned, and the sum is compared modulo 65536. For example,
			// 0xff and 0x02 sum to 257.
			sum += stream[i] & 0xff;
		}
		// Dropped before the check, so the next sync starts from an empty buffer even after a
		// failure.
		syncBuffer = null;
		BleService.logEntries.add(StringUtils.formatDate(new Date()) + ": records " + size + "/" + expectedCount);
		// A short stream or a checksum mismatch stores nothing.
		if (size < expectedCount || (sum & 0xffff) != expectedChecksum) {
			notifyStatus(4, "The records were incomplete, please try again.");
			sendAction("connect_fail_action");
			disconnect();
			return;
		}
		String deviceType = new ConfigDao(bleService).getConfig("device_type");
		HalfHourDao halfHourDao = new HalfHourDao(bleService);
		SleepDao sleepDao = new SleepDao(bleService);
		LinkedHashSet<String> days = new LinkedHashSet<String>();
		int at = 0;
		// Every record needs its 6-byte head. An unknown kind or a record cut short ends the
		// parse, and records before it stay stored.
		while (at + 6 <= stream.length) {
			// The year byte holds two digits (24 gives 2024), and Calendar months are zero-based,
			// so stream month 1 means January.
			GregorianCalendar time = new GregorianCalendar(2000 + stream[at + 1], stream[at + 2] - 1,
					stream[at + 3], stream[at + 4], stream[at + 5], 0);
			if (stream[at] == 1 && at + 12 <= stream.length) {
				halfHourDao.saveSteps(StringUtils.formatDateTime(time.getTime()),
						String.valueOf(readNumber(stream, at + 6, 2)), String.valueOf(readNumber(stream, at + 8, 2)),
						String.valueOf(readNumber(stream, at + 10, 2)), deviceType);
				// Days come only from half-hour records, so a day with only sleep gets no totals.
				// The set keeps each day once, in stream order.
				days.add(StringUtils.formatDate(time.getTime()));
				at += 12;
			} else if (stream[at] == 2 && at + 7 <= stream.length) {
				sleepDao.saveSleep(StringUtils.formatDateTime(time.getTime()),
						String.valueOf(stream[at + 6] & 0xff), deviceType);
				at += 7;
			} else {
				break;
			}
		}
		DayDao dayDao = new DayDao(bleService);
		for (String day : days) {
			for (int type = 1; type <= 3; type++) {
				// Types 1, 2 and 3 are steps, calories and distance. Each total comes from a query
				// over the whole day, made after this sync's half-hours were saved, and the cast
				// drops any fraction.
				long total = (long) StepQuery.getValue(halfHourDao, day + " 00:00:00", day + " 23:59:59", type, deviceType);
				dayDao.saveValue(day, String.valueOf(total), type, deviceType);
			}
		}
		// Broadcast only after every record and total is stored.
		sendAction("action_refresh");
		notifyStatus(3, bleService.getResources().getString(R.string.synchronizede));
		disconnect();
	}

	/** A little-endian unsigned number of the given width. */
	public static int readNumber(byte[] bytes, int from, int width) {
		int number = 0;
		// The bytes go in from the highest position down, so 0x10 0x27 gives 0x2710 = 10000.
		for (int i = width - 1; i >= 0; i--) {
			number = (number << 8) | (bytes[from + i] & 0xff);
		}
		return number;
	}

	/** Puts an "HH:mm" setting as hour and minute bytes. */
	private static void putTime(byte[] frame, int at, String time, String fallback) {
		// A missing or empty setting uses the fallback, and the text must contain a colon. For
		// example, "07:05" gives 7 and 5, and a non-numeric part gives 0.
		String[] parts = (StringUtils.isEmpty(time) ? fallback : time).split(":");
		frame[at] = (byte) StringUtils.toInt(parts[0], 0);
		frame[at + 1] = (byte) StringUtils.toInt(parts[1], 0);
	}
}
