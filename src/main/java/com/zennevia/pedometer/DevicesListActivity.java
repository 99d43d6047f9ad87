/*
 * Lists Bluetooth pedometers the user can choose from: paired devices named MillionPedometer or
 * ActivityTracker, the device whose address is saved under blue_address, and supported devices
 * passed to addDevice inside an Intent. onCreate loads the list, registers a receiver for an
 * action named after this class, and starts and binds BleService. Item clicks and new scans do
 * their work only once bleService is set. Tapping the saved device offers to remove its pairing,
 * while tapping any other device returns it to the caller under the extra "ID". onDestroy
 * unregisters the receiver, stops scanning, unbinds and cancels the pending timeout.
 */
package com.zennevia.pedometer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ellelio.pedometer.R;
import com.zennevia.pedometer.database.ConfigDao;
import com.zennevia.pedometer.ble.BleService;
import com.zennevia.pedometer.util.StringUtils;

import java.util.ArrayList;
import java.util.Set;

public class DevicesListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	protected ListView listView;
	protected DeviceListAdapter adapter;


	/**
	 * Raw list of BluetoothDevice objects that backs the adapter; each element is cast back to
	 * BluetoothDevice when read, and refreshDeviceList creates the list on first use.
	 */
	protected ArrayList devices;
	String deviceAction;
	private BleActionReceiver receiver;
	private BluetoothAdapter bluetoothAdapter;
	BleService bleService;
	ProgressBar progressBar;
	/**
	 * Shared by onCreate and startScan; onDestroy removes it from the list view's queue so it
	 * cannot run after the activity is gone.
	 */
	private Runnable scanTimeoutTask;
	private Button refreshButton;
	ProgressDialogHelper helper;

	/**
	 * Every close, from the back button or from onItemClick, gets the left_in/right_out slide
	 * animation without extra code at the call site.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 2 is handled: any result other than RESULT_OK closes the list, and
		// other request codes are ignored.
		switch (requestCode) {
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				Toast.makeText(this, "Bluetooth has turned on ",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "Problem in BT Turning ON ",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}

	}

	/**
	 * Handles the back button and the refresh button.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPre: {
			finish();
			break;
		}
		case R.id.btnRefresh:

			// Clearing first matters because refreshDeviceList appends to the existing list rather
			// than replacing it.
			devices.clear();
			adapter.notifyDataSetInvalidated();
			startScan();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list2);

		ConfigDao dao = new ConfigDao(this);
		// A missing config value becomes "", which refreshDeviceList treats as no saved device and
		// which cannot equal a real address in onItemClick.
		bondedAddress = dao.getConfig("blue_address");

		if (bondedAddress == null) {
			bondedAddress = "";
		}
		bleName = dao.getConfig("bleName");
		if (bleName == null) {
			bleName = "";
		}
		
		String message = "DevicesListActivity------->" + "BLUE_NAME:" + bleName;
		listView = (ListView) findViewById(R.id.lvFirst);
		listView.setEmptyView(findViewById(R.id.tvEmpty));
		
		scanTimeoutTask=new HideProgressRunnable(this);
		// The first timeout fires 10 s after creation; startScan later reposts it with 8 s.
		listView.postDelayed(scanTimeoutTask, 10000);
		adapter = new DeviceListAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		findViewById(R.id.btnPre).setOnClickListener(this);

		refreshButton = (Button) findViewById(R.id.btnRefresh);
		refreshButton.setOnClickListener(this);

		progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		refreshDeviceList();

		if (devices != null && devices.size() > 0) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetInvalidated();
		}

		

		// The simple class name serves as the broadcast action, so the receiver only gets intents
		// sent with exactly "DevicesListActivity".
		deviceAction = DevicesListActivity.class.getSimpleName();

		receiver = new BleActionReceiver(this);
		IntentFilter filter = new IntentFilter(deviceAction);

		registerReceiver(receiver, filter);

		Intent serviceIntent = new Intent(this, BleService.class);
		// Starting the service before binding keeps it running after unbindService in onDestroy,
		// because a started service is not stopped when its last binding goes away.
		startService(serviceIntent);
		bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

	}
	@Override
	protected void onDestroy() {
		if (receiver!=null) {
			unregisterReceiver(receiver);
			receiver=null;
		}
		if (bleService!=null) {
			bleService.setScanning(false);
		}
		if (serviceConnection!=null) {
			unbindService(serviceConnection);
			serviceConnection=null;
		}
		if (listView!=null && scanTimeoutTask!=null) {
			listView.removeCallbacks(scanTimeoutTask);
		}
		super.onDestroy();
	}
	/**
	 * Initialised with the field, before onCreate runs, so it is non-null when bindService is
	 * called; onDestroy nulls it after unbinding, so a repeated onDestroy skips unbindService.
	 */
	private ServiceConnection serviceConnection = new BleServiceConnection(this);




	/**
	 * This listener listens on the item click in the list view.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks do nothing until bleService is set; scanning is stopped before the chosen device
		// is handled.
		if (bleService != null) {
			bleService.setScanning(false);
			BluetoothDevice bd = (BluetoothDevice) devices.get(position);
			// Tapping the saved device asks whether to remove the pairing; UnpairClickListener
			// handles yes and EmptyClickListener handles no.
			if (bd.getAddress().equals(bondedAddress)) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.app_name);
				builder.setMessage(R.string.remove_paried_device);
				builder.setPositiveButton(R.string.yes, new UnpairClickListener(
						this));
				builder.setNegativeButton(R.string.no, new EmptyClickListener(
						this));
				builder.create().show();

			} else {
				Intent result = new Intent();
				// BluetoothDevice is Parcelable, so the caller gets the whole device under "ID",
				// the same key addDevice reads.
				result.putExtra("ID", bd);
				setResult(Activity.RESULT_OK, result);
				finish();
			}
		}

	}
	@Override
	protected void onPause() {
		super.onPause();

	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	/**
	 * Reloads the known devices and, when the service is bound, shows the
	 * progress bar and starts a new scan.
	 */
	final void startScan() {
		refreshDeviceList();
	
		if (bleService != null) {
			// Removing before reposting leaves a single pending timeout and restarts the 8 s
			// countdown on every refresh.
			listView.removeCallbacks(scanTimeoutTask);
			listView.postDelayed(scanTimeoutTask, 8000);
			progressBar.setVisibility(View.VISIBLE);
			new RescanThread(this).start();
		}
	}

	/**
	 * This method appends the device carried by the intent to the device list
	 * if it is a supported pedometer that is not listed yet.
	 * @param data
	 */
	synchronized void addDevice(Intent data) {
		// Synchronized so that two concurrent calls cannot both pass the address check and add the
		// same device twice.
		if (data != null) {
			BluetoothDevice device = (BluetoothDevice) data
					.getParcelableExtra("ID");
			if (device != null) {
				// If the device is already in the list, don't append the
				// device.
				if (devices.contains(device)) {
					return;
				} else {
					String name = device.getName();
					if (StringUtils.isEmpty(name)) {
						return;
					} else {
						// Only these two names pass, ignoring case: "activitytracker" is accepted,
						// while "ActivityTracker2" and a null or empty name are rejected.
						if (name.equalsIgnoreCase("MillionPedometer")
								|| name.equalsIgnoreCase("ActivityTracker")) {

						} else {
							return;
						}
					}

					// Check whether the device already exists in the list
					// according to the MacAddress.
					int size = devices.size();
					boolean contained = false;
					// Compares MAC addresses directly and skips null entries.
					for (int i = 0; i < size; i++) {
						BluetoothDevice existingDevice = (BluetoothDevice) devices
								.get(i);
						if (existingDevice != null
								&& existingDevice.getAddress().equals(
										device.getAddress())) {
							contained = true;
							break;
						}
					}

					if (!contained) {
						devices.add(device);
						// The adapter is notified only when a device is actually added, so
						// repeated reports of the same device cause no redraw.
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	String bondedAddress;
	String bleName;
	/**
	 * This method refreshes the devices list in the list view. It adds the
	 * supported paired devices of the Bluetooth adapter and the device with
	 * the saved address.
	 */
	@SuppressLint("NewApi")
	private void refreshDeviceList() {
		if (devices == null) {
			devices = new ArrayList();
		}

		if (bluetoothAdapter == null) {
			// The default adapter is fetched once and reused by later refreshes.
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		Set<BluetoothDevice> bDevices = bluetoothAdapter.getBondedDevices();

		if (!bDevices.isEmpty()) {

			for (BluetoothDevice bd : bDevices) {
				// A paired device whose name is not known (null) is not listed.
				if ("MillionPedometer".equalsIgnoreCase(bd.getName())
						|| "ActivityTracker".equalsIgnoreCase(bd.getName())) {
					devices.add(bd);

				}

			}
		}

		// The saved device is added unless it is already listed as paired.
		if (!StringUtils.isEmpty(bondedAddress)) {
			// getRemoteDevice throws IllegalArgumentException for a malformed address, so the
			// saved value must be a valid MAC string.
			BluetoothDevice boundedDevice = bluetoothAdapter
					.getRemoteDevice(bondedAddress);
			if (boundedDevice != null && !devices.contains(boundedDevice)) {
				devices.add(boundedDevice);

			}
		}

		// An empty list is reported as invalidated rather than changed.
		if (devices.size() > 0) {
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetInvalidated();
		}

	}

	/**
	 * Builds one device_item row and attaches a DeviceViewHolder as its tag, so the row's four
	 * child views can later be reached through getTag instead of new lookups.
	 */
	protected final View createItemView(LayoutInflater layoutInflater) {
		DeviceViewHolder viewHolder = new DeviceViewHolder(this);
		View view = layoutInflater.inflate(R.layout.device_item, null);
		viewHolder.nameText = (TextView) view.findViewById(R.id.tvBluetoothName);
		viewHolder.pairedText = (TextView) view.findViewById(R.id.tvPairStatus);

		view.setTag(viewHolder);
		viewHolder.checkIcon = (ImageView) view.findViewById(R.id.ivRemove);
		viewHolder. iconImage=(ImageView)view.findViewById(R.id.imageView2);

		return view;
	}

}
