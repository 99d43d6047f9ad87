/*
 * Splash screen that posts a WelcomeRunnable on the welcome view 1500 ms after creation.
 * enterMainScreen switches Bluetooth on and starts BleService with ID 1 when a device address is
 * saved. Without an address, it instead puts ID 3, the setting tab's position, into the bundle for
 * TabMainActivity. It then writes default profile values on first run and starts TabMainActivity
 * through ActivityNavigator.
 */
package com.zennevia.pedometer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;

import com.ellelio.pedometer.R;
import com.zennevia.pedometer.ble.BleService;
import com.zennevia.pedometer.database.ConfigDao;
import com.zennevia.pedometer.util.ActivityNavigator;
import com.zennevia.pedometer.util.StringUtils;

public class WelcomeActivity extends Activity {
	static void enterMainScreen(WelcomeActivity activity) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// enable is called only when an adapter exists and is off; TabMainActivity turns it off
		// again in onDestroy.
		if (adapter != null && !adapter.isEnabled()) {
			adapter.enable();
		}
		ConfigDao prefs = new ConfigDao(activity);
		String address = prefs.getConfig("blue_address");
		Bundle bundle = new Bundle();
		if (StringUtils.isEmpty(address)) {
			bundle.putInt("ID", 3);
		} else {
			Intent intent = new Intent(activity.getApplicationContext(), BleService.class);
			intent.putExtra("ID", 1);
			activity.startService(intent);
		}
		// 尚未保存设置时写入默认值
		if (StringUtils.isEmpty(prefs.getConfig("measure"))) {
			prefs.removeConfig("device_type");
			prefs.putConfig("device_type", "W240");
			prefs.removeConfig("measure");
			prefs.putConfig("measure", "Metric");
			prefs.removeConfig("birthday_year");
			prefs.putConfig("birthday_year", "2000");
			prefs.removeConfig("birthday_month");
			prefs.putConfig("birthday_month", "1");
			prefs.removeConfig("birthday_day");
			prefs.putConfig("birthday_day", "1");
			prefs.removeConfig("gender");
			prefs.putConfig("gender", "Male");
			prefs.removeConfig("weight");
			prefs.putConfig("weight", "75");
			prefs.removeConfig("target");
			prefs.putConfig("target", "10000");
			prefs.removeConfig("stride");
			prefs.putConfig("stride", "60");
		}
		ActivityNavigator.startActivity(activity, TabMainActivity.class, bundle, true);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		findViewById(R.id.welcome).postDelayed(new WelcomeRunnable(this), 1500L);
	}

}
