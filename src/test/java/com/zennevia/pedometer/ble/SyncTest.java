/*
 * Robolectric tests of syncing with the wristband. Two tests drive the real BleService against the
 * Pedometer fake, started by Pedometer.install and waited on with runUntil. The others call
 * ProfileProcessor, and a Link built on AbstractBleController, directly with frames built here.
 * Frames and records are little-endian numbers written by put; a record is a kind byte, five date
 * bytes and its values. Each test starts with a fresh database holding the first-run profile. A
 * main-looper Handler collects status messages as "what:text", and the application's sent
 * broadcasts are searched by action.
 */
package com.zennevia.pedometer.ble;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zennevia.pedometer.Pedometer;
import com.zennevia.pedometer.StartApp;
import com.zennevia.pedometer.database.ConfigDao;
import com.zennevia.pedometer.database.DataPoint;
import com.zennevia.pedometer.database.DatabaseManager;
import com.zennevia.pedometer.database.DayDao;
import com.zennevia.pedometer.database.HalfHourDao;
import com.zennevia.pedometer.database.SleepDao;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Sync with the wristband, and what it rests on: the profile check, the record stream, the byte orders. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	private static final String DAY = "2024-05-01";
	private final Application app = RuntimeEnvironment.getApplication();
	/** What the settings screen is told: "what:text". */
	private final List<String> status = new ArrayList<String>();
	/**
	 * Messages arrive on the main looper, so status fills only after the looper runs.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			status.add(msg.what + ":" + msg.obj);
		}
	};
	private ConfigDao config;

	/** A fresh database holding the splash's first-run profile. */
	@Before
	public void freshDatabase() {
		// Clearing the singleton makes the next DAO open a new, empty database.
		ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
		config = new ConfigDao(app);
		// Key and value pairs, put one after the other.
		String[] defaults = { "device_type", "W240", "measure", "Metric", "birthday_year", "2000", "birthday_month",
				"1", "weight", "75", "target", "10000", "stride", "60" };
		for (int i = 0; i < defaults.length; i += 2) {
			config.putConfig(defaults[i], defaults[i + 1]);
		}
	}

	@Test
	public void syncUploadsTheChangedProfileReadsTheBatteryStoresTheRecordsAndReportsDone() throws Exception {
		Pedometer p = Pedometer.install();
		p.setBattery(57);
		p.putSteps(DAY + " 09:10", 1200, 50, 900);
		p.putSteps(DAY + " 09:40", 300, 12, 210);
		p.putSleep(DAY + " 23:05", 3);
		config.putConfig("blue_address", Pedometer.ADDRESS);
		BleService service = StartApp.startBleService();
		service.setHandler(handler);
		service.sendCommand(0);
		// One full session with the fake; idling then delivers the status messages and broadcasts
		// it queued.
		assertTrue(Pedometer.runUntil(() -> p.sessions() == 1, 15000));
		ShadowLooper.idleMainLooper();

		List<Integer> commands = new ArrayList<Integer>();
		for (byte[] frame : p.received) {
			commands.add((int) frame[0]);
		}
		// The first bytes of the frames the wristband got, in the order it got them.
		assertEquals(Arrays.asList(2, 1, 6, 7), commands);
		// The stored profile as the wristband holds it: 75 kg is sent as 750 tenths, and unit 0 is
		// metric.
		assertArrayEquals(new int[] { 2000, 1, 750, 10000, 60, 0 },
				new int[] { p.birthYear, p.birthMonth, p.weightTenths, p.target, p.stride, p.unit });
		assertEquals(57, service.getBatteryLevel());
		assertEquals(57, broadcast("SettingActivity_BATTERY").getIntExtra("ID", -1));

		// Records are stored under the start of their half-hour: 09:10 under 09:00:00 and 09:40
		// under 09:30:00.
		assertEquals(Arrays.asList(DAY + " 09:00:00=1200", DAY + " 09:30:00=300"), halfHours(DAY, 1));
		// Day totals are the sums: 1200 + 300 steps, 50 + 12 kcal, 900 + 210 m.
		assertEquals(Arrays.asList("1500", "62", "1110"), dayTotals(DAY));
		// Sleep values keep their exact minute.
		assertEquals("3", new SleepDao(app).getSleepValue(DAY + " 23:05:00", "W240"));
		assertNotNull(broadcast("action_refresh"));
		assertEquals(Arrays.asList("2:sync...", "3:Synchronized"), status);
	}

	@Test
	public void outOfRangeWristbandFailsTheSyncAndTheNextOneRuns() throws Exception {
		Pedometer p = Pedometer.install();
		p.setInRange(false);
		config.putConfig("blue_address", Pedometer.ADDRESS);
		BleService service = StartApp.startBleService();
		service.setHandler(handler);
		service.sendCommand(0);
		assertTrue(Pedometer.runUntil(() -> !status.isEmpty(), 15000));
		// A failed connection sends no frame and no refresh.
		assertEquals(Arrays.asList("4:Connection failed"), status);
		assertNotNull(broadcast("connect_fail_action"));
		assertNull(broadcast("action_refresh"));
		assertTrue(p.received.isEmpty());
		p.setInRange(true);
		// After a failure the next sync still runs a full session.
		service.sendCommand(0);
		assertTrue(Pedometer.runUntil(() -> p.sessions() == 1, 15000));
	}

	@Test
	public void profileAnswerAsksForTheChecksumWhenSameUploadsWhenTheClockDiffersAndIsAdoptedWithoutBirthday() {
		Link link = new Link();
		// The clock and profile match the stored ones, so only the checksum is asked for and
		// nothing is written.
		ProfileProcessor.processBleProfile(link.bleService, link, profile(0, 2000, 1, 750, 10000, 60, 0));
		assertEquals(1, link.checksumRequests);
		set("measure", "Imperial", "weight", "165", "stride", "24"); // 75 kg, 61 cm
		ProfileProcessor.processBleProfile(link.bleService, link, profile(0, 2000, 1, 750, 10000, 61, 1));
		assertEquals(2, link.checksumRequests);
		assertTrue(link.written.isEmpty());

		set("measure", "Metric", "weight", "75", "stride", "60");
		// A clock one day off makes one 20-byte upload. Its first 17 bytes are today's profile
		// behind the header 1, 1, 0; the last three, the time, are not compared.
		ProfileProcessor.processBleProfile(link.bleService, link, profile(-1, 2000, 1, 750, 10000, 60, 0));
		assertEquals(1, link.written.size());
		byte[] upload = link.written.get(0);
		byte[] today = profile(0, 2000, 1, 750, 10000, 60, 0);
		today[0] = 1;
		today[1] = 1;
		today[2] = 0;
		assertArrayEquals(Arrays.copyOf(today, 17), Arrays.copyOf(upload, 17));
		assertEquals(20, upload.length);

		// With no birthday stored, the wristband's profile is adopted and converted to imperial:
		// 70.0 kg gives 154 lb and 76 cm gives 30 in. The checksum is still requested and nothing
		// is uploaded.
		config.removeConfig("birthday_year");
		ProfileProcessor.processBleProfile(link.bleService, link, profile(0, 1990, 11, 700, 40000, 76, 1));
		assertEquals(3, link.checksumRequests);
		assertEquals(1, link.written.size());
		String[] keys = { "measure", "birthday_year", "birthday_month", "weight", "target", "stride" };
		String[] adopted = { "Imperial", "1990", "11", "154", "40000", "30" };
		for (int i = 0; i < keys.length; i++) {
			assertEquals(keys[i], adopted[i], config.getConfig(keys[i]));
		}
	}

	@Test
	public void streamIsStoredAsHalfHoursDayTotalsAndSleepAndASecondSyncUpdatesTheDay() {
		Link link = new Link();
		deliver(link, stream(steps(DAY + " 09:00", 1200, 50, 900), steps("2024-05-02 23:30", 300, 12, 210),
				sleep(DAY + " 23:05", 2), sleep(DAY + " 23:10", 1)), 0, 0);
		assertEquals(Arrays.asList(DAY + " 09:00:00=1200"), halfHours(DAY, 1));
		assertEquals(Arrays.asList("1200", "50", "900"), dayTotals(DAY));
		assertEquals(Arrays.asList("300", "12", "210"), dayTotals("2024-05-02"));
		SleepDao sleep = new SleepDao(app);
		assertEquals("2", sleep.getSleepValue(DAY + " 23:05:00", "W240"));
		assertEquals("1", sleep.getSleepValue(DAY + " 23:10:00", "W240"));

		// The second sync replaces 09:00 with 1300 and adds 09:30. The day totals become 1300 +
		// 500, 55 + 20 and 950 + 400, not the earlier 1200 plus the new values.
		deliver(link, stream(steps(DAY + " 09:00", 1300, 55, 950), steps(DAY + " 09:30", 500, 20, 400)), 0, 0);
		assertEquals(Arrays.asList(DAY + " 09:00:00=1300", DAY + " 09:30:00=500"), halfHours(DAY, 1));
		assertEquals(Arrays.asList("1800", "75", "1350"), dayTotals(DAY));
		assertEquals(Arrays.asList("3:Synchronized", "3:Synchronized"), status);
		assertEquals(2, link.disconnects);
		assertEquals(2, countOf("action_refresh"));
	}

	@Test
	public void shortOrMisSummedStreamFailsTheSyncAndStoresNothing() {
		Link link = new Link();
		byte[] records = stream(steps(DAY + " 09:00", 1200, 50, 900));
		// Length one too large, then sum one too large; each fails the whole stream.
		deliver(link, records, 1, 0);
		deliver(link, records, 0, 1);
		String failed = "4:The records were incomplete, please try again.";
		assertEquals(Arrays.asList(failed, failed), status);
		assertEquals(2, countOf("connect_fail_action"));
		assertEquals(0, countOf("action_refresh"));
		assertEquals(2, link.disconnects);
		assertTrue(halfHours(DAY, 1).isEmpty());
		assertNull(new DayDao(app).getValue(DAY, 1, "W240"));
	}

	/** The link side of a sync: what the profile check and the stream's end ask of it. */
	private static final class Link extends AbstractBleController {
		/**
		 * Frames the profile check asked to write.
		 */
		final List<byte[]> written = new ArrayList<byte[]>();
		int checksumRequests;
		int disconnects;

		Link() {
			// The controller needs a BleService; a Robolectric service is enough here.
			super(Robolectric.setupService(BleService.class));
		}

		/**
		 * Each stream end, good or failed, disconnects once.
		 */
		@Override public void disconnect() { disconnects++; }
		@Override public void autoConnect(int mode, int counter) { }
		@Override public void writeCharacteristic(UUID uuid, byte[] value) { }
		@Override public void setScanning(boolean scanning) { }
		@Override public void writeBytes(byte[] frame) { written.add(frame); }
		@Override public void reset() { }
		@Override public void sendSyncCommand() { }
		@Override public void sendChecksumCommand() { checksumRequests++; }
		/**
		 * Reports that no battery read was started.
		 */
		@Override public boolean readBattery() { return false; }
		@Override void schedulePostConnectTask() { }
	}

	/** The checksum answer for the stream (length and sum off by the given amounts), the stream, its end. */
	private void deliver(Link link, byte[] records, int extraLength, int extraSum) {
		link.setHandler(handler);
		int sum = 0;
		link.syncBuffer = new ArrayList();
		for (byte b : records) {
			// Each byte is added unsigned, as 0 to 255; the answer keeps only the low 16 bits of
			// the sum.
			sum += b & 0xff;
			link.syncBuffer.add(b);
		}
		// Checksum answer 0x86 6 1: the length as four bytes at 3 and the sum as two bytes at 7.
		byte[] answer = { (byte) 0x86, 6, 1, 0, 0, 0, 0, 0, 0 };
		put(answer, 3, records.length + extraLength, 4);
		put(answer, 7, sum + extraSum, 2);
		link.handleCommandResponse(answer);
		// The stream-end answer; the sync is checked and stored when it arrives.
		link.handleCommandResponse(new byte[] { (byte) 0x86, 7, 1 });
		// Delivers the status messages the end posted to the handler.
		ShadowLooper.idleMainLooper();
	}

	/** The 0x86 0x02 0x01 answer, the wristband's clock days off the phone's. */
	private static byte[] profile(int days, int birthYear, int birthMonth, int weightTenths, int target, int stride,
			int unit) {
		Calendar now = Calendar.getInstance();
		now.add(Calendar.DATE, days);
		byte[] frame = new byte[20];
		frame[0] = (byte) 0x86;
		frame[1] = 2;
		frame[2] = 1;
		// Year as two digits; the birth year, weight in tenths of a kilogram and target are
		// multi-byte, and the clock time fills bytes 17 to 19.
		put(frame, 3, now.get(Calendar.YEAR) % 100, 1);
		put(frame, 4, now.get(Calendar.MONTH) + 1, 1);
		put(frame, 5, now.get(Calendar.DATE), 1);
		put(frame, 6, birthYear, 2);
		put(frame, 8, birthMonth, 1);
		put(frame, 9, weightTenths, 2);
		put(frame, 11, target, 4);
		put(frame, 15, stride, 1);
		put(frame, 16, unit, 1);
		put(frame, 17, now.get(Calendar.HOUR_OF_DAY), 1);
		put(frame, 18, now.get(Calendar.MINUTE), 1);
		put(frame, 19, now.get(Calendar.SECOND), 1);
		return frame;
	}

	private static byte[] steps(String time, int steps, int calories, int metres) {
		// A 12-byte record of kind 1 with steps, kcal and metres, two bytes each: 1200 is written
		// as 0xB0 0x04.
		byte[] record = record(1, time, 12);
		put(record, 6, steps, 2);
		put(record, 8, calories, 2);
		put(record, 10, metres, 2);
		return record;
	}

	private static byte[] sleep(String time, int stage) {
		// A 7-byte record of kind 2 whose last byte is the stage.
		byte[] record = record(2, time, 7);
		record[6] = (byte) stage;
		return record;
	}

	/** kind, then "yyyy-MM-dd HH:mm" as year (two digits), month, day, hour, minute. */
	private static byte[] record(int kind, String time, int length) {
		byte[] record = new byte[length];
		record[0] = (byte) kind;
		// "2024-05-01 09:10" splits into 2024, 05, 01, 09 and 10, and % 100 turns the year into
		// 24.
		String[] parts = time.split("[- :]");
		for (int i = 0; i < 5; i++) {
			record[1 + i] = (byte) (Integer.parseInt(parts[i]) % 100);
		}
		return record;
	}

	private static byte[] stream(byte[]... records) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] record : records) {
			out.write(record, 0, record.length);
		}
		return out.toByteArray();
	}

	private static void put(byte[] bytes, int at, int number, int width) {
		for (int i = 0; i < width; i++) {
			// Low byte first; bits above the width are dropped, so 2000 in two bytes is 0xD0 0x07.
			bytes[at + i] = (byte) (number >> (8 * i));
		}
	}

	private void set(String... keysAndValues) {
		for (int i = 0; i < keysAndValues.length; i += 2) {
			// Each key is removed and then put with its new value.
			config.removeConfig(keysAndValues[i]);
			config.putConfig(keysAndValues[i], keysAndValues[i + 1]);
		}
	}

	private List<String> halfHours(String day, int type) {
		List<String> rows = new ArrayList<String>();
		// Rows of type 1, the steps here, between midnight and 23:59:59 of the day.
		for (Object row : new HalfHourDao(app).getRecords(day + " 00:00:00", day + " 23:59:59", type, "W240")) {
			rows.add(((DataPoint) row).date + "=" + ((DataPoint) row).value);
		}
		return rows;
	}

	private List<String> dayTotals(String day) {
		DayDao days = new DayDao(app);
		// Types 1, 2 and 3 give the day's steps, kcal and metres as strings, or null when the day
		// has none.
		return Arrays.asList(days.getValue(day, 1, "W240"), days.getValue(day, 2, "W240"), days.getValue(day, 3, "W240"));
	}

	private Intent broadcast(String action) {
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				// Only the first matching broadcast is returned; null means none was sent.
				return intent;
			}
		}
		return null;
	}

	private int countOf(String action) {
		int count = 0;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			count += action.equals(intent.getAction()) ? 1 : 0;
		}
		return count;
	}
}
