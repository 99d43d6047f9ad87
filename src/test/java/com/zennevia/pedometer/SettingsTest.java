/*
 * Robolectric tests for Settings and the screens it starts: the device list, alarms, reminder,
 * wear info and logs. Each test starts on a fresh database and launches the app unpaired, so it
 * opens on Settings, which requests the device list with request code 10. A Pedometer is installed
 * only when a test needs wristband replies. pair() stores its address and name, and waits poll
 * through Pedometer.runUntil. Screens that Settings starts are built from the intent it sent, as
 * the system would build them.
 */
package com.zennevia.pedometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelio.pedometer.R;
import com.zennevia.pedometer.database.ConfigDao;
import com.zennevia.pedometer.database.DatabaseManager;
import com.zennevia.pedometer.database.DayDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings and the screens it opens: device list, alarms, reminder, wear info, logs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private ConfigDao config;
	private Pedometer pedometer;
	private SettingActivity settings;
	/**
	 * Holds the device-list request from launch. Tests that pick a device hand the list's result
	 * back to Settings with it.
	 */
	private ShadowActivity.IntentForResult deviceListRequest;

	/** Launches the app with nothing paired: it opens on Settings, which opens the device list. */
	private void launch(boolean wristband) throws Exception {
		// The Pedometer is installed before the app starts, and only when asked for. Tests without
		// it must not wait on wristband replies.
		if (wristband) {
			pedometer = Pedometer.install();
		}
		settings = (SettingActivity) StartApp.startCurrentTab(StartApp.launch());
		deviceListRequest = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(DevicesListActivity.class.getName(), deviceListRequest.intent.getComponent().getClassName());
		assertEquals(10, deviceListRequest.requestCode);
	}

	/** The app keeps one database connection per process; each test starts with its own database. */
	@Before
	public void freshDatabase() {
		ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
		config = new ConfigDao(RuntimeEnvironment.getApplication());
	}

	@After
	public void closeDatabase() {
		// Closes the database this test used; the next test's @Before then drops the singleton.
		DatabaseManager.getInstance(null).getDatabase().close();
	}

	private void pair() {
		// Stores the pairing that picking in the device list would store. launch has already run,
		// so the app stays on Settings.
		config.putConfig("blue_address", Pedometer.ADDRESS);
		config.putConfig("bleName", Pedometer.NAME);
	}

	private static void until(BooleanSupplier done) throws InterruptedException {
		// Fails the test when the condition is still false after 15 s.
		assertTrue(Pedometer.runUntil(done, 15000));
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Clicks a SwitchButton's segment: 0 left, 1 right. */
	private static void choose(Activity activity, int switchId, int index) {
		// A SwitchButton is clicked on one of its two segments, found inside it by id.
		activity.findViewById(switchId).findViewById(index == 0 ? R.id.switch_left : R.id.switch_right).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks a Settings button and starts the screen it asked for, as the system would. */
	private <T extends Activity> T open(int button, Class<T> screen) {
		click(settings, button);
		// getNextStartedActivity consumes the intent, so each open call reads the intent its own
		// click started.
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void pickTime(int hour, int minute) {
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Opens the selected alarm's repeat dialog, toggles the given days and confirms. */
	private static void pickDays(AlarmActivity alarms, int... days) {
		click(alarms, R.id.alarm_repeat);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		for (int day : days) {
			// Each click toggles one day, so a day clicked twice is off again.
			shadowOf(dialog).clickOnItem(day);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String toastAfterSave(Activity screen, int save) {
		// Resetting first means a null result shows the click raised no toast at all.
		ShadowToast.reset();
		click(screen, save);
		return ShadowToast.getTextOfLatestToast();
	}

	private static CharSequence firstRowStatus(DevicesListActivity list) {
		return ((TextView) list.adapter.getView(0, null, list.listView).findViewById(R.id.tvPairStatus)).getText();
	}

	private String string(int id) {
		return settings.getString(id);
	}

	@Test
	public void saveStoresTheProfileSendsItToTheWristbandAndShowsItsBattery() throws Exception {
		launch(true);
		// The battery set here is expected on the settings screen as "57%" once the sync has
		// finished.
		pedometer.setBattery(57);
		pair();
		click(settings, R.id.setting_birth);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The birth picker opens on the defaults: year 2000, month 0 (counted from 0) and day 1.
		// Picking month 11 is shown and stored as 12.
		assertEquals(Arrays.asList(2000, 0, 1), Arrays.asList(shadowOf(picker).getYear(),
				shadowOf(picker).getMonthOfYear(), shadowOf(picker).getDayOfMonth()));
		picker.updateDate(1985, 11, 24);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("1985-12-24", text(settings, R.id.setting_birth_tv));
		// Segment 1 of the gender switch selects Female.
		choose(settings, R.id.setting_gender, 1);
		settings.weightEdit.setText("82");
		settings.targetEdit.setText("12000");
		settings.strideEdit.setText("72");

		click(settings, R.id.btnSave);
		// Save stores the profile, sends it and ends with the synchronized toast. The wristband is
		// expected to get the weight in tenths (82 kg as 820) and unit 0 for metric.
		until(() -> string(R.string.synchronizede).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("1985", "12", "24", "Female", "82", "12000", "72", "Metric"),
				Arrays.asList(config.getConfig("birthday_year"), config.getConfig("birthday_month"),
						config.getConfig("birthday_day"), config.getConfig("gender"), config.getConfig("weight"),
						config.getConfig("target"), config.getConfig("stride"), config.getConfig("measure")));
		assertEquals(Arrays.asList(1985, 12, 820, 12000, 72, 0), Arrays.asList(pedometer.birthYear,
				pedometer.birthMonth, pedometer.weightTenths, pedometer.target, pedometer.stride, pedometer.unit));
		assertEquals("57%", text(settings, R.id.setting_power));
		assertFalse(settings.progressDialog.isShowing());
	}

	@Test
	public void synchronizeDownloadsTheRecordsAndClearEmptiesTheWristband() throws Exception {
		launch(true);
		pair();
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		// One record goes on the wristband for today at 00:10 with 1234 steps. After synchronize,
		// the steps day row (type 1) for the configured device type holds "1234".
		pedometer.putSteps(today + " 00:10", 1234, 50, 900);

		click(settings, R.id.setting_synchronize);
		until(() -> string(R.string.synchronizede).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(settings.progressDialog.isShowing());
		assertEquals("1234", new DayDao(settings).getValue(today, 1, config.getConfig("device_type")));

		click(settings, R.id.btnclear);
		// Clear shows the progress dialog at once. It hides the dialog after the wristband has
		// cleared once, leaving no step records.
		assertTrue(settings.progressDialog.isShowing());
		until(() -> pedometer.clears == 1 && !settings.progressDialog.isShowing());
		assertTrue(pedometer.steps().isEmpty());
	}

	@Test
	public void saveChecksEachFieldAgainstItsRangeInBothUnits() throws Exception {
		launch(false);
		pair();
		// Weight is removed so every rejected case can expect no stored weight. Each accepted case
		// removes it again for the cases after it.
		config.removeConfig("weight");
		String empty = string(R.string.can_not_be_empty), weight = string(R.string.weight_limit),
				steps = string(R.string.steps_limit), stride = string(R.string.stridelength_limit);
		// Each row is weight, target, stride and the expected toast, with null where the save
		// succeeds. Metric limits are weight 20 to 200 kg, target 100 to 99999 steps and stride 30
		// to 200 cm. An empty field gives can_not_be_empty.
		String[][] metric = { { "", "10000", "60", empty }, { "19", "10000", "60", weight },
				{ "201", "10000", "60", weight }, { "20", "", "60", empty }, { "20", "99", "60", steps },
				{ "20", "100000", "60", steps }, { "20", "100", "", empty }, { "20", "100", "29", stride },
				{ "20", "100", "201", stride }, { "200", "99999", "30", null }, { "20", "100", "200", null } };
		// Imperial limits are weight 44 to 441 lbs and stride 12 to 79 in, close to the metric 20
		// to 200 kg and 30 to 200 cm; the target limits stay the same.
		String[][] imperial = { { "43", "1000", "24", weight }, { "442", "1000", "24", weight },
				{ "", "1000", "24", empty }, { "100", "99", "24", steps }, { "100", "1000", "11", stride },
				{ "100", "1000", "80", stride }, { "44", "100", "12", null }, { "441", "99999", "79", null } };
		for (String[][] cases : new String[][][] { metric, imperial }) {
			for (String[] c : cases) {
				settings.weightEdit.setText(c[0]);
				settings.targetEdit.setText(c[1]);
				settings.strideEdit.setText(c[2]);
				assertEquals(Arrays.toString(c), c[3], toastAfterSave(settings, R.id.btnSave));
				// An accepted save stores the weight as typed, in the unit on screen, along with
				// the stride and the measure name.
				assertEquals(Arrays.toString(c), c[3] == null ? c[0] : null, config.getConfig("weight"));
				if (c[3] == null) {
					assertEquals(c[2], config.getConfig("stride"));
					assertEquals(cases == metric ? "Metric" : "Imperial", config.getConfig("measure"));
					config.removeConfig("weight");
				}
			}
			// After the metric cases, segment 1 switches the unit to imperial. The click after the
			// imperial cases changes nothing the test reads.
			choose(settings, R.id.setting_unit, 1);
		}
		// An empty birthday text is rejected with its own toast.
		settings.birthdayText.setText("");
		assertEquals("birthday is empty", toastAfterSave(settings, R.id.btnSave));
	}

	@Test
	public void unitSwitchConvertsWeightAndStrideBothWays() throws Exception {
		launch(false);
		// Each row holds the typed kg and cm, the lbs and in shown after switching to imperial,
		// then the kg and cm after switching back. The round trip can drift: 70 cm becomes 28 in,
		// which comes back as 71 cm. Empty fields convert as 75 kg and 60 cm, the default weight
		// and stride.
		String[][] cases = { // kg, cm, lbs, in, kg, cm after the round trip
				{ "150", "70", "331", "28", "150", "71" }, { "75", "60", "166", "24", "75", "60" },
				{ "", "", "166", "24", "75", "60" } };
		for (String[] c : cases) {
			settings.weightEdit.setText(c[0]);
			settings.strideEdit.setText(c[1]);
			choose(settings, R.id.setting_unit, 1);
			assertEquals(Arrays.asList(c[2], c[3], string(R.string.weight_lbs), string(R.string.stridelength_inch)),
					Arrays.asList(settings.weightEdit.getText().toString(), settings.strideEdit.getText().toString(),
							settings.weightTitle.getText().toString(), settings.strideTitle.getText().toString()));
			choose(settings, R.id.setting_unit, 0);
			assertEquals(Arrays.asList(c[4], c[5]), Arrays.asList(settings.weightEdit.getText().toString(),
					settings.strideEdit.getText().toString()));
		}
	}

	@Test
	public void deviceListFindsTheWristbandAndPickingItPairsAndConnects() throws Exception {
		launch(true);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// A bonded device at another address is set up, yet the list is expected to show only one
		// row, the wristband's.
		shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("11:22:33:44:55:66")));
		DevicesListActivity list = Robolectric.buildActivity(DevicesListActivity.class, deviceListRequest.intent)
				.setup().get();
		until(() -> list.adapter.getCount() == 1);
		View row = list.adapter.getView(0, null, list.listView);
		// The first row shows the found name and an empty pairing status, because nothing is
		// paired yet.
		assertEquals("Smart Bracelet SB-300 1", ((TextView) row.findViewById(R.id.tvBluetoothName)).getText());
		assertEquals("", firstRowStatus(list));

		// Picking the row finishes the list with RESULT_OK. Handing that result to Settings stores
		// the wristband's address and name and starts a sync.
		list.listView.performItemClick(row, 0, 0);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		shadowOf(settings).receiveResult(deviceListRequest.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		assertEquals(Pedometer.ADDRESS, config.getConfig("blue_address"));
		assertEquals(Pedometer.NAME, config.getConfig("bleName"));
		until(() -> string(R.string.synchronizede).equals(ShadowToast.getTextOfLatestToast()));
		// The first frame the wristband receives is expected to start with 2.
		assertEquals(2, pedometer.received.get(0)[0]);
	}

	@Test
	public void pickingThePairedWristbandOffersToUnpairAndRefreshScansAgain() throws Exception {
		launch(true);
		pair();
		DevicesListActivity list = open(R.id.btnDevices, DevicesListActivity.class);
		// With a stored pairing the row shows "(paired)". The click must wait until the list has
		// its service bound.
		assertEquals("(paired)", firstRowStatus(list));
		until(() -> list.bleService != null);

		// Picking the paired row asks before unpairing. Confirming removes blue_address and clears
		// the status but keeps the list open.
		list.listView.performItemClick(null, 0, 0);
		AlertDialog unpair = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string(R.string.remove_paried_device), shadowOf(unpair).getMessage());
		unpair.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(config.getConfig("blue_address"));
		assertFalse(list.isFinishing());
		assertEquals("", firstRowStatus(list));

		// After 8 s of looper time the scan has ended and the progress bar is gone. Refresh
		// empties the list, shows the bar and scans again.
		ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
		assertEquals(View.GONE, list.progressBar.getVisibility());
		list.findViewById(R.id.btnRefresh).performClick();
		assertEquals(0, list.adapter.getCount());
		assertEquals(View.VISIBLE, list.progressBar.getVisibility());
		until(() -> list.adapter.getCount() == 1);
	}

	@Test
	public void alarmsSaveStoresThemSendsThemAndToastsSuccess() throws Exception {
		launch(true);
		pair();
		AlarmActivity alarms = open(R.id.setting_alarm, AlarmActivity.class);
		// Alarm 2 is selected before editing; days 1 and 5 are Monday and Friday.
		click(alarms, R.id.alarm_e2);
		((EditText) alarms.findViewById(R.id.alarm_tag)).setText("Gym");
		click(alarms, R.id.alarm_time);
		pickTime(6, 45);
		pickDays(alarms, 1, 5);
		choose(alarms, R.id.alarm_e2_switch, 0);
		assertEquals(Arrays.asList("Gym", "06:45", "Monday Friday "), Arrays.asList(text(alarms, R.id.alarm_e2_tv),
				text(alarms, R.id.alarm_e2_time), text(alarms, R.id.alarm_repeat_tv)));

		// Repeat days are stored as bits, 1 shifted left by the day index with Sunday as 0: Monday
		// 2 + Friday 32 = 34. Segment 0 of the alarm switch stores "1", on. The wristband gets
		// {on, hour, minute, days}, and the untouched alarm 1 goes as {0, 8, 0, 0}, off at 08:00.
		click(alarms, R.id.alarm_save);
		until(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("Gym", "06:45", "1", "34"), Arrays.asList(config.getConfig("alarm2_name"),
				config.getConfig("alarm2_time"), config.getConfig("alarm2_switch"), config.getConfig("alarm2_repeat")));
		assertArrayEquals(new int[] { 1, 6, 45, 34 }, pedometer.alarms[1]);
		assertArrayEquals(new int[] { 0, 8, 0, 0 }, pedometer.alarms[0]);
		assertFalse(alarms.progressDialog.isShowing());
	}

	@Test
	public void alarmDaysSurviveReopeningAndTimesShowTwelveHourUnderImperial() throws Exception {
		launch(false);
		pair();
		// measure is replaced by Imperial after launch. The alarm screen opened afterwards reads
		// it and shows 12-hour times.
		config.removeConfig("measure");
		config.putConfig("measure", "Imperial");
		config.putConfig("alarm1_time", "00:05");
		config.putConfig("alarm3_time", "12:30");
		config.putConfig("alarm4_time", "13:07");
		AlarmActivity alarms = open(R.id.setting_alarm, AlarmActivity.class);
		// Alarm 1 is selected when the screen opens. All seven days give 127, days 0 and 6 give 1
		// + 64 = 65, and Wednesday clicked twice is off again, leaving only Thursday, 16. Alarm 2
		// stays 0.
		pickDays(alarms, 0, 1, 2, 3, 4, 5, 6);
		click(alarms, R.id.alarm_e3);
		pickDays(alarms, 0, 6);
		click(alarms, R.id.alarm_e4);
		pickDays(alarms, 3, 4, 3);
		click(alarms, R.id.alarm_save);
		assertEquals(Arrays.asList("127", "0", "65", "16"), Arrays.asList(config.getConfig("alarm1_repeat"),
				config.getConfig("alarm2_repeat"), config.getConfig("alarm3_repeat"), config.getConfig("alarm4_repeat")));

		// Reopening reads the stored times and days back. Each alarm's repeat text lists its day
		// names, each followed by a space.
		alarms = open(R.id.setting_alarm, AlarmActivity.class);
		assertEquals(Arrays.asList("12:05 AM", "08:00 AM", "12:30 PM", "01:07 PM"), Arrays.asList(
				text(alarms, R.id.alarm_e1_time), text(alarms, R.id.alarm_e2_time), text(alarms, R.id.alarm_e3_time),
				text(alarms, R.id.alarm_e4_time)));
		String[] shown = new String[4];
		for (int n = 0; n < 4; n++) {
			click(alarms, new int[] { R.id.alarm_e1, R.id.alarm_e2, R.id.alarm_e3, R.id.alarm_e4 }[n]);
			shown[n] = text(alarms, R.id.alarm_repeat_tv);
		}
		assertEquals(Arrays.asList("Sunday Monday Tuesday Wednesday Thursday Friday Saturday ", "",
				"Sunday Saturday ", "Thursday "), Arrays.asList(shown));
	}

	@Test
	public void reminderSaveStoresItSendsItAndReopensWithIt() throws Exception {
		launch(true);
		pair();
		ReminderActivity reminder = open(R.id.setting_reminder, ReminderActivity.class);
		// The reminder opens on 09:00 to 18:00, every 30 minutes. Item 2 of the repeat list picks
		// every 90 minutes.
		assertEquals(Arrays.asList("09:00", "18:00", string(R.string.reminder_every_30_min)), Arrays.asList(
				text(reminder, R.id.reminder_start_time), text(reminder, R.id.reminder_end_time),
				text(reminder, R.id.reminder_repeat)));
		choose(reminder, R.id.reminder_switch, 0);
		click(reminder, R.id.reminder_start_time);
		pickTime(10, 15);
		click(reminder, R.id.reminder_end_time);
		pickTime(17, 30);
		click(reminder, R.id.reminder_repeat);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);

		click(reminder, R.id.reminder_save);
		until(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));
		// The wristband gets {on, start hour, start minute, end hour, end minute, interval in
		// minutes}.
		assertArrayEquals(new int[] { 1, 10, 15, 17, 30, 90 }, pedometer.reminder);
		assertFalse(reminder.progressDialog.isShowing());

		// A reopened reminder shows the saved times and interval and is enabled.
		reminder = open(R.id.setting_reminder, ReminderActivity.class);
		assertEquals(Arrays.asList("10:15", "17:30", string(R.string.reminder_every_90_min)), Arrays.asList(
				text(reminder, R.id.reminder_start_time), text(reminder, R.id.reminder_end_time),
				text(reminder, R.id.reminder_repeat)));
		assertEquals(1, reminder.reminderEnabled);
	}

	@Test
	public void wearInfoSaveStoresAndSendsTheWearMode() throws Exception {
		launch(true);
		pair();
		WearInfoActivity wear = open(R.id.setting_wearinfo, WearInfoActivity.class);
		// Segment 1 stores wear_info "1", and the wristband gets wear hand 1.
		choose(wear, R.id.wearinfo_switch, 1);
		click(wear, R.id.wearinfo_save);
		until(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", config.getConfig("wear_info"));
		assertEquals(1, pedometer.wearHand);
	}

	@Test
	public void withoutAPairedWristbandSavesAndClearOnlySaySo() throws Exception {
		launch(false);
		// Without a pairing, Save opens the device list instead. Clear and the other screens'
		// saves only toast select_a_slave_device and store nothing.
		String select = string(R.string.select_a_slave_device);
		click(settings, R.id.btnSave);
		assertEquals(DevicesListActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertEquals(select, toastAfterSave(settings, R.id.btnclear));
		assertEquals(select, toastAfterSave(open(R.id.setting_alarm, AlarmActivity.class), R.id.alarm_save));
		assertEquals(select, toastAfterSave(open(R.id.setting_reminder, ReminderActivity.class), R.id.reminder_save));
		assertEquals(select, toastAfterSave(open(R.id.setting_wearinfo, WearInfoActivity.class), R.id.wearinfo_save));
		for (String key : new String[] { "alarm1_time", "reminder_start", "wear_info" }) {
			assertNull(key, config.getConfig(key));
		}
	}

	@Test
	public void logsShowTheLogAndSaveWritesItToExternalStorage() throws Exception {
		launch(false);
		click(settings, R.id.btnTest);
		Intent intent = shadowOf(settings).getNextStartedActivity();
		LogsActivity logs = Robolectric.buildActivity(LogsActivity.class, intent).setup().get();
		assertEquals("", text(logs, R.id.editText1));
		// The log file is pre-filled with "stale" so the check below shows that a save replaces
		// earlier content rather than appending to it.
		File file = new File(Environment.getExternalStorageDirectory(), "IsportPedometer.txt");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "stale".getBytes());

		// With storage removed, save only shows this toast. Once storage is mounted again, the
		// file must hold exactly the log text, which is empty here.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals("没有SD卡", toastAfterSave(logs, R.id.save));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(logs, R.id.save);
		assertEquals(text(logs, R.id.editText1), new String(Files.readAllBytes(file.toPath())));
	}
}
