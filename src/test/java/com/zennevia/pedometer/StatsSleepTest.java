/*
 * Robolectric tests drive the Statistics and Sleep tabs through the tab activity. They seed
 * records through the DAOs, then click, swipe and tap views. They compare the texts a chart tap
 * leaves in TabMainActivity's static fields, the sleep labels and the arcs the ring draws. Each
 * test starts from a cleared database singleton and opens its tab with open, which also sets the
 * shared tabs field used for pause and resume. Helpers turn day offsets into date strings through
 * StringUtils, expand runs of five-minute sleep values from noon, and send touches to a chart laid
 * out at 480 x 400.
 */
package com.zennevia.pedometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ellelio.pedometer.R;
import com.zennevia.pedometer.database.ConfigDao;
import com.zennevia.pedometer.database.DatabaseManager;
import com.zennevia.pedometer.database.HalfHourDao;
import com.zennevia.pedometer.database.SleepDao;
import com.zennevia.pedometer.util.SleepAnalyzer;
import com.zennevia.pedometer.util.StringUtils;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Statistics and Sleep tabs (jobs 5 and 6) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY) // the ring's arcs are read from the canvas
public class StatsSleepTest {
	/**
	 * Device id stored with every seeded record; records saved under another id, such as "other",
	 * must not show up in the sums.
	 */
	private static final String DEV = "W240";
	/** Runs of {first five-minute value from noon, count, raw value}: awake 12:00-12:30, deep 22:00-23:00,
	 * light to 02:00, very light to 03:00, awake to 03:30, light to 06:00, very light 11:30-12:00. */
	private static final int[] NIGHT = { 0, 6, 4, 120, 12, 1, 132, 36, 2, 168, 12, 3, 180, 6, 4, 186, 30, 2, 282, 6, 3 };
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Used to pause and resume the tab host or a tab, so it reloads settings or shows a refresh it
	 * got while paused.
	 */
	private final Instrumentation life = ShadowInstrumentation.getInstrumentation();
	/**
	 * Set by open; tests that pause and resume the host rely on it.
	 */
	private TabMainActivity tabs;

	/** A fresh install: the database singleton would otherwise keep the previous test's database. */
	@Before
	public void freshDatabase() throws Exception {
		// The field is private and static, so it is reached by reflection. When it is null no
		// database was opened yet and nothing needs closing.
		Field instance = DatabaseManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		if (instance.get(null) != null) {
			new ConfigDao(app).closeDatabase();
			instance.set(null, null);
		}
	}

	@Test
	public void statisticsTabChartsStoredRecordsAndRefreshes() throws Exception {
		HalfHourDao records = new HalfHourDao(app);
		// Two half-hours today sum to 1234 steps, 50 + 10 = 60 kcal and 800 + 200 = 1000 m; the
		// record two days ago stands alone.
		records.saveSteps(day(0) + " 08:00:00", "1000", "50", "800", DEV);
		records.saveSteps(day(0) + " 08:30:00", "234", "10", "200", DEV);
		records.saveSteps(day(-2) + " 10:00:00", "500", "20", "0", DEV);
		StatisticsActivity stats = (StatisticsActivity) open(1);
		// In the week view bar 6 of 7 is today and bar 4 is two days ago.
		assertEquals(day(0) + " 1234 steps", tap(stats.chartView, 6, 7));
		assertEquals(day(-2) + " 500 steps", tap(stats.chartView, 4, 7));
		// Swiping up moves from steps to calories; two swipes down then pass back through steps to
		// distance, so 1000 m reads "1 km".
		swipe(stats.chartView, true);
		assertEquals(day(0) + " 60 kcal", tap(stats.chartView, 6, 7));
		swipe(stats.chartView, false);
		swipe(stats.chartView, false);
		assertEquals(day(0) + " 1 km", tap(stats.chartView, 6, 7));
		Calendar now = Calendar.getInstance();
		// This button switches to the 12-bar year view while keeping the distance metric; the
		// current month's bar is its zero-based month index.
		click(stats, R.id.ivDistance);
		String month = StringUtils.formatMonth(now.getTime());
		assertEquals(month + " 1 km", tap(stats.chartView, now.get(Calendar.MONTH), 12));

		// 500 m more makes the month 1500 m. The tab only shows it after the refresh broadcast is
		// handled on the main looper, which also raises the "Refreshed" toast.
		records.saveSteps(day(0) + " 09:00:00", "66", "5", "500", DEV);
		app.sendBroadcast(new Intent("action_refresh"));
		ShadowLooper.idleMainLooper();
		assertEquals("Refreshed", ShadowToast.getTextOfLatestToast());
		assertEquals(month + " 1.5 km", tap(stats.chartView, now.get(Calendar.MONTH), 12));
	}

