/*
 * Runnable that stops the BLE scan and hides the activity's progress bar. Both steps sit inside
 * the service check, so while the service is unbound the bar is left as it is, and a null bar is
 * skipped.
 */
package com.zennevia.pedometer;

import android.view.View;

final class HideProgressRunnable implements Runnable {
    final DevicesListActivity devicesListActivity ;
    HideProgressRunnable(DevicesListActivity activity) {
        devicesListActivity = activity;
    }

    @Override
    public void run() {
        if (devicesListActivity.bleService != null) {
            devicesListActivity.bleService.setScanning(false);
            if (devicesListActivity.progressBar != null) {
                devicesListActivity.progressBar.setVisibility(View.GONE);
            }
        }
    }
}
