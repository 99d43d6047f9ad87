package com.zennevia.pedometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellelio.pedometer.R;
import com.zennevia.pedometer.database.ConfigDao;
import com.zennevia.pedometer.database.HalfHourDao;
import com.zennevia.pedometer.util.ActivityNavigator;
import com.zennevia.pedometer.util.ErrorLogger;
import com.zennevia.pedometer.util.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Statistics tab: a bar chart of steps, distance or calories over a week (seven days ending on
 * weekDate), a month (one bar per day) or a year (one bar per month); swipes change the metric,
 * the arrows the period.
 */
public class StatisticsActivity extends Activity implements View.OnClickListener {
	/**
	 * Listens for "action_refresh", which the BLE controller broadcasts once a sync has stored its
	 * records.
	 */
	private StatisticsReceiver resultReceiver;
	/**
	 * Maps dataType (0 steps, 1 distance, 2 calories) to the half-hour record type.
	 */
	private int[] dataTypes = { 1, 3, 2 };
	/**
	 * One colour per dataType, in the same order as dataTypes and chartIcons.
	 */
	private int[] colors;
	private int[] chartIcons = { R.drawable.step_chart_icon, R.drawable.distance_chart_icon, R.drawable.calories_chart_icon };
	int dataType;
	/**
	 * 2 week, 3 month, 4 year.
	 */
	int timeRange;
	Date weekDate;
	Date monthDate;
	Date yearDate;
	DecimalFormat decimalFormat;
	ConfigDao configDao;
	private HalfHourDao stepRecords;
	/**
	 * True only between onResume and onPause.
	 */
	boolean resumed;
	org.achartengine.GraphicalView chartView;
	/**
	 * Filled by loadData and read by createChartView; it is always replaced as a whole array.
	 */
	private double[] chartValues;

	/**
	 * Distance text for a chart value: unit 0 gives km from metres, unit 1 miles from feet.
	 */
	static String formatValue(double value, int unit) {
		// At most three decimals, and trailing zeros are dropped. For example, unit 0 turns 1234
		// metres into "1.234", and unit 1 turns 5280 feet into "1".
		DecimalFormat format = new DecimalFormat("#.###");
		if (unit == 0) {
			return format.format(value / 1000.0D);
		}
		return format.format(value / 5280.0D);
	}

	/**
	 * A refresh while the tab is paused only reloads the values; onResume draws them.
	 */
	static void reloadStatistics(StatisticsActivity activity) {
		// The reload runs on its own thread rather than on the caller's.
		new StatisticsRefreshThread(activity).start();
	}

