/*
 * Loads the reminder settings from ConfigDao in onCreate, with defaults for missing keys, and
 * keeps them in fields that the time picker, repeat dialog and switch listeners are built with.
 * Saving stores each key as text and then asks the BLE service for command 2 while a wait dialog
 * shows. The result receiver is registered at the end of onCreate and unregistered in onDestroy.
 */
package com.zennevia.pedometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ellelio.pedometer.R;
import com.zennevia.pedometer.ble.BleService;
import com.zennevia.pedometer.database.ConfigDao;
import com.zennevia.pedometer.util.ActivityNavigator;
import com.zennevia.pedometer.util.StringUtils;

/**
 * Inactivity reminder: on or off, a start and an end time ("HH:mm") and a repeat interval, stored
 * under the reminder keys and sent to the wristband in mode 2.
 */
public class ReminderActivity extends Activity implements View.OnClickListener {
	/**
	 * Filled in onCreate in the order 30, 60, 90, 120 minutes, so a position in this array is the
	 * stored repeat index.
	 */
	static String[] repeatOptions;
	/**
	 * 0 means off and any other value means on; it is saved as its decimal text.
	 */
	byte reminderEnabled;
	int startHour, startMinute, endHour, endMinute;
	/**
	 * 0 while the start time is picked, 1 while the end time is picked.
	 */
	int editingSlot;
	int repeatIndex;
	TextView startTimeView;
	TextView endTimeView;
	TextView repeatView;
	private SwitchButton switchButton;
	private ConfigDao preferences;
	private BleService bleService;
	private ReminderResultReceiver resultReceiver;
	ProgressDialogHelper progressDialog;

	/**
	 * Zero-pads both fields as AlarmActivity does: hour 7 and minute 5 give "07:05".
	 */
	final String formatTime(int hour, int minute) {
		return AlarmActivity.formatTime(hour, minute);
	}

	/**
	 * true registers a new receiver for the success and failure actions; false unregisters the
	 * current one, and does nothing if none was registered.
	 */
	private void setReceiverEnabled(boolean enabled) {
		if (enabled) {
			resultReceiver = new ReminderResultReceiver(this, (byte) 0);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("reminder_set_success");
			intentFilter.addAction("connect_fail_action");
			registerReceiver(resultReceiver, intentFilter);
		} else {
			if (resultReceiver != null) {
				unregisterReceiver(resultReceiver);
			}
		}
	}

	/**
	 * editingSlot is set before the dialog opens, so it names the slot being edited while the
	 * picker is shown. The picker starts at that slot's current time, in 24-hour mode.
	 */
	private void showTimePicker(int slot) {
		editingSlot = slot;
		int hour = slot == 0 ? startHour : endHour;
		int minute = slot == 0 ? startMinute : endMinute;
		TimePickerDialog timePickerDialog = new TimePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog, new ReminderTimeListener(this), hour, minute, true);
		timePickerDialog.show();
	}

	/**
	 * Times are stored as "HH:mm" because onCreate splits them on ':'. Each key is removed before
	 * it is written.
	 */
	private void saveReminder() {
		preferences.removeConfig("reminder_enable");
		preferences.putConfig("reminder_enable", String.valueOf(reminderEnabled));
		preferences.removeConfig("reminder_start");
		preferences.putConfig("reminder_start", formatTime(startHour, startMinute));
		preferences.removeConfig("reminder_end");
		preferences.putConfig("reminder_end", formatTime(endHour, endMinute));
		preferences.removeConfig("reminder_repeat");
		preferences.putConfig("reminder_repeat", String.valueOf(repeatIndex));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reminder_back:
			finish();
			break;
		case R.id.reminder_start_time:
			showTimePicker(0);
			break;
		case R.id.reminder_end_time:
			showTimePicker(1);
			break;
		case R.id.reminder_repeat:
			AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
			builder.setSingleChoiceItems(repeatOptions, repeatIndex, new ReminderDialogListener(this));
			builder.create().show();
			break;
		case R.id.reminder_save:
			// Without a saved device address, or on a "P118" device, nothing is saved or sent.
			if (StringUtils.isEmpty(preferences.getConfig("blue_address"))) {
				ActivityNavigator.showToast(this, R.string.select_a_slave_device);
				break;
			}
			if ("P118".equals(TabMainActivity.deviceType)) {
				ActivityNavigator.showToast(this, R.string.not_surpport_this_function);
				break;
			}
			// The settings are saved before command 2 is sent because the mode-2 request reads
			// them back from the config.
			saveReminder();
			// If there is no service, the settings are still saved, but nothing is sent and no
			// dialog appears.
			if (bleService != null) {
				bleService.sendCommand(2);
				String msg = this.getResources().getString(R.string.plzwait);
				// One dialog is created and then reused. Its message is reset each time, and it is
				// shown only if it is hidden.
				if (progressDialog == null) {
					progressDialog = new ProgressDialogHelper(ReminderActivity.this, msg);
				}
				progressDialog.updateMessage(msg);
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reminder);
		repeatOptions = new String[] {
				getResources().getString(R.string.reminder_every_30_min),
				getResources().getString(R.string.reminder_every_60_min),
				getResources().getString(R.string.reminder_every_90_min),
				getResources().getString(R.string.reminder_every_120_min) };
		preferences = new ConfigDao(this);
		// Defaults: off, 09:00 to 18:00, every 30 minutes.
		String enable = preferences.getConfig("reminder_enable");
		if (!StringUtils.isEmpty(enable)) {
			reminderEnabled = Byte.valueOf(enable);
		} else {
			reminderEnabled = 0;
		}
		String start = preferences.getConfig("reminder_start");
		if (StringUtils.isEmpty(start)) {
			start = "09:00";
		}
		// A stored "09:00" gives hour 9 and minute 0.
		String[] time = start.split(":");
		startHour = Integer.valueOf(time[0]);
		startMinute = Integer.valueOf(time[1]);
		String end = preferences.getConfig("reminder_end");
		if (StringUtils.isEmpty(end)) {
			end = "18:00";
		}
		time = end.split(":");
		endHour = Integer.valueOf(time[0]);
		endMinute = Integer.valueOf(time[1]);
		// A missing index becomes 0. The value indexes repeatOptions below, so it must be between
		// 0 and 3.
		repeatIndex = StringUtils.toInt(preferences.getConfig("reminder_repeat"), 0);
		bleService = MyApp.getInstance().bleService;

		switchButton = (SwitchButton) findViewById(R.id.reminder_switch);
		// Switch index 0 shows the reminder as on.
		switchButton.setSelectedIndex(reminderEnabled == 0 ? 1 : 0);
		switchButton.setOnSwitchListener(new ReminderToggleListener(this));
		startTimeView = (TextView) findViewById(R.id.reminder_start_time);
		endTimeView = (TextView) findViewById(R.id.reminder_end_time);
		repeatView = (TextView) findViewById(R.id.reminder_repeat);
		startTimeView.setText(formatTime(startHour, startMinute));
		endTimeView.setText(formatTime(endHour, endMinute));
		repeatView.setText(repeatOptions[repeatIndex]);
		findViewById(R.id.reminder_back).setOnClickListener(this);
		findViewById(R.id.reminder_save).setOnClickListener(this);
		startTimeView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);
		repeatView.setOnClickListener(this);
		// The receiver is registered only after the views and listeners are in place.
		setReceiverEnabled(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This unregisters the receiver that onCreate registered.
		setReceiverEnabled(false);
	}
}
