/*
 * Dialog button handler bound to a DevicesListActivity; it keeps the activity reference, but its
 * onClick takes no action for any button.
 */
package com.zennevia.pedometer;

import android.content.DialogInterface;

/**
 * Click listener that does nothing.
 */
final class EmptyClickListener implements DialogInterface.OnClickListener {
    final DevicesListActivity devicesListActivity ;
    EmptyClickListener(DevicesListActivity activity){
        this.devicesListActivity = activity ;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
