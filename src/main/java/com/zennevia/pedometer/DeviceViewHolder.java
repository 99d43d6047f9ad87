/*
 * Holds the four views of one device row, which DeviceListAdapter reads from the row's tag to set
 * text, colour and visibility.
 */
package com.zennevia.pedometer;

import android.widget.ImageView;
import android.widget.TextView;

public final class DeviceViewHolder {
    final DevicesListActivity devicesListActivity ;
    protected DeviceViewHolder(DevicesListActivity activity) {
        this.devicesListActivity = activity;
    }
    TextView nameText;
    TextView pairedText;
    ImageView checkIcon;
    ImageView iconImage;
}
