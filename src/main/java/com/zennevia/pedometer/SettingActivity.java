/*
 * Lets the user edit a pedometer profile (measurement unit, birthday, weight, gender, daily step
 * target and stride) and keeps a Bluetooth LE device in step with it. loadSettings fills the
 * widgets from ConfigDao strings, and switchUnit converts the entered weight and stride when the
 * unit switch flips. The save button validates the fields, writes them back to ConfigDao and asks
 * the BleService to send command 0. processBleProfile checks a profile packet from the device
 * against the phone clock and the current widget values. When anything differs it writes a new
 * profile of the same length to COMMAND_UUID; otherwise it closes the progress dialog.
 */
package com.zennevia.pedometer;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelio.pedometer.R;
import com.zennevia.pedometer.ble.BleService;
import com.zennevia.pedometer.ble.AbstractBleController;
import com.zennevia.pedometer.database.ConfigDao;
import com.zennevia.pedometer.util.ActivityNavigator;
import com.zennevia.pedometer.util.BleDataCodec;
import com.zennevia.pedometer.util.ErrorLogger;
import com.zennevia.pedometer.util.StringUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Fields without the private modifier are package-visible, so code in this package can read and
 * change them directly.
 */
public class SettingActivity extends Activity implements View.OnClickListener {
    EditText weightEdit;
    EditText targetEdit;
    EditText strideEdit;
    TextView birthdayText;
    private SwitchButton genderSwitch;
    SwitchButton unitSwitch;
    TextView weightTitle;
    TextView strideTitle;
    /**
     * Created lazily by loadSettings, which onCreate calls before any click handler can use it. It
     * stores every profile value as a string under keys such as "measure", "weight" and
     * "birthday_year".
     */
    private ConfigDao prefs;
    TextView powerText;
    private Runnable delayedTask;

    private SettingBatteryReceiver statusReceiver;
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Used to send commands and to write the profile packet. The save path shows a toast and stops
     * while it is still null, and the clear button does nothing in that case.
     */
    BleService bleService;

    /**
     * Set by processBleProfile at the start of each comparison; getYearLastTwoDigits reads it, so
     * it must be assigned before that method runs.
     */
    Calendar calendar;
    /**
     * Created on first use by showProgress and reused afterwards; processBleProfile dismisses it
     * when the device profile already matches.
     */
    ProgressDialogHelper progressDialog;

    /**
     * Bound through the application context in onCreate; onDestroy unbinds it through the same
     * context and nulls it so the unbind happens only once.
     */
    private ServiceConnection bleConnection = new SettingServiceConnection(this);

    Handler uiHandler = new SettingMessageHandler(this);

    /**
     * An empty or missing stored value leaves its widget as the layout set it. For example, a
     * stored weight of "" keeps the field's current text, and a gender other than male or female,
     * in any letter case, leaves the switch where it is.
     */
    final void loadSettings() {
        if (prefs == null)
            prefs = new ConfigDao(this);

        String unit = prefs.getConfig("measure");
        if (!StringUtils.isEmpty(unit)) {
            if (! unit.equalsIgnoreCase("metric")) {
                if (unit.equalsIgnoreCase("imperial")) {
                    this.unitSwitch.setSelectedIndex(1);
                }
            } else {
                this.unitSwitch.setSelectedIndex(0);
            }
        }
        String year = prefs.getConfig("birthday_year");
        String month = prefs.getConfig("birthday_month");
        String day = prefs.getConfig("birthday_day");
        // The birthday label is shown only when all three parts are stored, and it is joined as
        // year-month-day text, which the save and sync code later split on "-".
        if (!StringUtils.isEmpty(year) && !StringUtils.isEmpty(month) && !StringUtils.isEmpty(day)) {
            birthdayText.setText(year + '-' + month + '-' + day);
        }
        String weight = prefs.getConfig("weight");
        if (!StringUtils.isEmpty(weight)) {
            weightEdit.setText(weight);
        }

        String gender = prefs.getConfig("gender");
        if (! StringUtils.isEmpty(gender)) {
            if (gender.equalsIgnoreCase("male")) {
                this.genderSwitch.setSelectedIndex(0);
            } else if (gender.equalsIgnoreCase("female")) {
                this.genderSwitch.setSelectedIndex(1);
            }
        }
        String target = prefs.getConfig("target");
        if (!StringUtils.isEmpty(target)) {
            targetEdit.setText(target);
        }

        String stride = prefs.getConfig("stride");
        if (!StringUtils.isEmpty(stride)) {
            strideEdit.setText(stride);
        }
        // Only a missing measure or the exact string "Metric" gives kg/cm titles; save writes
        // exactly "Metric" or "Imperial", so values written by this screen round-trip.
        if ((unit != null) && (!unit.equals("Metric"))) {
            weightTitle.setText(R.string.weight_lbs);
            strideTitle.setText(R.string.stridelength_inch);
        } else {
            weightTitle.setText(R.string.weight_kg);
            strideTitle.setText(R.string.stridelength_cm);
        }
    }

