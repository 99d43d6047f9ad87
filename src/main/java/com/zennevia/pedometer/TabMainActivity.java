/*
 * Hosts four child activities (running, statistics, sleep and setting) in a TabHost driven by a
 * custom row of four icons. It also keeps static state that other classes read and write: the
 * chart selection strings set by ChartClickListener, the measure unit, shared bitmaps, screen
 * density and the device type. onCreate builds the tabs, wires the icons, opens the tab named by
 * the ID extra, decodes the bitmaps and registers a receiver for action_refresh. The back key asks
 * for confirmation before finishing. onDestroy unregisters that receiver, sends BleService an
 * intent with ID 1002 and turns Bluetooth off.
 */
package com.zennevia.pedometer;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.ellelio.pedometer.R;
import com.zennevia.pedometer.database.ConfigDao;
import com.zennevia.pedometer.ble.BleService;

import java.util.List;

public class TabMainActivity extends TabActivity implements View.OnClickListener {
	public static List stepRecords, sleepRecords, statisticRecords;

	/** 图表点索引的偏移量 */
	public static int timeOffset;
	public static int measureUnit;// 0:metric 1:imperial
	/**
	 * These three strings are written by ChartClickListener on each chart click. They are null
	 * until a point is picked, and they are reset to null at the start of each click that finds a
	 * selection.
	 */
	public static String timeRangeText;
	public static String valueText;
	public static String unitText;
	public static NinePatchDrawable lineDrawable;
	public static Bitmap lineBitmap;
	/** 默认点的样式 */
	public static Bitmap pointUnfocusBitmap;
	/** 显示点的详细内容 */
	public static Bitmap detailBitmap;
	public static Bitmap sunIconBitmap;
	public static Bitmap moonIconBitmap;
	public static Bitmap pointFocusBitmap;
	
	public static int lastSelectedTab = -1;
	public static float density;
	public static String deviceType;
	/**
	 * Position of the shown tab; -1 means none is shown, so the next selectTab call always
	 * applies.
	 */
	private int currentTab;
	private TabHost tabHost;
	private View navigationView;
	private ImageView runningIcon, statisticsIcon, sleepIcon, settingIcon;
	TabMainSyncReceiver refreshReceiver;
	private ConfigDao prefs;