	/**
	 * Values for the shown metric and period. Distance is in metres, or in feet when the unit is
	 * not metric.
	 */
	final synchronized void loadData() {
		// For example, distance (dataType 1) reads record type 3.
		int type = dataTypes[dataType];
		String deviceType = TabMainActivity.deviceType;
		double[] values;
		if (timeRange == 2) {
			values = new double[7];
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(weekDate);
			// The week starts six days back, so values[6] is weekDate's own day. For example,
			// weekDate on the 10th gives the 4th through the 10th.
			calendar.add(Calendar.DAY_OF_MONTH, -6);
			for (int i = 0; i < 7; i++) {
				Date day = calendar.getTime();
				double sum = StepQuery.getValue(stepRecords, StringUtils.toDayStart(day), StringUtils.toDayEnd(day), type, deviceType);
				// metres to feet
				if (dataType == 1 && sum > 0.0D && TabMainActivity.measureUnit != 0) {
					// One metre is 3.280839895013123 feet, so 1000 m gives about 3280.84 ft. Zero
					// stays zero.
					sum *= 3.280839895013123D;
				}
				values[i] = sum;
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
		} else if (timeRange == 3) {
			if (dataType == 1) {
				values = DailyStats.dailyValuesFeet(stepRecords, monthDate, type, deviceType);
			} else {
				values = DailyStats.dailyValues(stepRecords, monthDate, type, deviceType);
			}
		} else {
			if (dataType == 1) {
				values = MonthlyStats.monthlyValuesFeet(stepRecords, yearDate, type, deviceType);
			} else {
				values = MonthlyStats.monthlyValues(stepRecords, yearDate, type, deviceType);
			}
		}
		// Assigned only after the array is completely filled.
		chartValues = values;
	}

	/**
	 * Shares the activity lock with loadData; showChart touches views, so this must run on the UI
	 * thread.
	 */
	final synchronized void refreshView() {
		loadData();
		showChart();
		ActivityNavigator.showToast(getApplicationContext(), R.string.refreshed);
	}

	/**
	 * One bar per value; the upper x bound is half a bar past the last one.
	 */
	private org.achartengine.GraphicalView createChartView() {
		double[] values = chartValues;
		String[] titles = { "2008" };
		List list = new ArrayList();
		int[] seriesColors = { colors[dataType] };
		// Starts at 0, so an empty or all-zero series gives the renderer a maximum of 0, and
		// negative values never raise it.
		double maxValue = 0.0D;
		for (int i = 0; i < values.length; i++) {
			if (values[i] > maxValue) {
				maxValue = values[i];
			}
		}
		list.add(values);

		org.achartengine.c.d renderer = RunningActivity.buildBarRenderer(seriesColors, values.length, maxValue);

		org.achartengine.a.b chart = new org.achartengine.a.b(RunningActivity.buildChartData(titles, list), renderer, org.achartengine.a.c.STACKED);
		org.achartengine.GraphicalView view = new org.achartengine.GraphicalView(this, chart);
		view.a(new StatisticsCallbackListener(this));
		view.setOnClickListener(new StatisticsChartClickListener(this));
		return view;
	}

	private void showChart() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.llChart2);
		// Removes the old chart before adding the new one, so the layout holds only one chart.
		layout.removeAllViews();
		chartView = null;
		chartView = createChartView();
		layout.addView(chartView);
		((ImageView) findViewById(R.id.ivStaIcon)).setImageResource(chartIcons[dataType]);
	}

	private void switchData() {
		TabMainActivity.timeRangeText = null;
		loadData();
		showChart();
	}

	/**
	 * Swipe: the metric before (0 wraps to 2).
	 */
	final void showPreviousMetric() {
		// Wraps around: 0 steps back to 2.
		dataType -= 1;
		if (dataType < 0) {
			dataType = 2;
		}
		switchData();
	}

	/**
	 * Swipe: the metric after (2 wraps to 0).
	 */
	final void showNextMetric() {
		dataType = (dataType + 1) % 3;
		switchData();
	}

	/**
	 * Range 2, 3 and 4 are week, month and year; only the matching button is shown as focused.
	 */
	private void selectRange(int range) {
		findViewById(R.id.ivSteps).setBackgroundResource(range == 2 ? R.drawable.week_focus : R.drawable.week_unfocus);
		findViewById(R.id.ivCalories).setBackgroundResource(range == 3 ? R.drawable.month_focus : R.drawable.month_unfocus);
		findViewById(R.id.ivDistance).setBackgroundResource(range == 4 ? R.drawable.year_focus : R.drawable.year_unfocus);
		timeRange = range;
		switchData();
	}

	/**
	 * Moves the shown period one week, month or year; forward stops at the current one.
	 */
	private void movePeriod(int step) {
		Date now = new Date();
		Calendar calendar = Calendar.getInstance();
		if (timeRange == 2) {
			// Forward is refused once the week already ends today, compared by date text.
			// Otherwise the date moves 7 days and is clamped to now. For example, a week that ends
			// 3 days ago moves to today, not to 4 days ahead.
			if (step > 0 && StringUtils.formatDate(weekDate).equals(StringUtils.formatDate(now))) {
				return;
			}
			calendar.setTime(weekDate);
			calendar.add(Calendar.DAY_OF_MONTH, 7 * step);
			if (calendar.getTime().after(now)) {
				calendar.setTime(now);
			}
			weekDate = calendar.getTime();
		} else if (timeRange == 3) {
			// Forward stops at the current month; monthDate itself is not clamped to now.
			if (step > 0 && StringUtils.formatMonth(monthDate).equals(StringUtils.formatMonth(now))) {
				return;
			}
			calendar.setTime(monthDate);
			calendar.add(Calendar.MONTH, step);
			monthDate = calendar.getTime();
		} else {
			calendar.setTime(yearDate);
			int year = calendar.get(Calendar.YEAR);
			calendar.setTime(now);
			// Forward is compared by year number only.
			if (step > 0 && year >= calendar.get(Calendar.YEAR)) {
				return;
			}
			calendar.setTime(yearDate);
			calendar.add(Calendar.YEAR, step);
			yearDate = calendar.getTime();
		}
		switchData();
	}

	@Override
	public void onClick(View view) {
		// Any exception from a click is logged and swallowed, so the screen stays open.
		try {
			switch (view.getId()) {
			case R.id.ivSteps:
				selectRange(2);
				break;
			case R.id.ivCalories:
				selectRange(3);
				break;
			case R.id.ivDistance:
				selectRange(4);
				break;
			case R.id.btnPre:
				movePeriod(-1);
				break;
			case R.id.btnNext:
				movePeriod(1);
				break;
			case R.id.ivExit:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Pedometer");
				builder.setMessage("Are you sure to exit?");
				builder.setPositiveButton("yes", new StatisticsFinishClickListener(this));
				builder.setNegativeButton("no", new StatisticsNoopClickListener(this));
				builder.create().show();
				break;
			}
		} catch (Exception e) {
			ErrorLogger.log(getClass(), e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chart);
		colors = new int[] { Color.parseColor("#67cc00"), Color.parseColor("#00aecb"), Color.parseColor("#ff7900") };
		decimalFormat = new DecimalFormat("#.###");
		configDao = new ConfigDao(this);
		stepRecords = new HalfHourDao(this);
		// Starts on steps over the week that ends today.
		dataType = 0;
		timeRange = 2;
		weekDate = new Date();
		monthDate = new Date();
		yearDate = new Date();

		// The shared chart page labels these buttons for Running's metrics; here they choose the
		// range.
		((Button) findViewById(R.id.ivSteps)).setText(R.string.statistics_week);
		((Button) findViewById(R.id.ivCalories)).setText(R.string.statistics_month);
		((Button) findViewById(R.id.ivDistance)).setText(R.string.statistics_year);
		findViewById(R.id.ivSteps).setBackgroundResource(R.drawable.week_focus);
		findViewById(R.id.ivCalories).setBackgroundResource(R.drawable.month_unfocus);
		findViewById(R.id.ivDistance).setBackgroundResource(R.drawable.year_unfocus);
		findViewById(R.id.ivSteps).setOnClickListener(this);
		findViewById(R.id.ivCalories).setOnClickListener(this);
		findViewById(R.id.ivDistance).setOnClickListener(this);
		findViewById(R.id.btnPre).setOnClickListener(this);
		findViewById(R.id.btnNext).setOnClickListener(this);
		findViewById(R.id.ivExit).setOnClickListener(this);
		// Only the values are loaded here; onResume draws the chart.
		loadData();

		resultReceiver = new StatisticsReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_refresh");
		// Registered in onCreate and unregistered in onDestroy, so refreshes still arrive while
		// the tab is paused.
		registerReceiver(resultReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		if (resultReceiver != null) {
			unregisterReceiver(resultReceiver);
			// Cleared so that a second onDestroy does not unregister it twice.
			resultReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		resumed = false;
		super.onPause();
	}

	/**
	 * Draws the chart, including values a paused refresh reloaded; the chart turns with the
	 * sensor, as the Running chart does.
	 */
	@Override
	protected void onResume() {
		((TabMainActivity) getParent()).setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		super.onResume();
		// Redrawn on every resume, so values reloaded during the pause appear.
		showChart();
		resumed = true;
	}
}
