// Stand-in for the charting library (which cannot be had), written from the app's calls.
package org.achartengine.c;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * How the chart is drawn. The view uses the series colours, the margins, the axis ranges and the
 * axes colour; the other setters only keep their value, and the ones without a value do nothing.
 */
public class d implements Serializable {
    private static final long serialVersionUID = 1L;

    public final List<f> seriesRenderers = new ArrayList<>();
    /** Top, left, bottom, right, in pixels. */
    public int[] margins = { 20, 30, 10, 20 };
    /** Point i sits at x = i + 1; unset maxima fit the data. */
    public double xAxisMin = 0.5, xAxisMax = Double.NaN, yAxisMin = 0, yAxisMax = Double.NaN;
    public int axesColor = Color.LTGRAY;
    public int labelsColor = Color.LTGRAY;
    public int backgroundColor = Color.BLACK;
    public float textSize = 15;
    public String chartTitle, xTitle, yTitle;
    public int xLabels, yLabels;
    public Paint.Align xLabelsAlign, yLabelsAlign;
    public boolean enabled;

    /** Adds the renderer of the next series. */
    public void a(f r) { seriesRenderers.add(r); }

    /** The renderer of series i. */
    public f b(int i) { return seriesRenderers.get(i); }

    public void a(int[] margins) { this.margins = margins; }
    public void a(double xAxisMax) { this.xAxisMax = xAxisMax; }
    public void b(double yAxisMax) { this.yAxisMax = yAxisMax; }
    public void c(int color) { axesColor = color; }
    public void d(int color) { labelsColor = color; }
    public void o(int color) { backgroundColor = color; }
    public void b(float size) { textSize = size; }
    public void a(String title) { chartTitle = title; }
    public void b(String title) { xTitle = title; }
    public void c(String title) { yTitle = title; }
    public void m(int count) { xLabels = count; }
    public void n(int count) { yLabels = count; }
    public void a(Paint.Align align) { xLabelsAlign = align; }
    public void b(Paint.Align align) { yLabelsAlign = align; }
    public void a(boolean enabled) { this.enabled = enabled; }

    // Styling switches without a value: nothing to keep.
    public void c() {}
    public void f() {}
    public void h() {}
    public void l() {}
    public void p() {}
    public void t() {}
    public void z() {}
    public void I() {}
    public void K() {}
    public void O() {}
    public void P() {}
    public void Q() {}
    public void aa() {}
    public void ac() {}
    public void aj() {}
    public void ak() {}
    public void an() {}
    public void ap() {}
    public void ar() {}
}