	@Test
	public void statisticsArrowsStopAtTheCurrentPeriodAndExitAsks() throws Exception {
		StatisticsActivity stats = (StatisticsActivity) open(1);
		// Going back one week puts day(-7) on the last bar. The two forward presses end on the
		// current week, so the second press does not go past it.
		click(stats, R.id.btnPre);
		assertEquals(day(-7) + " 0 steps", tap(stats.chartView, 6, 7));
		click(stats, R.id.btnNext);
		click(stats, R.id.btnNext);
		assertEquals(day(0) + " 0 steps", tap(stats.chartView, 6, 7));

		Calendar month = Calendar.getInstance();
		month.set(Calendar.DAY_OF_MONTH, 1);
		// This button gives the month view, one bar per day; after going back, bar 0 is the first
		// of the previous month, whose own length sets the bar count.
		click(stats, R.id.ivCalories);
		click(stats, R.id.btnPre);
		String first = StringUtils.formatDate(month.getTime());
		month.add(Calendar.MONTH, -1);
		assertEquals(StringUtils.formatDate(month.getTime()) + " 0 steps", tap(stats.chartView, 0, month.getActualMaximum(Calendar.DAY_OF_MONTH)));
		click(stats, R.id.btnNext);
		click(stats, R.id.btnNext);
		assertEquals(first + " 0 steps", tap(stats.chartView, 0, Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH)));

		int year = Calendar.getInstance().get(Calendar.YEAR);
		// In the year view the last bar is December, labelled year-12, for both the previous and
		// the current year.
		click(stats, R.id.ivDistance);
		click(stats, R.id.btnPre);
		assertEquals((year - 1) + "-12 0 steps", tap(stats.chartView, 11, 12));
		click(stats, R.id.btnNext);
		click(stats, R.id.btnNext);
		assertEquals(year + "-12 0 steps", tap(stats.chartView, 11, 12));

