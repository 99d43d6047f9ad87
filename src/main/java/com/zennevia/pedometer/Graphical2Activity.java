/*
 * Shows a chart handed over by the launching intent. The serializable "chart" extra is cast to b,
 * wrapped in a GraphicalView and added to the ll2 layout, and clicks on the chart go to
 * Graphical2ClickListener. A null "title" removes the title bar, and an empty title keeps the
 * default one.
 */
package com.zennevia.pedometer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;

import com.ellelio.pedometer.R;

import org.achartengine.GraphicalView;
import org.achartengine.a.b;

public class Graphical2Activity extends Activity {
	private b chart;
	/** The view that draws the chart. */
	GraphicalView chartView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		String title = data.getString("title");

		chart = (b) data
				.getSerializable("chart");

		chartView = new GraphicalView(
				this, chart);

		// requestWindowFeature must run before setContentView, which is why the title is decided
		// before the layout is set.
		if (title == null) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else if (title.length() > 0) {
			setTitle(title);
		}

		setContentView(R.layout.test);
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll2);
		layout.addView(chartView);
		Log.e("GraphicalActivity", "onCreate----------------->");
		chartView.setOnClickListener(new Graphical2ClickListener(this));
	}

}
