/*
 * Advances a RoundProgressBar's secondary progress one step for each message 256 and ends the
 * animation once the running fraction passes max.
 */
package com.zennevia.pedometer;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {

	final RoundProgressBar progressBar;

	ProgressHandler(RoundProgressBar progress) {
		progressBar = progress;
	}

	@Override
	public final void handleMessage(Message message) {
		if (message.what == 256 && progressBar.animating) {
			// progressFraction grows by secondaryFraction on each tick and is truncated for
			// display, so 9.5 plus 1.0 shows as 10.
			progressBar.progressFraction = progressBar.progressFraction + progressBar.secondaryFraction;
			progressBar.setSecondaryProgress((int) progressBar.progressFraction);
			// With max 10, a fraction of 10.5 stops the run. max then becomes targetValue, and the
			// timer task is cancelled so no further ticks are posted.
			if (progressBar.progressFraction > progressBar.max) {
				progressBar.animating = false;
				progressBar.max = progressBar.targetValue;
				if (progressBar.timerTask != null) {
					progressBar.timerTask.cancel();
					progressBar.timerTask = null;
				}
			}
		}
	}
}
