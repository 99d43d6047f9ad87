/*
 * Dialog button handler that forgets the paired device. It removes the stored address and name,
 * blanks the activity's copies, redraws the list, disconnects the service if it is bound, and
 * starts a new scan.
 */
package com.zennevia.pedometer;

import android.content.DialogInterface;

import com.zennevia.pedometer.database.ConfigDao;

final class UnpairClickListener implements DialogInterface.OnClickListener {
    final DevicesListActivity devicesListActivity ;
    UnpairClickListener(DevicesListActivity activity){
        this.devicesListActivity  = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ConfigDao configDao = new ConfigDao(devicesListActivity);
        configDao.removeConfig("blue_address");
        configDao.removeConfig("bleName");
        // Blanked before notifyDataSetChanged so the redraw shows no row as paired, since no
        // device address equals "".
        devicesListActivity.bondedAddress = "";
        devicesListActivity.bleName = "";
        devicesListActivity.adapter.notifyDataSetChanged();
        if (devicesListActivity.bleService != null) {
            devicesListActivity.bleService.disconnectDevice();
        }
        devicesListActivity.startScan();

    }
}
