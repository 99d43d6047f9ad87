/*
 * Shows one night of sleep for the selected day, from noon of that day to noon of the next, either
 * as a ring of sleep stages or as a chart. initData picks the latest day. reloadSleepData reads
 * 288 five-minute values from the database and derives stages, chart values, time asleep, quality
 * and sleep ranges into shared fields. updateHeader and the two show methods then display those
 * fields. Day changes from the arrows go through moveToDate, which repeats the same reload, header
 * and redraw steps. refresh rebuilds everything through initData, and onResume runs it when
 * needsRefresh is set.
 */
package com.zennevia.pedometer;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelio.pedometer.R;
import com.zennevia.pedometer.database.ConfigDao;
import com.zennevia.pedometer.database.SleepDao;
import com.zennevia.pedometer.util.ActivityNavigator;
import com.zennevia.pedometer.util.SleepAnalyzer;
import com.zennevia.pedometer.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class SleepActivity extends Activity implements View.OnClickListener {
	
	
	org.achartengine.GraphicalView chartView;
	LinearLayout chartLayout;
	RelativeLayout roundLayout;
	private ImageButton changeIconButton;
	private ScaleAnimation scaleAnimation;
	private DatePickerDialog datePicker;
	private TextView dateText;
	private Calendar currentCalendar;   //change date by left right
	private String dateLabel;
	private String selectedDate;
	private String todayDate;
	private int qualityPercent;
	/**
	 * Raw per-slot values, 288 entries from noon to noon; stageBytes, hourlyValues, summaryText
	 * and qualityPercent are all derived from it in reloadSleepData.
	 */
	private int[] rawStages;
	private byte[] hourlyValues;
	private String summaryText;  //time asleep text
	private byte[] stageBytes;
	private TextView qualityText;
	private TextView timeAsleepText;
	private RatingBar ratingBar;
	private SleepTimeView sleepTimeView;
	private ImageView dateCheckButton;
	private int viewMode;   //0=roundview, 1=chartview
	private SleepRound sleepRound;
	private SleepDao sleepDataStore;
	private ConfigDao preferenceStore;
	/**
	 * resumed is true between onResume and onPause; needsRefresh, when set, makes the next
	 * onResume call refresh.
	 */
	boolean resumed;
	boolean needsRefresh;
	
	/**
	 * For each title i, creates a series from titles[i], feeds it every value of values.get(i) in
	 * order, and adds the result to the dataset. values must hold at least titles.length entries
	 * and each must be a double[], otherwise the get or the cast throws.
	 */
	private static org.achartengine.b.d buildChartData(String[] titles, List values) {
		org.achartengine.b.d dataset = new org.achartengine.b.d();
		
		int length = titles.length;
		for (int i = 0; i < length; i++) {
			org.achartengine.b.a series = new org.achartengine.b.a(titles[i]);
			double[] v = (double[]) values.get(i);
			int seriesLength = v.length;
			for (int k = 0; k < seriesLength; k++) {
				series.a(v[k]);
			}
			dataset.a(series.a());

		}
		
		return dataset;
	}
	/**
	 * Applies fixed settings, then adds one sub-renderer per entry of colors, each given that
	 * color, in array order.
	 */
	private static org.achartengine.c.d buildChartRenderer(int[] colors) {
		org.achartengine.c.d renderer = new org.achartengine.c.d();

		renderer.O();
		renderer.c();
		renderer.b(15f);
		renderer.z();

		int length = colors.length;
		for (int i = 0; i < length; i++) {
			org.achartengine.c.f r = new org.achartengine.c.f();
			r.a(colors[i]);
			renderer.a(r);
		}
		return renderer;
	}
	
	/**
	 * Resets to the latest sleep day and to the round view. Before noon, today's noon-to-noon
	 * window has not begun, so the day is yesterday. At 09:00 the selected day is the previous
	 * date, spanning its noon to today's noon; at 14:00 it is today. todayDate gets the same value
	 * and is the upper bound used by moveToDate.
	 */
	private void initData() {
		currentCalendar = Calendar.getInstance();
		if(currentCalendar.get(Calendar.HOUR_OF_DAY) >= 12){
			this.dateLabel = StringUtils.formatDateLabel(currentCalendar);
			this.selectedDate = StringUtils.formatDate(currentCalendar.getTime());
			this.todayDate = StringUtils.formatDate(currentCalendar.getTime());
		}else{
			currentCalendar.add(Calendar.DAY_OF_MONTH, -1);
			this.dateLabel = StringUtils.formatDateLabel(currentCalendar);
			this.selectedDate = StringUtils.formatDate(currentCalendar.getTime());
			this.todayDate = StringUtils.formatDate(currentCalendar.getTime());
		}
		// Both stores are created before reloadSleepData, which reads from them; every refresh
		// recreates them.
		sleepDataStore= new SleepDao(this);
		preferenceStore= new ConfigDao(this);
		reloadSleepData();
		this.updateHeader();
		// Reset here so every initData, including a refresh, returns to the round view.
		this.viewMode=0;
		this.showRoundView(false);
	}
	
	
	
	/** switches to the given day if it is not after the latest day and is the latest day or has sleep data **/
	void moveToDate(Calendar calendar){
		String dateStr = StringUtils.formatDate(calendar.getTime());
		// Days after todayDate are ignored; the comparison is on the formatted strings.
		if (dateStr.compareToIgnoreCase(todayDate) <= 0){
			// The caller's calendar is moved to noon of the following day, so hasSleepBefore is
			// asked with the end of the chosen day's window; for day D it gets D+1 12:00:00.
			calendar.set(Calendar.HOUR_OF_DAY, 12);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			if (dateStr.equals(todayDate) || this.sleepDataStore.hasSleepBefore(StringUtils.formatDateTime(calendar.getTime()), TabMainActivity.deviceType)){
				// Back to noon of the chosen day; this same calendar object becomes
				// currentCalendar, so the caller must not reuse it.
				calendar.add(Calendar.DAY_OF_MONTH, -1);
				this.dateLabel = StringUtils.formatDateLabel(calendar);
				this.selectedDate = dateStr;
				this.currentCalendar = calendar;
				this.reloadSleepData();
				this.updateHeader();
				// Redraws in the current mode without animation, so the displayed view type does
				// not toggle.
				if(this.viewMode==0){
					showRoundView(false);
				}else{
					showChartView(false);
				}
			}
		}
	}
	
	/**
	 * With animate, neither layout's visibility is changed in this method; the shared
	 * scaleAnimation gets a SleepFadeOutListener before it starts on chartLayout. stageBytes must
	 * already be loaded by reloadSleepData.
	 */
	private void showRoundView(boolean animate) {
		if (animate) {
			scaleAnimation.setAnimationListener(new SleepFadeOutListener(this));
			chartLayout.startAnimation(scaleAnimation);
		} else {
			chartLayout.setVisibility(View.GONE);
			roundLayout.setVisibility(View.VISIBLE);
		}
		changeIconButton.setBackgroundResource(R.drawable.sleep_sta_icon);
		sleepRound.setStages(this.stageBytes);
	}
	/**
	 * Clears needsRefresh first so onResume does not run it again, then rebuilds all state through
	 * initData, which also returns to the latest day and the round view.
	 */
	final void refresh() {
		this.needsRefresh = false;
		this.initData();
		ActivityNavigator.showToast(this.getApplicationContext(),
				R.string.refreshed);
	}
	/**
	 * Mirrors showRoundView for the chart layout, then builds a new chart from hourlyValues on
	 * every call and replaces whatever chartLayout held.
	 */
	private void showChartView(boolean animate) {
		if (animate) {
			scaleAnimation.setAnimationListener(new SleepFadeInListener(this));
			roundLayout.startAnimation(scaleAnimation);
		} else {
			roundLayout.setVisibility(View.GONE);
			chartLayout.setVisibility(View.VISIBLE);
		}
		changeIconButton.setBackgroundResource(R.drawable.sleep_chart_icon);
		
		TabMainActivity.lastSelectedTab=5;
		String[] titles = new String[] { "2008"};
		List values = new ArrayList();
		// 49 points: point 0 is fixed at 0 and points 1 to 48 hold hourlyValues[0..47], so
		// hourlyValues needs at least 48 entries; hourlyValues[0] is plotted at point 1.
		double[] seriesValues = new double[49];
		for (int i=0;i<48;i++){
			seriesValues[i+1]=hourlyValues[i];
		}
		seriesValues[0]=0;
		values.add(seriesValues);
		int[] colors = new int[] { Color.parseColor("#67cc00") };
		org.achartengine.c.d renderer = buildChartRenderer(colors);
		renderer.f();
		renderer.h();
		renderer.d(Color.RED);
		renderer.c(Color.RED);

		renderer.o(Color.WHITE);

		renderer.aj();
		renderer.ak();

		renderer.ac();

		renderer.b(35f);

		renderer.p();
		renderer.t();
		renderer.l();

		renderer.an();
		renderer.ar();
		renderer.ap();
		
		// The bottom margin is fixed in dp, so it converts to pixels that scale with screen
		// density.
		int pxVal=ActivityNavigator.dpToPx(110f);
		
		String logval="a------------->"+pxVal;
		
		// The third entry is the dp-derived margin; on a display where 1 dp is 2 px it is 220.
		renderer.a(new int[] { 20, 10, pxVal, 20});
		
		renderer.K();

		renderer.a("Monthly sales in the last 2 years");
		renderer.b("Month");
		renderer.c("Units sold");
		
		renderer.P();  
		
		renderer.a(49.5);
		renderer.Q();
		
		renderer.b(5d);

		renderer.c(Color.GRAY);
		
		renderer.d(Color.LTGRAY);
		
		org.achartengine.c.f r = (org.achartengine.c.f) renderer.b(0);

		r.l();

		renderer.m(49);
		renderer.n(0);
		renderer.a(Paint.Align.LEFT);
		renderer.b(Paint.Align.LEFT);
		
		renderer.a(false);
		renderer.I();
		renderer.aa();
		// values holds one double[] to match the single title, as buildChartData requires.
		org.achartengine.a.b chart = new org.achartengine.a.b(buildChartData(titles, values), renderer, org.achartengine.a.c.STACKED);

		chartView = new org.achartengine.GraphicalView(this, chart);
		chartView.setOnClickListener(new SleepChartClickListener(this));
		this.chartView = chartView;
		// Old views are removed first so repeated toggles do not stack charts in the layout.
		chartLayout.removeAllViews();
		chartLayout.addView(this.chartView);
	}
	
	/**
	 * Each slot is a separate query, and the database is closed once all slots are read.
	 * sleepTimeView is updated directly here, but the header is not; callers run updateHeader
	 * afterwards.
	 */
	private void reloadSleepData() {
		String measureString = this.preferenceStore.getConfig("measure");
		SleepDao dao = this.sleepDataStore;
		String date=this.selectedDate;
		String deviceType=TabMainActivity.deviceType;
			// one value per five minutes over 24 hours, starting at noon
			int dataCount = 12 * 24;
			int[] stages = new int[dataCount];
			// Slot i is read at 12:00 plus 5*i minutes, so slot 144 is midnight and slot 287 is
			// 11:55 the next day.
			GregorianCalendar calendar = StringUtils.parseDateTime(date + " 12:00:00");
			for (int i = 0; i < stages.length; i++) {
				 String value =dao.getSleepValue(StringUtils.formatDateTime(calendar.getTime()), deviceType);
				// A slot with no record comes back from getSleepValue as "-1" and is stored as -1; a
				// null or unparsable value becomes 0.
				stages[i] = StringUtils.toInt(value);
				calendar.add(Calendar.MINUTE, 5);
			}
			dao.closeDatabase();
			this.rawStages = stages;
		
		// These must follow the assignment of rawStages; time asleep, quality and ranges come from
		// the stage bytes, not from the raw values.
		this.stageBytes = SleepAnalyzer.toStages(this.rawStages);
		this.hourlyValues = SleepAnalyzer.toChartValues(this.rawStages);
		this.summaryText = SleepAnalyzer.getTimeAsleep(this.stageBytes);
		this.qualityPercent = SleepAnalyzer.getQuality(this.stageBytes);
		ArrayList ranges = SleepAnalyzer.getSleepRanges(this.stageBytes,
				StringUtils.toInt(measureString));
		this.sleepTimeView.setRanges(ranges);
	}
	
	/**
	 * Writes the values last computed by reloadSleepData. The rating gets quality divided by 10
	 * with integer truncation, so 87 % gives progress 8.
	 */
	private void updateHeader() {
		this.dateText.setText(this.dateLabel);
		this.qualityText.setText(new StringBuilder(String.valueOf(this.qualityPercent)).append(" %").toString());
		this.timeAsleepText.setText(this.summaryText);
		this.ratingBar.setProgress(this.qualityPercent / 10);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnPre:
			// A copy is passed because moveToDate changes the calendar it receives even when it
			// rejects the day.
			Calendar preCalendar = Calendar.getInstance();
			preCalendar.setTime(currentCalendar.getTime());
			preCalendar.add(Calendar.DAY_OF_MONTH, -1);
			moveToDate(preCalendar);
			break;
		case R.id.sleep_changeIcon:
			//toggle between round view and chart view
			if (this.viewMode == 0) {
				this.showChartView(true);
				this.viewMode = 1;
			} else {
				this.showRoundView(true);
				this.viewMode = 0;
			}
			break;
		case R.id.sleep_dateCheck:
			//show the date picker
			Calendar mycalendar = Calendar.getInstance();
			mycalendar.setTime(new Date());
			final int year = mycalendar.get(Calendar.YEAR);
			final int month = mycalendar.get(Calendar.MONTH);
			final int day = mycalendar.get(Calendar.DAY_OF_MONTH);
			// Created once with the device's current date, not the selected day; later clicks show
			// the same dialog object.
			if (this.datePicker == null) {
				this.datePicker = new android.app.DatePickerDialog(this,
						android.R.style.Theme_Holo_Dialog,
						new SleepDateSetListener(this), year, month, day);
			}
			this.datePicker.show();
			break;
		case R.id.btnNext:
			Calendar nextCalendar = Calendar.getInstance();
			nextCalendar.setTime(currentCalendar.getTime());
			nextCalendar.add(Calendar.DAY_OF_MONTH, 1);
			moveToDate(nextCalendar);
			break;
		}
	}
	
	/**
	 * All views are looked up and listeners set before initData, because initData writes to the
	 * header views, sleepRound and sleepTimeView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sleep);
		this.sleepRound = (SleepRound) this.findViewById(R.id.sleep_round);
		this.chartLayout = (LinearLayout) this
				.findViewById(R.id.sleep_layout_chart);
		this.roundLayout = (RelativeLayout) this
				.findViewById(R.id.sleep_layout_round);
		this.changeIconButton = (ImageButton) this
				.findViewById(R.id.sleep_changeIcon);
		this.dateCheckButton = (ImageView) this
				.findViewById(R.id.sleep_dateCheck);
		this.dateText = (TextView) this.findViewById(R.id.tvDate);
		this.qualityText = (TextView) this.findViewById(R.id.sleep_sleepquality);
		this.timeAsleepText = (TextView) this
				.findViewById(R.id.sleep_timeasleep);
		this.sleepTimeView = (SleepTimeView) this
				.findViewById(R.id.sleep_sleeptime_view);
		this.ratingBar = (RatingBar) this.findViewById(R.id.sleep_rating);
		this.changeIconButton.setOnClickListener(this);
		this.dateCheckButton.setOnClickListener(this);
		this.findViewById(R.id.btnPre).setOnClickListener(this);
		this.findViewById(R.id.btnNext).setOnClickListener(this);
		// 动画效果
		this.scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// One animation shrinks a layout from full size to nothing around its centre in 300 ms;
		// showRoundView and showChartView reuse it and set their own listener each time.
		this.scaleAnimation.setDuration(300L);
		this.scaleAnimation.setRepeatCount(0);
		
		this.initData();
		// Registered after initData and unregistered in onDestroy; refreshReceiver stays null
		// until this line, hence the null check there.
		refreshReceiver = new SleepReceiver(this);
		this.registerReceiver(refreshReceiver, new IntentFilter(
				"action_refresh"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (refreshReceiver != null) {
			this.unregisterReceiver(refreshReceiver);
		}
	}

	@Override
	protected void onPause() {
		this.resumed = false;
		super.onPause();
	}
	/**
	 * Requires hosting in a TabMainActivity, because getParent() is cast to it. A pending refresh
	 * runs only after resumed is set.
	 */
	@Override
	public void onResume() {
		((TabMainActivity) this.getParent()).setOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		super.onResume();
		TabMainActivity.lastSelectedTab = 5;
		this.resumed = true;
		if (this.needsRefresh) {
			this.refresh();
		}
		super.onResume();
	}
/**
 * Null until onCreate registers it.
 */
private SleepReceiver refreshReceiver;
}
