/*
 * Edits four alarms, each kept in parallel numbered fields as a name, an "HH:mm" time, an on/off
 * byte, a repeat-switch byte and seven weekday flags. onCreate loads these from ConfigDao under
 * keys such as "alarm1_time", falls back to defaults, fills the list views and selects alarm 1.
 * Clicks are routed through onClick. Selecting an alarm fills the shared editor views, and the
 * time and repeat buttons open dialogs whose listeners are given this activity. Save writes every
 * field back to ConfigDao and then asks BleService to send the alarms, while a receiver registered
 * in onCreate and released in onDestroy listens for the result.
 */
package com.zennevia.pedometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelio.pedometer.R;
import com.zennevia.pedometer.database.ConfigDao;
import com.zennevia.pedometer.ble.BleService;
import com.zennevia.pedometer.util.ActivityNavigator;
import com.zennevia.pedometer.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields ending in 1 to 4 belong to alarm slots 1 to 4. selectedAlarm decides which slot the
 * shared editor views tagEdit, timeTextView and repeatTextView show.
 */
public class AlarmActivity extends Activity  implements View.OnClickListener{
	/**
	 * These are package-private and written by the static setAlarmSwitch. A value of 1 means on
	 * and 0 means off, which onCreate turns into switch index 1 for 0 and index 0 for anything
	 * else.
	 */
	byte alarmSwitch1,alarmSwitch2,alarmSwitch3,alarmSwitch4;
	/**
	 * In the shown code these are only loaded in onCreate and saved in saveAlarms. They default to
	 * 0 when nothing is stored.
	 */
	private byte repeatSwitch1,repeatSwitch2,repeatSwitch3,repeatSwitch4;
	private SwitchButton switch1,switch2,switch3,switch4;
	private ImageView tag1,tag2,tag3,tag4;
	private int unitMode;//0代表公制
	/**
	 * A raw list of the four tag ImageViews in slot order, so each access casts the element back
	 * to ImageView.
	 */
	private List tagViews;
	private EditText tagEdit;
	/**
	 * Seven flags per alarm. Index 0 is Sunday through index 6 Saturday, matching both
	 * weekdayNames and the bit positions of the saved repeat mask.
	 */
	boolean[]repeatDays1;
	boolean[]repeatDays2;
	boolean[]repeatDays3;
	boolean[]repeatDays4;
	TextView timeTextView;
	TextView repeatTextView;
	/**
	 * Holds the names of the repeat days, each followed by a space. It stays null when no day bit
	 * is stored.
	 */
	StringBuffer repeatText1;
	StringBuffer repeatText2;
	StringBuffer repeatText3;
	StringBuffer repeatText4;
	TextView timeView1;
	TextView timeView2;
	TextView timeView3;
	TextView timeView4;
	TextView nameView1;
	TextView nameView2;
	TextView nameView3;
	TextView nameView4;
	/**
	 * Built in onCreate with Sunday first. It serves both as the dialog's item labels and as the
	 * source of the repeat texts.
	 */
	String[]weekdayNames;
	private ConfigDao preferences;
	String alarmName1;
	String alarmName2;
	String alarmName3;
	String alarmName4;
	String alarmTime1;
	String alarmTime2;
	String alarmTime3;
	String alarmTime4;
	private AlarmResultReceiver alarmReceiver;
	private BleService bleService;
	/**
	 * Created on the first save that reaches bleService and reused after that.
	 */
	ProgressDialogHelper progressDialog;
	/**
	 * 默认选中闹钟1
	 */
	int selectedAlarm = 1;

	/**
	 * Zero-pads both parts to two digits, so (7, 5) gives "07:05", the "HH:mm" form that onClick
	 * splits on ':'.
	 */
	static String formatTime(int hour, int minute) {
		return String.format("%02d", hour) + ":" + String.format("%02d", minute);
	}

