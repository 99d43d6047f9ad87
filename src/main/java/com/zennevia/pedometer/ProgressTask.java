/*
 * Each timer run posts message 256 to progressBar's handler, so progressBar must be set first.
 */
package com.zennevia.pedometer;

import java.util.TimerTask;

final class ProgressTask extends TimerTask {

	RoundProgressBar progressBar;

	@Override
	public final void run() {
		progressBar.handler.obtainMessage(256).sendToTarget();
	}
}
