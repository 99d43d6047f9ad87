/*
 * List adapter for the device picker that reads rows straight from the activity's devices list and
 * keeps no copy. The activity must call notifyDataSetChanged after changing that list or
 * bondedAddress. Each row gets a numbered label chosen by the device name, and the device whose
 * address equals bondedAddress is marked as paired.
 */
package com.zennevia.pedometer;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ellelio.pedometer.R;

final class DeviceListAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    final DevicesListActivity activity  ;

    public DeviceListAdapter(DevicesListActivity activity , Context context) {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns null, rather than throwing, when the list is null or the position is past its end.
     */
    private BluetoothDevice getDevice(int position) {
        if ( activity.devices != null && position < activity.devices.size()) {
            return (BluetoothDevice) activity.devices.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        if (activity. devices == null) {
            return 0;
        }
        return activity.devices.size();
    }
    @Override
    public Object getItem(int position) {
        return getDevice(position);
    }
    @Override
    public long getItemId(int i) {
        // Every row reports the same id, 0.
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        if (convertView == null) {
            // New rows come from the activity, and the cast below requires each row's tag to be a
            // DeviceViewHolder.
            convertView = activity.createItemView(inflater);
        }
        DeviceViewHolder holder = (DeviceViewHolder) convertView.getTag();
        BluetoothDevice device = getDevice(position);
        String deviceName = "" ;
        // Names containing "Pedometer" get the first label and all others, including a null name,
        // get the second. The suffix is position plus one, so row 0 ends in 1.
        if(device.getName()!=null && device.getName().contains("Pedometer")) {
            deviceName = "Smart Bracelet SB-200 "+(position +1) ;
        }else {
            deviceName = "Smart Bracelet SB-300 "+(position +1);
        }
        holder.nameText.setText(deviceName);
        // Matching is by exact address string; after unpairing, bondedAddress is "" and no row
        // matches.
        if (device.getAddress().equals(activity.bondedAddress)) {
            holder.pairedText.setText("(" + activity.getResources().getString(R.string.paired) + ")");
            holder.nameText.setTextColor(android.graphics.Color.BLUE);
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.pairedText.setText("");
            holder.nameText.setTextColor(android.graphics.Color.GRAY);
            holder.checkIcon.setVisibility(View.GONE);
            holder.iconImage.setImageResource(R.drawable.blouetooth_white);
        }
        return convertView;
    }
}
