/*
 * Lets the user pick a wear mode with a SwitchButton and save it as wear_info, then asks the BLE
 * service to send command 3 and shows a wait dialog. A receiver for wearinfo_set_success and
 * connect_fail_action is registered in onCreate and unregistered in onDestroy. Saving is refused
 * with a toast when no device address is stored or the device type is P118.
 */
package com.zennevia.pedometer;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.ellelio.pedometer.R;
import com.zennevia.pedometer.util.ActivityNavigator;
import com.zennevia.pedometer.util.StringUtils;
import com.zennevia.pedometer.ble.BleService;
import com.zennevia.pedometer.database.ConfigDao;

public class WearInfoActivity extends Activity implements View.OnClickListener {
	private BleService bleService;
	private ConfigDao prefs;
	private SwitchButton switchButton;
	int wearMode;
	private WearInfoReceiver resultReceiver;
	ProgressDialogHelper waitDialog;

	/**
	 * Disabling unregisters only a receiver that was created; the field keeps its reference
	 * afterwards.
	 */
	private void setResultReceiverEnabled(boolean bEnabled) {
		if (bEnabled) {
			resultReceiver = new WearInfoReceiver(this, (byte) 0);
			IntentFilter filter = new IntentFilter();
			filter.addAction("wearinfo_set_success");
			filter.addAction("connect_fail_action");
			registerReceiver(resultReceiver, filter);
		} else {
			if (resultReceiver != null) {
				unregisterReceiver(resultReceiver);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wearinfo_back:
			WearInfoActivity.this.finish();
			break;
		case R.id.wearinfo_save:
			if (StringUtils.isEmpty(prefs.getConfig("blue_address"))) {
				ActivityNavigator.showToast(WearInfoActivity.this, R.string.select_a_slave_device);
				break;
			}
			if ("P118".equals(TabMainActivity.deviceType)) {
				ActivityNavigator.showToast(WearInfoActivity.this, R.string.not_surpport_this_function);
				break;
			}
			// The old value is removed before the new one is written, the same pattern as
			// WelcomeActivity's defaults.
			prefs.removeConfig("wear_info");
			prefs.putConfig("wear_info", String.valueOf(wearMode));
			// Without a BLE service the mode is still saved, but no command is sent and no dialog
			// is shown.
			if (bleService != null) {
				bleService.sendCommand(3);
				String msg = this.getResources().getString(R.string.plzwait);
				// The dialog is created once and reused. On first use, updateMessage does nothing
				// because the dialog's view does not exist yet, so the constructor's message is
				// shown.
				if (this.waitDialog == null) {
					this.waitDialog = new ProgressDialogHelper(WearInfoActivity.this, msg);
				}
				this.waitDialog.updateMessage(msg);
				// Showing only when not already visible avoids a second show on repeated taps.
				if (!this.waitDialog.isShowing()) {
					this.waitDialog.show();
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wearinfo);
		switchButton = (SwitchButton) findViewById(R.id.wearinfo_switch);
		switchButton.setOnSwitchListener(new WearInfoValueListener(this));
		findViewById(R.id.wearinfo_save).setOnClickListener(this);
		findViewById(R.id.wearinfo_back).setOnClickListener(this);
		prefs = new ConfigDao(this);
		// Read once at creation; it may be null, in which case saving sends nothing.
		bleService = MyApp.getInstance().bleService;
		String wearInfo = prefs.getConfig("wear_info");
		if (!StringUtils.isEmpty(wearInfo)) {
			// Byte.valueOf needs a stored integer from -128 to 127, or it throws
			// NumberFormatException. An empty or missing value gives mode 0.
			wearMode = Byte.valueOf(wearInfo);
		} else {
			wearMode = 0;
		}
		switchButton.setSelectedIndex(wearMode);
		setResultReceiverEnabled(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setResultReceiverEnabled(false);
	}
}