    /**
     * Updates the unit titles and converts the entered weight and stride
     * between metric and imperial (unit 1 = imperial, otherwise metric).
     */
    static void switchUnit(SettingActivity activity, int unit) {
        // Each field is either converted or reset to the new system's default. Empty text, or text
        // equal to the old system's default (75 kg, 60 cm, 166 lb, 24 in), becomes the new
        // default. Unparsable text also becomes the default, because toInt returns -1, so a typed
        // -1 is treated the same way. Example: 80 kg gives 80 × 2.2046 = 176.368, which
        // StringUtils.round turns into the lbs value shown.
        if (unit == 1) {
            activity.weightTitle.setText(R.string.weight_lbs);
            activity.strideTitle.setText(R.string.stridelength_inch);
            String weight = activity.weightEdit.getText().toString();
            if (!StringUtils.isEmpty(weight) && !weight.equals("75")) {
                int kg = StringUtils.toInt(weight, -1);
                if (kg == -1) {
                    activity.weightEdit.setText("166");
                } else {
                    int lbs = StringUtils.round(kg * 2.2046);
                    activity.weightEdit.setText(String.valueOf(lbs));
                }
            } else {
                activity.weightEdit.setText("166");
            }
            String stride = activity.strideEdit.getText().toString();
            // A 70 cm stride gives 70 × 0.3937 ≈ 27.56 before rounding; text of exactly "60" is
            // not converted but replaced with "24".
            if (!StringUtils.isEmpty(stride) && !stride.equals("60")) {
                int cm = StringUtils.toInt(stride, -1);
                if (cm == -1) {
                    activity.strideEdit.setText("24");
                } else {
                    int inch = StringUtils.round(cm * 0.393700787401);
                    activity.strideEdit.setText(String.valueOf(inch));
                }
            } else {
                activity.strideEdit.setText("24");
            }
        } else {
            activity.weightTitle.setText(R.string.weight_kg);
            activity.strideTitle.setText(R.string.stridelength_cm);
            String weight = activity.weightEdit.getText().toString();
            // Reverse direction, imperial to metric: 176 lb × 0.45359237 ≈ 79.83 before rounding,
            // so a round trip can drift by a unit.
            if (!StringUtils.isEmpty(weight) && !weight.equals("166")) {
                int lbs = StringUtils.toInt(weight, -1);
                if (lbs == -1) {
                    activity.weightEdit.setText("75");
                } else {
                    int kg = StringUtils.round(lbs * 0.45359237);
                    activity.weightEdit.setText(String.valueOf(kg));
                }
            } else {
                activity.weightEdit.setText("75");
            }
            String stride = activity.strideEdit.getText().toString();
            // A 30 in stride gives 30 × 2.54 = 76.2 before rounding; text of exactly "24" is
            // replaced with "60".
            if (!StringUtils.isEmpty(stride) && !stride.equals("24")) {
                int inch = StringUtils.toInt(stride, -1);
                if (inch == -1) {
                    activity.strideEdit.setText("60");
                } else {
                    int cm = StringUtils.round(inch * 2.54);
                    activity.strideEdit.setText(String.valueOf(cm));
                }
            } else {
                activity.strideEdit.setText("60");
            }
        }
    }