	private void showRepeatDialog() {
		// The dialog works on this copy, not the stored flags. The item listener and the OK
		// listener both receive this same array, so anything they apply comes from it.
		boolean[]alarmDays = new boolean[7];
		switch (selectedAlarm) {
		case 1:
			for (int i = 0; i < alarmDays.length; i++) {
				alarmDays[i] = repeatDays1[i];
			}
			break;
		case 2:
			for (int i = 0; i < alarmDays.length; i++) {
				alarmDays[i] = repeatDays2[i];
			}
			break;
		case 3:
			for (int i = 0; i < alarmDays.length; i++) {
				alarmDays[i] = repeatDays3[i];
			}
			break;	
		case 4:
			for (int i = 0; i < alarmDays.length; i++) {
				alarmDays[i] = repeatDays4[i];
			}
			break;	
		// A selection outside 1 to 4 opens the dialog with all seven days unchecked.
		default:
			break;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this,android.R.style.Theme_Holo_Light_Dialog_MinWidth);
		// weekdayNames and alarmDays are parallel arrays, so checkbox i shows day i.
		builder.setMultiChoiceItems(weekdayNames, alarmDays, new AlarmMultiChoiceListener(this,alarmDays));
		builder.setPositiveButton(R.string.ok, new AlarmDaysConfirmListener(this,alarmDays));
		builder.setNegativeButton(R.string.cancel, new AlarmDismissListener(this));
		builder.create().show();
	}
	/**
	 * Shows only the chosen alarm's tag and loads that alarm's name, time and repeat text into the
	 * shared editor views. A value outside 1 to 4 hides every tag and leaves the editors
	 * unchanged.
	 */
	private void selectAlarm(int alarm){
		selectedAlarm = alarm;
		for (int j = 0; j < tagViews.size(); j++) {
			if (j== alarm-1) {
				((ImageView)tagViews.get(j)).setVisibility(View.VISIBLE);
			}else {
				((ImageView)tagViews.get(j)).setVisibility(View.GONE);
			}
		}
		switch (alarm) {
		case 1:

			// Once onCreate has added AlarmTextWatcher, this setText also reaches that watcher.
			// The first selectAlarm(1) runs before the watcher is attached.
			tagEdit.setText(alarmName1);
			setTimeText(timeTextView,alarmTime1);

			repeatTextView.setText(repeatText1);
			break;
		case 2:

			tagEdit.setText(alarmName2);
			setTimeText(timeTextView,alarmTime2);

			repeatTextView.setText(repeatText2);
			break;
		case 3:

			tagEdit.setText(alarmName3);
			setTimeText(timeTextView,alarmTime3);

			repeatTextView.setText(repeatText3);

			break;
		case 4:
			tagEdit.setText(alarmName4);
			setTimeText(timeTextView,alarmTime4);

			repeatTextView.setText(repeatText4);
			break;

		default:
			break;
		}
	}

	/**
	 * When unitMode is 0 (measure "Metric"), the stored 24-hour string is shown unchanged;
	 * otherwise it is shown through StringUtils.toTwelveHourTime. The stored value itself is never
	 * altered.
	 */
	final void setTimeText(TextView view,String time){
		if (unitMode == 0) {
			view.setText(time);
		}else{
			view.setText(StringUtils.toTwelveHourTime(time));
		}
	}