	/**
	 * Any orientation other than landscape or portrait leaves the bar's visibility unchanged.
	 */
	synchronized void updateNavigationVisibility() {
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			navigationView.setVisibility(View.GONE);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			navigationView.setVisibility(View.VISIBLE);
		}
	}

	static void showRunningTab(TabMainActivity activity) {
		activity.selectTab(0);
	}

	/**
	 * 选择tab
	 */
	final void selectTab(int position) {
		new StringBuilder(String.valueOf(currentTab)).append("---------selectItem---------").append(position).toString();
		// Reselecting the current tab does nothing. Otherwise exactly one of the four icons gets
		// its focus image for positions 0 to 3, and a position outside that range leaves all four
		// unfocused.
		if (currentTab != position) {
			currentTab = position;
			tabHost.setCurrentTab(position);
			runningIcon.setImageResource(position == 0 ? R.drawable.tab_running_focus : R.drawable.tab_running_unfocus);
			statisticsIcon.setImageResource(position == 1 ? R.drawable.tab_sta_focus : R.drawable.tab_sta_unfocus);
			sleepIcon.setImageResource(position == 2 ? R.drawable.tab_sleep_focus : R.drawable.tab_sleep_unfocus);
			settingIcon.setImageResource(position == 3 ? R.drawable.tab_setting_focus : R.drawable.tab_setting_unfocus);
		}
	}

	public final void setOrientation(int orientation) {
		this.setRequestedOrientation(orientation);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning true marks the back key-down as consumed, so default back handling does not
		// run for it; every other key event goes to the superclass.
		boolean handled = true;
		// Only the key-down event opens it, so one press shows only one dialog.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.app_name));
			builder.setMessage(getResources().getString(R.string.are_you_sure_to_exit));
			builder.setPositiveButton(getResources().getString(R.string.yes), new TabMainFinishClickListener(this));
			builder.setNegativeButton(getResources().getString(R.string.no), new TabMainNoopClickListener(this));
			builder.create().show();
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	public void onClick(View v) {
		// Icon ids map to the tab positions fixed by the addTab order in onCreate; clicks on any
		// other view are ignored.
		switch (v.getId()) {
		case R.id.ivRunning:
			selectTab(0);
			break;
		case R.id.ivStatistics:
			selectTab(1);
			break;
		case R.id.ivSleep:
			selectTab(2);
			break;
		case R.id.ivSetting:
			selectTab(3);
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		// Keeps the navigation bar hidden in landscape and shown in portrait after a rotation that
		// the activity handles itself.
		updateNavigationVisibility();
		super.onConfigurationChanged(newConfig);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tab_main);
		prefs = new ConfigDao(this);
		Resources res = this.getResources();
		density = res.getDisplayMetrics().density;
		tabHost = getTabHost();
		// 为每一个Tab按钮设置图标、文字和内容
		Intent runningIntent = new Intent(this, RunningActivity.class);
		Intent statisticsIntent = new Intent(this, StatisticsActivity.class);
		Intent sleepIntent = new Intent(this, SleepActivity.class);
		Intent settingIntent = new Intent(this, SettingActivity.class);
		// 将Tab按钮添加进Tabhost中
		tabHost.addTab(tabHost.newTabSpec("A").setIndicator("", res.getDrawable(R.drawable.running)).setContent(runningIntent));
		tabHost.addTab(tabHost.newTabSpec("B").setIndicator("", res.getDrawable(R.drawable.running)).setContent(statisticsIntent));
		tabHost.addTab(tabHost.newTabSpec("C").setIndicator("", res.getDrawable(R.drawable.running)).setContent(sleepIntent));
		tabHost.addTab(tabHost.newTabSpec("D").setIndicator("", res.getDrawable(R.drawable.running)).setContent(settingIntent));
		this.navigationView = findViewById(R.id.navigation);
		// Only the orientation at startup is handled here; later rotations go through
		// updateNavigationVisibility.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.navigationView.setVisibility(View.GONE);
		}
		runningIcon = (ImageView) findViewById(R.id.ivRunning);
		statisticsIcon = (ImageView) findViewById(R.id.ivStatistics);
		sleepIcon = (ImageView) findViewById(R.id.ivSleep);
		settingIcon = (ImageView) findViewById(R.id.ivSetting);
		runningIcon.setOnClickListener(this);
		statisticsIcon.setOnClickListener(this);
		sleepIcon.setOnClickListener(this);
		settingIcon.setOnClickListener(this);
		// Without this reset, the field's default of 0 would make selectTab(0) skip its work,
		// leaving the icons unset and setCurrentTab uncalled.
		currentTab = -1;
		int tabIndex = getIntent().getIntExtra("ID", -1);
		new StringBuilder("MainActivity---------------tempIndex>").append(tabIndex).toString();
		// A missing ID extra opens the running tab. WelcomeActivity puts 3, the setting tab's
		// position, under the same key when no device address is stored.
		if (tabIndex == -1) {
			tabIndex = 0;
		}
		selectTab(tabIndex);
		
		// These are decoded into static fields on every onCreate, replacing any earlier copies, so
		// all readers share one instance of each.
		lineBitmap = BitmapFactory.decodeResource(res, R.drawable.line2);
		pointUnfocusBitmap = BitmapFactory.decodeResource(res, R.drawable.point_unfocus);
		detailBitmap = BitmapFactory.decodeResource(res, R.drawable.detail);
		sunIconBitmap = BitmapFactory.decodeResource(res, R.drawable.sun_icon);
		moonIconBitmap = BitmapFactory.decodeResource(res, R.drawable.moon_icon);
		pointFocusBitmap = BitmapFactory.decodeResource(res, R.drawable.point_focus);
		lineDrawable = (NinePatchDrawable) res.getDrawable(R.drawable.line);
		// Registered here and unregistered in onDestroy. The two calls must stay paired, or
		// unregisterReceiver throws.
		refreshReceiver = new TabMainSyncReceiver(this);
		registerReceiver(refreshReceiver, new IntentFilter("action_refresh"));
		// deviceType is read once per creation, and WearInfoActivity compares it with P118.
		deviceType = prefs.getConfig("device_type");
	}

	@Override
	protected void onDestroy() {
		this.unregisterReceiver(refreshReceiver);
		Intent stopServiceIntent = new Intent(this.getApplicationContext(), BleService.class);
		stopServiceIntent.putExtra("ID", 1002);
		this.startService(stopServiceIntent);
		// Bluetooth is switched off on exit only when an adapter exists and is on; WelcomeActivity
		// switches it on at startup.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null && adapter.isEnabled()) {
			adapter.disable();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The setting is read again on every resume so that a change made in the setting tab
		// applies. Metric gives 0 and any other stored value gives 1. A missing value keeps the
		// previous unit, which starts at 0.
		String measure = prefs.getConfig("measure");
		if (measure != null) {
			if (measure.equals("Metric")) {
				measureUnit = 0;
			} else {
				measureUnit = 1;
			}
		}
	}
}