    /**
     * Compares the profile reported by the device with the current settings
     * and uploads the settings when they differ.
     */
    static void processBleProfile(SettingActivity activity, byte[] data) {
        // The first three bytes must match "86", "2" and "1" as hex text, or the packet is ignored
        // without touching the dialog. Offsets up to 19 are read below, and these reads sit
        // outside the try block.
        String command = BleDataCodec.toHex(data[0]);
        String commandLog = "processBleProfile--------------->" + command;
        if (StringUtils.isEmpty(command) || !command.equals("86")) {
            return;
        }
        String subCommand = BleDataCodec.toHex(data[1]);
        String subCommandLog = "processBleProfile--------------->" + subCommand;
        if (StringUtils.isEmpty(subCommand) || !subCommand.equals("2")) {
            return;
        }
        String type = BleDataCodec.toHex(data[2]);
        String typeLog = "processBleProfile--------------->" + type;
        if (StringUtils.isEmpty(type) || !type.equals("1")) {
            return;
        }

        String hexYear = BleDataCodec.toHex(data[3]);
        // Each single-byte field is turned into hex text by BleDataCodec.toHex and parsed back in
        // base 16. Bytes 3 to 5 hold the device date, with the year as two digits.
        int deviceYear = Integer.parseInt(hexYear, 16);
        String yearLog = "sYear-------->" + hexYear + " " + deviceYear;
        String hexMonth = BleDataCodec.toHex(data[4]);
        int deviceMonth = Integer.parseInt(hexMonth, 16);
        String monthLog = "sMonth-------->" + hexMonth + " " + deviceMonth;
        String hexDay = BleDataCodec.toHex(data[5]);
        int deviceDay = Integer.parseInt(hexDay, 16);
        String dayLog = "sDay-------->" + hexDay + " " + deviceDay;
        // Bytes 6 and 7 hold the birth year, decoded with whatever byte order BleDataCodec.toShort
        // uses.
        byte[] birthYearBytes = new byte[2];
        System.arraycopy(data, 6, birthYearBytes, 0, 2);
        short birthYear = BleDataCodec.toShort(birthYearBytes);
        String birthYearLog = "Year-------->" + birthYear;
        // The birth month is masked to 0 to 255 and kept as decimal text, because it is compared
        // as a string with the month part of the birthday label. A label month with a leading
        // zero, such as "05", never equals "5".
        String birthMonth = String.valueOf(data[8] & 0xFF);
        String birthMonthLog = "sMonth-------->" + birthMonth;
        byte[] weightBytes = new byte[2];
        System.arraycopy(data, 9, weightBytes, 0, 2);
        // Bytes 9 and 10 carry weight times ten, and integer division drops the fraction: a raw
        // 755 becomes 75. The upload below multiplies by ten to match.
        int deviceWeight = BleDataCodec.toShort(weightBytes) / 10;
        String weightLog = "bWeight-------->" + deviceWeight;
        BleService.logEntries.add(String.valueOf(StringUtils.formatDate(new Date())) + ": BLE Weight:" + deviceWeight);
        byte[] targetBytes = new byte[4];
        System.arraycopy(data, 11, targetBytes, 0, 4);
        // Bytes 11 to 14 carry the step target as a four-byte number read by readNumber.
        int deviceTarget = AbstractBleController.readNumber(targetBytes, 0, 4);
        String targetLog = "bTarget-------->" + deviceTarget;
        BleService.logEntries.add(String.valueOf(StringUtils.formatDate(new Date())) + ": BLE Target:" + deviceTarget);
        String hexStride = BleDataCodec.toHex(data[15]);
        // The stride byte is compared below against a centimetre value, and the weight against a
        // kilogram value, whatever unit the screen shows.
        int deviceStride = Integer.parseInt(hexStride, 16);
        String strideLog = "sStride-------->" + hexStride + " " + Integer.parseInt(hexStride, 16);
        BleService.logEntries.add(String.valueOf(StringUtils.formatDate(new Date())) + ": BLE Stride:" + hexStride);
        // Byte 16 is the device's unit flag: "0" goes with Metric and "1" with Imperial, both in
        // the check below and in the upload.
        String deviceMeasure = BleDataCodec.toHex(data[16]);
        String measureLog = "sMeasure-------->" + deviceMeasure;
        // Bytes 17 to 19 carry the device time; hour and minute are compared, while the seconds
        // are only parsed.
        String hexHour = BleDataCodec.toHex(data[17]);
        int deviceHour = Integer.parseInt(hexHour, 16);
        String hourLog = "sStride-------->" + hexHour + " " + deviceHour;
        String hexMinute = BleDataCodec.toHex(data[18]);
        int deviceMinute = Integer.parseInt(hexMinute, 16);
        String minuteLog = "smm-------->" + hexMinute + " " + deviceMinute;
        String hexSecond = BleDataCodec.toHex(data[19]);
        String secondLog = "sdd-------->" + hexSecond + " " + Integer.parseInt(hexSecond, 16);
        // Each profile is compared with, and answered with, the phone's time as it arrives.
        activity.calendar = Calendar.getInstance();

        // needSync starts true and every mismatch leaves the block through break, so the first
        // difference found decides. The checks run in this order: date (with the year reduced to
        // two digits), hour, minute, birthday, unit flag, weight and stride, then target. Only an
        // empty birthday or a full match through the target sets it false.
        boolean needSync = true;
        check:
        {
            if (deviceYear != activity.getYearLastTwoDigits()) {
                break check;
            }
            int nowMonth = activity.calendar.get(Calendar.MONTH) + 1;
            String nowMonthLog = "nowMonth----------->" + nowMonth;
            if (deviceMonth != nowMonth) {
                break check;
            }
            int nowDay = activity.calendar.get(Calendar.DAY_OF_MONTH);
            String nowDayLog = "nowDay----------->" + nowDay;
            if (deviceDay != nowDay) {
                break check;
            }
            int nowHour = activity.calendar.get(Calendar.HOUR_OF_DAY);
            String nowHourLog = "nowHH----------->" + nowHour;
            if (deviceHour != nowHour) {
                break check;
            }
            int nowMinute = activity.calendar.get(Calendar.MINUTE);
            String nowMinuteLog = "nowMM----------->" + nowMinute;
            if (deviceMinute != nowMinute) {
                break check;
            }
            String birthday = activity.birthdayText.getText().toString();
            // With no birthday there is nothing to build the upload from, so the block marks no
            // sync and the dialog is closed below.
            if (StringUtils.isEmpty(birthday)) {
                needSync = false;
                break check;
            }
            String birthdayLog = "Setting check birthday---------->" + birthday;
            // This assumes the label holds year-month-day text: the first four characters are the
            // year and the second "-" part is the month.
            String birthdayYear = birthday.substring(0, 4);
            String birthdayMonth = birthday.split("-")[1];
            String birthdayYearLog = "Setting check by---------->" + birthdayYear;
            String birthdayMonthLog = "Setting check bm---------->" + birthdayMonth;
            if (!birthdayYear.equals(String.valueOf(birthYear))) {
                break check;
            }
            if (!birthdayMonth.equals(birthMonth)) {
                break check;
            }
            String unit = activity.unitSwitch.getSelectedIndex() == 0 ? "Metric" : "Imperial";
            int weight = StringUtils.toInt(activity.weightEdit.getText().toString());
            int stride = StringUtils.toInt(activity.strideEdit.getText().toString());
            // In Imperial mode the device must report flag "1", and the local pounds and inches
            // are converted before comparing. Example: 166 lb × 0.45359237 ≈ 75.3 and 24 in × 2.54
            // = 60.96, each then rounded.
            if (!unit.equals("Metric")) {
                if (deviceMeasure.equals("0")) {
                    break check;
                }
                weight = StringUtils.round(weight * 0.45359237);
                stride = StringUtils.round(stride * 2.54);
            } else if (deviceMeasure.equals("1")) {
                break check;
            }
            String weightCheckLog = "iWieght------------>" + weight;
            String strideCheckLog = "iStirde------------>" + stride;
            if (deviceWeight != weight || deviceStride != stride) {
                break check;
            }
            String currTarget = activity.targetEdit.getText().toString();
            String currTargetLog = "currTarget------------>" + currTarget;
            // The target is compared as text, so "05000" on screen differs from a device value of
            // 5000 and forces a sync.
            needSync = !currTarget.equals(String.valueOf(deviceTarget));
        }

        if (needSync) {
            try {
                // The reply has the same length as the incoming packet. Offsets that are not
                // written, including bytes 6 to 14 when a conversion gives the wrong length, stay
                // 0.
                byte[] profile = new byte[data.length];
                profile[0] = 1;
                profile[1] = 1;
                profile[2] = 0;
                int month = activity.calendar.get(Calendar.MONTH) + 1;
                int day = activity.calendar.get(Calendar.DAY_OF_MONTH);
                // Date and time values go through hex text and BleDataCodec.hexToBytes, and only
                // the first resulting byte is kept.
                profile[3] = BleDataCodec.hexToBytes(Integer.toHexString(activity.getYearLastTwoDigits()))[0];
                profile[4] = BleDataCodec.hexToBytes(Integer.toHexString(month))[0];
                profile[5] = BleDataCodec.hexToBytes(Integer.toHexString(day))[0];
                String birthday = activity.birthdayText.getText().toString();
                String birthdayYear = birthday.substring(0, 4);
                String birthdayMonth = birthday.split("-")[1];
                // The birth year is written only when hexToBytes yields exactly two bytes. The
                // pair is swapped, so the second returned byte goes to offset 6.
                byte[] birthYearOut = BleDataCodec.hexToBytes(Integer.toHexString(Integer.parseInt(birthdayYear)));
                if (birthYearOut != null && birthYearOut.length == 2) {
                    profile[6] = birthYearOut[1];
                    profile[7] = birthYearOut[0];
                }
                profile[8] = BleDataCodec.hexToBytes(Integer.toHexString(Integer.parseInt(birthdayMonth)))[0];
                int weight = StringUtils.toInt(activity.weightEdit.getText().toString());
                String target = activity.targetEdit.getText().toString();
                BleService.logEntries.add(String.valueOf(StringUtils.formatDate(new Date())) + ": Upload APP Target:" + target);
                // The target must parse as an int, or the catch below logs the failure and nothing
                // is written. For example, 10000 becomes hex "2710", and the four returned bytes
                // are stored in reverse order at offsets 11 to 14.
                byte[] targetOut = BleDataCodec.hexToFourBytes(Integer.toHexString(Integer.parseInt(target)));
                if (targetOut != null && targetOut.length == 4) {
                    profile[11] = targetOut[3];
                    profile[12] = targetOut[2];
                    profile[13] = targetOut[1];
                    profile[14] = targetOut[0];
                }
                int stride = StringUtils.toInt(activity.strideEdit.getText().toString());
                // In Metric mode the stride is sent as entered, with flag 0. In Imperial mode the
                // stride is converted to centimetres, the flag is 1, and the weight is converted
                // to kilograms for the weight bytes below.
                if ((activity.unitSwitch.getSelectedIndex() == 0 ? "Metric" : "Imperial").equals("Metric")) {
                    BleService.logEntries.add(String.valueOf(StringUtils.formatDate(new Date())) + ": Upload APP Stirde:" + stride);
                    profile[15] = BleDataCodec.hexToBytes(Integer.toHexString(stride))[0];
                    profile[16] = BleDataCodec.hexToBytes(Integer.toHexString(0))[0];
                } else {
                    BleService.logEntries.add(String.valueOf(StringUtils.formatDate(new Date())) + ": Upload APP Stirde:"
                            + StringUtils.round(stride * 2.54));
                    profile[15] = BleDataCodec.hexToBytes(Integer.toHexString(StringUtils.round(stride * 2.54)))[0];
                    profile[16] = BleDataCodec.hexToBytes(Integer.toHexString(1))[0];
                    weight = StringUtils.round(weight * 0.45359237);
                }
                // Multiplying by ten mirrors the division on read: 75 kg is sent as 750, which is
                // hex "2ee", and its two bytes are stored swapped at offsets 9 and 10.
                int weightTimesTen = weight * 10;
                BleService.logEntries.add(String.valueOf(StringUtils.formatDate(new Date())) + ": Upload APP Weight:" + weightTimesTen);
                byte[] weightOut = BleDataCodec.hexToTwoBytes(Integer.toHexString(weightTimesTen));
                if (weightOut != null && weightOut.length == 2) {
                    profile[9] = weightOut[1];
                    profile[10] = weightOut[0];
                }
                String syncMonthLog = "SyncMonth------->" + month;
                String syncDayLog = "SyncDay------->" + day;
                // The time comes from the same calendar captured before the comparison, so the
                // upload carries the moment the packet was checked rather than the moment of
                // writing.
                int hour = activity.calendar.get(Calendar.HOUR_OF_DAY);
                int minute = activity.calendar.get(Calendar.MINUTE);
                int second = activity.calendar.get(Calendar.SECOND);
                profile[17] = BleDataCodec.hexToBytes(Integer.toHexString(hour))[0];
                profile[18] = BleDataCodec.hexToBytes(Integer.toHexString(minute))[0];
                profile[19] = BleDataCodec.hexToBytes(Integer.toHexString(second))[0];
                // Any exception while building the packet is logged and nothing is sent; the
                // progress dialog is not dismissed on that path.
                activity.bleService.writeCharacteristic(AbstractBleController.COMMAND_UUID, profile);
            } catch (Exception e) {
                ErrorLogger.log(activity.getClass(), e);
            }
        } else if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }

