package com.zennevia.pedometer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

/** Starts activities, shows toasts and converts dp to pixels. */
public final class ActivityNavigator {

	/** Starts cls for a result with request code 10, under which SettingActivity reads the picked device. */
	public static void startActivity(Activity activity, Class cls) {
		// SettingsTest.launch checks for request code 10, so it must change together with the code
		// that reads the result.
		activity.startActivityForResult(new Intent(activity, cls), 10);
	}

	/** Starts cls with the extras, if any, and finishes the caller when finishCaller is true. */
	public static void startActivity(Activity activity, Class cls, Bundle extras, boolean finishCaller) {
		Intent intent = new Intent(activity, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivity(intent);
		if (finishCaller) {
			// finish runs after startActivity, so the new screen is on top and the caller is gone
			// from the back stack.
			activity.finish();
		}
	}

	/** Short toast of a string resource. */
	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/** Short toast of a text. */
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** dp to whole pixels at the system's display density, rounded. */
	public static int dpToPx(float dp) {
		// Adding 0.5 before the cast rounds to nearest for positive dp, e.g. 3 dp at density 1.5
		// is 4.5 and gives 5. Negative dp rounds toward zero instead.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5F);
	}
}