		click(stats, R.id.ivExit);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Are you sure to exit?", shadowOf(ask).getMessage().toString());
		// The negative button leaves the tab running; only the positive one finishes it.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(stats.isFinishing());
		click(stats, R.id.ivExit);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(stats.isFinishing());
	}

	@Test
	public void distanceTapGivesKmOrMilesByTheUnitSetting() throws Exception {
		// 1609.344 m is exactly one mile, so the same record reads 1.609 km in metric and "1 mile"
		// in imperial.
		new HalfHourDao(app).saveSteps(day(0) + " 08:00:00", "2000", "80", "1609.344", DEV);
		StatisticsActivity stats = (StatisticsActivity) open(1);
		swipe(stats.chartView, false);
		assertEquals(day(0) + " 1.609 km", tap(stats.chartView, 6, 7));

		ConfigDao config = new ConfigDao(app);
		config.removeConfig("measure");
		config.putConfig("measure", "Imperial");
		// The measure setting is picked up by pausing and resuming the tab host.
		life.callActivityOnPause(tabs);
		life.callActivityOnResume(tabs);
		Calendar now = Calendar.getInstance();
		click(stats, R.id.ivCalories);
		// In the month view today's bar is its day of the month minus one.
		assertEquals(day(0) + " 1 mile", tap(stats.chartView, now.get(Calendar.DAY_OF_MONTH) - 1, now.getActualMaximum(Calendar.DAY_OF_MONTH)));
		click(stats, R.id.ivDistance);
		assertEquals(StringUtils.formatMonth(now.getTime()) + " 1 mile", tap(stats.chartView, now.get(Calendar.MONTH), 12));
		click(stats, R.id.ivSteps);
		assertEquals(day(0) + " 1 mile", tap(stats.chartView, 6, 7));
		// After the setting is removed the tap still says mile, so the unit read on resume stays
		// in use until the next reload.
		config.removeConfig("measure");
		assertEquals(day(0) + " 1 mile", tap(stats.chartView, 6, 7));
	}

	@Test
	public void monthAndYearSumsFollowTheCalendar() {
		HalfHourDao records = new HalfHourDao(app);
		records.saveSteps("2024-01-31 23:30:00", "100", "1", "1", DEV);
		records.saveSteps("2024-02-29 23:30:00", "200", "2", "2", DEV);
		records.saveSteps("2024-03-01 00:00:00", "400", "4", "4", DEV);
		records.saveSteps("2024-12-31 23:30:00", "800", "8", "8", DEV);
		records.saveSteps("2024-02-10 10:00:00", "999", "9", "9", "other");
		// 2024 is a leap year, so February has 29 values and only the 29th holds 200. The 23:30
		// record stays on its own day, March 1 at 00:00 falls outside February, and the "other"
		// device's 999 is left out.
		double[] february = new double[29];
		february[28] = 200;
		assertArrayEquals(february, DailyStats.dailyValues(records, date("2024-02-10"), 1, DEV), 0);
		// The year view sums each month of 2024: 100, 200, 400 and, in December, 800.
		assertArrayEquals(new double[] { 100, 200, 400, 0, 0, 0, 0, 0, 0, 0, 0, 800 },
				MonthlyStats.monthlyValues(records, date("2024-01-31"), 1, DEV), 0);
	}

	@Test
	public void sleepTabShowsTheNightItsChartAndRefreshes() throws Exception {
		String night = newestNight();
		storeNight(night, NIGHT);
		SleepActivity sleep = (SleepActivity) open(2);
		assertEquals(StringUtils.formatDateLabel(date(night)), text(sleep, R.id.tvDate));
		// Time asleep leaves out the awake runs: deep 1 h, light 3 h, very light 1 h, light 2.5 h
		// and very light 0.5 h make 8 h.
		assertEquals("81 %", text(sleep, R.id.sleep_sleepquality));
		assertEquals("8h 0m", text(sleep, R.id.sleep_timeasleep));
		assertEquals(4.0f, ((RatingBar) sleep.findViewById(R.id.sleep_rating)).getRating(), 0);
		// The first range runs from the first sleep at 22:00 to the awake run at 03:00. Each right
		// press shows the next range: 03:30-06:00, then 11:30-12:00.
		assertEquals("22:00-03:00", times(sleep));
		click(sleep, R.id.sleep_right);
		assertEquals("03:30-06:00", times(sleep));
		click(sleep, R.id.sleep_right);
		// In the ring each value adds 1.25 degrees and noon starts at 180: the deep run at value
		// 120 starts at 180 + 150 = 330 and its 12 values sweep 15.
		assertEquals("11:30-12:00", times(sleep));
		// a base circle, then an arc per run of a stage from the left, 1.25 degrees a value
		assertEquals("0.0+360.0:0 180.0+7.5:4 330.0+15.0:1 345.0+45.0:2 390.0+15.0:3 405.0+7.5:4 412.5+37.5:2 532.5+7.5:3", ring((SleepRound) sleep.findViewById(R.id.sleep_round)));

		// The chart is tapped as 49 slots: slot k + 1 is the k-th half-hour from noon, so slot 21
		// is 22:01-22:30.
		click(sleep, R.id.sleep_changeIcon);
		assertEquals("22:01-22:30 Deep sleep", tap(sleep.chartView, 21, 49));

		// Values 216 to 227 add light sleep from 18:00 to 19:00, one more hour asleep, so the
		// refreshed tab shows 9h 0m.
		storeNight(night, 216, 12, 2);
		app.sendBroadcast(new Intent("action_refresh"));
		ShadowLooper.idleMainLooper();
		assertEquals("Refreshed", ShadowToast.getTextOfLatestToast());
		assertEquals("83 %", text(sleep, R.id.sleep_sleepquality));
		assertEquals("9h 0m", text(sleep, R.id.sleep_timeasleep));
	}

	@Test
	public void sleepChartTapNamesTheHalfHourAndItsStage() throws Exception {
		storeNight(newestNight(), NIGHT);
		SleepActivity sleep = (SleepActivity) open(2);
		click(sleep, R.id.sleep_changeIcon);
		assertEquals("12:01-12:30 Awake", tap(sleep.chartView, 1, 49));
		// No values were stored for 16:31-17:00, so the tap gives the time range with no stage
		// name.
		assertEquals("16:31-17:00", tap(sleep.chartView, 10, 49));
		assertEquals("0:01-0:30 Light sleep", tap(sleep.chartView, 25, 49));
		assertEquals("11:31-12:00 Very light sleep", tap(sleep.chartView, 48, 49));
	}

	@Test
	public void sleepNightsPageBackOnlyWhileOlderRecordsExist() throws Exception {
		String night = newestNight();
		storeNight(night, NIGHT);
		storeNight(shift(night, -3), 120, 12, 1);
		SleepActivity sleep = (SleepActivity) open(2);
		// The newest night has no later one, so going forward keeps it.
		click(sleep, R.id.btnNext);
		assertEquals(label(night, 0), text(sleep, R.id.tvDate));
		click(sleep, R.id.btnPre);
		// The night before has no records: quality 0 % and both times N/A.
		assertEquals(label(night, -1), text(sleep, R.id.tvDate));
		assertEquals("0 %", text(sleep, R.id.sleep_sleepquality));
		assertEquals("N/A-N/A", times(sleep));
		// Going back from night -1 reaches -2 and then -3, the oldest stored night; the third
		// press stays there.
		click(sleep, R.id.btnPre);
		click(sleep, R.id.btnPre);
		click(sleep, R.id.btnPre);
		assertEquals(label(night, -3), text(sleep, R.id.tvDate));
		assertEquals("1h 0m", text(sleep, R.id.sleep_timeasleep));

		click(sleep, R.id.sleep_dateCheck);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// A picked date later than the newest night (+1) or earlier than the oldest (-10) leaves
		// night -3 shown; picking the newest night (0) opens it again.
		for (int offset : new int[] { 1, -10, 0 }) {
			Calendar day = Calendar.getInstance();
			day.setTime(date(shift(night, offset)));
			picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(label(night, offset == 0 ? 0 : -3), text(sleep, R.id.tvDate));
		}
		assertEquals("81 %", text(sleep, R.id.sleep_sleepquality));
	}

	@Test
	public void refreshWhilePausedShowsOnResume() throws Exception {
		StatisticsActivity stats = (StatisticsActivity) open(1);
		tabs.selectTab(2);
		SleepActivity sleep = (SleepActivity) StartApp.startCurrentTab(tabs);
		life.callActivityOnPause(stats);
		life.callActivityOnPause(sleep);
		new HalfHourDao(app).saveSteps(day(0) + " 07:00:00", "321", "9", "9", DEV);
		storeNight(newestNight(), NIGHT);
		app.sendBroadcast(new Intent("action_refresh"));
		ShadowLooper.idleMainLooper();
		// The statistics reload runs on its own thread, so the test waits up to 5 s for each such
		// thread before it checks anything.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof StatisticsRefreshThread) {
				thread.join(5000);
			}
		}
		// While paused the Sleep tab still shows the old, empty night; both tabs show the new data
		// only after resume.
		assertEquals("0 %", text(sleep, R.id.sleep_sleepquality));
		life.callActivityOnResume(stats);
		life.callActivityOnResume(sleep);
		ShadowLooper.idleMainLooper();
		assertEquals(day(0) + " 321 steps", tap(stats.chartView, 6, 7));
		assertEquals("81 %", text(sleep, R.id.sleep_sleepquality));
	}

	@Test
	public void sleepAnalyzerStagesChartValuesQualityAndRanges() {
		int[] raw = new int[288];
		Arrays.fill(raw, -1);
		int[] first = { 1, 2, 3, 4, 0, 5, 2, 2, 4, 4, 4, -1, 3, -1, -1, -1, -1, -1, 2, 2, 1, 1, 4, 4 };
		System.arraycopy(first, 0, raw, 0, first.length);
		// Raw values 1 to 4 stay as stages, and 0, 5 and -1 all become 0, none.
		byte[] stages = SleepAnalyzer.toStages(raw);
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 0, 0, 2, 2, 4, 4, 4, 0, 3, 0 }, Arrays.copyOf(stages, 14));
		// a half-hour: its most frequent stage, a tie to the deeper one, none only without any
		byte[] chart = SleepAnalyzer.toChartValues(raw);
		assertEquals(48, chart.length);
		// Half-hour 0 (1,2,3,4,0,0) is a four-way tie, so it gives deep (1). Half-hour 1 has three
		// 4s. Half-hour 2 is one 3 among nones. Half-hour 3 ties 1, 2 and 4 and gives 1. Half-hour
		// 4 has no stage at all.
		assertArrayEquals(new byte[] { 1, 4, 3, 1, 0 }, Arrays.copyOf(chart, 5));
		// Ten values hold a stage from 1 to 3 (six in the first 14, four in 18 to 21): 10 * 5 = 50
		// minutes.
		assertEquals("0h 50m", SleepAnalyzer.getTimeAsleep(stages));
		assertEquals(80, SleepAnalyzer.getQuality(stages));
		// Awake and none alone give no sleep, so quality is 0.
		assertEquals(0, SleepAnalyzer.getQuality(SleepAnalyzer.toStages(new int[] { 4, 4, 0 })));

		Arrays.fill(raw, 0);
		// Values 140 to 150 start at 23:40 (140 * 5 minutes after noon) and end at 00:35, the
		// start of value 151; values 286 and 287 give 11:50-12:00.
		Arrays.fill(raw, 140, 151, 3);
		Arrays.fill(raw, 286, 288, 2);
		assertEquals("23:40-00:35 11:50-12:00", ranges(SleepAnalyzer.toStages(raw), 0));
		// Unit mode 1 gives the same ranges on a 12-hour clock.
		assertEquals("11:40 PM-12:35 AM 11:50 AM-12:00 PM", ranges(SleepAnalyzer.toStages(raw), 1));
	}

	private Activity open(int tab) throws Exception {
		// Launches the tab host, selects the tab and starts its activity; the caller casts it to
		// the tab's class.
		tabs = StartApp.launch();
		tabs.selectTab(tab);
		return StartApp.startCurrentTab(tabs);
	}

	private void storeNight(String night, int... runs) {
		SleepDao dao = new SleepDao(app);
		for (int r = 0; r < runs.length; r += 3) {
			// runs[r] is the first value, runs[r + 1] the count and runs[r + 2] the raw value
			// stored for each five-minute slot.
			for (int i = runs[r]; i < runs[r] + runs[r + 1]; i++) {
				Calendar time = StringUtils.parseDateTime(night + " 12:00:00");
				time.add(Calendar.MINUTE, 5 * i);
				dao.saveSleep(StringUtils.formatDateTime(time.getTime()), String.valueOf(runs[r + 2]), DEV);
			}
		}
	}

	/** The night the Sleep tab opens on: today's from noon, else yesterday's. */
	private static String newestNight() {
		return day(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 12 ? 0 : -1);
	}

	private static String day(int offset) {
		// Offsets are counted from today; shift makes them cross month and year ends.
		return shift(StringUtils.formatDate(new Date()), offset);
	}

	private static String shift(String day, int offset) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date(day));
		calendar.add(Calendar.DAY_OF_MONTH, offset);
		return StringUtils.formatDate(calendar.getTime());
	}

	private static Date date(String day) {
		// Day strings are read as noon of that day.
		return StringUtils.parseDateTime(day + " 12:00:00").getTime();
	}

	private static String label(String night, int offset) {
		return StringUtils.formatDateLabel(date(shift(night, offset)));
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String times(Activity activity) {
		return text(activity, R.id.sleep_sleeptime) + "-" + text(activity, R.id.sleep_awaketime);
	}

	private static void touch(View view, float x, float y, float toY) {
		// Down, then up 50 ms later; the same y makes a tap and a different y a swipe.
		// idleMainLooper lets the chart handle the gesture.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, toY, 0));
		ShadowLooper.idleMainLooper();
	}

	/** A vertical swipe: up shows the metric before, down the one after. */
	private static void swipe(GraphicalView chart, boolean up) {
		touch(chart, 200, 200, up ? 100 : 300);
	}

	/** Taps bar i of n on the chart laid out at 480 x 400; the texts the tap gives, as shown. */
	private static String tap(GraphicalView chart, int i, int n) {
		// The view has no size until it is measured and laid out, so the tap's x would fall
		// nowhere.
		chart.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 480, 400);
		// plot from x 10 to 460, bars at 1..n of the range 0.5..n + 0.5
		touch(chart, 10 + (i + 0.5f) * 450 / n, 200, 200);
		assertNotNull(chart.a());
		String unit = TabMainActivity.unitText;
		// A part that is null, or an empty unit, is left out, so a half-hour with no stage gives
		// only its time range.
		return TabMainActivity.timeRangeText + (TabMainActivity.valueText == null ? "" : " " + TabMainActivity.valueText)
				+ (unit == null || unit.isEmpty() ? "" : " " + unit);
	}

	/** The ring's arcs as start+sweep:stage (0 none, 1 deep, 2 light, 3 very light, 4 awake). */
	private static String ring(SleepRound round) {
		// Drawn into a bitmap canvas so the legacy graphics shadow records each arc with its
		// start, sweep and paint.
		round.layout(0, 0, 300, 300);
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
		round.draw(canvas);
		List<Integer> colours = Arrays.asList(round.colorNotSleep, round.colorDeepSleep, round.colorLightSleep,
				round.colorVeryLightSleep, round.colorAwake);
		ShadowCanvas shadow = shadowOf(canvas);
		List<String> arcs = new ArrayList<>();
		for (int k = 0; k < shadow.getArcPaintHistoryCount(); k++) {
			ShadowCanvas.ArcPaintHistoryEvent arc = shadow.getDrawnArc(k);
			// The stage is the paint colour's place in the colour list, 0 for none through 4 for
			// awake, or -1 for any other colour.
			arcs.add(arc.startAngle + "+" + arc.sweepAngle + ":" + colours.indexOf(arc.paint.getColor()));
		}
		return String.join(" ", arcs);
	}

	private static String ranges(byte[] stages, int unitMode) {
		List<String> texts = new ArrayList<>();
		for (Object range : SleepAnalyzer.getSleepRanges(stages, unitMode)) {
			// Each range is a String array holding the start time and the end time.
			texts.add(((String[]) range)[0] + "-" + ((String[]) range)[1]);
		}
		return String.join(" ", texts);
	}
}
