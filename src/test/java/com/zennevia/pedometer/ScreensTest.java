/*
 * Robolectric tests that drive the app's screens through their views and check what they show and
 * store. Each test runs on a fresh database, because isolate clears the DatabaseManager singleton
 * before and after it and puts TabMainActivity.measureUnit back to 0 (metric). Records are written
 * through DayDao and HalfHourDao around opening a screen, and an "action_refresh" broadcast then
 * makes the open screens read them again. Touches are down/up pairs followed by idling the main
 * looper. Chart taps are read back through TabMainActivity's static timeRangeText, valueText and
 * unitText.
 */
package com.zennevia.pedometer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelio.pedometer.R;
import com.zennevia.pedometer.ble.BleService;
import com.zennevia.pedometer.database.ConfigDao;
import com.zennevia.pedometer.database.DatabaseManager;
import com.zennevia.pedometer.database.DayDao;
import com.zennevia.pedometer.database.HalfHourDao;
import com.zennevia.pedometer.util.StringUtils;
import com.zennevia.pedometer.util.WeekdayNames;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Splash, main tabs, the Running screen (ring and chart), the chart screens and their rules. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * These are set again for each test instance. The initializer below moves yesterday back one
	 * day, so day-paging tests can store a record one day before today.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final String today = StringUtils.formatDate(new Date());
	private final Calendar yesterday = Calendar.getInstance();
	{
		yesterday.add(Calendar.DATE, -1);
	}

	/** The DAOs share one database through a static; each test gets its own, none is left behind. */
	@Before
	@After
	public void isolate() {
		// Dropping the singleton makes the next DAO open a new database. measureUnit is static
		// too, so an imperial test would otherwise leave feet and miles behind for the next test.
		ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
		TabMainActivity.measureUnit = 0;
	}

	@Test
	public void splashWritesDefaultProfileOpensSettingsUntilPairedThenSyncsAndOpensRunning() {
		// The first launch has no blue_address. It is expected to open on tab 3, start no service,
		// and have written every default profile value listed below.
		TabMainActivity tabs = StartApp.launch();
		assertEquals(3, tabs.getTabHost().getCurrentTab());
		assertNull(shadowOf(app).getNextStartedService());
		ConfigDao config = new ConfigDao(app);
		String[] keys = { "device_type", "measure", "birthday_year", "birthday_month", "birthday_day", "gender",
				"weight", "target", "stride" };
		String[] defaults = { "W240", "Metric", "2000", "1", "1", "Male", "75", "10000", "60" };
		for (int i = 0; i < keys.length; i++) {
			assertEquals(keys[i], defaults[i], config.getConfig(keys[i]));
		}
		// The relaunch must keep 80 rather than the default 75, so the defaults are expected not
		// to overwrite a stored value.
		config.removeConfig("weight");
		config.putConfig("weight", "80");
		config.putConfig("blue_address", "AA:BB:CC:DD:EE:FF");
		// With an address stored, launch opens tab 0 and starts BleService with ID 1.
		tabs = StartApp.launch();
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		assertEquals("80", config.getConfig("weight"));
		Intent sync = shadowOf(app).getNextStartedService();
		assertEquals(BleService.class.getName(), sync.getComponent().getClassName());
		assertEquals(1, sync.getIntExtra("ID", -1));
	}

	@Test
	public void mainTabsSwitchByIconsAskBeforeExitHideBarInLandscapeAndStopServiceOnClose() {
		ActivityController<TabMainActivity> controller = Robolectric.buildActivity(TabMainActivity.class).setup();
		TabMainActivity tabs = controller.get();
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		assertIcon(tabs, R.id.ivRunning, R.drawable.tab_running_focus);
		// Clicking an icon switches to its tab (0 Running, 2 Sleep) and gives that icon its focus
		// drawable; the other icons get unfocus drawables.
		tabs.findViewById(R.id.ivSleep).performClick();
		assertEquals(2, tabs.getTabHost().getCurrentTab());
		assertIcon(tabs, R.id.ivSleep, R.drawable.tab_sleep_focus);
		assertIcon(tabs, R.id.ivRunning, R.drawable.tab_running_unfocus);
		View bar = tabs.findViewById(R.id.navigation);
		// Landscape hides the navigation bar on the configuration change. Going back to portrait
		// alone does not bring it back; the bar is expected to return only after an action_refresh
		// broadcast has been handled.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertEquals(View.GONE, bar.getVisibility());
		RuntimeEnvironment.setQualifiers("+port");
		app.sendBroadcast(new Intent("action_refresh"));
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Back only asks for confirmation; the activity finishes on the positive button.
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.are_you_sure_to_exit), shadowOf(exit).getMessage().toString());
		assertFalse(tabs.isFinishing());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(tabs.isFinishing());
		// Destroying the tab activity is expected to start the service once more, this time with
		// ID 1002.
		controller.destroy();
		assertEquals(1002, shadowOf(app).getNextStartedService().getIntExtra("ID", -1));
	}

	@Test
	public void runningRingShowsTodayAgainstTargetTogglesPercentPagesMetricsAndDaysAndRefreshes() {
		TabMainActivity tabs = StartApp.launch();
		// Today's day totals by type are 1 steps 4000, 2 calories 150 and 3 distance 2500.
		// Yesterday has only a half-hour record and no day row.
		DayDao days = new DayDao(app);
		days.saveValue(today, "4000", 1, "W240");
		days.saveValue(today, "150", 2, "W240");
		days.saveValue(today, "2500", 3, "W240");
		new HalfHourDao(app).saveSteps(StringUtils.formatDate(yesterday.getTime()) + " 10:00:00", "300", "12", "200", "W240");
		RunningActivity run = openRunning(tabs);
		// The target is 10000 steps. A tap (a drag of 0,0) shows 4000 / 10000 as "40%", and a
		// second tap shows the count again.
		assertTexts(run, "4000", "z 10000");
		drag(run, 0, 0);
		assertTexts(run, "40%", "z 10000");
		drag(run, 0, 0);
		assertTexts(run, "4000", "z 10000");
		// An upward drag goes from steps to calories. Two downward drags then go back through
		// steps to distance, where 2500 shows as "2.5".
		drag(run, 0, -200);
		assertTexts(run, "150", "z 474 Kcal");
		drag(run, 0, 200);
		drag(run, 0, 200);
		assertTexts(run, "2.5", "z 6 Km");
		// A leftward drag pages to yesterday, where the 200 distance from the half-hour record
		// shows as "0.2". A second leftward drag stays on yesterday, because StepQuery.hasData
		// finds no record before it.
		drag(run, -200, 0);
		assertEquals(StringUtils.formatDateLabel(yesterday), text(run, R.id.tvDate));
		assertTexts(run, "0.2", "z 6 Km");
		drag(run, -200, 0);
		assertTexts(run, "0.2", "z 6 Km");
		// When a drag moves both ways, the larger offset decides. Here 200 across against 60 down
		// pages forward to today instead of changing the metric.
		drag(run, 200, -60);
		assertTexts(run, "2.5", "z 6 Km");
		drag(run, -200, 60);
		assertTexts(run, "0.2", "z 6 Km");
		// Pressing Next twice from yesterday: the first press reaches today, labelled with the
		// "today" string, and the second must not page past today.
		run.findViewById(R.id.btnNext).performClick();
		run.findViewById(R.id.btnNext).performClick();
		assertEquals(app.getString(R.string.today), text(run, R.id.tvDate));
		assertTexts(run, "2.5", "z 6 Km");
		// Today's distance is replaced by 3000. The refresh reads it again, shows "3" and toasts
		// "refreshed".
		days.saveValue(today, "3000", 3, "W240");
		app.sendBroadcast(new Intent("action_refresh"));
		ShadowLooper.idleMainLooper();
		assertTexts(run, "3", "z 6 Km");
		assertEquals(app.getString(R.string.refreshed), ShadowToast.getTextOfLatestToast());
		int toasts = ShadowToast.shownToastCount();
		// While the screen is paused a refresh toasts nothing; on resume exactly one more toast
		// appears.
		new Instrumentation().callActivityOnPause(run);
		app.sendBroadcast(new Intent("action_refresh"));
		ShadowLooper.idleMainLooper();
		assertEquals(toasts, ShadowToast.shownToastCount());
		new Instrumentation().callActivityOnResume(run);
		ShadowLooper.idleMainLooper();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
	}

	@Test
	public void runningChartShowsHalfHourBarsPerMetricTapsGiveTextsExitAsksIconGoesBack() {
		TabMainActivity tabs = StartApp.launch();
		HalfHourDao halfHours = new HalfHourDao(app);
		// Both records are at 10:00:00, which falls in bar 21 ("10:01-10:30"). Their values differ
		// so the day on screen can be told apart.
		halfHours.saveSteps(today + " 10:00:00", "300", "12", "200", "W240");
		halfHours.saveSteps(StringUtils.formatDate(yesterday.getTime()) + " 10:00:00", "100", "4", "50", "W240");
		RunningActivity run = openRunning(tabs);
		// The statistics icon swaps the ring for the chart, which removes roundProgressBar and
		// lets the tab activity rotate with the sensor. Clicking the icon again restores the ring
		// and NOSENSOR.
		run.findViewById(R.id.ivStaIcon).performClick();
		assertNull(run.findViewById(R.id.roundProgressBar));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, tabs.getRequestedOrientation());
		assertEquals("10:01-10:30 300 steps", tapRunningBar(run, 21));
		run.findViewById(R.id.ivDistance).performClick();
		assertEquals("10:01-10:30 0.2 km", tapRunningBar(run, 21));
		run.findViewById(R.id.ivCalories).performClick();
		assertEquals("10:01-10:30 12 kcal", tapRunningBar(run, 21));
		// On the chart, an upward drag from calories lands on distance, the same cycle as on the
		// ring.
		drag(run.chartView, 0, -200);
		assertEquals("10:01-10:30 0.2 km", tapRunningBar(run, 21));
		// Previous shows yesterday's 50 as "0.05 km"; Next goes back to today's 0.2.
		run.findViewById(R.id.btnPre).performClick();
		assertEquals("10:01-10:30 0.05 km", tapRunningBar(run, 21));
		run.findViewById(R.id.btnNext).performClick();
		assertEquals("10:01-10:30 0.2 km", tapRunningBar(run, 21));
		run.findViewById(R.id.ivStaIcon).performClick();
		assertNotNull(run.findViewById(R.id.roundProgressBar));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, tabs.getRequestedOrientation());
		run.findViewById(R.id.ivStaIcon).performClick();
		run.findViewById(R.id.ivExit).performClick();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure to exit?", shadowOf(exit).getMessage().toString());
		assertFalse(run.isFinishing());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(run.isFinishing());
	}

	@Test
	public void runningChartTapNamesEachBarsHalfHourAndImperialDistanceInMiles() {
		// Imperial is stored before launch. The unit is taken at launch, so removing the config
		// row later does not change the miles shown.
		ConfigDao config = new ConfigDao(app);
		config.putConfig("measure", "Imperial");
		config.putConfig("device_type", "W240");
		TabMainActivity tabs = StartApp.launch();
		// 1609.344 is one mile in metres, so bar 21 reads "1 mile".
		new HalfHourDao(app).saveSteps(today + " 10:00:00", "300", "12", "1609.344", "W240");
		RunningActivity run = openRunning(tabs);
		run.findViewById(R.id.ivStaIcon).performClick();
		run.findViewById(R.id.ivDistance).performClick();
		assertEquals("10:01-10:30 1 mile", tapRunningBar(run, 21));
		config.removeConfig("measure");
		assertEquals("10:01-10:30 1 mile", tapRunningBar(run, 21));
		run.findViewById(R.id.ivSteps).performClick();
		// Bar n covers minutes 30(n-1)+1 to 30n, so bar 1 is "00:01-00:30" and bar 48 is
		// "23:31-24:00". Every bar except 21 is empty and reads 0 steps.
		int[] bars = { 1, 2, 19, 20, 22, 48 };
		String[] ranges = { "00:01-00:30", "00:31-01:00", "09:01-09:30", "09:31-10:00", "10:31-11:00", "23:31-24:00" };
		for (int i = 0; i < bars.length; i++) {
			assertEquals(ranges[i] + " 0 steps", tapRunningBar(run, bars[i]));
		}
	}

	@Test
	public void chartScreensShowTheSampleBarsAndTheChartHandedIn() {
		TestChartActivity test = Robolectric.buildActivity(TestChartActivity.class).setup().get();
		// The test chart screen holds sample bars. Taps at x 65 and 125 on a 310-wide layout are
		// expected to read 14230 and 22030.
		assertEquals(14230, tapBar(test.chartView, 310, 65).d(), 0);
		assertEquals(22030, tapBar(test.chartView, 310, 125).d(), 0);
		org.achartengine.b.a series = new org.achartengine.b.a("week");
		series.a(3);
		series.a(8);
		org.achartengine.b.d data = new org.achartengine.b.d();
		data.a(series);
		org.achartengine.c.d renderer = new org.achartengine.c.d();
		renderer.a(new org.achartengine.c.f());
		// The chart built above is passed in the "chart" extra. A tap at x 250 on a 250-wide
		// layout is expected to read 8, and a "title" extra becomes the activity title.
		Intent intent = new Intent(app, Graphical2Activity.class)
				.putExtra("chart", new org.achartengine.a.b(data, renderer, org.achartengine.a.c.STACKED));
		Graphical2Activity untitled = Robolectric.buildActivity(Graphical2Activity.class, intent).setup().get();
		assertEquals(8, tapBar(untitled.chartView, 250, 180).d(), 0);
		Graphical2Activity titled = Robolectric
				.buildActivity(Graphical2Activity.class, intent.putExtra("title", "Week")).setup().get();
		assertEquals("Week", titled.getTitle().toString());
	}

	@Test
	public void hourlyStatsFillsHalfHourSlotsAndHasDataLooksOnlyBeforeTheDay() {
		// Four W240 records fall on the day. The next day's midnight record and the record of
		// another device must be left out.
		HalfHourDao dao = new HalfHourDao(app);
		dao.saveSteps("2024-05-06 00:00:00", "5", "1", "100", "W240");
		dao.saveSteps("2024-05-06 09:30:00", "7", "2", "200", "W240");
		dao.saveSteps("2024-05-06 09:59:59", "3", "3", "300", "W240");
		dao.saveSteps("2024-05-06 23:59:59", "9", "4", "400", "W240");
		dao.saveSteps("2024-05-07 00:00:00", "50", "5", "500", "W240");
		dao.saveSteps("2024-05-06 12:00:00", "70", "6", "600", "other");
		// Slot = minutes since midnight / 30 + 1. So 00:00:00 goes to slot 1, 09:30:00 and
		// 09:59:59 both go to slot 20 (7 + 3 = 10), and 23:59:59 goes to slot 48. Slot 0 stays 0.
		double[] expected = new double[49];
		expected[1] = 5;
		expected[20] = 10;
		expected[48] = 9;
		assertArrayEquals(expected, HourlyStats.hourlyValues(dao, "2024-05-06", 1, "W240"), 0);
		// Type 3 in slot 20 is 200 + 300 = 500. With measureUnit 1 it is divided by 0.3048, the
		// metres in a foot, giving about 1640.42.
		assertEquals(500, HourlyStats.hourlyValuesFeet(dao, "2024-05-06", 3, "W240")[20], 0);
		TabMainActivity.measureUnit = 1;
		assertEquals(500 / 0.3048, HourlyStats.hourlyValuesFeet(dao, "2024-05-06", 3, "W240")[20], 1e-6);
		// hasData is true only when a record lies before the day. The W240 records come before the
		// next day but not before their own day, and device "none" has no records.
		assertTrue(StepQuery.hasData(dao, "2024-05-07", 1, "W240"));
		assertFalse(StepQuery.hasData(dao, "2024-05-06", 1, "W240"));
		assertFalse(StepQuery.hasData(dao, "2024-05-08", 1, "none"));
	}

	@Test
	public void dateTextsFormatParseAndLabelDays() {
		Date date = new GregorianCalendar(2024, Calendar.MAY, 6, 7, 8, 9).getTime();
		assertEquals("2024-05-06", StringUtils.formatDate(date));
		assertEquals("2024-05-06 07:08:09", StringUtils.formatDateTime(date));
		// The text round-trips to the same instant. Text in another pattern gives the current
		// time, checked to within a minute.
		assertEquals(date, StringUtils.parseDateTime("2024-05-06 07:08:09").getTime());
		assertEquals(System.currentTimeMillis(), StringUtils.parseDateTime("05/06/2024").getTimeInMillis(), 60000);
		assertEquals("2024-05-06 00:00:00", StringUtils.toDayStart(date));
		assertEquals("2024-05-06 23:59:59", StringUtils.toDayEnd(date));
		assertEquals("2024-05", StringUtils.formatMonth(date));
		// The test day is a Monday, DAY_OF_WEEK 2, so the label uses names[1].
		assertEquals("2024-05-06 " + WeekdayNames.getInstance().names[1], StringUtils.formatDateLabel(date));
		// Hour 0 shows as 12 AM, hour 12 as 12 PM, and 13 as 01 PM.
		assertEquals("12:05 AM", StringUtils.toTwelveHourTime("00:05"));
		assertEquals("11:59 AM", StringUtils.toTwelveHourTime("11:59"));
		assertEquals("12:00 PM", StringUtils.toTwelveHourTime("12:00"));
		assertEquals("01:30 PM", StringUtils.toTwelveHourTime("13:30"));
	}

	private static RunningActivity openRunning(TabMainActivity tabs) {
		tabs.findViewById(R.id.ivRunning).performClick();
		try {
			// Starts the current tab's activity through StartApp; any failure becomes a test
			// failure.
			return (RunningActivity) StartApp.startCurrentTab(tabs);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static void assertIcon(TabMainActivity tabs, int icon, int drawable) {
		// Compares the resource id that the icon's drawable was created from.
		assertEquals(drawable, shadowOf(((ImageView) tabs.findViewById(icon)).getDrawable()).getCreatedFromResId());
	}

	private static String text(RunningActivity run, int id) {
		return ((TextView) run.findViewById(id)).getText().toString();
	}

	private static void assertTexts(RunningActivity run, String count, String target) {
		assertEquals(count, text(run, R.id.tvCount));
		assertEquals(target, text(run, R.id.tvCountSetting));
	}

	/** On the ring, or on the given view: a press and a release dx, dy away. */
	private static void drag(RunningActivity run, float dx, float dy) {
		drag(run.findViewById(R.id.roundProgressBar), dx, dy);
	}

	private static void drag(View view, float dx, float dy) {
		// The down is at 250,250 and the up comes 10 ms later, dx, dy away. Idling the main looper
		// lets work posted by the gesture run before the next assert.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 250, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 250 + dx, 250 + dy, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Taps the chart laid out w x 400 at x; returns the point under the tap. */
	private static org.achartengine.b.c tapBar(org.achartengine.GraphicalView chart, int w, float x) {
		// Measuring and laying out the chart at a fixed size makes the tap's x map onto known
		// bars; the tap is at height 200.
		chart.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, w, 400);
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 200, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 200, 0));
		return chart.a();
	}

	/** Running's chart spans 49 bars 10 px apart when 520 px wide; the texts the tap leaves. */
	private static String tapRunningBar(RunningActivity run, int bar) {
		// x = 15 + 10 * bar, so bar 21 is tapped at x 225.
		tapBar(run.chartView, 520, 15 + 10 * bar);
		return TabMainActivity.timeRangeText + " " + TabMainActivity.valueText + " " + TabMainActivity.unitText;
	}
}
