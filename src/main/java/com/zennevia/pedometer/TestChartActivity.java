/*
 * Shows a demo stacked chart of one 24-value series inside the ll2 layout and attaches a click
 * listener to it. buildSeriesDataset and buildRenderer pair their inputs by position: the i-th
 * title, value array and color all belong to the same series.
 */
package com.zennevia.pedometer;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.ellelio.pedometer.R;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.a.b;
import org.achartengine.b.a;

public class TestChartActivity extends Activity {
	org.achartengine.GraphicalView chartView;

	/**
	 * @return the chart dataset
	 */
	private static org.achartengine.b.d buildSeriesDataset(String[] titles, List valuesList) {
		org.achartengine.b.d dataset = new org.achartengine.b.d();
		int length = titles.length;
		// Series i takes titles[i] and valuesList.get(i), which must be a double[]. valuesList
		// needs at least as many entries as titles, and any extra entries are ignored.
		for (int i = 0; i < length; i++) {
			a series = new a(titles[i]);
			double[] v = (double[]) valuesList.get(i);
			int seriesLength = v.length;
			for (int k = 0; k < seriesLength; k++) {
				series.a(v[k]);
			}
			dataset.a(series.a());
		}
		return dataset;
	}

	/**
	 * @return the chart renderer
	 */
	private static org.achartengine.c.d buildRenderer(int[] colors) {
		org.achartengine.c.d renderer = new org.achartengine.c.d();
		renderer.O();
		renderer.c();
		renderer.b(15f);
		renderer.z();
		// One sub-renderer is added per color, in order, so the first color goes with the first
		// series.
		for (int color : colors) {
			org.achartengine.c.f r = new org.achartengine.c.f();
			r.a(color);
			renderer.a(r);
		}
		return renderer;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		String[] titles = new String[] { "2008" };
		// One value array to match the single title.
		List<double[]> values = new ArrayList<double[]>();
		// The 24 values are the same twelve numbers given twice.
		values.add(new double[] { 14230, 12300, 14240, 15244, 15900, 19200, 22030, 21200, 19500, 15500, 12600, 14000, 14230,
				12300, 14240, 15244, 15900, 19200, 22030, 21200, 19500, 15500, 12600, 14000 });
		
		// A single color for the single series.
		int[] colors = new int[] { Color.GREEN };
		org.achartengine.c.d renderer = buildRenderer(colors);
		
		renderer.f();
		renderer.h();
		renderer.d(Color.RED);
		renderer.c(Color.RED);
		renderer.o(Color.WHITE);
		renderer.aj();
		renderer.ak();
		renderer.ac();
		renderer.p();
		renderer.t();
		renderer.l();
		renderer.an();
		renderer.ar();
		renderer.ap();
		
		int[] margins = new int[] { 0, 60, 85, 10 };
		renderer.a(margins);
		
		renderer.K();
		renderer.a("Monthly sales in the last 2 years");
		renderer.b("Month");
		renderer.c("Units sold");
		renderer.P();
		renderer.a(24.5);
		renderer.Q();
		renderer.b(24000.0);
		renderer.c(Color.GRAY);
		renderer.d(Color.LTGRAY);
		renderer.m(24);
		renderer.n(3);
		renderer.a(Paint.Align.LEFT);
		renderer.b(Paint.Align.LEFT);
		renderer.a(true);
		renderer.I();
		renderer.aa();

		// The dataset and renderer are combined with the STACKED type before being wrapped in a
		// GraphicalView.
		b chart = new b(buildSeriesDataset(titles, values), renderer, org.achartengine.a.c.STACKED);
		chartView = new org.achartengine.GraphicalView(this, chart);
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll2);
		layout.addView(chartView);
		chartView.setOnClickListener(new TestChartClickListener(this));
	}

}
