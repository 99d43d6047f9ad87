package com.zennevia.pedometer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zennevia.pedometer.ble.BleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as its launcher does: the splash, then the main tabs with the
 * current tab's screen, the pedometer stand-in in range. Writes target/screen.png and prints the
 * texts on screen. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/** The tab host's part: starts the current tab's activity from its intent, inside the host. */
	public static Activity startCurrentTab(TabMainActivity tabs) throws Exception {
		TabHost host = tabs.getTabHost();
		// The tab spec's content is an intent, so the activity class comes from the intent's
		// component and the intent itself is passed on with its extras.
		Intent intent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		ActivityController<? extends Activity> tab = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		// Gives the tab activity the tabs as its parent, as an activity hosted inside a tab sees
		// it.
		shadowOf(tab.get()).setParent(tabs);
		tab.create().start().postCreate(null).resume();
		FrameLayout content = (FrameLayout) tabs.findViewById(android.R.id.tabcontent);
		// Clears the content frame first, so a second call shows only the new tab's screen.
		content.removeAllViews();
		content.addView(tab.get().getWindow().getDecorView());
		ShadowLooper.idleMainLooper();
		return tab.get();
	}

	/** The system's part for BleService: one running instance, handed to whoever binds it. */
	public static BleService startBleService() {
		BleService service = Robolectric.setupService(BleService.class);
		// Binding BleService now returns this running instance's binder, so the app and the caller
		// share one service.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), BleService.class), service.onBind(null));
		return service;
	}

	/** Opens the splash and waits out its delay, as a launch does; returns the main tabs. */
	public static TabMainActivity launch() {
		// The service must be bindable before the splash or the tabs are created.
		startBleService();
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// This wait must cover the splash's delay; otherwise no next activity has been started and
		// main is null.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		Intent main = shadowOf(welcome).getNextStartedActivity();
		return Robolectric.buildActivity(TabMainActivity.class, main).setup().get();
	}

	@Test
	public void start() throws Exception {
		// The wristband must be in range before the app starts looking for it.
		Pedometer.install();
		TabMainActivity tabs = launch();
		Activity tab = startCurrentTab(tabs);
		View root = tabs.getWindow().getDecorView();
		// Sizes the window to 480 by 800 so the drawing has a size and laid-out views.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + tab.getClass().getSimpleName() + " in " + tabs.getClass().getSimpleName());
		printTexts(root);
		System.out.println("Screenshot: target/screen.png");
	}

	private static void printTexts(View view) {
		// Text views are leaves here, and hidden or empty ones print nothing.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