	// Switch index 0 means the alarm is on
	static void setAlarmSwitch(AlarmActivity activity, int alarm, int index) {
		// Alarm numbers outside 1 to 4 fall to the default branch and change nothing.
		switch (alarm) {
		case 1:
			activity.alarmSwitch1 = (byte) (index == 0 ? 1 : 0);
			break;
		case 2:
			activity.alarmSwitch2 = (byte) (index == 0 ? 1 : 0);
			break;
		case 3:
			activity.alarmSwitch3 = (byte) (index == 0 ? 1 : 0);
			break;
		case 4:
			activity.alarmSwitch4 = (byte) (index == 0 ? 1 : 0);
			break;
		default:
			break;
		}
	}
	/**
	 * 注册一个广播过滤器，接受alarm设置完成后的广播
	 * @param enabled
	 */
	private void setReceiverEnabled(boolean enabled ){
		// Each true call creates and registers a new receiver for "alarm_set_success" and
		// "connect_fail_action". A false call unregisters only the most recent receiver and does
		// nothing if none was ever created.
		if (enabled) {
			alarmReceiver = new AlarmResultReceiver(this, (byte) 0);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("alarm_set_success");
			intentFilter.addAction("connect_fail_action");
			registerReceiver(alarmReceiver, intentFilter);
		}else {
			if (alarmReceiver != null) {
				unregisterReceiver(alarmReceiver);
			}
		}
	}
	/**
	 * Writes every field of all four alarms to ConfigDao as strings, removing each key before
	 * putting it. Bytes are written in decimal because onCreate reads them back with Byte.valueOf.
	 */
	private void saveAlarms(){

		//存入数据库
		preferences.removeConfig("alarm1_name");
		preferences.putConfig("alarm1_name", alarmName1);

		preferences.removeConfig("alarm2_name");
		preferences.putConfig("alarm2_name", alarmName2);

		preferences.removeConfig("alarm3_name");
		preferences.putConfig("alarm3_name", alarmName3);

		preferences.removeConfig("alarm4_name");
		preferences.putConfig("alarm4_name", alarmName4);

		preferences.removeConfig("alarm1_time");
		preferences.putConfig("alarm1_time", alarmTime1);

		preferences.removeConfig("alarm2_time");
		preferences.putConfig("alarm2_time", alarmTime2);

		preferences.removeConfig("alarm3_time");
		preferences.putConfig("alarm3_time", alarmTime3);

		preferences.removeConfig("alarm4_time");
		preferences.putConfig("alarm4_time", alarmTime4);

		preferences.removeConfig("alarm1_switch");
		preferences.putConfig("alarm1_switch", String.valueOf(alarmSwitch1));

		preferences.removeConfig("alarm2_switch");
		preferences.putConfig("alarm2_switch", String.valueOf(alarmSwitch2));

		preferences.removeConfig("alarm3_switch");
		preferences.putConfig("alarm3_switch", String.valueOf(alarmSwitch3));

		preferences.removeConfig("alarm4_switch");
		preferences.putConfig("alarm4_switch", String.valueOf(alarmSwitch4));
		
		preferences.removeConfig("alarm1_repeat_switch");
		preferences.putConfig("alarm1_repeat_switch", String.valueOf(repeatSwitch1));
		preferences.removeConfig("alarm2_repeat_switch");
		preferences.putConfig("alarm2_repeat_switch", String.valueOf(repeatSwitch2));
		preferences.removeConfig("alarm3_repeat_switch");
		preferences.putConfig("alarm3_repeat_switch", String.valueOf(repeatSwitch3));
		preferences.removeConfig("alarm4_repeat_switch");
		preferences.putConfig("alarm4_repeat_switch", String.valueOf(repeatSwitch4));
		// Day i goes into bit i, so Sunday plus Saturday gives 1 | 64 = 65, stored as "65". Seven
		// bits reach at most 127, so the mask fits the byte that onCreate parses.
		byte weekdays = 0;
		for (int i = 0; i < repeatDays1.length; i++) {
			if (repeatDays1[i]) {
				weekdays |= 1 << i; 
			}
		}
		preferences.removeConfig("alarm1_repeat");
		preferences.putConfig("alarm1_repeat", String.valueOf(weekdays));
		// The mask is reset before each alarm so bits from the previous alarm do not carry over.
		weekdays = 0;
		for (int i = 0; i < repeatDays2.length; i++) {
			if (repeatDays2[i]) {
				weekdays |= 1 << i; 
			}
		}
		preferences.removeConfig("alarm2_repeat");
		preferences.putConfig("alarm2_repeat", String.valueOf(weekdays));
		weekdays = 0;
		for (int i = 0; i < repeatDays3.length; i++) {
			if (repeatDays3[i]) {
				weekdays |= 1 << i; 
			}
		}
		preferences.removeConfig("alarm3_repeat");
		preferences.putConfig("alarm3_repeat", String.valueOf(weekdays));
		weekdays = 0;
		for (int i = 0; i < repeatDays4.length; i++) {
			if (repeatDays4[i]) {
				weekdays |= 1 << i; 
			}
		}
		preferences.removeConfig("alarm4_repeat");
		preferences.putConfig("alarm4_repeat", String.valueOf(weekdays));
	}
	@Override
	public void onClick(View v) {
		// Row clicks only change selectedAlarm and the editor views. Nothing is stored until
		// alarm_save is clicked.
		switch (v.getId()) {
		case R.id.alarm_back:
			finish();
			break;
		case R.id.alarm_e1:
			selectAlarm(1);
			break;
		case R.id.alarm_e2:
			selectAlarm(2);
			break;
		case R.id.alarm_e3:
			selectAlarm(3);
			break;
		case R.id.alarm_e4:
			selectAlarm(4);
			break;
		case R.id.alarm_time:
			// This default is kept only when selectedAlarm is outside 1 to 4.
			String[] time = {"00","00"};
			switch (selectedAlarm) {
			case 1:
				time = alarmTime1.split(":");
				break;
			case 2:
				time = alarmTime2.split(":");				
				break;
			case 3:
				time = alarmTime3.split(":");				
				break;
			case 4:
				time = alarmTime4.split(":");				
				break;

			default:
				break;
			}
			// The stored time must be "HH:mm", so "08:00" yields hour 8 and minute 0.
			int hour = Integer.valueOf(time[0]);
			int minute = Integer.valueOf(time[1]);
			// The final true opens the picker in 24-hour mode whatever unitMode is.
			// AlarmTimeSetListener receives the picked hour and minute.
			TimePickerDialog timePickerDialog = new TimePickerDialog(AlarmActivity.this,android.R.style.Theme_Holo_Light_Dialog,new AlarmTimeSetListener(AlarmActivity.this),hour, minute,true);
			timePickerDialog.show();

			break;
		case R.id.alarm_repeat:
			showRepeatDialog();
			break;
		case R.id.alarm_save:
			// Saving needs a stored device address. Without one, only a toast is shown and nothing
			// is written.
			if (StringUtils.isEmpty(preferences.getConfig("blue_address"))) {
				ActivityNavigator.showToast(this, R.string.select_a_slave_device);
    			break;
    		}
			// For device type "P118", a toast is shown and the alarms are neither saved nor sent.
			if ("P118".equals(TabMainActivity.deviceType)) {
				ActivityNavigator.showToast(this, R.string.not_surpport_this_function);
    			break;
			} 
			// Alarms are written to the database before the command is sent. Mode 1 of sendCommand
			// sends the alarms, which the controller reads back from the saved settings.
			saveAlarms();
			// If bleService is null, the alarms are still saved, but no command is sent and no
			// dialog appears.
			if (bleService != null) {
				bleService.sendCommand(1);
				String msg = this.getResources().getString(R.string.plzwait);
				if (progressDialog == null) {
					progressDialog = new ProgressDialogHelper(AlarmActivity.this, msg);
				}
				progressDialog.updateMessage(msg);
				// The isShowing check keeps repeated saves from calling show on a dialog that is
				// already visible.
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
		setContentView(R.layout.alarm);
		//初始化数据
		weekdayNames = new String[]{
				getResources().getString(R.string.sunday),
				getResources().getString(R.string.monday),
				getResources().getString(R.string.tuesday),
				getResources().getString(R.string.wednesday),
				getResources().getString(R.string.thursday),
				getResources().getString(R.string.friday),
				getResources().getString(R.string.saturday)};
		// ConfigDao must exist before every read below.
		if (preferences == null) {
			this.preferences = new ConfigDao(this);
		}
		
		String measure = preferences.getConfig("measure");
		// Any value other than exactly "Metric", including a missing one, selects twelve-hour
		// display.
		unitMode = (measure != null && measure.equals("Metric")) ? 0 : 1;
		// Names that are empty or missing fall back to "ALARM1" through "ALARM4".
		String name1 = preferences.getConfig("alarm1_name");
		if (!StringUtils.isEmpty(name1)) {
			alarmName1 = name1;
		}else{
			alarmName1 = "ALARM1";
		}

		String name2 = preferences.getConfig("alarm2_name");
		if (!StringUtils.isEmpty(name2)) {
			alarmName2 = name2;
		}else{
			alarmName2 = "ALARM2";
		}

		String name3 = preferences.getConfig("alarm3_name");
		if (!StringUtils.isEmpty(name3)) {
			alarmName3 = name3;
		}else{
			alarmName3 = "ALARM3";
		}

		String name4 = preferences.getConfig("alarm4_name");
		if (!StringUtils.isEmpty(name4)) {
			alarmName4 = name4;
		}else{
			alarmName4 = "ALARM4";
		}
		// Switch values are parsed with Byte.valueOf and default to 0, meaning off, when missing.
		String alarm1 = preferences.getConfig("alarm1_switch");
		if (!StringUtils.isEmpty(alarm1)) {
			alarmSwitch1 = Byte.valueOf(alarm1); 
		}else{
			alarmSwitch1 = 0;
		}

		String alarm2 = preferences.getConfig("alarm2_switch");
		if (!StringUtils.isEmpty(alarm2)) {
			alarmSwitch2 = Byte.valueOf(alarm2); 
		}else{
			alarmSwitch2 = 0;
		}

		String alarm3 = preferences.getConfig("alarm3_switch");
		if (!StringUtils.isEmpty(alarm3)) {
			alarmSwitch3 = Byte.valueOf(alarm3); 
		}else{
			alarmSwitch3 = 0;
		}
		String alarm4 = preferences.getConfig("alarm4_switch");
		if (!StringUtils.isEmpty(alarm4)) {
			alarmSwitch4 = Byte.valueOf(alarm4); 
		}else{
			alarmSwitch4 = 0;
		}
		// Times that are missing default to "08:00".
		String time1 = preferences.getConfig("alarm1_time");
		if (!StringUtils.isEmpty(time1)) {
			alarmTime1 = time1; 
		}else{
			alarmTime1 = "08:00";
		}
		String time2 = preferences.getConfig("alarm2_time");
		if (!StringUtils.isEmpty(time2)) {
			alarmTime2 = time2; 
		}else{
			alarmTime2 = "08:00";
		}
		String time3 = preferences.getConfig("alarm3_time");
		if (!StringUtils.isEmpty(time3)) {
			alarmTime3 = time3; 
		}else{
			alarmTime3= "08:00";
		}
		String time4 = preferences.getConfig("alarm4_time");
		if (!StringUtils.isEmpty(time4)) {
			alarmTime4 = time4; 
		}else{
			alarmTime4 = "08:00";
		}
		String repeat1 = preferences.getConfig("alarm1_repeat");
		// The flags are always allocated, so each array has seven entries even when no repeat
		// value is stored.
		repeatDays1 = new boolean[7];
		if (!StringUtils.isEmpty(repeat1)) {
			byte days = Byte.valueOf(repeat1);
			for (int i = 0; i < repeatDays1.length; i++) {
				// Bit i set means day i repeats, so a stored "10" (binary 1010) sets Monday and
				// Wednesday.
				repeatDays1[i] = (((1 << i) & days) != 0);
				if (repeatDays1[i]) {
					if (repeatText1 ==  null) {
						repeatText1 = new StringBuffer();
					}
					repeatText1.append(weekdayNames[i]+" ");		
				}
			}
		}
		String repeat2 = preferences.getConfig("alarm2_repeat");
		repeatDays2 = new boolean[7];
		if (!StringUtils.isEmpty(repeat2)) {
			byte days = Byte.valueOf(repeat2);
			for (int i = 0; i < repeatDays2.length; i++) {
				repeatDays2[i] = (((1 << i) & days) != 0);
				if (repeatDays2[i]) {
					if (repeatText2 ==  null) {
						repeatText2 = new StringBuffer();
					}
					repeatText2.append(weekdayNames[i]+" ");		
				}
			}
		}
		String repeat3 = preferences.getConfig("alarm3_repeat");
		repeatDays3 = new boolean[7];
		if (!StringUtils.isEmpty(repeat3)) {
			byte days = Byte.valueOf(repeat3);
			for (int i = 0; i < repeatDays3.length; i++) {
				repeatDays3[i] = (((1 << i) & days) != 0);
				if (repeatDays3[i]) {
					if (repeatText3 ==  null) {
						repeatText3 = new StringBuffer();
					}
					repeatText3.append(weekdayNames[i]+" ");		
				}
			}
		}
		String repeat4 = preferences.getConfig("alarm4_repeat");
		repeatDays4 = new boolean[7];
		if (!StringUtils.isEmpty(repeat4)) {
			byte days = Byte.valueOf(repeat4);
			for (int i = 0; i < repeatDays4.length; i++) {
				repeatDays4[i] = (((1 << i) & days) != 0);
				if (repeatDays4[i]) {
					if (repeatText4 ==  null) {
						repeatText4 = new StringBuffer();
					}
					repeatText4.append(weekdayNames[i]+" ");		
				}
			}
		}
		//重复开关
		String repeatSwitchValue = preferences.getConfig("alarm1_repeat_switch");
		if (!StringUtils.isEmpty(repeatSwitchValue)) {
			repeatSwitch1 = Byte.valueOf(repeatSwitchValue);
		}else{
			repeatSwitch1 = 0;
		}
		repeatSwitchValue = preferences.getConfig("alarm2_repeat_switch");
		if (!StringUtils.isEmpty(repeatSwitchValue)) {
			repeatSwitch2 = Byte.valueOf(repeatSwitchValue);
		}else{
			repeatSwitch2 = 0;
		}
		repeatSwitchValue = preferences.getConfig("alarm3_repeat_switch");
		if (!StringUtils.isEmpty(repeatSwitchValue)) {
			repeatSwitch3 = Byte.valueOf(repeatSwitchValue);
		}else{
			repeatSwitch3 = 0;
		}
		repeatSwitchValue = preferences.getConfig("alarm4_repeat_switch");
		if (!StringUtils.isEmpty(repeatSwitchValue)) {
			repeatSwitch4 = Byte.valueOf(repeatSwitchValue);
		}else{
			repeatSwitch4 = 0;
		}
		// Read once here. Save uses this reference and sends nothing when it is null.
		bleService = MyApp.getInstance().bleService;
		//初始化tag
		tag1 = (ImageView)findViewById(R.id.alarm_e1_tag);
		tag2 = (ImageView)findViewById(R.id.alarm_e2_tag);
		tag3 = (ImageView)findViewById(R.id.alarm_e3_tag);
		tag4 = (ImageView)findViewById(R.id.alarm_e4_tag);
		// The list order must match alarm numbers 1 to 4, because selectAlarm indexes it with alarm-1.
		tagViews = new ArrayList<>();

		tagViews.add(tag1);
		tagViews.add(tag2);
		tagViews.add(tag3);
		tagViews.add(tag4);
		tagEdit = (EditText)findViewById(R.id.alarm_tag);
		timeTextView = (TextView)findViewById(R.id.alarm_time_tv);
		repeatTextView = (TextView)findViewById(R.id.alarm_repeat_tv);
		switch1 = (SwitchButton) findViewById(R.id.alarm_e1_switch);
		switch2 = (SwitchButton) findViewById(R.id.alarm_e2_switch);
		switch3 = (SwitchButton) findViewById(R.id.alarm_e3_switch);
		switch4 = (SwitchButton) findViewById(R.id.alarm_e4_switch);
		// Inverse of setAlarmSwitch: a non-zero (on) value shows index 0 and an off value shows
		// index 1.
		switch1.setSelectedIndex(alarmSwitch1==0?1:0);
		switch2.setSelectedIndex(alarmSwitch2==0?1:0);
		switch3.setSelectedIndex(alarmSwitch3==0?1:0);
		switch4.setSelectedIndex(alarmSwitch4==0?1:0);
		nameView1 = (TextView)findViewById(R.id.alarm_e1_tv);
		nameView2 = (TextView)findViewById(R.id.alarm_e2_tv);
		nameView3 = (TextView)findViewById(R.id.alarm_e3_tv);
		nameView4 = (TextView)findViewById(R.id.alarm_e4_tv);
		nameView1.setText(alarmName1);
		nameView2.setText(alarmName2);
		nameView3.setText(alarmName3);
		nameView4.setText(alarmName4);
		timeView1 = (TextView)findViewById(R.id.alarm_e1_time);
		timeView2 = (TextView)findViewById(R.id.alarm_e2_time);
		timeView3 = (TextView)findViewById(R.id.alarm_e3_time);
		timeView4 = (TextView)findViewById(R.id.alarm_e4_time);
		setTimeText(timeView1,alarmTime1);
		setTimeText(timeView2,alarmTime2);
		setTimeText(timeView3,alarmTime3);
		setTimeText(timeView4,alarmTime4);
		// Runs after the alarm fields and editor views are set, because it reads the former and
		// writes the latter.
		selectAlarm(1);
		findViewById(R.id.alarm_back).setOnClickListener(this);
		findViewById(R.id.alarm_save).setOnClickListener(this);
		findViewById(R.id.alarm_e1).setOnClickListener(this);
		findViewById(R.id.alarm_e2).setOnClickListener(this);
		findViewById(R.id.alarm_e3).setOnClickListener(this);
		findViewById(R.id.alarm_e4).setOnClickListener(this);
		findViewById(R.id.alarm_time).setOnClickListener(this);
		findViewById(R.id.alarm_repeat).setOnClickListener(this);
		// The switch listeners are attached after the setSelectedIndex calls above, so those
		// initial selections happen before any listener exists.
		switch1.setOnSwitchListener(new AlarmListener(this));
		switch2.setOnSwitchListener(new AlarmSlotTwoListener(this));
		switch3.setOnSwitchListener(new AlarmSlotThreeListener(this));
		switch4.setOnSwitchListener(new AlarmSlotFourListener(this));
		tagEdit.addTextChangedListener(new AlarmTextWatcher(this));
		// Registered last in onCreate and paired with setReceiverEnabled(false) in onDestroy.
		setReceiverEnabled(true);

	}
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// Skips unregistering when onCreate never created a receiver.
		setReceiverEnabled(false);
	}

}