    /**
     * One dialog is reused for every message. The text given at creation is set again through
     * updateMessage, and show is called only when the dialog is hidden, so repeated calls do not
     * stack dialogs.
     */
    final void showProgress(String msg) {

        if (progressDialog == null) {
            progressDialog = new ProgressDialogHelper(this, msg);
        }
        progressDialog.updateMessage(msg);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The slide transition is applied to getParent(), so this screen must be hosted inside a
     * parent activity for the call to work.
     */
    private void openDevicesList() {
        ActivityNavigator.startActivity(this, DevicesListActivity.class);
        getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * substring(2) drops the first two characters of the year, so a four-digit year becomes its
     * last two digits, which matches the one-byte year the device sends and receives.
     */
    final int getYearLastTwoDigits() {
        String yearStr = String.valueOf(calendar.get(Calendar.YEAR));

        yearStr = yearStr.substring(2);
        String yearLog = "yearStr----------->" + yearStr;
        return StringUtils.toInt(yearStr);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 10 with RESULT_OK is handled, and the chosen device must arrive as a
        // BluetoothDevice parcelable under the extra "ID".
        if ((resultCode == RESULT_OK)
                && (requestCode == 10)) {
            if (null != data) {
                BluetoothDevice device = (BluetoothDevice) data
                        .getParcelableExtra("ID");
                if (null != device) {

                    showProgress(getResources().getString(R.string.connecting));
                    // The chosen device replaces the stored address and name before the delayed
                    // sync runs 800 ms later.
                    prefs.removeConfig("blue_address");
                    prefs.removeConfig("bleName");
                    prefs.putConfig("blue_address", device.getAddress());
                    prefs.putConfig("bleName", device.getName());
                    // The delayed task is posted on powerText, so it runs on the UI thread.
                    powerText.postDelayed(new SettingSyncRunnable(this), 800L);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.setting_birth:
            case R.id.setting_birth_tv:
                // When no birthday is stored, the picker opens on year 2000, month 01 and day 01.
                // The month is reduced by one because DatePickerDialog counts months from zero.
                // Integer.valueOf throws if a stored part is not numeric.
                String curYear = prefs.getConfig("birthday_year");
                String curMonth = prefs.getConfig("birthday_month");
                String curDayOfMonth = prefs.getConfig("birthday_day");
                if (StringUtils.isEmpty(curYear))
                    curYear = "2000";
                if (StringUtils.isEmpty(curMonth))
                    curMonth = "01";
                if (StringUtils.isEmpty(curDayOfMonth))
                    curDayOfMonth = "01";

                DatePickerDialog dialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog,
                        new BirthdayPickListener(this), Integer.valueOf(curYear), Integer.valueOf(curMonth) - 1,
                        Integer.valueOf(curDayOfMonth));

                dialog.show();
                break;
            case R.id.btnDevices:
            case R.id.tvMeasure:
            case R.id.tvGender:
                openDevicesList();
                break;
            case R.id.btnSave:
                // Saving without a stored device address opens the device list instead, and
                // nothing is written to ConfigDao.
                if (StringUtils.isEmpty(prefs.getConfig("blue_address"))) {
                    openDevicesList();
                    return;
                }
                if (bleService == null) {
                    ActivityNavigator.showToast(this, "Not found BLESerivce.please try again later.");
                    return;
                }
                // Validation stops at the first failure and shows one toast. It checks the
                // birthday, then weight, steps and stride. Text that toInt cannot parse returns -1
                // and is reported as empty.
                boolean validate;
                if (StringUtils.isEmpty(birthdayText.getText().toString())) {
                    ActivityNavigator.showToast(this, "birthday is empty");
                    validate = false;
                } else {
                    String unit = unitSwitch.getSelectedIndex() == 0 ? "Metric" : "Imperial";
                    // Metric limits are 20 to 200 kg for weight, 100 to 99999 steps and 30 to 200
                    // cm for stride.
                    if (unit.equals("Metric")) {
                        int weight = StringUtils.toInt(weightEdit.getText().toString(), -1);
                        if (weight == -1) {
                            ActivityNavigator.showToast(this, R.string.can_not_be_empty);
                            validate = false;
                        } else if (weight < 20 || weight > 200) {
                            ActivityNavigator.showToast(this, R.string.weight_limit);
                            validate = false;
                        } else {
                            int steps = StringUtils.toInt(targetEdit.getText().toString(), -1);
                            if (steps == -1) {
                                ActivityNavigator.showToast(this, R.string.can_not_be_empty);
                                validate = false;
                            } else if (steps < 100 || steps > 99999) {
                                ActivityNavigator.showToast(this, R.string.steps_limit);
                                validate = false;
                            } else {
                                int stridelength = StringUtils.toInt(strideEdit.getText().toString(), -1);
                                if (stridelength == -1) {
                                    ActivityNavigator.showToast(this, R.string.can_not_be_empty);
                                    validate = false;
                                } else if (stridelength < 30 || stridelength > 200) {
                                    ActivityNavigator.showToast(this, R.string.stridelength_limit);
                                    validate = false;
                                } else {
                                    validate = true;
                                }
                            }
                        }
                    } else {
                        int weight = StringUtils.toInt(weightEdit.getText().toString(), -1);
                        if (weight == -1) {
                            ActivityNavigator.showToast(this, R.string.can_not_be_empty);
                            validate = false;
                        } else if (weight < 44 || weight > 441) {
                            ActivityNavigator.showToast(this, R.string.weight_limit);
                            validate = false;
                        } else {
                            int steps = StringUtils.toInt(targetEdit.getText().toString(), -1);
                            if (steps == -1) {
                                ActivityNavigator.showToast(this, R.string.can_not_be_empty);
                                validate = false;
                            } else if (steps < 100 || steps > 99999) {
                                ActivityNavigator.showToast(this, R.string.steps_limit);
                                validate = false;
                            } else {
                                int stridelength = StringUtils.toInt(strideEdit.getText().toString(), -1);
                                if (stridelength == -1) {
                                    ActivityNavigator.showToast(this, R.string.can_not_be_empty);
                                    validate = false;
                                } else if (stridelength < 12 || stridelength > 79) {
                                    ActivityNavigator.showToast(this, R.string.stridelength_limit);
                                    validate = false;
                                } else {
                                    validate = true;
                                }
                            }
                        }
                    }
                }
                // Each key is removed and then put again with the widget text, so the stored
                // weight and stride stay in the unit shown. TabMainActivity.measureUnit mirrors
                // the choice as 0 for Metric and 1 for Imperial.
                if (validate) {
                    String measure = this.unitSwitch.getSelectedIndex() == 0 ? "Metric" : "Imperial";
                    prefs.removeConfig("measure");
                    prefs.putConfig("measure", measure);
                    TabMainActivity.measureUnit = measure.equals("Metric") ? 0 : 1;

                    String birth = birthdayText.getText().toString();
                    prefs.removeConfig("birthday_year");
                    // The birthday is split as year-month-day text, so the label must keep that
                    // form or substring and split throw here, outside the try.
                    prefs.putConfig("birthday_year", birth.substring(0, 4));
                    prefs.removeConfig("birthday_month");
                    prefs.putConfig("birthday_month", birth.split("-")[1]);
                    prefs.removeConfig("birthday_day");
                    prefs.putConfig("birthday_day", birth.split("-")[2]);
                    String weightValue = weightEdit.getText().toString();
                    prefs.removeConfig("weight");
                    prefs.putConfig("weight", weightValue);
                    String genderValue = this.genderSwitch.getSelectedIndex() == 0 ? "Male" : "Female";
                    prefs.removeConfig("gender");
                    prefs.putConfig("gender", genderValue);
                    String target = targetEdit.getText().toString();
                    prefs.removeConfig("target");
                    prefs.putConfig("target", target);
                    String stride = strideEdit.getText().toString();
                    prefs.removeConfig("stride");
                    prefs.putConfig("stride", stride);
                    try {
                        v.setEnabled(true);
                        showProgress(getResources().getString(R.string.save));
                        // The progress dialog shown here is closed by SettingMessageHandler
                        // when the sync ends (message 3) or fails (message 4).
                        bleService.sendCommand(0);
                    } catch (Exception e) {
                        ErrorLogger.log(getClass(), e);
                    } finally {
                        v.setEnabled(true);
                    }
                }
                break;
            case R.id.btnTest:
                ActivityNavigator.startActivity(this, LogsActivity.class, null, false);
                break;
            // This path sends command 0 without saving first. processBleProfile reads the widgets
            // rather than ConfigDao, so unsaved edits on screen can still be uploaded.
            case R.id.setting_synchronize:
                try {
                    v.setEnabled(true);
                    showProgress(getResources().getString(R.string.connecting));
                    bleService.sendCommand(0);
                } catch (Exception e) {
                    ErrorLogger.log(getClass(), e);
                } finally {
                    v.setEnabled(true);
                }
                break;
            case R.id.setting_alarm:
                ActivityNavigator.startActivity(this, AlarmActivity.class);
                getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.setting_reminder:
                ActivityNavigator.startActivity(this, ReminderActivity.class);
                getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.setting_wearinfo:
                ActivityNavigator.startActivity(this, WearInfoActivity.class);
                getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.btnclear:
                // Clearing needs a stored device address. Command 4 is sent only when the service
                // is available, and the receiver registered in onCreate listens for
                // "clear_set_success".
                if (StringUtils.isEmpty(prefs.getConfig("blue_address"))) {
                    ActivityNavigator.showToast(this, R.string.select_a_slave_device);
                } else if (bleService != null) {
                    bleService.sendCommand(4);
                    showProgress(getResources().getString(R.string.plzwait));
                }
                break;
        }
    }

    /**
     * The view lookups must come before loadSettings, which writes into them. The service is both
     * started and bound, and the binding uses the application context, which onDestroy then
     * unbinds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting2);


        startService(new Intent(this, BleService.class));
        Intent gattServiceIntent = new Intent(this, BleService.class);
        getApplicationContext().bindService(gattServiceIntent, bleConnection, Service.BIND_AUTO_CREATE);

        findViewById(R.id.setting_birth).setOnClickListener(this);

        findViewById(R.id.btnDevices).setOnClickListener(this);

        findViewById(R.id.btnSave).setOnClickListener(this);

        findViewById(R.id.setting_synchronize).setOnClickListener(this);
        findViewById(R.id.setting_alarm).setOnClickListener(this);
        findViewById(R.id.setting_reminder).setOnClickListener(this);
        findViewById(R.id.setting_wearinfo).setOnClickListener(this);
        findViewById(R.id.btnTest).setOnClickListener(this);
        findViewById(R.id.btnclear).setOnClickListener(this);

        weightEdit = (EditText) findViewById(R.id.setting_weight_et);
        targetEdit = (EditText) findViewById(R.id.setting_targetstep_et);
        strideEdit = (EditText) findViewById(R.id.setting_strengthlength_et);

        weightTitle = (TextView) findViewById(R.id.setting_weight_title);
        strideTitle = (TextView) findViewById(R.id.setting_strengthlength_title);

        birthdayText = (TextView) findViewById(R.id.setting_birth_tv);
        birthdayText.setOnClickListener(this);

        genderSwitch = (SwitchButton) findViewById(R.id.setting_gender);
        genderSwitch.setOnSwitchListener(new SettingIgnoreValueListener(this));

        unitSwitch = (SwitchButton) findViewById(R.id.setting_unit);
        unitSwitch.setOnSwitchListener(new SettingValueListener(this));

        powerText = (TextView) findViewById(R.id.setting_power);


        loadSettings();

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        statusReceiver = new SettingBatteryReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("SettingActivity_BATTERY");
        filter.addAction("clear_set_success");
        // The receiver listens for "SettingActivity_BATTERY" and "clear_set_success" broadcasts
        // and stays registered until onDestroy.
        registerReceiver(this.statusReceiver, filter);

        // On a first run with no stored device address, the device list opens at once.
        if (StringUtils.isEmpty(prefs.getConfig("blue_address"))) {
            openDevicesList();
        }
    }

    /**
     * Each resource is released only if still held and is then nulled, so a second pass through
     * this method does not unregister or unbind twice.
     */
    @Override
    public void onDestroy() {
        if (statusReceiver != null) {
            unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }
        if ((delayedTask != null) && (birthdayText != null)) {
            birthdayText.removeCallbacks(delayedTask);
            delayedTask = null;
        }
        if (bleConnection != null) {
            getApplicationContext().unbindService(bleConnection);
            bleConnection = null;
        }
        super.onDestroy();
    }

    /**
     * The parent is cast to TabMainActivity, so this screen only works inside that tab host. Both
     * the parent and this activity are locked to SCREEN_ORIENTATION_NOSENSOR.
     */
    @Override
    public void onResume() {
        ((TabMainActivity) getParent()).setOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        super.onResume();
    }
}
